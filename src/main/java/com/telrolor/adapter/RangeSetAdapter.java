/*
 * Shows each string of a fixed array as a row with a checkbox image and keeps one selected index,
 * starting at 0. getView draws the pressed checkbox only on the row whose position equals that
 * index. Tapping a row stores its position and calls notifyDataSetChanged, so every visible row is
 * redrawn and the previous choice clears. Callers read the choice back through getSelect as an
 * index into the same array.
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

public class RangeSetAdapter extends BaseAdapter {
	private Context mContext;
	private String[] array;
	/**
	 * Index into array of the single chosen row; 0 means the first entry counts as chosen before
	 * any tap.
	 */
	private int select = 0;

	public RangeSetAdapter(Context context, String[] array) {
		mContext = context;
		this.array = array;
	}

	@Override
	public int getCount() {
		return array.length;
	}

	@Override
	public Object getItem(int position) {
		return  position;
	}

	@Override
	public long getItemId(int position) {
		return  position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ProgramViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_range, null);
			holder = new ProgramViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (ProgramViewHolder) convertView.getTag();
		}

		holder.title.setText(array[position]);
		if (select == position) {
			holder.iv_select.setImageResource(R.drawable.ic_checkbox_pressed);
		} else {
			holder.iv_select.setImageResource(R.drawable.ic_checkbox_normal);
		}
		// The listener is set again on every bind because a recycled view would otherwise keep the
		// position it was first bound to.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				select = position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public int getSelect() {
		return select;
	}

	private class ProgramViewHolder {
		TextView title;
		ImageView iv_select;
	}

}
