/*
 * Callbacks that move the load-more view through waiting, loading and finished states.
 */
package com.telrolor.view.ptr;

/**
 * 处理加载更多对应的ui
 */

public interface LoadMoreUIHandler {

	public static final int STATUS_LOADED_EMPTY = 1;
	public static final int STATUS_LOADED_NO_MORE = 1;

	public void onWaitToLoadMore(LoadMoreContainer container);
	public void onLoading(LoadMoreContainer container);
	public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore);
}
