/*
 * Shows an album's chapter pages as a list that grows in both directions: pulling down loads
 * earlier pages and scrolling to the end loads later ones. Three cursor strings drive paging: step
 * is where a fresh load starts, startStep is the first loaded page and endStep is the last.
 * initData merges each response and moves these cursors. setStep either scrolls to a page that is
 * already loaded or clears the list and reloads from that page. Scrolling hides the top and bottom
 * bars and makes the window full-screen.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.adapter.AlbumDetailChapterAdapter;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.ChapterData;
import com.telrolor.network.GetAlbumImgsPage;
import com.telrolor.view.HeadListView;
import com.telrolor.view.IndexLayout;
import com.telrolor.view.ptr.LoadMoreContainer;
import com.telrolor.view.ptr.LoadMoreHandler;
import com.telrolor.view.ptr.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class AlbumDetailChapterFragment extends BaseFragment implements HeadListView.ListViewHeaderInterface, IndexLayout.IndexImpl, AlbumDetailChapterAdapter.WindowHandleImpl {

	/**
	 * Album id taken from the "albumid" argument and sent with every page request.
	 */
	private String albumid = "";

	private int chapter = -1;

	private TextView chapter_name;

	private TextView tv_chapters;

	private HeadListView mListView;

	private AlbumDetailChapterAdapter mAdapter;

	/**
	 * Backing list shared with the adapter; it is cleared only by a first load and grows at both
	 * ends.
	 */
	private ArrayList<ChapterData> chapters = new ArrayList<ChapterData>();

	private RelativeLayout bottomLayout;

	private ImageButton back;

	private LinearLayout topLayout;

	private TextView index;
	private LinearLayout changeTab;

	private LinearLayout toBottom;
	private LinearLayout toTop;
	private PtrClassicFrameLayout ptrFrameLayout;
	private LoadMoreListViewContainer loadMoreLayout;

	/**
	 * When true, the next pull-refresh is a fresh load from step rather than a load of earlier
	 * pages; setStep sets it back to true.
	 */
	private boolean isFirest = true;

	/**
	 * Page the next fresh load starts from; the arguments or setStep replace it.
	 */
	private String step = "1-1";
	private String startStep = "1-1";
	private String endStep = "1-1";

	/**
	 * Target of the to-bottom button; it stays empty until setLastStep is called.
	 */
	private String lastStep = "";

	/**
	 * Restores the list position after rows are prepended; msg.what carries the number of added
	 * rows, so 0 is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what > 0) {
				mListView.setSelection(msg.what);
			}
		};
	};

	/**
	 * Order matters: views must exist before listeners and the adapter are attached, and loadData
	 * needs mAdapter because its handlers call notifyDataSetChanged.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.fragment_album_chapter);
		getData();
		initView();
		initListener();
		initAdapter();
		loadData();
	}

	/**
	 * With no arguments the defaults stay in place: an empty album id and step "1-1".
	 */
	private void getData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			albumid = bundle.getString("albumid");
			chapter = bundle.getInt("chapter", -1);
			step = bundle.getString("step");
		}
	}

	/**
	 * 初始化
	 */
	private void initView() {

		back = (ImageButton) findViewById(R.id.back);
		mListView = (HeadListView) findViewById(R.id.mListView);
		mListView.setTitleBackInterface(this);
		topLayout = (LinearLayout) findViewById(R.id.topLayout);
		index = (TextView) findViewById(R.id.index);

		changeTab = (LinearLayout) findViewById(R.id.changeTab);
		toBottom = (LinearLayout) findViewById(R.id.toBottom);
		toTop = (LinearLayout) findViewById(R.id.toTop);
		chapter_name = (TextView) findViewById(R.id.chapter_name);
		tv_chapters = (TextView) findViewById(R.id.tv_chapters);

		bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);

		ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
		loadMoreLayout = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		loadMoreLayout.useDefaultHeader();

		// The served ultra-ptr 1.0.11 has no setPullLoadMore(): the header keeps its own words.

		ptrFrameLayout.setResistance(1.7f);
		ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrFrameLayout.setDurationToClose(200);
		ptrFrameLayout.setDurationToCloseHeader(300);
		// Combined with setKeepHeaderWhenRefresh(true), a refresh starts on release and the header
		// stays visible while the request runs.
		ptrFrameLayout.setPullToRefresh(false);
		ptrFrameLayout.setKeepHeaderWhenRefresh(true);
	}
	
	/**
	 * The adapter wraps chapters directly, so any change to the list must be followed by
	 * notifyDataSetChanged.
	 */
	private void initAdapter(){
		mAdapter = new AlbumDetailChapterAdapter(getActivity(), this, chapters);
		mAdapter.setWindowHandle(this);
		mListView.setAdapter(mAdapter);
	}

	private void initListener() {
		// The back, changeTab and tv_chapters handlers cast the host to AlbumDetailActivity1, so
		// the fragment must be hosted by that activity.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((AlbumDetailActivity1) getActivity()).setTab(0);
			}
		});
		changeTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((AlbumDetailActivity1) getActivity()).setTab(0);
			}
		});
		toBottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty lastStep matches no loaded page, so setStep falls through to a reload.
				setStep(lastStep);
			}
		});
		toTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setStep("1-1");
			}
		});
		tv_chapters.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((AlbumDetailActivity1) getActivity()).setTab(0);
			}
		});
	}

	private void loadData() {
		ptrFrameLayout.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A fresh load empties the list first, then asks for pages from step with "0"; a
				// later pull asks from startStep with "1" and prepends what comes back.
				if (isFirest) {
					chapters.clear();
					mAdapter.notifyDataSetChanged();
					startStep = step;
					GetAlbumImgsPage page = new GetAlbumImgsPage(new BaseHttpUtils.HttpCallBack<ArrayList<ChapterData>>() {

						@Override
						public void onSuccess(ArrayList<ChapterData> data) {
							// Only a successful first load switches later pulls into earlier-page
							// mode; after a failure the next pull repeats the fresh load.
							isFirest = false;
							ptrFrameLayout.refreshComplete();
							initData(data, false);
						}

						@Override
						public void onFailure(int errCode, String errMsg) {
							ptrFrameLayout.refreshComplete();
						}
					});
					page.post(page.getParams(albumid, step, "0"));
				} else {
					GetAlbumImgsPage page = new GetAlbumImgsPage(new BaseHttpUtils.HttpCallBack<ArrayList<ChapterData>>() {

						@Override
						public void onSuccess(ArrayList<ChapterData> data) {
							ptrFrameLayout.refreshComplete();
							initData(data, true);
						}

						@Override
						public void onFailure(int errCode, String errMsg) {
							ptrFrameLayout.refreshComplete();
						}
					});
					page.post(page.getParams(albumid, startStep, "1"));
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull can start only when the list itself is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}
		});

		// load more container
		loadMoreLayout.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				GetAlbumImgsPage page = new GetAlbumImgsPage(new BaseHttpUtils.HttpCallBack<ArrayList<ChapterData>>() {

					@Override
					public void onSuccess(ArrayList<ChapterData> data) {
						initData(data, false);
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
						// Reporting that more data exists after a failure keeps load-more
						// available for a retry.
						loadMoreLayout.loadMoreFinish(false, true);
					}
				});
				// Later pages are requested from endStep, the last loaded page, with "0" as in a
				// fresh load.
				page.post(page.getParams(albumid, endStep, "0"));
			}
		});

		// The first load runs as an automatic refresh 300 ms later, so the header animation shows
		// while the first pages load.
		ptrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrameLayout.autoRefresh();
			}
		}, 300);
	}

	/**
	 * Merges a response: isRefresh prepends earlier pages and moves startStep, otherwise it
	 * appends and moves endStep. Items already in chapters (by contains) are skipped.
	 */
	private void initData(ArrayList<ChapterData> data, boolean isRefresh) {
		int addCount = 0;
		if (isRefresh) {
			// Walking backwards while inserting at 0 keeps the response order. For example, data
			// [a,b,c] becomes [a,b,c,...old rows].
			for (int i = data.size() - 1; i > -1; i--) {
				ChapterData chapterData = data.get(i);
				if (!chapters.contains(chapterData)) {
					addCount++;
					chapters.add(0, chapterData);
				}
			}
			if (chapters.size() > 0) {
				ChapterData start = chapters.get(0);
				startStep = start.stepandpage;
				// Pull-down is turned off once the first row reports upnomore "1", so no earlier
				// page is requested.
				if (start.upnomore.equals("1")) {
					ptrFrameLayout.setEnabled(false);
				} else {
					ptrFrameLayout.setEnabled(true);
				}
			}
		} else {
			for (int i = 0; i < data.size(); i++) {
				ChapterData chapterData = data.get(i);
				if (!chapters.contains(chapterData)) {
					chapters.add(data.get(i));
				}
			}
			if (chapters.size() > 0) {
				ChapterData last = chapters.get(chapters.size() - 1);
				endStep = last.stepandpage;
				if (last.donwnomore.equals("1")) {
					// With donwnomore "1" on the last row, load-more is told there is no more
					// data; otherwise it stays armed.
					loadMoreLayout.loadMoreFinish(false, false);
				} else {
					loadMoreLayout.loadMoreFinish(false, true);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
		// After prepending, say, 3 rows, the old first row sits at index 3; setSelection(3) after
		// 10 ms keeps it in view instead of jumping to the new top.
		if (isRefresh && addCount > 0) {
			mHandler.sendEmptyMessageDelayed(addCount, 10);
		}
	}

	/**
	 * Jumps to a page. If any loaded row matches, only the list scrolls. Otherwise the list resets
	 * to position 0 and a fresh load from the new step starts after 300 ms.
	 */
	public void setStep(String step) {
		boolean hadLoad = false;
		int position = 0;
		for (int i = 0; i < chapters.size(); i++) {
			ChapterData chapterData = chapters.get(i);
			// endsWith rather than equals, so a step with extra leading text still matches its
			// page, provided the match does not begin inside a number.
			if (step.endsWith(chapterData.stepandpage)
					&& (step.length() == chapterData.stepandpage.length()
					|| !Character.isDigit(step.charAt(step.length() - chapterData.stepandpage.length() - 1)))) {
				hadLoad = true;
				position = i;
				break;
			}
		}
		if (hadLoad) {
			mListView.setSelection(position);
		} else {
			// Re-enabling pull undoes an earlier upnomore lock, because the reload starts from a
			// different page.
			mListView.setSelection(0);
			isFirest = true;
			this.step = step;
			ptrFrameLayout.setEnabled(true);
			ptrFrameLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					ptrFrameLayout.autoRefresh();
				}
			}, 300);
		}
	}

	@Override
	public void showIndex(int position) {
		// Positions outside chapters, such as a header or footer row, leave the index label
		// unchanged.
		if (position >= 0 && position < chapters.size()) {
			ChapterData data = chapters.get(position);
			index.setText(data.index);
		}
	}

	@Override
	public void upDateTitleLayoutBack(float alpha) {

	}

	@Override
	public void onScrollStateChanged(int scrollState) {
		// State 1 hides both bars and goes full-screen; every other state restores them.
		if (scrollState == 1) {
			topLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			full(true);
		} else {
			full(false);
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Written by full() only; isShowWindowTitle reads topLayout visibility instead.
	 */
	private boolean showWindowTitle = true; // 是否显示标题栏

	/**
	 * 是否全屏
	 */
	private void full(boolean enable) {
		// Full-screen is set in two ways: FLAG_FULLSCREEN through the window attributes, and
		// FLAG_LAYOUT_NO_LIMITS with addFlags. The else branch reverses both.
		if (enable) {
			showWindowTitle = false;
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getActivity().getWindow().setAttributes(lp);
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			showWindowTitle = true;
			WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().setAttributes(attr);
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	public void setAlbumName(String name) {
		if (chapter_name != null) {
			chapter_name.setText(name);
		}
	}

	/**
	 * Makes both bars visible.
	 */
	public void setTab(int page) {
		topLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
	}

	public void setLastStep(String step) {
		lastStep = step;
	}

	@Override
	public boolean isShowWindowTitle() {
		// Visibility of the top bar decides the answer.
		return topLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	public void showWindowTitle() {
		full(false);
		topLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
	}

	
}
