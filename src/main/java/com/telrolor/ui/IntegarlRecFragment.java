/*
 * Shows a list of recommended tasks fetched from the network. The list is reloaded on every
 * onResume, and each successful response replaces the shown rows. The adapter is also given this
 * fragment as a reference.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.adapter.RecTackAdapter;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.RecTaskData;
import com.telrolor.network.GetRecTaskPage;

import java.util.ArrayList;

public class IntegarlRecFragment extends BaseFragment{
	private ListView mListView;
	private RecTackAdapter mAdapter;
	private ArrayList<RecTaskData> mData = new ArrayList<RecTaskData>();
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.fragment_user_attention);
		initView();
		// No request is made here. onResume performs the load, so the list refreshes each time the
		// fragment comes back into view.
		initAdapter();
	}
	
	private void initView(){
		mListView = (ListView) findViewById(R.id.mListView);
	}
	
	private void initAdapter(){
		mAdapter = new RecTackAdapter(getActivity(), mData,this);
		mListView.setAdapter(mAdapter);
	}
	
	public void loadData(){
		GetRecTaskPage page = new GetRecTaskPage(new BaseHttpUtils.HttpCallBack<ArrayList<RecTaskData>>() {

			@Override
			public void onSuccess(ArrayList<RecTaskData> data) {
				initData(data);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {}
		});
		page.post(page.getParams());
	}
	
	protected void initData(ArrayList<RecTaskData> data) {
		// Clearing before addAll means repeated resumes replace the rows rather than duplicating
		// them.
		mData.clear();
		mData.addAll(data);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaching the adapter before clearing mData keeps the list from holding the adapter
		// after destruction.
		mListView.setAdapter(null);
		mData.clear();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}
}
