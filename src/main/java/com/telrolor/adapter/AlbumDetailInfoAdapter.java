/*
 * Shows an album's detail as one list row once setAlbum supplies data: category, counters, author,
 * intro, completion status, a sort toggle and a grid of chapters. getView reuses or builds a
 * holder, fills every field, then rebuilds the chapter rows through getItem(ChapterData,
 * ChapterData), two chapters per row. Chapter clicks call setStep on the host when the context is
 * an AlbumDetailActivity1. The reverse flag and the album's chapter order change together:
 * setAlbum reverses new data when the flag is set, and the sort click flips both and redraws.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.netbean.AlbumDetailData;
import com.telrolor.netbean.ChapterData;
import com.telrolor.ui.AlbumDetailActivity1;
import com.telrolor.ui.UserDetailActivity;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.RoundImageView;

public class AlbumDetailInfoAdapter extends BaseAdapter {

	/**
	 * Whether chapters are shown reversed; it must agree with the order album.reverse() has left
	 * the data in, because both are toggled together.
	 */
	private boolean reverse;
	private Context mContext;
	/**
	 * Null until setAlbum runs; getCount then returns 0, so getView, which reads it without null
	 * checks, is not asked for a row.
	 */
	private AlbumDetailData album;

	public AlbumDetailInfoAdapter(Context context,boolean reverse) {
		mContext = context;
		this.reverse = reverse;
	}

	@Override
	public int getCount() {
		// The whole album is a single row, so the count is only ever 1 or 0.
		if (album != null) {
			return 1;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view whose tag is not a DetialViewHolder is dropped and a fresh layout is
		// inflated.
		DetialViewHolder holder = null;
		if (view != null) {
			Object object = view.getTag();
			if (object != null && object instanceof DetialViewHolder) {
				holder = (DetialViewHolder) object;
			}
		}
		if (holder == null) {
			holder = new DetialViewHolder();
			view = View.inflate(mContext, R.layout.item_album_detail, null);

			holder.classify = (TextView) view.findViewById(R.id.classify);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.intro = (TextView) view.findViewById(R.id.intro);
			holder.userName = (TextView) view.findViewById(R.id.userName);
			holder.status = (TextView) view.findViewById(R.id.status);
			holder.logo = (RoundImageView) view.findViewById(R.id.logo);
			holder.itemContent = (LinearLayout) view
					.findViewById(R.id.itemContent);

			holder.author_mark = (ImageView) view.findViewById(R.id.author_mark);
			holder.editer_mark = (ImageView) view.findViewById(R.id.editer_mark);
			holder.iv_sort = (ImageView) view.findViewById(R.id.iv_sort);
			holder.tv_sort = (TextView) view.findViewById(R.id.tv_sort);
			holder.ll_sort = (LinearLayout) view.findViewById(R.id.ll_sort);

			view.setTag(holder);
		}

		holder.classify.setText(album.albumkinds);
		setPriviegeMark(holder.author_mark, holder.editer_mark,album.usertype);
		String info = "";
		info += "浏览量:" + album.browsetime + "\n";
		info += "点赞:" + album.agreetime + "\n";
		info += "评论:" + album.commenttime + "\n";
		info += "最后更新:" + album.lastposttime + "\n";

		holder.time.setText(info);
		holder.userName.setText(album.authername);
		holder.intro.setText(album.albuminfo);

		// An endstatus other than "0" or "1" leaves the status text unchanged, so a reused view
		// keeps whatever it showed before.
		if (album.endstatus.equals("0")) {
			holder.status.setText("未完待续");
		} else if (album.endstatus.equals("1")) {
			holder.status.setText("已完结");
		}
		if(reverse){
			holder.iv_sort.setImageResource(R.drawable.ic_daoxu);
			holder.tv_sort.setText("倒序");
		}else{
			holder.iv_sort.setImageResource(R.drawable.ic_zhengxu);
			holder.tv_sort.setText("正序");
		}
		// Flipping the flag and reversing the data in the same click keeps them aligned;
		// notifyDataSetChanged rebinds so the icon, label and chapter order all update.
		holder.ll_sort.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reverse = !reverse;
				album.reverse();
				AlbumDetailInfoAdapter.this.notifyDataSetChanged();
			}
		});
		// A reused view still holds the previous chapter rows, so they are cleared before
		// rebuilding.
		holder.itemContent.removeAllViews();
		// Chapters are laid out two per row
		if (album.chapters != null && album.chapters.size() > 0) {
			// Each pass fills chapters i*2 and i*2+1. With 5 chapters, i runs 0 to 2 (5/2+1 = 3),
			// giving pairs (0,1), (2,3) and (4, none). With 4 chapters i also reaches 2, but 4 - 4
			// = 0 fails the check below, so no empty row is added.
			for (int i = 0; i < album.chapters.size() / 2 + 1; i++) {
				if (album.chapters.size() - i * 2 > 0) {
					ChapterData data1 = album.chapters.get(i * 2);
					ChapterData data2 = null;
					if (i * 2 + 1 < album.chapters.size()) {
						data2 = album.chapters.get(i * 2 + 1);
					}
					View chapterView = getItem(data1, data2);
					holder.itemContent.addView(chapterView);
				}
			}
		}
		holder.logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no author id, tapping the logo does nothing.
				if (!TextUtils.isEmpty(album.albumauthorid)) {
					Intent intent = new Intent(mContext,
							UserDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userId", album.albumauthorid);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		CommUtils.setImage(album.authericon, holder.logo,
				App.getUserDefaultLogo());
		return view;
	}

	private class DetialViewHolder {
		private TextView classify;
		private TextView time;
		private TextView intro;
		private TextView userName;
		private TextView status;
		private RoundImageView logo;
		private LinearLayout itemContent;
		private ImageView author_mark,editer_mark,iv_sort;
		private TextView tv_sort;
		private LinearLayout ll_sort;
		
	}

	/**
	 * The incoming data is reversed before it is stored, so its order matches the current flag
	 * just as it would after a toggle.
	 */
	public void setAlbum(AlbumDetailData album) {
		
		if(reverse){
			album.reverse();
		}
		this.album = album;
		notifyDataSetChanged();
	}

	/**
	 * Builds one chapter row; data1 must be non-null. Each label is page followed directly by
	 * headtitle, with no separator. A click passes stepandpage with "-1" appended to setStep.
	 */
	public View getItem(final ChapterData data1, final ChapterData data2) {
		View chapterIndexView = null;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		chapterIndexView = inflater.inflate(R.layout.item_album_chapter_index,
				null);
		TextView chapterName = (TextView) chapterIndexView
				.findViewById(R.id.chapterName);
		TextView chapterName2 = (TextView) chapterIndexView
				.findViewById(R.id.chapterName2);
		LinearLayout rightLayout = (LinearLayout) chapterIndexView
				.findViewById(R.id.rightLayout);
		LinearLayout leftLayout = (LinearLayout) chapterIndexView
				.findViewById(R.id.leftLayout);
		chapterName.setText(new StringBuilder().append(data1.page)
				.append(data1.headtitle).toString());
		if (data2 != null) {
			chapterName2.setText(new StringBuilder().append(data2.page)
					.append(data2.headtitle).toString());
			rightLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mContext instanceof AlbumDetailActivity1) {
						((AlbumDetailActivity1) mContext).setStep(data2.stepandpage+"-1");
					}
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the right half's space, so a lone last chapter
			// stays in the left column at the same width.
			rightLayout.setVisibility(View.INVISIBLE);
		}
		leftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContext instanceof AlbumDetailActivity1) {
					((AlbumDetailActivity1) mContext).setStep(data1.stepandpage+"-1");
				}
			}
		});
		return chapterIndexView;
	}
	/**
	 * Maps userType to badges: "1" shows the author mark, "2" the editor mark, "3" both, and "0"
	 * or any other value neither. equals is called on userType, so it must be non-null.
	 */
	public void setPriviegeMark(ImageView author_mark,
			ImageView editer_mark, String userType){
		if(userType.equals("0")){
			author_mark.setVisibility(View.GONE);
			editer_mark.setVisibility(View.GONE);
		}else if(userType.equals("1")){
			author_mark.setVisibility(View.VISIBLE);
			editer_mark.setVisibility(View.GONE);
		}else if(userType.equals("2")){
			author_mark.setVisibility(View.GONE);
			editer_mark.setVisibility(View.VISIBLE);
		}else if(userType.equals("3")){
			author_mark.setVisibility(View.VISIBLE);
			editer_mark.setVisibility(View.VISIBLE);
		}else{
			author_mark.setVisibility(View.GONE);
			editer_mark.setVisibility(View.GONE);
		}
	};
}
