/*
 * Lists albums in item_myalbum rows with an extra first row for creating a new album, so each row
 * position is one more than its mData index.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.netbean.MyAlbumData;
import com.telrolor.utils.CommUtils;

import java.util.ArrayList;

public class MyAlbumAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;

	private ArrayList<MyAlbumData> mData;

	public MyAlbumAdapter(Context context, ArrayList<MyAlbumData> mData) {
		this.mContext = context;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		// The extra row is the create entry, so a null list still yields that single row.
		return mData == null ? 1 : mData.size() + 1;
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

		final ProgramViewHolder holder;

		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_myalbum, null);

			holder = new ProgramViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);

		} else {

			holder = (ProgramViewHolder) convertView.getTag();

		}

		// Position 0 is always the create row, with a fixed label and a drawable uri. Album rows
		// read mData at position - 1, so position 3 shows mData.get(2).
		if (position == 0) {
			holder.name.setText("创建新专辑");
			CommUtils.setImage("drawable://2130837504",
					holder.image, App.getEmptyOption());
		} else {

			MyAlbumData data = mData.get(position - 1);

			holder.name.setText(data.name);
			CommUtils.setImage(data.imageurl, holder.image);
		}

		return convertView;
	}

	/**
	 * Empty; no click handling happens here.
	 */
	@Override
	public void onClick(View v) {

	}

	private class ProgramViewHolder {

		ImageView image;
		TextView name;
	}

}
