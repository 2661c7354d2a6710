/*
 * Shows a list of recommended users fetched with GetRecFriendPage and opens UserDetailActivity for
 * a tapped row. onCreate sets up the title, list and adapter before the first load, because each
 * load refills mData, the list the adapter was built with, and the right title button repeats that
 * same load.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.adapter.RecFriendAdapter;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.network.GetRecFriendPage;
import com.telrolor.network.RecUserData;

import java.util.ArrayList;

public class RecFriendActivity extends BaseFragmentActivity {

	private ListView mListView;
	private RecFriendAdapter mAdapter;
	private ArrayList<RecUserData> mData = new ArrayList<RecUserData>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rec_friend);
		
		initTitle();
		initView();
		initAdapter();
		// Needs mAdapter already set, since the success callback ends in initData, which notifies
		// it.
		loadData();
	}

	private void initTitle() {
		initTitleBar();
		setTitle("你可能感兴趣的人");
		setRightTitle("换一批");
		setRightTitleClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(RecFriendActivity.this, UserDetailActivity.class);
				Bundle bundle = new Bundle();
				// The row position indexes mData directly, and that row's userid is passed on
				// under the key "userId".
				bundle.putString("userId", mData.get(position).userid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void initAdapter() {
		mAdapter = new RecFriendAdapter(this,mData);
		mListView.setAdapter(mAdapter);
	}

	private void loadData() {
		showWaitDialog("");
		GetRecFriendPage page = new GetRecFriendPage(new BaseHttpUtils.HttpCallBack<ArrayList<RecUserData>>() {

			@Override
			public void onSuccess(ArrayList<RecUserData> data) {
				hideWaitDialog();
				initData(data);
			}
			
			@Override
			public void onFailure(int errType, String errMsg) {
				// On failure only the dialog closes, so mData and the list keep their previous
				// rows.
				hideWaitDialog();
			}
		});
		page.post(page.getParams());
		
	}

	protected void initData(ArrayList<RecUserData> data) {
		// Clears and refills the existing list instead of assigning a new one, since the adapter
		// was built with this instance and is then told to redraw.
		mData.clear();
		mData.addAll(data);
		mAdapter.notifyDataSetChanged();
	}
}
