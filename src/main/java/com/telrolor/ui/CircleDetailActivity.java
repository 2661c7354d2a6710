/*
 * Shows one circle: a header bound to the CircleData passed as "Data", above a list of posts
 * fetched page by page with circleid. A pull-to-refresh frame drives loading. onRefreshBegin
 * resets pageIndex to 0 and replaces mData, the load-more handler appends the page at the current
 * pageIndex, and each success increments pageIndex. A first refresh starts 100 ms after setup, and
 * any CircleDetailRefreshEvent starts another. The activity registers on the EventBus in onCreate
 * and unregisters in onDestroy, and on pause posts a CircleAttentionChangeEvent if the header
 * flagged a change.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.draretia.universalimageloader.core.GifImageLoader;
import com.telrolor.R;
import com.telrolor.adapter.CircleDetailAdapter;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.CircleAttentionChangeEvent;
import com.telrolor.event.CircleDetailRefreshEvent;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.CircleData;
import com.telrolor.netbean.SquareFindData;
import com.telrolor.network.GetCardInfoPage;
import com.telrolor.view.CircleDetailHeaderView;
import com.telrolor.view.ptr.LoadMoreContainer;
import com.telrolor.view.ptr.LoadMoreHandler;
import com.telrolor.view.ptr.LoadMoreListViewContainer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.ui.PhotoSelectorActivity;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * 小圈详情
 * 
 * 
 */
public class CircleDetailActivity extends BaseFragmentActivity {

	private CircleDetailHeaderView headerView;
	private ListView listView;
	private ImageView addNote;
	/**
	 * Circle from the extras; its circleid keys every page request and its circlename is the
	 * title.
	 */
	private CircleData circleData;
	private String circleid = "";

	private ArrayList<SquareFindData> mData = new ArrayList<SquareFindData>();
	private CircleDetailAdapter mAdapter;
	private LoadMoreListViewContainer loadMoreLayout;
	private PtrClassicFrameLayout ptrFrameLayout;
	/**
	 * Next page to request. It is reset to 0 on refresh and incremented only on success, so a
	 * failed load-more retries the same page.
	 */
	private int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_detail);

		initTitleBar();
		GetData();
		// init uses the views and layouts found here, so it must follow initView.
		initView();
		init();

		// headerView is created in initView, so this call must come after it.
		headerView.initData(circleData);
		// 注册事件总线
		EventBus.getDefault().register(this);
	}

	private void GetData() {
		Bundle args = getIntent().getExtras();
		if (args != null) {
			circleData = (CircleData) args.getSerializable("Data");
		}
		setTitle(circleData.circlename);
	}

	private void initView() {
		headerView = new CircleDetailHeaderView(this);
		listView = (ListView) findViewById(R.id.mListView);
		addNote = (ImageView) findViewById(R.id.addNote);

		listView.setFooterDividersEnabled(false);
		// The header is added before init sets the adapter; on older Android versions adding one
		// after setAdapter throws.
		listView.addHeaderView(headerView);

		ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
		loadMoreLayout = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		// header
		loadMoreLayout.useDefaultHeader();
		// Resistance slows the drag, and a pull of 1.2 times the header height is needed to
		// trigger a refresh.
		ptrFrameLayout.setResistance(1.7f);
		ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		// 恢复时间
		ptrFrameLayout.setDurationToClose(200);
		ptrFrameLayout.setDurationToCloseHeader(1000);
		// With pull-to-refresh off, the refresh starts on release rather than as soon as the
		// threshold is passed.
		ptrFrameLayout.setPullToRefresh(false);
		// 保持头视图
		ptrFrameLayout.setKeepHeaderWhenRefresh(true);

		// 添加
		addNote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without user data the login screen opens; otherwise the photo selector opens
				// with a limit of 1 and the circle, under request code 100.
				if (UserManager.getInstance().getUserData() == null) {
					Intent intent = new Intent(CircleDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(CircleDetailActivity.this, PhotoSelectorActivity.class);
					intent.putExtra("key_max", 1);
					intent.putExtra("Data", circleData);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					CircleDetailActivity.this.startActivityForResult(intent, 100);
					// Images are turned off while away and turned back on in onResume.
					mAdapter.setShowImage(false);
				}
			}
		});

		loadMoreLayout.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses during any scroll and resumes once the list is idle.
				if (scrollState == SCROLL_STATE_IDLE) {
					ImageLoader.getInstance().resume();
					GifImageLoader.getInstance().resume();
				} else {
					ImageLoader.getInstance().pause();
					GifImageLoader.getInstance().pause();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void initData(ArrayList<SquareFindData> data, boolean refresh) {
		// 判断是否显示加载更多
		if (data.size() >= 10) {
			loadMoreLayout.loadMoreFinish(false, true);
		} else {
			loadMoreLayout.loadMoreFinish(false, false);
		}
		// Refresh replaces the list and load-more appends: 30 loaded items followed by a 10-item
		// refresh leave 10.
		if (refresh) {
			mData.clear();
			for (int i = 0; i < data.size(); i++) {
				mData.add(data.get(i));
			}
		} else {
			for (int i = 0; i < data.size(); i++) {
				mData.add(data.get(i));
			}
		}
		if (mData.size() > 0) {
			loadMoreLayout.showLine();
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * adapter
	 */
	private void init() {
		mAdapter = new CircleDetailAdapter(CircleDetailActivity.this, mData);
		mAdapter.setClassName(getClass().getName());
		// 初始化头视图
		ptrFrameLayout.setLastUpdateTimeRelateObject(this);
		// 刷新
		ptrFrameLayout.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				pageIndex = 0;
				GetCardInfoPage request = new GetCardInfoPage(new BaseHttpUtils.HttpCallBack<ArrayList<SquareFindData>>() {

					@Override
					public void onSuccess(ArrayList<SquareFindData> t) {
						// Page 0 succeeded, so the next load-more asks for page 1.
						pageIndex++;
						ptrFrameLayout.refreshComplete();
						initData(t, true);
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
						ptrFrameLayout.refreshComplete();
						// A failed refresh reports no more pages, while a failed load-more keeps
						// the footer active for another try.
						loadMoreLayout.loadMoreFinish(false, false);
					}
				});
				request.post(request.getParams(pageIndex + "", "1", circleData.circleid));
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pulling is allowed only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
		});
		listView.setAdapter(mAdapter);

		// 加载更多
		loadMoreLayout.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				GetCardInfoPage request = new GetCardInfoPage(new BaseHttpUtils.HttpCallBack<ArrayList<SquareFindData>>() {

					@Override
					public void onSuccess(ArrayList<SquareFindData> t) {
						pageIndex++;
						ptrFrameLayout.refreshComplete();
						initData(t, false);
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
						ptrFrameLayout.refreshComplete();
						loadMoreLayout.loadMoreFinish(false, true);
					}
				});
				request.post(request.getParams(pageIndex + "", "1", circleData.circleid));
			}
		});

		// 加载数据
		ptrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrameLayout.autoRefresh();
			}
		}, 100);
	}

	/**
	 * 是否刷新
	 */
	public void onEventMainThread(CircleDetailRefreshEvent event) {
		// Reloads from page 0; events arrive only between register in onCreate and unregister in
		// onDestroy.
		ptrFrameLayout.autoRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 解除注册事件总线
		EventBus.getDefault().unregister(this);

		listView.setAdapter(null);
		mData.clear();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The flag is cleared after posting, so each batch of header changes sends one event.
		if (headerView.isChange) {
			EventBus.getDefault().post(new CircleAttentionChangeEvent(circleData));
			headerView.isChange = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAdapter.setShowImage(true);
	}

}
