/*
 * Shows an album list below three header views, with pull-to-refresh and load-more paging. A
 * refresh, started automatically 100 ms after setup, resets pageIndex and requests the first album
 * page, the banner data for headView and the kinds for headView2. Load-more requests the page at
 * the current pageIndex. The two title tabs in headView3 switch type between "0" and "1" and
 * reload from page 0. Every album result goes through initData, which replaces or extends mData,
 * advances pageIndex and tells the load-more container whether another page may follow.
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
import com.telrolor.netbean.HomeKindData;
import com.telrolor.netbean.ScrollData;
import com.telrolor.network.GetAlbumsPage;
import com.telrolor.network.GetHomeKindsPage;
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
 * @description:专辑界面
 */
public class CartoonFragment extends BaseFragment {

	private ListView listView;
	private PtrClassicFrameLayout ptrFrameLayout;
	private LoadMoreListViewContainer loadMoreLayout;
	private AlbumListHeaderView headView;
	private AlbumListTitleHead headView3;
	private AlbumHorizontalListHead headView2;
	private ArrayList<AlbumData> mData = new ArrayList<AlbumData>();
	private AlbumAdapter mAdapter;
	/**
	 * Index of the next page to request; it is reset to 0 by a refresh or a tab switch and raised
	 * only in initData, for a non-empty page.
	 */
	private int pageIndex = 0;
	/**
	 * Sent with every album request; title_new sets it to "0" and title_hot sets it to "1", so
	 * refresh and load-more keep the chosen tab.
	 */
	private String type = "0";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.fragment_cartoon);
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

		// Horizontal swipes, such as those in the horizontal header list, do not start a pull.
		ptrFrameLayout.disableWhenHorizontalMove(true);

		ptrFrameLayout.setResistance(1.7f);
		// A release refreshes only after a pull of 1.2 header heights; with pull-to-refresh off,
		// the refresh starts on release rather than at the threshold.
		ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrFrameLayout.setDurationToClose(200);
		ptrFrameLayout.setDurationToCloseHeader(300);
		ptrFrameLayout.setPullToRefresh(false);
		ptrFrameLayout.setKeepHeaderWhenRefresh(true);

	}

	private void initAdapter() {
		// Headers are added before setAdapter, in display order: banner, horizontal kinds, then
		// the title tabs.
		headView = new AlbumListHeaderView(getActivity());
		listView.addHeaderView(headView);
		headView2 = new AlbumHorizontalListHead(getActivity());
		listView.addHeaderView(headView2);
		headView3 = new AlbumListTitleHead(getActivity());
		headView3.setText("专辑列表");
		listView.addHeaderView(headView3);
		mAdapter = new AlbumAdapter(getActivity(), mData);
		listView.setAdapter(mAdapter);

		headView3.title_new.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen tab gets the pink text colour and the other tab the dark grey one.
				headView3.title_new.setTextColor(0xfff2739e);
				headView3.title_hot.setTextColor(0xff333333);
				type = "0";
				// Resetting to page 0 makes the result replace the list and restarts the page
				// count.
				pageIndex = 0;

				showWaitDialog("");
				GetAlbumsPage page = new GetAlbumsPage(
						new BaseHttpUtils.HttpCallBack<ArrayList<AlbumData>>() {

							@Override
							public void onSuccess(ArrayList<AlbumData> data) {
								hideWaitDialog();
								initData(data, true);
								headView3.show();

							}

							@Override
							public void onFailure(int errCode, String errMsg) {
								hideWaitDialog();

							}
						});
				page.post(page.getParams(pageIndex + "", "3",
						"", type));

			}
		});

		headView3.title_hot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				headView3.title_new.setTextColor(0xff333333);
				headView3.title_hot.setTextColor(0xfff2739e);
				type = "1";
				pageIndex = 0;

				showWaitDialog("");
				GetAlbumsPage page = new GetAlbumsPage(
						new BaseHttpUtils.HttpCallBack<ArrayList<AlbumData>>() {

							@Override
							public void onSuccess(ArrayList<AlbumData> data) {
								hideWaitDialog();
								initData(data, true);
								headView3.show();

							}

							@Override
							public void onFailure(int errCode, String errMsg) {
								hideWaitDialog();

							}
						});
				page.post(page.getParams(pageIndex + "", "3",
						"", type));

			}
		});

	}

	private void initRefresh() {
		ptrFrameLayout.setLastUpdateTimeRelateObject(this);
		ptrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Three independent requests follow. Only the album request ends the refresh, and
				// failures of the banner and kinds requests are ignored.
				pageIndex = 0;
				GetAlbumsPage page = new GetAlbumsPage(
						new BaseHttpUtils.HttpCallBack<ArrayList<AlbumData>>() {

							@Override
							public void onSuccess(ArrayList<AlbumData> data) {
								ptrFrameLayout.refreshComplete();
								initData(data, true);
								headView3.show();

							}

							@Override
							public void onFailure(int errCode, String errMsg) {
								ptrFrameLayout.refreshComplete();

							}
						});
				page.post(page.getParams(pageIndex + "", "3",
						"", type));

				GetScrollPage page1 = new GetScrollPage(
						new BaseHttpUtils.HttpCallBack<ArrayList<ScrollData>>() {

							@Override
							public void onSuccess(ArrayList<ScrollData> data) {
								headView.setViewPagerData(data);

							}

							@Override
							public void onFailure(int errCode, String errMsg) {

							}
						});
				page1.post(page1.getParams("3"));

				GetHomeKindsPage page2 = new GetHomeKindsPage(
						new BaseHttpUtils.HttpCallBack<ArrayList<HomeKindData>>() {

							@Override
							public void onSuccess(ArrayList<HomeKindData> data) {
								headView2.initData(data);

							}

							@Override
							public void onFailure(int errCode, String errMsg) {

							}
						});
				page2.post(page2.getParams("3"));
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Checks listView rather than the passed content view, so a pull starts only when
				// the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						listView, header);
			}
		});

		// load more container
		loadMoreLayout.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// pageIndex already points past the last loaded page, so this asks for the next
				// one.
				GetAlbumsPage page = new GetAlbumsPage(
						new BaseHttpUtils.HttpCallBack<ArrayList<AlbumData>>() {

							@Override
							public void onSuccess(ArrayList<AlbumData> data) {
								ptrFrameLayout.refreshComplete();
								initData(data, false);
							}

							@Override
							public void onFailure(int errCode, String errMsg) {
								ptrFrameLayout.refreshComplete();
								// After a failure, hasMore stays true so the user can trigger
								// load-more again.
								loadMoreLayout.loadMoreFinish(false, true);

							}
						});
				page.post(page.getParams(pageIndex + "", "3",
						"", type));
			}
		});

		// 缓冲100毫秒自动调用onRefreshBegin，自动刷新
		ptrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrameLayout.autoRefresh();
			}
		}, 100);
	}

	/**
	 * A page of 20 or more items counts as possibly not the last page. For example, a refresh
	 * returning 20 moves pageIndex from 0 to 1 and keeps load-more on; a following page of 7 moves
	 * it to 2 and turns load-more off.
	 */
	private void initData(ArrayList<AlbumData> data, boolean isRefresh) {
		if (isRefresh) {
			mData.clear();
			// The adapter is notified right after the clear, so the list never shows stale rows
			// while the clear waits for data.
			mAdapter.notifyDataSetChanged();
		}
		// An empty page leaves pageIndex and the list unchanged and turns load-more off. An empty
		// refresh shows the cleared list, because the adapter is notified right after
		// the clear.
		if (data.size() > 0) {
			pageIndex++;
			for (int i = 0; i < data.size(); i++) {
				mData.add(data.get(i));
			}

			if (data.size() >= 20){
				loadMoreLayout.loadMoreFinish(false, true);
			}
			else{
				loadMoreLayout.loadMoreFinish(false, false);
			}

			mAdapter.notifyDataSetChanged();
		} else {
			loadMoreLayout.loadMoreFinish(false, false);
		}
	}

}
