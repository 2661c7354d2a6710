/*
 * Binds a list of AttentionData users into item_attention rows, each showing an avatar, a name and
 * a follow toggle. getView reuses recycled rows through a ProgramViewHolder stored in the view tag
 * and sets the toggle from userStatus, where "1" means followed. Each row has two click targets:
 * the row opens a detail screen, and the toggle goes through AttentionClickListener. That listener
 * posts a follow or unfollow request and, on success, rewrites the shared AttentionData and the
 * row's views in place. The Context is cast to BaseFragmentActivity for the wait dialog, so it
 * must be one.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.UserAttentionFragmentEvent;
import com.telrolor.manager.ActivityUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.AttentionData;
import com.telrolor.netbean.UserData;
import com.telrolor.network.SetUserAttentionPage;
import com.telrolor.ui.LoginActivity;
import com.telrolor.ui.MineDetailActivity;
import com.telrolor.ui.UserDetailActivity;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.RoundImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MineFriendAdapter extends BaseAdapter {

	/**
	 * Id of the user whose list is shown; it is compared with the signed-in uid to decide whether
	 * a follow change also updates MineDetailActivity's count and posts an event.
	 */
	private String userid = "";
	
	private Context mContext;

	/**
	 * Rows are read straight from this list, and entries are changed in place when follow state
	 * changes, so the caller's list sees the new userStatus.
	 */
	private ArrayList<AttentionData> mData;

	public MineFriendAdapter(Context context,
			ArrayList<AttentionData> mData,String userid) {
		this.mContext = context;
		this.mData = mData;
		this.userid = userid;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index, not the AttentionData, so callers must index mData
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ProgramViewHolder holder;

		// Views are inflated and looked up only for new rows; a recycled convertView carries its
		// holder in the tag set below.
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_attention, null);

			holder = new ProgramViewHolder();
			holder.click = (RelativeLayout)convertView
					.findViewById(R.id.click);
			holder.logo = (RoundImageView) convertView
					.findViewById(R.id.logo);
			holder.title = (TextView) convertView.findViewById(R.id.title);

			holder.attentionImage = (ImageView) convertView
					.findViewById(R.id.attentionImage);
			holder.attention = (TextView) convertView
					.findViewById(R.id.attention);

			holder.attentionLayout = (LinearLayout) convertView
					.findViewById(R.id.attentionLayout);

			convertView.setTag(holder);

		} else {

			holder = (ProgramViewHolder) convertView.getTag();

		}
		final AttentionData data = mData.get(position);
		
		CommUtils.setImage(data.iconurl, holder.logo,App.getUserDefaultLogo());
		holder.title.setText(data.username);
		
		// "1" shows the followed label and icon; any other value, including the empty string set
		// after an unfollow, shows the follow label.
		if(data.userStatus.equals("1")){
			holder.attention.setText("已关注");
			holder.attentionImage.setImageResource(R.drawable.have_attention);
		}else{
			holder.attention.setText("关注");
			holder.attentionImage.setImageResource(R.drawable.add_attention);
		}

		// A fresh listener is set on each bind because a recycled row may now hold a different
		// AttentionData; the listener keeps this row's data and its label and icon views.
		holder.attentionLayout
				.setOnClickListener(new AttentionClickListener(data,holder.attention,holder.attentionImage));
		holder.click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If the tapped user is the signed-in user, MineDetailActivity opens through
				// ActivityUtils; otherwise, including when nobody is signed in, UserDetailActivity
				// opens with the tapped userid under "userId".
				UserData my = UserManager.getInstance().getUserData();
				if(my!=null&&my.userid.equals(data.userid)){
					Intent intent = new Intent(mContext,MineDetailActivity.class);
					ActivityUtils.startActivity(mContext, intent);
				}else{
				Intent intent = new Intent(mContext,UserDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userId", data.userid);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Toggles follow state for one AttentionData. Signed-out users are sent to LoginActivity;
	 * otherwise a wait dialog is shown and SetUserAttentionPage posts addAttention(userid, true)
	 * to follow or addAttention(userid, false) to unfollow, chosen by the current userStatus.
	 */
	class AttentionClickListener implements View.OnClickListener {

		private AttentionData sdata;
		private TextView attention;
		private ImageView image;

		public AttentionClickListener(AttentionData sdata,
				TextView attention,ImageView image) {
			this.sdata = sdata;
			this.attention = attention;
			this.image = image;
		}

		@Override
		public void onClick(View v) {

			// With no signed-in user, no request is sent and only the login screen opens.
			UserData data = UserManager.getInstance().getUserData();
			if (data == null) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			} else {

				if (!sdata.userStatus.equals("1")) {
					((BaseFragmentActivity) mContext).showWaitDialog("添加关注...");
					SetUserAttentionPage page = new SetUserAttentionPage(
							new BaseHttpUtils.HttpCallBack<String>() {

								@Override
								public void onSuccess(String data) {
									((BaseFragmentActivity) mContext)
											.hideWaitDialog();
									// The model is updated along with the views, so a later rebind
									// of this row still shows the followed state.
									sdata.userStatus = "1";
									attention.setText("已关注");
									image.setImageResource(R.drawable.have_attention);
									((BaseFragmentActivity)mContext).hideWaitDialog();
									// Only when viewing one's own list inside MineDetailActivity:
									// the activity's count goes up and UserAttentionFragmentEvent
									// is posted with type 1 for a follow.
									if(userid.equals(UserManager.getInstance().getUid())&&mContext instanceof MineDetailActivity){
										((MineDetailActivity)mContext).addAttentionCount();
										EventBus.getDefault().post(new UserAttentionFragmentEvent(1,sdata));
									}
								}

								@Override
								public void onFailure(int errCode, String errMsg) {
									((BaseFragmentActivity) mContext)
											.hideWaitDialog();
									// On failure the model and views stay unchanged; only the
									// server's message is shown.
									Toast.makeText(mContext, errMsg,
											Toast.LENGTH_SHORT).show();
								}
							});
					page.post(page.addAttention(sdata.userid, true));
				} else {
					((BaseFragmentActivity) mContext).showWaitDialog("取消关注...");
					SetUserAttentionPage page = new SetUserAttentionPage(
							new BaseHttpUtils.HttpCallBack<String>() {

								@Override
								public void onSuccess(String data) {
									((BaseFragmentActivity) mContext)
											.hideWaitDialog();
									// Cleared to empty, which the "1" check in getView treats as
									// not followed.
									sdata.userStatus = "";
									attention.setText("关注");
									image.setImageResource(R.drawable.add_attention);
									// Mirrors the follow case, with deleteAttentionCount and event
									// type 2 for an unfollow.
									if(userid.equals(UserManager.getInstance().getUid())&&mContext instanceof MineDetailActivity){
										((MineDetailActivity)mContext).deleteAttentionCount();
										EventBus.getDefault().post(new UserAttentionFragmentEvent(2,sdata));
									}
								}

								@Override
								public void onFailure(int errCode, String errMsg) {
									((BaseFragmentActivity) mContext)
											.hideWaitDialog();
									Toast.makeText(mContext, errMsg,
											Toast.LENGTH_SHORT).show();
								}
							});
					page.post(page.addAttention(sdata.userid, false));
				}
			}

		}

	}

	/**
	 * Caches a row's child views so getView skips findViewById on recycled rows.
	 */
	private class ProgramViewHolder {
		private RelativeLayout click;
		private RoundImageView logo;
		private TextView title;
		private LinearLayout attentionLayout;
		private ImageView attentionImage;
		private TextView attention;
	}

}
