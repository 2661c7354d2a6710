/*
 * Same pull-to-refresh list as the other dress fragments, but it inflates mall_fragment_card,
 * renders rows through MineDressAdapterCard and requests the page with the parameter "2". Setup
 * runs in order in onActivityCreated: the layout, then the view lookups, then the adapter over
 * mData, then the refresh handler with a delayed automatic refresh. Every completed request closes
 * the header, and a successful one replaces the contents of mData before the adapter is notified.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.adapter.MineDressAdapterCard;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.DressGroup;
import com.telrolor.network.GetMineDressPage;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class MineDressFragmentCard extends BaseFragment {
	
	/**
	 * Owned by this fragment and shared with the adapter; initData only clears and refills it, so
	 * the adapter keeps seeing the same list object.
	 */
	private ArrayList<DressGroup> mData = new ArrayList<DressGroup>();
	private MineDressAdapterCard mAdapter;
	private ListView listView;
	
	private PtrClassicFrameLayout ptrFrameLayout;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.mall_fragment_card);
		initView();		
		// The adapter must exist before initRefresh, since a refresh callback can call initData,
		// which notifies mAdapter.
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
		ptrFrameLayout.setPullToRefresh(false);
		ptrFrameLayout.setKeepHeaderWhenRefresh(true);
	}

	private void initAdapter() {
		mAdapter = new MineDressAdapterCard(getActivity(), mData);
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
								// The header is closed before the rows are replaced, so it shuts
								// even if the new data is empty.
								ptrFrameLayout.refreshComplete();
								initData(data);
							}

							@Override
							public void onFailure(int errCode, String errMsg) {
								ptrFrameLayout.refreshComplete();
							}
				});
				getMineDressPage.post(getMineDressPage.getParams("2"));
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// The refresh gesture is allowed only while listView can no longer scroll upward,
				// that is when its first row is fully at the top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						listView, header);
			}
		});
		ptrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Opens the header programmatically, which calls onRefreshBegin, so the list loads
				// without a user gesture.
				ptrFrameLayout.autoRefresh();
			}
		}, 100);
	}

	private void initData(ArrayList<DressGroup> data) {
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
		// Clearing the adapter and the list on destroy releases the rows this fragment loaded.
		listView.setAdapter(null);
		mData.clear();
	}
}
