/*
 * Loads the user's DressGroup entries with GetMineDressPage using the parameter "0" and lists them
 * through MineDressAdapterHead inside a pull-to-refresh frame. onActivityCreated inflates
 * mall_fragment, then tunes the list and the frame, binds the adapter to mData and installs a
 * handler whose refresh posts the request. A refresh is triggered automatically 100 ms after
 * setup. The callback closes the header, and on success copies the result into mData.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.adapter.MineDressAdapterHead;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.DressGroup;
import com.telrolor.network.GetMineDressPage;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class MineDressFragmentHead extends BaseFragment {
	
	/**
	 * The adapter reads from this list; it is cleared and refilled rather than replaced.
	 */
	private ArrayList<DressGroup> mData = new ArrayList<DressGroup>();	
	private MineDressAdapterHead mAdapter;
	private ListView listView;
	
	private PtrClassicFrameLayout ptrFrameLayout;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.mall_fragment);
		initView();		
		initAdapter();
		initRefresh();
	}
	
	private void initView() {
		listView = (ListView) findViewById(R.id.mListView);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
	
		ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
		ptrFrameLayout.disableWhenHorizontalMove(true);
		// A resistance of 1.7 makes the header move less than the finger does during a pull.
		ptrFrameLayout.setResistance(1.7f);
		ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrFrameLayout.setDurationToClose(200);
		ptrFrameLayout.setDurationToCloseHeader(300);
		ptrFrameLayout.setPullToRefresh(false);
		// Keeps the header visible while the request runs, until refreshComplete is called from
		// the callback.
		ptrFrameLayout.setKeepHeaderWhenRefresh(true);
	}

	private void initAdapter() {
		mAdapter = new MineDressAdapterHead(getActivity(), mData);
		listView.setAdapter(mAdapter);
	}
	
	private void initRefresh() {
		ptrFrameLayout.setLastUpdateTimeRelateObject(this);
		ptrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				GetMineDressPage getMineDressPage = new GetMineDressPage(
						new BaseHttpUtils.HttpCallBack<ArrayList<DressGroup>>() {

							@Override
							public void onSuccess(ArrayList<DressGroup> data) {
								ptrFrameLayout.refreshComplete();
								initData(data);
							}

							@Override
							public void onFailure(int errCode, String errMsg) {
								ptrFrameLayout.refreshComplete();
							}
				});
				// One request per refresh; the response comes back through the callback above,
				// which is the only place the header is closed.
				getMineDressPage.post(getMineDressPage.getParams("0"));
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Uses listView itself for the top-of-list check instead of the content view
				// passed in.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						listView, header);
			}
		});
		ptrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrameLayout.autoRefresh();
			}
		}, 100);
	}

	private void initData(ArrayList<DressGroup> data) {
		mData.clear();
		// When the result is empty the loop is skipped, leaving the list empty; the adapter is
		// still notified so the old rows disappear.
		if (data.size() > 0) {
			for(int i = 0; i < data.size(); i++){
				mData.add(data.get(i));
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		listView.setAdapter(null);
		mData.clear();
	}
}
