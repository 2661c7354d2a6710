/*
 * Profile settings screen that binds three option rows and offers report reasons in a popup.
 * onCreate sets the title, binds the rows, fills reportList with five reasons, and then wires the
 * listeners. In this code only the report row gets a click listener, and each tap builds a
 * PopupWindowUtils over reportList and shows it.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.utils.PopupWindowUtils;

import java.util.ArrayList;

public class UserMsgSetActivity extends BaseFragmentActivity
{
	private LinearLayout aliasLayout, blackLayout, reportLayout;
	
	/**
	 * Filled once in initData; the popup reads it on each tap.
	 */
	private ArrayList<String> reportList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usermsg_set);
		
		initTitleBar();
		setTitle("资料设置");
		initView();
		// Runs before initListener, so the list already holds all five reasons by the time a tap
		// can happen.
		initData();
		initListener();
	}
	
	private void initView()
	{
		aliasLayout = (LinearLayout) findViewById(R.id.aliasLayout);
		blackLayout = (LinearLayout) findViewById(R.id.blackLayout);
		reportLayout = (LinearLayout) findViewById(R.id.reportLayout);
	}
	
	private void initData()
	{
		reportList.add("色情/暴力信息");
		reportList.add("广告信息");
		reportList.add("钓鱼/诈骗信息");
		reportList.add("诽谤造谣信息");
		reportList.add("其他");
	}
	
	private void initListener()
	{
		reportLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A new popup helper is built on every tap, so each tap shows a fresh window over
				// the same list.
				PopupWindowUtils utils = new PopupWindowUtils(UserMsgSetActivity.this);
				utils.initPopuptWindow(reportList, new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
					{
						
					}
				});
				utils.showPopupWindow();
			}
		});
	}
}
