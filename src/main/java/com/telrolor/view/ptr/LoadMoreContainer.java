/*
 * Contract for a list container that loads further pages. A LoadMoreHandler fetches data, a
 * LoadMoreUIHandler shows progress, and loadMoreFinish reports each page's outcome.
 */
package com.telrolor.view.ptr;

import android.view.View;
import android.widget.AbsListView;

public interface LoadMoreContainer {

	public void setAutoLoadMore(boolean autoLoadMore);

	public void loadMoreFinish(boolean emptyResult, boolean hasMoreData);

	public void setLoadMoreHandler(LoadMoreHandler handler);

	public void setLoadMoreUIHandler(LoadMoreUIHandler uiHandler);

	public void setLoadMoreView(View view);

	public void setShowLoadingForFirstPage(boolean showLoading);
	
	public void setOnScrollListener(AbsListView.OnScrollListener l);
}
