/*
 * Shows an introduction screen for a certification application, taking its mode from the boolean
 * "isAuthor" intent extra, which defaults to true. The mode picks the title, and when it is false
 * both intro TextViews are replaced with the texts held in the two string fields. Otherwise the
 * layout's own text stays. One button passes the same mode on to AuthentActivity, and the other
 * opens MainActivity with "action_show_add" set.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;

public class AuthentIntroActvity extends BaseFragmentActivity {
	private TextView authent,addNote,intro1,intro2;
	private final String editer_intro1="1、在平台发布5个原创段子。\n2、提供至少两种联系方式，其中邮箱必填，电话和QQ方式至少填一个。";						   

	private final String editer_intro2="(认证写手是获得写手特权和获得各项活动的基本条件之一，认证写手信息的准确性，可以帮助我们就各项事宜与您取得联系，如活动通知、奖品寄送等，谢谢您的配合。)";
	private boolean isAuthor = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_author_authent_intro);
		initTitle();
		initView();
		initListener();
	}

	private void initTitle() {
		// The flag must be read here, before initView runs, because initView decides from it
		// whether to replace the intro texts.
		isAuthor = getIntent().getBooleanExtra("isAuthor", true);
		initTitleBar();
		if (isAuthor)
			setTitle("画师认证申请");
		else
			setTitle("写手认证申请");
	}
	
	private void initView() {
		intro1 = (TextView) findViewById(R.id.intro1);
		intro2 = (TextView) findViewById(R.id.intro2);
		if(!isAuthor){
			intro1.setText(editer_intro1);
			intro2.setText(editer_intro2);
		}
		authent = (TextView) findViewById(R.id.authent);
		addNote=(TextView)findViewById(R.id.addNote);
	}
	
	private void initListener(){
		authent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AuthentIntroActvity.this, AuthentActivity.class);
				// Forwarding the flag keeps the next screen in the same mode as this one.
				intent.putExtra("isAuthor", isAuthor);
				startActivity(intent);
			}
		});
		addNote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AuthentIntroActvity.this, MainActivity.class);
				intent.putExtra("action_show_add", true);
				startActivity(intent);
			}
		});
		
	}

}
