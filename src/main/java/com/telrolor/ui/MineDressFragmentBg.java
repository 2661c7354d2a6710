/*
 * Shows a pull-to-refresh list of DressGroup rows that GetMineDressPage fetches with the parameter
 * "1" and MineDressAdapterBg renders. onActivityCreated runs the setup in a fixed order: inflate
 * the layout, look up the views, attach the adapter over mData, then install the refresh handler
 * and schedule the first refresh. Each refresh posts one request, and its callback closes the
 * header and on success refills mData so the list redraws.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.adapter.MineDressAdapterBg;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.DressGroup;
import com.telrolor.network.GetMineDressPage;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class MineDressFragmentBg extends BaseFragment{
	
	/**
	 * Refilled in place and never reassigned, so the list instance handed to the adapter in
	 * initAdapter stays the one being updated.
	 */
	private ArrayList<DressGroup> mData = new ArrayList<DressGroup>();	
	private MineDressAdapterBg mAdapter;
	private ListView listView;
	
	private PtrClassicFrameLayout ptrFrameLayout;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.mall_fragment);
		// initView has to come first, because initAdapter and initRefresh both use the views it
		// looks up.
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
		ptrFrameLayout.setResistance(1.7f);
		ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrFrameLayout.setDurationToClose(200);
		ptrFrameLayout.setDurationToCloseHeader(300);
		// With pull-to-refresh off, a refresh starts when the user releases a pull past 1.2 header
		// heights, not when that distance is first reached.
		ptrFrameLayout.setPullToRefresh(false);
		ptrFrameLayout.setKeepHeaderWhenRefresh(true);
	}

	private void initAdapter() {
		mAdapter = new MineDressAdapterBg(getActivity(), mData);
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
								// The header is closed on failure too, otherwise it would stay
								// open; mData keeps its previous rows.
								ptrFrameLayout.refreshComplete();
							}
				});
				getMineDressPage.post(getMineDressPage.getParams("1"));
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						listView, header);
			}
		});
		// The 100 ms delay gives the frame time to lay out; autoRefresh then opens the header and
		// triggers onRefreshBegin, which makes the first load.
		ptrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrameLayout.autoRefresh();
			}
		}, 100);
	}

	private void initData(ArrayList<DressGroup> data) {
		// An empty result leaves mData empty, so the list shows no rows; notifyDataSetChanged runs
		// in both cases.
		mData.clear();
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
