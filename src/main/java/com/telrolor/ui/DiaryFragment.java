/*
 * Shows a pull-to-refresh list of albums, with a banner header and a title header, and pages
 * through album data fetched over HTTP. onActivityCreated sets the layout, finds the views,
 * attaches the two headers and the adapter, installs the refresh and load-more handlers, and then
 * schedules an automatic refresh 100 ms later. A refresh resets pageIndex to 0 and requests the
 * first album page together with the banner data. Load-more requests the current pageIndex. Both
 * album callbacks go through initData, which fills the shared mData list and advances pageIndex
 * only when a page is non-empty, so pageIndex counts the non-empty pages received since the last
 * refresh.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.adapter.AlbumAdapter;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.AlbumData;
import com.telrolor.netbean.ScrollData;
import com.telrolor.network.GetAlbumsPage;
import com.telrolor.network.GetScrollPage;
import com.telrolor.view.ptr.LoadMoreContainer;
import com.telrolor.view.ptr.LoadMoreHandler;
import com.telrolor.view.ptr.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * 萌宠日记
 * 
 */
public class DiaryFragment extends BaseFragment {

	private ArrayList<AlbumData> mData = new ArrayList<AlbumData>();
	private AlbumAdapter mAdapter;
	/**
	 * Next page number to request. It is reset to 0 by a refresh and incremented in initData only
	 * when a response holds at least one item.
	 */
	private int pageIndex = 0;
	private ListView listView;
	private AlbumListHeaderView headView;
	private AlbumListTitleHead headView3;

	private PtrClassicFrameLayout ptrFrameLayout;
	private LoadMoreListViewContainer loadMoreLayout;

	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.fragment_diary);

		// Order matters: initAdapter needs listView from initView, and initRefresh uses
		// ptrFrameLayout, loadMoreLayout and both header views created by the two calls before it.
		initView();
		initAdapter();
		initRefresh();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.mListView);
		listView.setFooterDividersEnabled(false);

		ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
		loadMoreLayout = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		loadMoreLayout.useDefaultHeader();

		ptrFrameLayout.disableWhenHorizontalMove(true);
		ptrFrameLayout.setResistance(1.7f);
		ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrFrameLayout.setDurationToClose(200);
		ptrFrameLayout.setDurationToCloseHeader(300);
		// With pull-to-refresh off, a refresh starts when the user releases past 1.2 times the
		// header height, not as soon as that height is reached.
		ptrFrameLayout.setPullToRefresh(false);
		ptrFrameLayout.setKeepHeaderWhenRefresh(true);
	}

	private void initAdapter() {
		headView = new AlbumListHeaderView(getActivity());
		// Both headers are added before setAdapter. The list places them at positions 0 and 1,
		// ahead of the first album row.
		listView.addHeaderView(headView);
		headView3 = new AlbumListTitleHead(getActivity());
		headView3.setText("萌宠列表");
		listView.addHeaderView(headView3);
		mAdapter = new AlbumAdapter(getActivity(), mData);
		listView.setAdapter(mAdapter);
	}

	private void initRefresh() {
		ptrFrameLayout.setLastUpdateTimeRelateObject(this);
		ptrFrameLayout.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Paging restarts here, so this request always asks for page "0".
				pageIndex = 0;
				GetAlbumsPage mPage = new GetAlbumsPage(
						new BaseHttpUtils.HttpCallBack<ArrayList<AlbumData>>() {

							@Override
							public void onSuccess(ArrayList<AlbumData> data) {
								ptrFrameLayout.refreshComplete();
								// Passing true makes initData clear the old items first, so the
								// first page replaces the list instead of being appended.
								initData(data, true);
								headView3.show();
							}

							@Override
							public void onFailure(int errCode, String errMsg) {
								ptrFrameLayout.refreshComplete();
							}
						});
				// Sends the page number as a string along with the fixed "6", "", "0" arguments.
				// This is the same call shape the load-more path uses, so both paths page through
				// the same list.
				mPage.post(mPage.getParams(pageIndex + "", "6", "", "0"));

				GetScrollPage mPage2 = new GetScrollPage(
						new BaseHttpUtils.HttpCallBack<ArrayList<ScrollData>>() {

							@Override
							public void onSuccess(ArrayList<ScrollData> data) {
								headView.setViewPagerData(data);
							}

							@Override
							public void onFailure(int errCode, String errMsg) {
							}
						});
				// The banner request runs alongside the album request. Its failure is ignored, so
				// setViewPagerData is not called and the header keeps whatever it already shows.
				mPage2.post(mPage2.getParams("6"));
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Refresh is allowed only when listView itself can no longer scroll up, meaning it
				// is at its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						listView, header);
			}
		});

		loadMoreLayout.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				GetAlbumsPage mPage = new GetAlbumsPage(
						new BaseHttpUtils.HttpCallBack<ArrayList<AlbumData>>() {

							@Override
							public void onSuccess(ArrayList<AlbumData> data) {
								ptrFrameLayout.refreshComplete();
								// Passing false appends the new page after the items already in
								// mData.
								initData(data, false);
							}

							@Override
							public void onFailure(int errCode, String errMsg) {
								ptrFrameLayout.refreshComplete();
								// The second argument is true, the same value used when a full
								// page arrives, so the user can trigger load-more again after a
								// failed request.
								loadMoreLayout.loadMoreFinish(false, true);
							}
						});
				mPage.post(mPage.getParams(pageIndex + "", "6", "", "0"));
			}
		});
		// Starts the first load automatically 100 ms after setup. onRefreshBegin then runs as if
		// the user had pulled.
		ptrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrameLayout.autoRefresh();
			}
		}, 100);

	}

	private void initData(ArrayList<AlbumData> data, boolean isRefresh) {
		if (isRefresh) {
			mData.clear();
			// Notifying right after the clear makes the list show the emptied data even if the new
			// page turns out to be empty.
			mAdapter.notifyDataSetChanged();
		}
		if (data.size() > 0) {
			pageIndex++;
			for (int i = 0; i < data.size(); i++) {
				mData.add(data.get(i));
			}

			// A page of 20 or more items means more may follow. For example, 20 items report true
			// and 12 items report false.
			if (data.size() >= 20) {
				loadMoreLayout.loadMoreFinish(false, true);
			} else {
				loadMoreLayout.loadMoreFinish(false, false);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			// An empty page leaves pageIndex unchanged and reports that nothing more follows.
			// After a refresh, the list then stays empty.
			loadMoreLayout.loadMoreFinish(false, false);
		}

	}
}
