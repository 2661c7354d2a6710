/*
 * Drives a list of point tasks where each RecTaskData row shows a name, a description, a reward
 * and a progress count. Depending on its accepted and finished flags, a row also shows a join
 * button, a progress bar or a finished label. Tapping join posts an accept request; on success the
 * item is marked accepted locally, the list is redrawn and a task dialog opens. The dialog, and
 * taps on accepted unfinished rows, route by task type to a circle detail screen, the
 * follow-recommendation screen or the main screen. Cancelling a dialog asks the owning fragment to
 * reload. Every wait dialog casts the context to BaseFragmentActivity, so the adapter must be
 * built with such an activity.
 */
package com.telrolor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.CircleData;
import com.telrolor.netbean.CircleListData;
import com.telrolor.netbean.RecTaskData;
import com.telrolor.network.AcceptTaskPage;
import com.telrolor.network.GetCircleInfoPage;
import com.telrolor.ui.CircleDetailActivity;
import com.telrolor.ui.IntegarlRecFragment;
import com.telrolor.ui.MainActivity;
import com.telrolor.ui.RecAttentionActivity;
import com.telrolor.utils.CommUtils;

import java.util.ArrayList;

public class RecTackAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<RecTaskData> mData;
	/**
	 * Fragment whose loadData runs when a task dialog is cancelled, so the list is refreshed from
	 * its source.
	 */
	private IntegarlRecFragment fragment;

	public RecTackAdapter(Context context, ArrayList<RecTaskData> data,IntegarlRecFragment fragment) {
		mContext = context;
		mData = data;
		this.fragment=fragment;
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
		final ProgramViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_rec_task, null);
			holder = new ProgramViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.subTitle = (TextView) convertView
					.findViewById(R.id.subTitle);
			holder.tv_progress = (TextView) convertView
					.findViewById(R.id.tv_progress);
			holder.tv_value = (TextView) convertView
					.findViewById(R.id.tv_value);
			holder.tv_join = (TextView) convertView.findViewById(R.id.tv_join);
			// Keeps the join label as inflated from the layout. The finished branch overwrites
			// this TextView's text, and a recycled row must get the original label back when it
			// shows an unaccepted task.
			holder.joinText = holder.tv_join.getText();
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.progress);
			holder.progressLayout = (LinearLayout) convertView
					.findViewById(R.id.progressLayout);
			convertView.setTag(holder);
		} else {
			holder = (ProgramViewHolder) convertView.getTag();
		}
		final RecTaskData data = mData.get(position);
		holder.title.setText(data.name);
		holder.subTitle.setText(data.info);
		// Reward is shown as "+" followed by point, for example "+10" for a point value of 10.
		holder.tv_value.setText("+"+data.point);
		CommUtils.setImage(data.imgurl, holder.logo, App.getHttpEmptyOption());
		holder.tv_progress.setText(data.hasnum + "/" + data.neednum);
		// Casting hasnum to float avoids integer division: hasnum 3 and neednum 4 give 0.75 * 100
		// = 75 percent, where int division would give 0. The neednum > 0 check avoids dividing by
		// zero.
		if (data.neednum > 0) {
			holder.progress.setProgress((int) ((float)data.hasnum / data.neednum * 100));
		}

		// A task has three states here. Not accepted ("0") shows the enabled join button and hides
		// progress with INVISIBLE. Accepted and finished shows the disabled finished label and
		// removes the progress area. Accepted but unfinished shows progress and removes the
		// button.
		if (data.accepted.equals("0")) {
			holder.progressLayout.setVisibility(View.INVISIBLE);
			holder.tv_join.setVisibility(View.VISIBLE);
			holder.tv_join.setTextColor(0xfff2739e);
			holder.tv_join.setEnabled(true);
			holder.tv_join.setText(holder.joinText);
		} else {
			if (data.finished.equals("1")) {
				holder.progressLayout.setVisibility(View.GONE);
				holder.tv_join.setVisibility(View.VISIBLE);
				holder.tv_join.setTextColor(0xff999999);
				holder.tv_join.setEnabled(false);
				holder.tv_join.setText("已完成");
			} else {
				holder.progressLayout.setVisibility(View.VISIBLE);
				holder.tv_join.setVisibility(View.GONE);
			}
		}

		// These are separate ifs, but a task has only one type, so at most one branch runs. A tap
		// on a row that is unaccepted, already complete by count, or of another type does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Row taps only act on accepted, unfinished tasks: type "0" opens the task dialog,
				// type "1" opens the follow-recommendation screen and type "3" the main screen.
				if (data.accepted.equals("1") && data.hasnum < data.neednum&&data.type.equals("0")) {
					showDialog(data);
				}
				if (data.accepted.equals("1") && data.hasnum < data.neednum&&data.type.equals("1")) {
					Intent intent = new Intent(mContext, RecAttentionActivity.class);
					mContext.startActivity(intent);
				}
				if (data.accepted.equals("1") && data.hasnum < data.neednum&&data.type.equals("3")) {
					Intent intent = new Intent(mContext, MainActivity.class);
					mContext.startActivity(intent);
				}
			}
		});

		holder.tv_join.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only unfinished tasks send the accept request for data.id. The wait dialog is
				// hidden on both success and failure.
				if (!data.finished.equals("1")) {
					((BaseFragmentActivity) mContext).showWaitDialog("");
					AcceptTaskPage page = new AcceptTaskPage(
							new BaseHttpUtils.HttpCallBack<String>() {
								@Override
								public void onSuccess(String msg) {
									((BaseFragmentActivity) mContext)
											.hideWaitDialog();
									// Only the local item changes. Setting accepted to "1" makes
									// the redraw switch the row to its progress view before the
									// task dialog opens.
									data.accepted = "1";
									notifyDataSetChanged();
									showDialog(data);
								}

								@Override
								public void onFailure(int errCode, String errMsg) {
									((BaseFragmentActivity) mContext)
											.hideWaitDialog();
								}
							});
					page.post(page.getParams(data.id));
				}
			}
		});
		return convertView;
	}

	/**
	 * Opens a custom-layout task dialog for types "0", "1" and "3"; any other type shows nothing.
	 * setContentView is called on the window after show() because the dialog installs its own
	 * content when shown, so content set earlier would be replaced. The fragment reloads only on
	 * cancel, from the back key or an outside touch. Dismissing through the finish button does not
	 * fire the cancel listener.
	 */
	private void showDialog(final RecTaskData data) {
		if(data.type.equals("0")){
			final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
			.create();
			alertDialog.show();
			Window window = alertDialog.getWindow();
			window.setContentView(R.layout.task_todo);
			TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
			TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
			TextView tv_finish = (TextView) window.findViewById(R.id.tv_finish);
			ImageView image = (ImageView) window.findViewById(R.id.image);
			tv_title.setText(data.name);
			tv_msg.setText(data.info);
			CommUtils.setImage(data.imgurl, image, App.getHttpEmptyOption());
			// For type "0", the finish button fetches the circle list for the current user's uid
			// and then opens the circle whose id matches the task's circleid. A failed request
			// only hides the wait dialog.
			tv_finish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					((BaseFragmentActivity) mContext).showWaitDialog("");
					GetCircleInfoPage page = new GetCircleInfoPage(
							new BaseHttpUtils.HttpCallBack<CircleListData>() {
								@Override
								public void onSuccess(CircleListData circleList) {
									((BaseFragmentActivity) mContext)
											.hideWaitDialog();
									toCircleDetail(circleList, data.circleid);
								}

								@Override
								public void onFailure(int errCode, String errMsg) {
									((BaseFragmentActivity) mContext)
											.hideWaitDialog();
								}
							});
					page.post(page.getParams(UserManager.getInstance().getUid()));
				}
			});
			alertDialog
			.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					fragment.loadData();
				}
			});
		}
		else if(data.type.equals("1")||data.type.equals("3")){
			final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
			.create();
			alertDialog.show();
			Window window = alertDialog.getWindow();
			window.setContentView(R.layout.task_todo);
			TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
			TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
			TextView tv_finish = (TextView) window.findViewById(R.id.tv_finish);
			ImageView image = (ImageView) window.findViewById(R.id.image);
			tv_title.setText(data.name);
			tv_msg.setText(data.info);
			CommUtils.setImage(data.imgurl, image, App.getHttpEmptyOption());
			// Only types "1" and "3" reach this branch, so "1" goes to the follow-recommendation
			// screen and "3" to the main screen.
			tv_finish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					if(data.type.equals("1")){
						Intent intent = new Intent(mContext, RecAttentionActivity.class);
						mContext.startActivity(intent);
					}
					else{
						Intent intent = new Intent(mContext, MainActivity.class);
						mContext.startActivity(intent);
					}
					
				}
			});
			alertDialog
			.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					fragment.loadData();
				}
			});
		}
		
	}

	/**
	 * Searches hotcircles in order for the first circle whose id equals circleId and opens its
	 * detail screen. The CircleData is passed as a Serializable extra under "Data". A null or
	 * empty list, or no match, opens nothing.
	 */
	private void toCircleDetail(CircleListData data, String circleId) {
		if (data.hotcircles == null || data.hotcircles.size() <= 0) {
			return;
		}

		for (int i = 0; i < data.hotcircles.size(); i++) {
			CircleData get = data.hotcircles.get(i);
			if (get.circleid.equals(circleId)) {
				Intent intent = new Intent(mContext, CircleDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Data", get);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				return;
			}
		}
	}

	/**
	 * joinText is filled once at inflation and reused for every item later bound to this row.
	 */
	private class ProgramViewHolder {
		ImageView logo;
		TextView tv_join;
		CharSequence joinText;
		TextView title;
		TextView subTitle;
		TextView tv_progress;
		TextView tv_value;
		ProgressBar progress;
		LinearLayout progressLayout;
	}

}
