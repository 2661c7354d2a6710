/*
 * Shows daily tasks as rows with a name and a reward line. When a task's display flag is "1" and
 * its maxnum is above zero, the row also shows a progress counter and bar, or a completed state
 * once hasnum equals maxnum. Each bind sets every progress-related visibility explicitly, so
 * recycled rows carry nothing over.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.netbean.DailyTaskData;
import com.telrolor.netbean.RecTaskData;

import java.util.ArrayList;

public class DailyTaskAdapter extends BaseAdapter {
	private Context mContext;

	private ArrayList<DailyTaskData> mData;

	public DailyTaskAdapter(Context context, ArrayList<DailyTaskData> data) {
		mContext = context;
		mData = data;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ProgramViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_daily_task, null);

			holder = new ProgramViewHolder();

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.subTitle = (TextView) convertView.findViewById(R.id.subTitle);
			holder.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);

			convertView.setTag(holder);
		} else {
			holder = (ProgramViewHolder) convertView.getTag();
		}

		final DailyTaskData data = mData.get(position);
		holder.title.setText(data.name);
		// Reward line: a plus sign, the point value, the points label, a full-width space, then
		// info.
		holder.subTitle.setText("+" + data.point + "萌积分" + "　" + data.info);

		// Only "1" enables progress; any other value hides the counter, bar and state.
		if (data.display.equals("1")) {
			holder.progress.setVisibility(View.VISIBLE);
			holder.tv_progress.setVisibility(View.VISIBLE);
			holder.tv_progress.setText(data.hasnum + "/" + data.maxnum);
			// Counts as done only on exact equality: maxnum 5 with hasnum 5 shows tv_state and
			// hides the bar and counter.
			if (data.maxnum > 0 && data.hasnum == data.maxnum) {
				holder.tv_state.setVisibility(View.VISIBLE);
				holder.progress.setVisibility(View.GONE);
				holder.tv_progress.setVisibility(View.GONE);
			} else {
				if (data.maxnum > 0) {
					// Float math avoids integer division: hasnum 3 and maxnum 5 give 0.6 × 100 =
					// 60, whereas int division would give 0.
					holder.progress.setProgress((int) ((float) data.hasnum / (float) data.maxnum * 100));
					holder.tv_state.setVisibility(View.GONE);
				} else {
					// With maxnum at 0 or below there is no ratio to show, so all three progress
					// views are hidden.
					holder.tv_progress.setVisibility(View.GONE);
					holder.progress.setVisibility(View.GONE);
					holder.tv_state.setVisibility(View.GONE);
				}
			}
		} else {
			holder.tv_progress.setVisibility(View.GONE);
			holder.progress.setVisibility(View.GONE);
			holder.tv_state.setVisibility(View.GONE);
		}

		return convertView;
	}

	private void showDialog(RecTaskData data) {

	}

	/**
	 * Caches a task row's views so findViewById runs only when a row is first inflated.
	 */
	private class ProgramViewHolder {
		TextView title;
		TextView subTitle;
		TextView tv_progress;
		ProgressBar progress;
		TextView tv_state;
	}
}
