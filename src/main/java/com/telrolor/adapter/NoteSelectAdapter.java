/*
 * Shows note images with a checkbox and keeps a selection of at most Max notes in selects. Tapping
 * an image toggles its note in selects and updates the check icon directly, and getSelects hands
 * the live list to the caller.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.netbean.MineNoteData;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.FixedRatioImageView;

import java.util.ArrayList;

public class NoteSelectAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<MineNoteData> mData;
	/**
	 * Holds the selected note objects. contains and remove rely on MineNoteData equality, which is
	 * identity unless equals is overridden.
	 */
	private ArrayList<MineNoteData> selects = new ArrayList<MineNoteData>();
	/**
	 * Selection cap, read at each tap; with 3, a fourth tap on an unselected note only shows the
	 * limit toast.
	 */
	public int Max = 3;

	public NoteSelectAdapter(Context context, ArrayList<MineNoteData> mData) {
		this.mContext = context;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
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
					R.layout.item_note_select, null);

			holder = new ProgramViewHolder();
			holder.image = (FixedRatioImageView) convertView
					.findViewById(R.id.image);
			holder.check = (ImageView) convertView.findViewById(R.id.check);
			convertView.setTag(holder);

		} else {

			holder = (ProgramViewHolder) convertView.getTag();

		}
		final MineNoteData data = mData.get(position);

		CommUtils.setImage(data.noteimgurl, holder.image);

		// The check icon is recomputed on each bind because a recycled view may now show a
		// different note.
		if (selects.contains(data)) {
			holder.check.setImageResource(R.drawable.ic_checkbox_pressed);
		} else {
			holder.check.setImageResource(R.drawable.ic_checkbox_normal);
		}

		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selects.contains(data)) {
					selects.remove(data);
					holder.check.setImageResource(R.drawable.ic_checkbox_normal);
				} else {
					// Adding is refused once the size equals Max; deselecting is always allowed.
					if (selects.size() == Max) {
						Toast.makeText(mContext, "最多选择"+Max+"个作品",
								Toast.LENGTH_SHORT).show();
					} else {
						selects.add(data);
						holder.check
								.setImageResource(R.drawable.ic_checkbox_pressed);
					}

				}
			}
		});
		return convertView;

	}

	/**
	 * Returns the live list, not a copy, so later taps change what the caller holds.
	 */
	public ArrayList<MineNoteData> getSelects() {
		return selects;
	}

	private class ProgramViewHolder {

		private ImageView check;
		private FixedRatioImageView image;
	}

}
