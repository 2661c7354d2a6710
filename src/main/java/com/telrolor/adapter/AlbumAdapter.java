/*
 * Fills a list of albums, binding each row's name, counts, chapter, cover, author icon, author
 * name, time and role marks from AlbumData. Each row has three tap targets. The row opens
 * AlbumDetailActivity1 with the album's step value, and the intoAlbum view opens it without one.
 * The author icon opens MineDetailActivity for the logged-in user's own albums, or
 * UserDetailActivity for anyone else's. Role marks are chosen from the author's user type string.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.manager.ActivityUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.AlbumData;
import com.telrolor.netbean.UserData;
import com.telrolor.ui.AlbumDetailActivity1;
import com.telrolor.ui.MineDetailActivity;
import com.telrolor.ui.UserDetailActivity;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.RoundImageView;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter implements View.OnClickListener {

	public AlbumAdapter(Context context, ArrayList<AlbumData> data) {

		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {

		return mData.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ProgramViewHolder holder;
		// Views are looked up once per inflated row and kept in a holder set as the tag, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_album, null);

			holder = new ProgramViewHolder();

			holder.click = (LinearLayout) convertView.findViewById(R.id.click);
			holder.albumName = (TextView) convertView
					.findViewById(R.id.albumName);
			holder.look_count = (TextView) convertView
					.findViewById(R.id.look_count);
			holder.praise_count = (TextView) convertView
					.findViewById(R.id.praise_count);
			holder.comment_count = (TextView) convertView
					.findViewById(R.id.comment_count);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.intoAlbum = (LinearLayout) convertView
					.findViewById(R.id.intoAlbum);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.chapter = (TextView) convertView.findViewById(R.id.chapter);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.logo = (RoundImageView) convertView.findViewById(R.id.logo);
			holder.author_mark = (ImageView) convertView
					.findViewById(R.id.author_mark);
			holder.editer_mark = (ImageView) convertView
					.findViewById(R.id.editer_mark);
			convertView.setTag(holder);
		} else {

			holder = (ProgramViewHolder) convertView.getTag();
		}

		final AlbumData album = mData.get(position);

		holder.albumName.setText(album.albumname);
		setPriviegeMark(holder, album.usertype);
		holder.look_count.setText(album.browsetime);
		holder.praise_count.setText(album.agreetime);
		holder.comment_count.setText(album.commenttime);
		// Chapter text is the index followed directly by the step title, with no separator; index
		// 3 and title "Start" show "3Start".
		holder.chapter.setText(String.valueOf(album.index) + album.steptitle);
		// Cover and author icon are loaded with different display options taken from App.
		CommUtils.setImage(album.imgurl, holder.image,
				App.getHttpEmptyOption());
		CommUtils.setImage(album.authericon, holder.logo,
				App.getUserDefaultLogo());

		holder.name.setText(album.authername);
		holder.time.setText(album.lastposttime);

		// A row tap passes the album id and stepandpage under key "step", with showPrompt false.
		holder.click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(mContext, AlbumDetailActivity1.class);
				intent.putExtra("albumid", album.albumid);
				intent.putExtra("step", album.stepandpage);
				intent.putExtra("showPrompt", false);
				mContext.startActivity(intent);
			}
		});

		// Unlike a row tap, this passes no step extra, only the album id and showPrompt false.
		holder.intoAlbum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, AlbumDetailActivity1.class);
				intent.putExtra("albumid", album.albumid);
				intent.putExtra("showPrompt", false);
				mContext.startActivity(intent);
			}
		});

		// Compares the logged-in user's id with the author id. A match opens MineDetailActivity
		// through ActivityUtils; otherwise UserDetailActivity gets the author id under "userId".
		// With no logged-in user, the else branch is taken.
		holder.logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				UserData user = UserManager.getInstance().getUserData();

				if (user != null && user.userid.equals(album.autherid)) {

					Intent intent = new Intent(mContext,
							MineDetailActivity.class);

					ActivityUtils.startActivity(mContext, intent);
				} else {

					Intent intent = new Intent(mContext,
							UserDetailActivity.class);

					Bundle bundle = new Bundle();

					bundle.putString("userId", album.autherid);

					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * 设置用户标识
	 * 
	 * @param holder
	 */
	public void setPriviegeMark(ProgramViewHolder holder, String userType) {

		// Type "1" shows only the author mark, "2" only the editor mark and "3" both; "0" and any
		// unlisted value hide both. Every branch sets both marks, so a recycled row never keeps a
		// previous row's marks.
		if (userType.equals("0")) {

			// 普通用户
			holder.author_mark.setVisibility(View.GONE);
			holder.editer_mark.setVisibility(View.GONE);
		} else if (userType.equals("1")) {

			// 作者
			holder.author_mark.setVisibility(View.VISIBLE);
			holder.editer_mark.setVisibility(View.GONE);
		} else if (userType.equals("2")) {

			// 编辑
			holder.author_mark.setVisibility(View.GONE);
			holder.editer_mark.setVisibility(View.VISIBLE);
		} else if (userType.equals("3")) {

			// 作者编辑
			holder.author_mark.setVisibility(View.VISIBLE);
			holder.editer_mark.setVisibility(View.VISIBLE);
		} else {

			// 其他
			holder.author_mark.setVisibility(View.GONE);
			holder.editer_mark.setVisibility(View.GONE);
		}
	}

	private class ProgramViewHolder {
		LinearLayout click;
		TextView albumName;
		TextView time;
		TextView name;
		TextView look_count;
		TextView praise_count; // 点赞数
		TextView comment_count;
		LinearLayout intoAlbum;
		TextView chapter;
		ImageView image;
		RoundImageView logo;
		ImageView author_mark; // 作者标识
		ImageView editer_mark; // 编辑标识
	}

	/**
	 * mData is the caller's list, not a copy, so getCount and getView read it live.
	 */
	private Context mContext;
	private ArrayList<AlbumData> mData;
}
