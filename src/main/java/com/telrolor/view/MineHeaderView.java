/*
 * Profile header for the user's own page. The constructors inflate the layout and bind each child
 * to a public field, so hosting screens set listeners and texts on them directly. initHeadData
 * later copies the current user from UserManager into those views. setPriviegeMark toggles the
 * author and editor badges from a type code. initHeadData expects UserManager to already hold user
 * data, because it reads the record's fields directly.
 */
package com.telrolor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.UserData;
import com.telrolor.utils.CommUtils;

public class MineHeaderView extends RelativeLayout{
	public ImageView bg,sex_img,author_mark,editer_mark,childImage1,childImage2,childImage3;
	public UserHeadView logo;
	public TextView user_name,mjf_count,photo_count,attention_count,fans_count,sign,sex_text,
					albumText,photoText,attentionText,fansText,agree_count,location,authent,tv_level,tv_praise;
	public LinearLayout mjf_layout,photoLayout,attentionLayout,fansLayout,albumLayout,photoTab;
	public ImageButton btn_back,btn_right;
	public UnderlinePageIndicator indictior;
	private Context mContext;
	
	public MineHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public MineHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public MineHeaderView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mine_header, this);
		initView();
	}
	
	/**
	 * Each lookup casts to the widget type the layout is expected to hold for that id. A mismatch
	 * fails here, during construction.
	 */
	private void initView() {
		logo = (UserHeadView) findViewById(R.id.logo);
		mjf_count = (TextView) findViewById(R.id.mjf_count);
		sex_img = (ImageView) findViewById(R.id.sex_img);
		sex_text = (TextView) findViewById(R.id.sex_text);
		location = (TextView) findViewById(R.id.location);
		photo_count = (TextView) findViewById(R.id.photo_count);
		attention_count = (TextView) findViewById(R.id.attention_count);
		fans_count = (TextView) findViewById(R.id.fans_count);
		agree_count = (TextView) findViewById(R.id.agree_count);
		sign = (TextView) findViewById(R.id.sign);
		authent = (TextView) findViewById(R.id.authent);
		mjf_layout = (LinearLayout) findViewById(R.id.mjf_layout);
		photoLayout = (LinearLayout) findViewById(R.id.photoLayout);
		attentionLayout = (LinearLayout) findViewById(R.id.attentionLayout);
		fansLayout = (LinearLayout) findViewById(R.id.fansLayout);
		albumLayout = (LinearLayout) findViewById(R.id.albumLayout);
		photoText = (TextView) findViewById(R.id.photoText);
		attentionText = (TextView) findViewById(R.id.attentionText);
		fansText = (TextView) findViewById(R.id.fansText);
		albumText = (TextView) findViewById(R.id.albumText);
		user_name = (TextView) findViewById(R.id.user_name);
		author_mark = (ImageView) findViewById(R.id.author_mark);
		editer_mark = (ImageView) findViewById(R.id.editer_mark);
		childImage1 = (ImageView) findViewById(R.id.childImage1);
		childImage2 = (ImageView) findViewById(R.id.childImage2);
		childImage3 = (ImageView) findViewById(R.id.childImage3);
		// The indicator is only colored here. Binding it to a pager is left to the host through
		// the public field.
		indictior = (UnderlinePageIndicator) findViewById(R.id.indicator);
		indictior.setSelectedColor(0xffff0000);
		photoTab = (LinearLayout) findViewById(R.id.photoTab);
		bg = (ImageView) findViewById(R.id.bg);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_praise = (TextView) findViewById(R.id.tv_praise);
	}
	
	/**
	 * Must be called by the host after construction and again whenever the stored user changes;
	 * nothing in this class calls it.
	 */
	public void initHeadData(){
		UserData user = UserManager.getInstance().getUserData();
		user_name.setText(user.nickname);
		// The level is shown with an LV prefix, so a userlevel of 5 renders as LV5.
		tv_level.setText("LV"+user.userlevel);
		tv_praise.setText(user.agree);
		logo.setUrl(user.usericon,user.pendanturl);
		CommUtils.setImage(user.backgroundurl, bg, App.getHttpEmptyOption());
		// Prepending an empty string turns usercredit into a String, so setText receives text
		// whatever the field's type is.
		mjf_count.setText(""+user.usercredit);
		// Sex codes 0 and 1 both use the male icon and differ only in their label. Any other value
		// falls through to the female icon. A null code throws here.
		if(user.usersex.equals("0")){
			sex_img.setImageResource(R.drawable.mine_ic_male);
			sex_text.setText("保密");
		}else if(user.usersex.equals("1")){
			sex_img.setImageResource(R.drawable.mine_ic_male);
			sex_text.setText("帅哥");
		}else{
			sex_img.setImageResource(R.drawable.mine_ic_female);
			sex_text.setText("美女");
		}
		// An empty or null signature shows a fixed placeholder line instead.
		if(!TextUtils.isEmpty(user.signature)){
			sign.setText(user.signature);
		}else{
			sign.setText("这个萌货懒死了，都还没有萌签");
		}
		// The remaining counters are copied unchanged from the user record into their labels.
		location.setText(user.useraddress);
		photo_count.setText(user.notes);
		attention_count.setText(user.attention);
		fans_count.setText(user.fans);
		agree_count.setText(user.albumnum);
	}

	// user type: 1 author, 2 editor, 3 both; anything else shows no mark
	public void setPriviegeMark(String userType) {
		// Null is tested before any equals call, which would otherwise throw on a missing type.
		if(userType == null){
			author_mark.setVisibility(View.GONE);
			editer_mark.setVisibility(View.GONE);
		}else if(userType.equals("0")){
			author_mark.setVisibility(View.GONE);
			editer_mark.setVisibility(View.GONE);
		}else if(userType.equals("1")){
			author_mark.setVisibility(View.VISIBLE);
			editer_mark.setVisibility(View.GONE);
		}else if(userType.equals("2")){
			author_mark.setVisibility(View.GONE);
			editer_mark.setVisibility(View.VISIBLE);
		}else if(userType.equals("3")){
			author_mark.setVisibility(View.VISIBLE);
			editer_mark.setVisibility(View.VISIBLE);
		}else{
			author_mark.setVisibility(View.GONE);
			editer_mark.setVisibility(View.GONE);
		}
	}

}
