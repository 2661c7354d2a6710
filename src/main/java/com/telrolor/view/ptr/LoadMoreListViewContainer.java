/*
 * Passes the footer straight to the ListView's own footer list, so the footer scrolls in after the
 * items as the list's last row.
 */
package com.telrolor.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A load-more container around a ListView (its first child); the footer is the list's footer view.
 */
public class LoadMoreListViewContainer extends LoadMoreContainerBase {
	private ListView mListView;

	public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected AbsListView retrieveAbsListView() {
		mListView = (ListView) getChildAt(0);
		return mListView;
	}

	@Override
	protected void addFooterView(View view) {
		mListView.addFooterView(view);
	}

	@Override
	protected void removeFooterView(View view) {
		mListView.removeFooterView(view);
	}
}
