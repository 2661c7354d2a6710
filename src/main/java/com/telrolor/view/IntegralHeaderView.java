/*
 * Inflates the credit header layout and fills its avatar and text line from the current user held
 * by UserManager as soon as it is constructed; setCredit lets the host overwrite that text later.
 */
package com.telrolor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.UserData;
import com.telrolor.utils.CommUtils;

public class IntegralHeaderView extends LinearLayout{
	private ImageView logo;
	private TextView tv_value;
	private Context mContext;
	
	public IntegralHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IntegralHeaderView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Both constructors route here. The layout must be inflated and the views looked up before
	 * initData runs, because initData writes into those views.
	 */
	private void init(Context context){
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.integral_head, this);
		initView();
		initListener();
		initData();
	}

	private void initData() {
		UserData data = UserManager.getInstance().getUserData();
		CommUtils.setImage(data.usericon, logo, App.getUserDefaultLogo());
		// Total and available credit share one label, so setCredit below replaces both parts at
		// once rather than just one number.
		tv_value.setText("总积分:"+data.usercredit+"　可用积分:"+data.usernowcredit);
	}

	private void initView() {
		tv_value = (TextView) findViewById(R.id.tv_value);
		logo = (ImageView) findViewById(R.id.logo);
	}
	
	private void initListener(){
		
	}
	
	public void setCredit(String credit){
		tv_value.setText(credit);
	}
}
