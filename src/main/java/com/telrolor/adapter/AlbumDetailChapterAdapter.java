/*
 * Lists a chapter list as image cards, one per chapter, using the same card layout and binding as
 * list mode in AlbumDetailAdapter. The list is handed in once at construction, and nothing here
 * replaces it. A card tap first consults an optional WindowHandleImpl: if the window title is
 * hidden, the tap only shows it; otherwise it opens the note screen for that chapter.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.netbean.ChapterData;
import com.telrolor.ui.NoteDetialActivity;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.AutoFitImageView;
import com.telrolor.view.IndexLayout;
import com.telrolor.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AlbumDetailChapterAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ChapterData> chapters;
	private IndexLayout.IndexImpl indexListener;
	/**
	 * Optional; while it is null, taps go straight to opening the note.
	 */
	private WindowHandleImpl windowHandle;
	
	public AlbumDetailChapterAdapter(Context context, IndexLayout.IndexImpl indexListener, ArrayList<ChapterData> chapters) {
		this.mContext = context;
		this.indexListener = indexListener;
		this.chapters = chapters;
	}
	
	public void setWindowHandle(WindowHandleImpl windowHandle) {
		this.windowHandle = windowHandle;
	}
	
	@Override
	public int getCount() {
		// Zero rows when the adapter was constructed with a null list.
		return chapters != null ? chapters.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the chapter at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when its tag is a ChapterViewHolder; otherwise the card
		// layout is inflated and its views are cached anew.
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
		// Stores the position as the IndexLayout's tag and attaches the listener given to the
		// constructor.
		chapterHolder.indexLayout.setTag(position);
		chapterHolder.indexLayout.setIndexListener(indexListener);
		chapterHolder.image.setSize(data.imgmul);
		chapterHolder.user_name.setText(data.authernickname);
		setPriviegeMark(chapterHolder.author_mark, chapterHolder.editer_mark, data.usertype);
		chapterHolder.create_time.setText(data.notetime);
		chapterHolder.praise_count.setText(data.agreetimes);
		// Concatenating with an empty string makes the argument a String, so the text overload of
		// setText is used.
		chapterHolder.commentCount.setText(data.comments + "");
		chapterHolder.title.setText(data.index+data.headtitle);
		chapterHolder.content.setText(data.notetilte);
		
		ImageLoader.getInstance().displayImage(data.authericon, chapterHolder.user_logo, App.getUserDefaultLogo());
		chapterHolder.image.setUrl(data.imageurl);
		CommUtils.setImage(data.imageurl, chapterHolder.image, true);
		
		chapterHolder.cleckLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// While the title is hidden, a tap only reveals it and returns. The note opens on
				// a tap made while the title is showing, or on any tap when no handle is set.
				if (windowHandle != null && !windowHandle.isShowWindowTitle()) {
					windowHandle.showWindowTitle();
					return;
				}
				// A chapter with an empty or missing note id does nothing on tap.
				if (!TextUtils.isEmpty(data.noteid)) {
					Intent intent = new Intent(mContext, NoteDetialActivity.class);
					intent.putExtra("id", data.noteid);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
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
	
	/**
	 * Implemented by the host to expose its title bar: isShowWindowTitle reports whether the title
	 * is visible, and showWindowTitle reveals it.
	 */
	public interface WindowHandleImpl {
		public void showWindowTitle();
		public boolean isShowWindowTitle();
	}
	
}
