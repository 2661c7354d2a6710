/*
 * Fills a list of circles, each row showing a circle's icon and name, and lets the user pick one.
 * The public index field holds the chosen row; it starts at 0, so the first row is highlighted
 * until another is tapped. Tapping a row writes a fixed prefix plus the circle name into the
 * supplied TextView, stores that position in index and refreshes the list so the highlight moves.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.netbean.CircleData;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.RoundImageView;

import java.util.ArrayList;

public class AddNoteAdapter extends BaseAdapter implements View.OnClickListener {
	public AddNoteAdapter(Context context, ArrayList<CircleData> data,
			TextView toCircle) {
		mContext = context;
		mData = data;
		this.toCircle = toCircle;
	}

	@Override
	public int getCount() {

		return mData.size();
	}

	@Override
	public CircleData getItem(int position) {

		if (position < mData.size()) {
			return mData.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ProgramViewHolder holder;
		// Rows are inflated once and their child views are cached in a holder stored as the tag;
		// recycled rows reuse that holder instead of looking the views up again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_add_note, null);

			holder = new ProgramViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.logo = (RoundImageView) convertView.findViewById(R.id.logo);
			holder.click = (LinearLayout) convertView.findViewById(R.id.click);

			convertView.setTag(holder);
		} else {

			holder = (ProgramViewHolder) convertView.getTag();
		}

		final CircleData data = mData.get(position);

		holder.title.setText(data.circlename);

		CommUtils.setImage(data.circleicon, holder.logo);

		// Only the row at index gets the highlight color; every other row must be reset
		// explicitly, because a recycled view keeps whatever color it had before.
		if (index == position) {
			holder.title.setTextColor(0xfff2739e);
		} else {
			holder.title.setTextColor(0xff1f1f1f);
		}

		holder.click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				toCircle.setText("同步到圈子:" + data.circlename);
				index = position;
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	@Override
	public void onClick(View view) {
	}

	private class ProgramViewHolder {
		TextView title;
		RoundImageView logo;
		LinearLayout click;
	}

	private Context mContext;
	private ArrayList<CircleData> mData;
	private TextView toCircle;
	public int index = 0;
}
