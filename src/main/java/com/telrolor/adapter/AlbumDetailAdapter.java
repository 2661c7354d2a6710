/*
 * Feeds one list that switches between two layouts. In detail mode it shows a single row about the
 * album: stats, author, status, and a two-column chapter index built from the album's own chapter
 * list. In list mode it shows one image card per chapter, taken from a chapter list supplied
 * separately. The activity pushes data through setAlbum and setChapters and flips modes with
 * setShowType; each setter refreshes the list only when its data belongs to the mode on screen.
 * Index cells call back into the activity's setTab, cards open the note screen, and the author
 * avatar opens the user screen.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.netbean.AlbumDetailData;
import com.telrolor.netbean.ChapterData;
import com.telrolor.ui.AlbumDetailActivity;
import com.telrolor.ui.NoteDetialActivity;
import com.telrolor.ui.UserDetailActivity;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.AutoFitImageView;
import com.telrolor.view.IndexLayout;
import com.telrolor.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AlbumDetailAdapter extends BaseAdapter {
	private AlbumDetailActivity mContext;
	private ArrayList<ChapterData> chapters;
	private AlbumDetailData album;
	public static final int Type_Detail = 0;
	public static final int Type_List = 1;
	/**
	 * Starts in detail mode, so getCount reports at most one row until setShowType switches to
	 * list mode.
	 */
	private int showType = Type_Detail;
	/**
	 * Attached to every card's IndexLayout in list mode, alongside the card's position, which is
	 * stored as that layout's tag.
	 */
	private IndexLayout.IndexImpl indexListener;
	
	public AlbumDetailAdapter(AlbumDetailActivity context, IndexLayout.IndexImpl indexListener) {
		this.mContext = context;
		this.indexListener = indexListener;
	}

	@Override
	public int getCount() {
		// Detail mode has exactly one row once an album is set and none before; list mode has one
		// row per chapter, or none while chapters is null.
		if (showType == Type_Detail) {
			return album != null ? 1 : 0;
		} else {
			return chapters != null ? chapters.size() : 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a data object; callers reach the chapter list
		// through getChaprers instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (showType) {
		case Type_Detail:
			// A recycled view is reused only when its tag is a DetialViewHolder; a view built for
			// list mode carries a ChapterViewHolder, so a fresh detail layout is inflated instead.
			DetialViewHolder holder = null;
			if (convertView != null) {
				Object object = convertView.getTag();
				if (object != null && object instanceof DetialViewHolder) {
					holder = (DetialViewHolder) object;
				}
			}
			if (holder == null) {
				holder = new DetialViewHolder();
				convertView = View.inflate(mContext, R.layout.item_album_detail, null);
				holder.classify = (TextView)convertView.findViewById(R.id.classify);
				holder.time = (TextView)convertView.findViewById(R.id.time);
				holder.intro = (TextView)convertView.findViewById(R.id.intro);
				holder.userName = (TextView)convertView.findViewById(R.id.userName);
				holder.status = (TextView)convertView.findViewById(R.id.status);
				holder.logo = (RoundImageView)convertView.findViewById(R.id.logo);
				holder.itemContent = (LinearLayout)convertView.findViewById(R.id.itemContent);
				holder.author_mark = (ImageView)convertView.findViewById(R.id.author_mark);
				holder.editer_mark = (ImageView)convertView.findViewById(R.id.editer_mark);
				convertView.setTag(holder);
			}
			// album is dereferenced without a check; getCount keeps this safe by reporting zero
			// detail rows until setAlbum has supplied an album.
			holder.classify.setText(album.albumkinds);
			setPriviegeMark(holder.author_mark, holder.editer_mark, album.usertype);
			// Browse, like, comment and last-update values are joined into one string, one per
			// line, for a single TextView.
			String info = "";
			info += "浏览量:" + album.browsetime + "\n";
			info += "点赞:" + album.agreetime + "\n";
			info += "评论:" + album.commenttime + "\n";
			info += "最后更新:" + album.lastposttime + "\n";
			holder.time.setText(info);
			holder.userName.setText(album.authername);
			holder.intro.setText(album.albuminfo);
			// Only "0" and "1" set the status text; any other value leaves the view's current text
			// untouched.
			if (album.endstatus.equals("0")) {
				holder.status.setText("未完待续");
			} else if (album.endstatus.equals("1")) {
				holder.status.setText("已完结");
			}
			// Cleared first because the holder may be reused, and the index rows are rebuilt from
			// scratch on every bind.
			holder.itemContent.removeAllViews();
			if (album.chapters != null && album.chapters.size() > 0) {
				// two chapters per row
				for (int i = 0; i < album.chapters.size() / 2 + 1; i++) {
					if (album.chapters.size() - i * 2 > 0) {
						ChapterData data1 = album.chapters.get(i * 2);
						ChapterData data2 = null;
						// data2 stays null for an odd last chapter, which getItem shows with an
						// invisible right cell.
						if (i * 2 + 1 < album.chapters.size()) {
							data2 = album.chapters.get(i * 2 + 1);
						}
						View view = getItem(data1, data2);
						holder.itemContent.addView(view);
					}
				}
			}
			// A new listener is set on each bind; it reads the album field at tap time, so it
			// follows whichever album is current then.
			holder.logo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(album.albumauthorid)) {
						Intent intent = new Intent(mContext,UserDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("userId", album.albumauthorid);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}
			});
			CommUtils.setImage(album.authericon, holder.logo, App.getUserDefaultLogo());
			break;
		case Type_List:
			// Same reuse rule as detail mode: only a view tagged with a ChapterViewHolder is
			// rebound; anything else is inflated afresh.
			ChapterViewHolder chapterHolder = null;
			if (convertView != null) {
				Object object = convertView.getTag();
				if (object != null && object instanceof ChapterViewHolder) {
					chapterHolder = (ChapterViewHolder) object;
				}
			}
			if (chapterHolder == null) {
				chapterHolder = new ChapterViewHolder();
				convertView = View.inflate(mContext, R.layout.item_album_image, null);
				chapterHolder.cleckLayout = (LinearLayout) convertView.findViewById(R.id.cleckLayout);
				chapterHolder.image = (AutoFitImageView) convertView.findViewById(R.id.image);
				chapterHolder.indexLayout = (IndexLayout) convertView.findViewById(R.id.indexLayout);
				chapterHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
				chapterHolder.create_time = (TextView) convertView.findViewById(R.id.create_time);
				chapterHolder.praise_count = (TextView) convertView.findViewById(R.id.praise_count);
				chapterHolder.commentCount = (TextView) convertView.findViewById(R.id.commentCount);
				chapterHolder.title = (TextView) convertView.findViewById(R.id.title);
				chapterHolder.content = (TextView) convertView.findViewById(R.id.content);
				chapterHolder.user_logo = (RoundImageView) convertView.findViewById(R.id.user_logo);
				chapterHolder.author_mark = (ImageView)convertView.findViewById(R.id.author_mark);
				chapterHolder.editer_mark = (ImageView)convertView.findViewById(R.id.editer_mark);
				convertView.setTag(chapterHolder);
			}
			// Declared final so the click listener below captures this row's chapter.
			final ChapterData data = chapters.get(position);
			// Stores the position as the IndexLayout's tag and attaches the shared listener given
			// to the constructor.
			chapterHolder.indexLayout.setTag(position);
			chapterHolder.indexLayout.setIndexListener(indexListener);
			chapterHolder.image.setSize(data.imgmul);
			chapterHolder.user_name.setText(data.authernickname);
			setPriviegeMark(chapterHolder.author_mark, chapterHolder.editer_mark, data.usertype);
			chapterHolder.create_time.setText(data.notetime);
			chapterHolder.praise_count.setText(data.agreetimes);
			// Concatenating with an empty string makes the argument a String, so the text overload
			// of setText is used.
			chapterHolder.commentCount.setText(data.comments + "");
			chapterHolder.title.setText(data.index+data.headtitle);
			chapterHolder.content.setText(data.notetilte);
			ImageLoader.getInstance().displayImage(data.authericon, chapterHolder.user_logo, App.getUserDefaultLogo());
			chapterHolder.image.setUrl(data.imageurl);
			CommUtils.setImage(data.imageurl, chapterHolder.image, true);
			
			chapterHolder.cleckLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap opens the note screen only while the activity's top layout is not
					// hidden and the chapter has a note id.
					if (!mContext.isHideTopLayout() && !TextUtils.isEmpty(data.noteid)) {
						Intent intent = new Intent(mContext, NoteDetialActivity.class);
						intent.putExtra("id", data.noteid);
						mContext.startActivity(intent);
					}
				}
			});
			break;
		}
		return convertView;
	}

	/**
	 * Always refreshes, since switching modes changes both the row count and the row layout.
	 */
	public void setShowType(int type) {
		showType = type;
		notifyDataSetChanged();
	}
	
	public ArrayList<ChapterData> getChaprers() {
		return chapters;
	}
	
	/**
	 * Refreshes only in list mode; in detail mode the new list is just held until setShowType
	 * switches to list mode.
	 */
	public void setChapters(ArrayList<ChapterData> chapters) {
		this.chapters = chapters;
		if (showType == Type_List) {
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Refreshes only in detail mode; in list mode the album is held for when detail mode returns.
	 */
	public void setAlbum(AlbumDetailData album) {
		this.album = album;
		if (showType == Type_Detail) {
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 目录项
	 */
	public View getItem(final ChapterData data1,final ChapterData data2) {
		// Inflates a new index row on every call, with data1 in the left cell and data2, when
		// present, in the right; getView adds the returned view to the detail row's container.
		View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_album_chapter_index, null);
		TextView chapterName = (TextView)view.findViewById(R.id.chapterName);
		TextView chapterName2 = (TextView)view.findViewById(R.id.chapterName2);
		LinearLayout rightLayout = (LinearLayout)view.findViewById(R.id.rightLayout);
		LinearLayout leftLayout = (LinearLayout)view.findViewById(R.id.leftLayout);
		// Cell text is the chapter's page followed directly by its heading title.
		chapterName.setText(data1.page+data1.headtitle);
		if (data2 != null) {
			chapterName2.setText(data2.page+data2.headtitle);
			rightLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap hands the right chapter's address to the activity's setTab.
					if (mContext instanceof AlbumDetailActivity) {
						((AlbumDetailActivity)mContext).setTab(data2.address);
					}
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the right cell's space in the row.
			rightLayout.setVisibility(View.INVISIBLE);
		}
		leftLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap hands the left chapter's address to the activity's setTab.
				if (mContext instanceof AlbumDetailActivity) {
					((AlbumDetailActivity)mContext).setTab(data1.address);
				}
			}
		});
		return view;
	}
	
	/**
	 * Caches the detail row's views so that a recycled row skips the findViewById lookups.
	 */
	private class DetialViewHolder {
		TextView classify,time,userName,intro,status;
		RoundImageView logo;
		LinearLayout itemContent;
		ImageView author_mark,editer_mark;
	}
	
	/**
	 * Caches a chapter card's views for reuse in list mode.
	 */
	private class ChapterViewHolder {
		AutoFitImageView image;
		TextView user_name, create_time, praise_count, commentCount, title,content;
		IndexLayout indexLayout;
		LinearLayout cleckLayout;
		RoundImageView user_logo;
		ImageView author_mark,editer_mark;
	}
	
	/**
	 * 用户权限标识
	 * @param userType "1" author mark, "2" editor mark, "3" both, anything else none
	 */
	public void setPriviegeMark(ImageView author_mark, ImageView editer_mark, String userType) {
		// userType is compared by calling equals on it, so it must not be null; "0" and any
		// unrecognised value both hide the two marks.
		if (userType.equals("0")) {
			author_mark.setVisibility(View.GONE);
			editer_mark.setVisibility(View.GONE);
		} else if (userType.equals("1")) {
			author_mark.setVisibility(View.VISIBLE);
			editer_mark.setVisibility(View.GONE);
		} else if (userType.equals("2")) {
			author_mark.setVisibility(View.GONE);
			editer_mark.setVisibility(View.VISIBLE);
		} else if (userType.equals("3")) {
			author_mark.setVisibility(View.VISIBLE);
			editer_mark.setVisibility(View.VISIBLE);
		} else {
			author_mark.setVisibility(View.GONE);
			editer_mark.setVisibility(View.GONE);
		}
	}
	
	private class ShowViewHolder {
		ImageView image;
		TextView title;
		FrameLayout wait;
	}
}
