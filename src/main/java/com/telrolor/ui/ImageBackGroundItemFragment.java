/*
 * Shows one kind of background pictures in a staggered grid, fetched from the server. The fragment
 * at index "0" loads as soon as its activity is created, while the others wait for delayLoad.
 * isRefresh keeps each instance from starting a second load. Fetched pictures are appended to
 * pics, the same list the adapter shows.
 */
package com.telrolor.ui;

import android.os.Bundle;

import com.etsy.android.grid.StaggeredGridView;
import com.telrolor.R;
import com.telrolor.adapter.StaggeredAdapter;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.BackPicData;
import com.telrolor.netbean.BackgroundListData;
import com.telrolor.network.GetBackgroundPage;

import java.util.ArrayList;

public class ImageBackGroundItemFragment extends BaseFragment {
	private StaggeredGridView mGridView;
	private StaggeredAdapter mAdapter;
	/**
	 * Defaults to "0", so a fragment created without arguments loads right away.
	 */
	private String index = "0";
	private String kindid = "";
	private boolean isRefresh = false;
	
	public ArrayList<BackPicData> pics 			= new ArrayList<BackPicData>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.home_item_fragment);
		initView();
		initAdapter();
		Bundle bundle = getArguments();
		if(bundle != null){
			index = bundle.getString("index");
			kindid = bundle.getString("kindid");
		}
		// Setting isRefresh here stops a later delayLoad from loading again.
		if(index.equals("0") && !isRefresh){
			isRefresh = true;
			showProgress();
			loadData();
		}
	}

	private void initView() {
		mGridView = (StaggeredGridView) root.findViewById(R.id.mGridView);
	}

	

	private void initAdapter() {
		mAdapter = new StaggeredAdapter(getActivity(),pics);
		mGridView.setAdapter(mAdapter);
	}

	private void loadData() {
		GetBackgroundPage task = new GetBackgroundPage(new BaseHttpUtils.HttpCallBack<BackgroundListData>() {

			@Override
			public void onSuccess(BackgroundListData data) {
				removeProgress();
				initData(data);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				removeProgress();
			}
		});
		task.post(task.getParams(kindid));
	}

	protected void initData(BackgroundListData data) {
		// Pictures are appended, not replaced; the adapter is notified even when the response had
		// none.
		if(data.pics != null){
			for(int i=0;i<data.pics.size();i++){
				pics.add(data.pics.get(i));
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
    public void delayLoad() {
        super.delayLoad();
        if(!isRefresh && !index.equals("0")){
        	isRefresh = true;
        	showProgress();
        	loadData();
        }
    }

}
