/*
 * Shows the ways to add friends: search, QR scanning, the user's own QR code, invitation sharing
 * and recommendations. A single onClick dispatches on the clicked view's id; each share row calls
 * InvitationShareUtils.shareTo with its own fixed index. The scanner is started for a result, and
 * when it returns, the text after '=' is used as a user id to open that user's detail screen.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.InvitationShareUtils;

/**
 * 添加好友的界面
 *
 */
public class AddFriendActivity extends BaseFragmentActivity implements View.OnClickListener{

	private LinearLayout search_layout, qrcode_layout,scan_layout;
	private LinearLayout weibo_layout, kongjian_layout,qq_layout;
	private LinearLayout weixin_layout, rec_layout;
	/**
	 * Created in onCreate with the current user name, after the listeners are set; clicks cannot
	 * be handled before onCreate returns.
	 */
	private InvitationShareUtils utils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		
		initTitleBar();
		setTitle("添加好友");
		
		initView();
		initListener();
		
		utils = new InvitationShareUtils(this, UserManager.getInstance().getUserName());
	}
	
	private void initView(){
		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		scan_layout=(LinearLayout) findViewById(R.id.scan_layout);
		qrcode_layout = (LinearLayout) findViewById(R.id.qrcode_layout);
		weibo_layout = (LinearLayout) findViewById(R.id.weibo_layout);
		kongjian_layout = (LinearLayout) findViewById(R.id.kongjian_layout);
		qq_layout=(LinearLayout) findViewById(R.id.qq_layout);
		weixin_layout = (LinearLayout) findViewById(R.id.weixin_layout);
		rec_layout = (LinearLayout) findViewById(R.id.rec_layout);
	}
	
	private void initListener(){
		search_layout.setOnClickListener(this);
		scan_layout.setOnClickListener(this);
		qrcode_layout.setOnClickListener(this);
		weibo_layout.setOnClickListener(this);
		kongjian_layout.setOnClickListener(this);
		qq_layout.setOnClickListener(this);
		weixin_layout.setOnClickListener(this);
		rec_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_layout:
			searchFriend();
			break;
		case R.id.scan_layout:
			scanQrcode();
			break;
		case R.id.qrcode_layout:
			mineQrcode();
			break;
		case R.id.weibo_layout:
			// Each share row passes its own fixed index, used as given by InvitationShareUtils.
			utils.shareTo(0);
			break;
		case R.id.kongjian_layout:
			utils.shareTo(4);
			break;
		case R.id.qq_layout:
			utils.shareTo(3);
			break;
		case R.id.weixin_layout:
			utils.shareTo(1);
			break;
		case R.id.rec_layout:
			recFriend();
			break;
		}
	}
	
	private void scanQrcode(){
		Intent intent=new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		   // If the scanner is already in the task, activities above it are closed instead of a
		   // new copy being stacked.
		   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 101 is the one handled in onActivityResult.
		startActivityForResult(intent, 101);
	}
	
	/** 发现好友 */
	private void recFriend(){
		Intent intent = new Intent(AddFriendActivity.this, RecFriendActivity.class);
		startActivity(intent);
	}
	
	private void searchFriend(){
		Intent intent = new Intent(this, SearchFriendActivity.class);
		startActivity(intent);
	}
	
	/** 我的二维码 */
	private void mineQrcode(){
		Intent intent = new Intent(this, MineQRCodeActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 101:
			if(resultCode==RESULT_OK){
				Bundle bundle=data.getExtras();
				if(bundle!=null){
					String result=bundle.getString("result");
					doQrcode(result);
				}
			}
			break;
		}
	}
	
	private void doQrcode(String result){
		// The pattern matches a literal '=', so "uid=123" gives "123" at index 1; "a=1=2" gives
		// "1", and text with no '=' yields one element and opens nothing.
		String[] array=result.split("[=]");
		if(array!=null&&array.length>1){
			Intent intent=new Intent(this, UserDetailActivity.class);
			Bundle  bundle=new Bundle();
			bundle.putString("userId", array[1]);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
