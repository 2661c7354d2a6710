/*
 * Header of a circle detail screen. initData fills the title, introduction and icon and shows the
 * follow state from the bean. Tapping the follow area opens the login screen if no user is signed
 * in; otherwise it posts a follow or unfollow request, chosen by bean.isAttention. A success
 * updates the bean, label and icon together and flips isChange, while a failure only hides the
 * wait dialog and shows a toast.
 */
package com.telrolor.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.ActivityUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.CircleData;
import com.telrolor.network.SetCircleAttentionPage;
import com.telrolor.ui.LoginActivity;
import com.telrolor.utils.CommUtils;

public class CircleDetailHeaderView extends RelativeLayout{


	private Context mContext;
	
	public TextView attention_count;  //关注数
	public TextView attention;  //关注
	private ImageView attentionImage;
	private LinearLayout attentionLayout;
	
	public TextView subTitle;
	public TextView title;
	private RoundImageView logo;
	/**
	 * Flipped on each successful change, so true means an odd number of changes: the follow state
	 * now differs from the one initData was given.
	 */
	public boolean isChange = false;
	
	public CircleDetailHeaderView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.circle_detail_header, this);
		initView(view);
	}
	
	private void initView(View view){
		attention_count = (TextView) view.findViewById(R.id.attention_count);
		attention = (TextView) view.findViewById(R.id.attention);
		attentionImage = (ImageView) view.findViewById(R.id.attentionImage);
		attentionLayout = (LinearLayout) view.findViewById(R.id.attentionLayout);
		subTitle = (TextView) view.findViewById(R.id.subTitle);
		title = (TextView) view.findViewById(R.id.title);
		logo = (RoundImageView) view.findViewById(R.id.logo);
	}
	
	/**
	 * Changes the passed bean on success, so its owner sees the new state; each call replaces the
	 * click listener with one bound to the new bean.
	 */
	public void initData(final CircleData bean){
		title.setText(bean.circlename);
		subTitle.setText(bean.circleintroduce);
		CommUtils.setImage(bean.circleicon, logo, App.getUserDefaultLogo());
		// The count is hidden in favour of the follow label.
		attention_count.setVisibility(View.GONE);
		attention.setVisibility(View.VISIBLE);
		if(bean.isAttention){
			attention.setText("已关注");
			attentionImage.setImageResource(R.drawable.have_attention);
		}else{
			attention.setText("关注");
			attentionImage.setImageResource(R.drawable.add_attention);
		}
		attentionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UserManager.getInstance().getUserData() == null){
					Intent intent = new Intent(mContext, LoginActivity.class);
					ActivityUtils.startActivity(mContext, intent);
				}else{
					// The direction is read at click time from the bean, which earlier successes
					// updated, so repeated taps alternate between follow and unfollow.
					if(!bean.isAttention){
						((BaseFragmentActivity)mContext).showWaitDialog("添加关注...");
						SetCircleAttentionPage page = new SetCircleAttentionPage(new BaseHttpUtils.HttpCallBack<String>() {
							@Override
							public void onSuccess(String data) {
								((BaseFragmentActivity)mContext).hideWaitDialog();
								bean.isAttention = true;
								attention.setText("已关注");
								attentionImage.setImageResource(R.drawable.have_attention);
								if(!isChange){
									isChange = true;
								}else{
									isChange = false;
								}
							}
							@Override
							public void onFailure(int errCode, String errMsg) {
								((BaseFragmentActivity)mContext).hideWaitDialog();
								// The bean and the label stay as they were, so another tap repeats
								// the same request.
								Toast.makeText(mContext, "关注失败了...", Toast.LENGTH_SHORT).show();
							}
						});
						// true is passed in this follow branch and false in the unfollow branch
						// below.
						page.post(page.addAttention(bean.circleid, true));
					}else{
						((BaseFragmentActivity)mContext).showWaitDialog("取消关注...");
						SetCircleAttentionPage page = new SetCircleAttentionPage(new BaseHttpUtils.HttpCallBack<String>() {
							@Override
							public void onSuccess(String data) {
								((BaseFragmentActivity)mContext).hideWaitDialog();
								bean.isAttention = false;
								attention.setText("关注");
								attentionImage.setImageResource(R.drawable.add_attention);
								if(!isChange){
									isChange = true;
								}else{
									isChange = false;
								}
							}
							@Override
							public void onFailure(int errCode, String errMsg) {
								((BaseFragmentActivity)mContext).hideWaitDialog();
								Toast.makeText(mContext, "关取消注失败了...", Toast.LENGTH_SHORT).show();
							}
						});
						page.post(page.addAttention(bean.circleid, false));
					}
				}
			}
		});
	}
}
