/*
 * Displays the level-rules screen: a local HTML page in a WebView, the user's current level,
 * avatar and background, and a row of level labels LV1 to LV12. Tapping a label resets every
 * label's colour, highlights the tapped one and loads that level's image into the auto-fit image
 * view. onCreate selects the first label once all labels exist, so LV1's image is shown on open.
 */
package com.telrolor.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.UserData;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.AutoFitWidthImageView;
import com.telrolor.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MineLevelActivity extends BaseFragmentActivity {

	private ImageView bg;
	private RoundImageView userHead;
	private TextView tv_level;
	private LinearLayout levelContent;
	private WebView webView;
	private AutoFitWidthImageView image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_level);
		initTitleBar();
		setTitle("等级规则");
		webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl("file:///android_asset/web.html");
	
		// initView comes before initData because initData writes into the views it looks up.
		initView();
		initData();
		// Must follow initData, which adds the labels; clicking child 0 shows LV1.
		select(0);
	}
	
	private void initView() {
		bg = (ImageView) findViewById(R.id.bg);
		userHead = (RoundImageView) findViewById(R.id.userHead);
		tv_level = (TextView) findViewById(R.id.tv_level);
		levelContent = (LinearLayout) findViewById(R.id.levelContent);
		image = (AutoFitWidthImageView) findViewById(R.id.image);
	}
	
	private void initData() {
		UserData userData = UserManager.getInstance().getUserData();
		// The level number is derived from usercredit by CommUtils.getLevel; this needs
		// UserManager to already hold user data.
		tv_level.setText("LV" + CommUtils.getLevel(userData.usercredit));
		ImageLoader.getInstance().displayImage(userData.usericon,userHead,App.getUserDefaultLogo());
		CommUtils.setImage(userData.backgroundurl, bg,App.getHttpEmptyOption());
		
		initLevelData();
	}
	
	private void initLevelData() {
		// Each label is a fifth of the screen width, so five labels fill one screen width and the
		// twelve labels extend past it.
		int width = CommUtils.getScreenWidth()/5;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Adds levels 1 to 12, so child index i holds level i + 1.
		for(int i = 1; i < 13; i++) {
			levelContent.addView(getItem(i), lp);
		}
	}
	
	private View getItem(final int level) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final TextView tv = (TextView) inflater.inflate(R.layout.mine_level_item, null);
		tv.setText("LV" + level);
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resetting every label first leaves exactly one label highlighted after each
				// click.
				resetTextColor();
				tv.setTextColor(0xfff2739e);
				// The image URL is built from the captured level number, so each label loads its
				// own level's picture.
				CommUtils.setImage("http://img.dressapp.example/upload/uploads/pic/level/lv"+level+".jpg", image, App.getHttpEmptyOption());
			}
		});     
		return tv;
	}
	
	private void select(int index) {
		TextView tv = (TextView) levelContent.getChildAt(index);
		// performClick runs the label's listener, the same path as a user tap.
		tv.performClick();
	}
	
	private void resetTextColor() {
		int child = levelContent.getChildCount();
		for(int i = 0; i < child; i++) {
			TextView tv = (TextView) levelContent.getChildAt(i);
			tv.setTextColor(0xff888888);
		}
	}
}
