/*
 * Puts its own scroll listener on the list that retrieveAbsListView returns after inflation, and
 * forwards every scroll event to the listener set through setOnScrollListener. On each new arrival
 * at the last item it either starts a load or, with auto loading off, asks the UI handler to show
 * the wait state. A load sets mIsLoading and calls the UI handler, then the LoadMoreHandler;
 * loadMoreFinish ends it and records whether more pages exist. Subclasses decide where the footer
 * view goes.
 */
package com.telrolor.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolor.R;

/**
 * Holds a list (its first child) and asks the LoadMoreHandler for the next page when the list is
 * scrolled to its end, once per arrival there and never while a page is loading or after
 * loadMoreFinish has said there is no more. The footer shows "loading", "no more" or "empty".
 */
public abstract class LoadMoreContainerBase extends LinearLayout implements LoadMoreContainer {
	private AbsListView.OnScrollListener mOnScrollListener;
	private LoadMoreUIHandler mLoadMoreUIHandler;
	private LoadMoreHandler mLoadMoreHandler;
	private boolean mIsLoading;
	/**
	 * Starts false while the list is marked empty, so nothing loads at the end until
	 * setShowLoadingForFirstPage(true) is called or a loadMoreFinish reports more.
	 */
	private boolean mHasMore = false;
	private boolean mAutoLoadMore = true;
	private boolean mListEmpty = true;
	private boolean mShowLoadingForFirstPage = false;
	/**
	 * Whether the last scroll event was at the end; a load triggers only on the change from false
	 * to true.
	 */
	private boolean mAtEnd;
	private View mFooterView;
	private DefaultFooter mDefaultFooter;
	private AbsListView mAbsListView;

	public LoadMoreContainerBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only once inflation is finished, so the list is fetched here and any
		// footer set earlier is attached now.
		mAbsListView = retrieveAbsListView();
		mAbsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				// Example: first visible 10, 5 visible and 15 items in all means the last item
				// shows; an empty list is never at its end.
				boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
				if (atEnd && !mAtEnd) {
					onReachEnd();
				}
				mAtEnd = atEnd;
			}
		});
		if (mFooterView != null) {
			addFooterView(mFooterView);
		}
	}

	private void onReachEnd() {
		if (mAutoLoadMore) {
			tryToPerformLoadMore();
		} else if (mHasMore && mLoadMoreUIHandler != null) {
			mLoadMoreUIHandler.onWaitToLoadMore(this);
		}
	}

	private void tryToPerformLoadMore() {
		// Skips while a page is loading, and also unless more pages exist or an empty list should
		// load its first page.
		if (mIsLoading || !(mHasMore || (mListEmpty && mShowLoadingForFirstPage))) {
			return;
		}
		// Set before the handler is called, so a loadMoreFinish made inside onLoadMore is not
		// overwritten afterwards.
		mIsLoading = true;
		if (mLoadMoreUIHandler != null) {
			mLoadMoreUIHandler.onLoading(this);
		}
		if (mLoadMoreHandler != null) {
			mLoadMoreHandler.onLoadMore(this);
		}
	}

	/**
	 * Puts the default footer under the list (the cube_views_load_more_default_footer layout).
	 */
	public void useDefaultHeader() {
		mDefaultFooter = new DefaultFooter(LayoutInflater.from(getContext())
				.inflate(R.layout.cube_views_load_more_default_footer, null));
		setLoadMoreView(mDefaultFooter.view);
		setLoadMoreUIHandler(mDefaultFooter);
	}

	/**
	 * Shows the default footer's dividing line above the footer text.
	 */
	public void showLine() {
		if (mDefaultFooter != null) {
			mDefaultFooter.line.setVisibility(VISIBLE);
		}
	}

	@Override
	public void setShowLoadingForFirstPage(boolean showLoading) {
		mShowLoadingForFirstPage = showLoading;
	}

	@Override
	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	public void setLoadMoreView(View view) {
		// Before inflation the old footer was never added to the list, so there is nothing to take
		// off.
		if (mFooterView != null && mAbsListView != null) {
			removeFooterView(mFooterView);
		}
		mFooterView = view;
		// Without auto loading, a tap on the footer asks for the next page.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tryToPerformLoadMore();
			}
		});
		if (mAbsListView != null) {
			addFooterView(view);
		}
	}

	@Override
	public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
		mLoadMoreUIHandler = handler;
	}

	@Override
	public void setLoadMoreHandler(LoadMoreHandler handler) {
		mLoadMoreHandler = handler;
	}

	@Override
	public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
		// Clearing mIsLoading lets the next arrival at the end, or a tap on the footer, load
		// again.
		mListEmpty = emptyResult;
		mIsLoading = false;
		mHasMore = hasMore;
		if (mLoadMoreUIHandler != null) {
			mLoadMoreUIHandler.onLoadFinish(this, emptyResult, hasMore);
		}
	}

	protected abstract AbsListView retrieveAbsListView();

	protected abstract void addFooterView(View view);

	protected abstract void removeFooterView(View view);

	/**
	 * The default footer: its text is hidden (the footer is then 0 high) except while loading, when
	 * waiting for a tap, and when there is no more.
	 */
	private static class DefaultFooter implements LoadMoreUIHandler {
		final View view;
		final View line;
		final TextView text;

		DefaultFooter(View view) {
			this.view = view;
			line = view.findViewById(R.id.line);
			text = (TextView) view.findViewById(R.id.cube_views_load_more_default_footer_text_view);
		}

		private void show(int resId) {
			text.setVisibility(VISIBLE);
			text.setText(resId);
		}

		@Override
		public void onWaitToLoadMore(LoadMoreContainer container) {
			show(R.string.cube_views_load_more_click_to_load_more);
		}

		@Override
		public void onLoading(LoadMoreContainer container) {
			show(R.string.cube_views_load_more_loading);
		}

		@Override
		public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
			// While more pages exist the text is gone, so the footer takes no room until the next
			// load.
			if (hasMore) {
				text.setVisibility(GONE);
			} else {
				show(empty ? R.string.cube_views_load_more_loaded_empty : R.string.cube_views_load_more_loaded_no_more);
			}
		}
	}
}
