/*
 * Called when the container needs its next page loaded.
 */
package com.telrolor.view.ptr;

/**
 * 用来处理加载更多的逻辑
 */

public interface LoadMoreHandler {

	void onLoadMore(LoadMoreContainer loadMoreContainer);
}
