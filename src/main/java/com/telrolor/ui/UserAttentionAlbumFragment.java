/*
 * Lists the albums the user has collected, fetched once when the fragment's activity is created,
 * and shows an empty layout when the server returns none. The response is copied into mData, the
 * list the adapter was given, and then the adapter is told to redraw. Failures are ignored, so the
 * list stays as it was.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.adapter.MineAlbumAdapter;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.MyAlbumData;
import com.telrolor.network.GetMineCollectionAlbumPage;

import java.util.ArrayList;

public class UserAttentionAlbumFragment extends BaseFragment {

	private ListView mListView;
	private MineAlbumAdapter mAdapter;
	private LinearLayout emptyLayout;
	/**
	 * Shared with the adapter, so it is refilled in place rather than replaced.
	 */
	private ArrayList<MyAlbumData> mData = new ArrayList<MyAlbumData>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.fragment_mine_album);

		initView();
		initAdapter();
		loadData();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.mListView);
		emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
	}

	private void initAdapter() {
		mAdapter = new MineAlbumAdapter(getActivity(), mData);
		mListView.setAdapter(mAdapter);
	}

	private void loadData() {
		GetMineCollectionAlbumPage page = new GetMineCollectionAlbumPage(
				new BaseHttpUtils.HttpCallBack<ArrayList<MyAlbumData>>() {
					@Override
					public void onSuccess(ArrayList<MyAlbumData> data) {
						initData(data);
					}

					@Override
					public void onFailure(int errCode, String errMsg) {

					}
				});
		page.post(page.getParams());
	}

	private void initData(ArrayList<MyAlbumData> data) {
		mData.clear();
		// An empty result shows emptyLayout; a non-empty one leaves its visibility unchanged.
		if (data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				mData.add(data.get(i));
			}
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the adapter and clears the rows when the fragment is destroyed.
		mListView.setAdapter(null);
		mData.clear();
	}

}
