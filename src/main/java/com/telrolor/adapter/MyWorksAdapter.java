/*
 * Shows each MineNoteData's note image in an item_my_work cell, recycling cells through a
 * ProgramViewHolder, and wires no click handling.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telrolor.R;
import com.telrolor.netbean.MineNoteData;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.FixedRatioImageView;

import java.util.ArrayList;

public class MyWorksAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;

	private ArrayList<MineNoteData> mData;

	public MyWorksAdapter(Context context, ArrayList<MineNoteData> mData) {
		this.mContext = context;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index, not the note.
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
					R.layout.item_my_work, null);

			holder = new ProgramViewHolder();
			holder.image = (FixedRatioImageView)convertView.findViewById(R.id.image);
		
			convertView.setTag(holder);

		} else {

			holder = (ProgramViewHolder) convertView.getTag();

		}

		// Only noteimgurl is read from each note.
		MineNoteData data = mData.get(position);
		CommUtils.setImage(data.noteimgurl, holder.image);
		return convertView;

	}

	@Override
	public void onClick(View v) {

	}

	private class ProgramViewHolder {

		private FixedRatioImageView image;

	}

}
