/*
 * Shows a list of daily tasks fetched once per onActivityCreated. The view, the adapter and the
 * request are set up in that order, and a successful response is appended to the shared list that
 * the adapter displays.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.adapter.DailyTaskAdapter;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.DailyTaskData;
import com.telrolor.network.GetDailyTasksPage;

import java.util.ArrayList;

public class IntegralNormalFragment extends BaseFragment{
	private ListView mListView;
	private DailyTaskAdapter mAdapter;
	private ArrayList<DailyTaskData> mData = new ArrayList<DailyTaskData>();
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.fragment_user_attention);
		initView();
		initAdapter();
		// The request runs after initAdapter, so mAdapter exists when initData calls
		// notifyDataSetChanged.
		loadData();
	}
	
	private void initView(){
		mListView = (ListView) findViewById(R.id.mListView);
	}
	
	private void initAdapter(){
		mAdapter = new DailyTaskAdapter(getActivity(), mData);
		mListView.setAdapter(mAdapter);
	}
	
	private void loadData(){
		GetDailyTasksPage page = new GetDailyTasksPage(new BaseHttpUtils.HttpCallBack<ArrayList<DailyTaskData>>() {

			@Override
			public void onSuccess(ArrayList<DailyTaskData> data) {
				initData(data);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {}
		});
		page.post(page.getParams());
	}
	
	protected void initData(ArrayList<DailyTaskData> data) {
		// Rows are appended without clearing. Loading happens only from onActivityCreated, so each
		// creation fills the list once.
		mData.addAll(data);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mListView.setAdapter(null);
		mData.clear();
	}
}
