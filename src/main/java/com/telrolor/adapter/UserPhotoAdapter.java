/*
 * Binds a grid of note pictures from MineNoteData, one picture per cell, reusing cells through a
 * holder kept in the view tag. Each cell loads its picture through CommUtils with App's
 * server-image options, and a tap opens NoteDetialActivity for that note.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.netbean.MineNoteData;
import com.telrolor.ui.NoteDetialActivity;
import com.telrolor.utils.CommUtils;

import java.util.ArrayList;

/**
 * Grid of a user's notes, one picture a cell; tapping a picture opens the note.
 */
public class UserPhotoAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<MineNoteData> mData;

	public UserPhotoAdapter(Context context, ArrayList<MineNoteData> data) {
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProgramViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_userphoto_girdview, null);
			holder = new ProgramViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ProgramViewHolder) convertView.getTag();
		}
		// final so the click listener captures the item at this position.
		final MineNoteData data = mData.get(position);
		// The URL is built by CommUtils.getImageUrl from noteimgurl and imgmul; httpEmptyOption
		// keeps the picture in memory and on disk, with a placeholder shown meanwhile.
		CommUtils.setImage(CommUtils.getImageUrl(data.noteimgurl, data.imgmul),
				holder.image, App.getHttpEmptyOption());
		// A new listener each bind, so a recycled cell opens the note it now shows.
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NoteDetialActivity.class);
				// The note is passed under the key "id", which the detail screen has to read with
				// the same key.
				intent.putExtra("id", data.noteid);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ProgramViewHolder {
		ImageView image;
	}
}
