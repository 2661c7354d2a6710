/*
 * Puts the footer after the grid as a sibling in a vertical layout. The grid gets height 0 with
 * weight 1, so it fills whatever the wrap_content footer leaves. Removing the footer only takes it
 * out; the grid keeps its weighted layout.
 */
package com.telrolor.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * A load-more container around a GridView (its first child). A GridView has no footer views, so
 * the footer goes below the grid, and the grid takes the height that is left.
 */
public class LoadMoreGridViewContainer extends LoadMoreContainerBase {
	private GridView mGridView;

	public LoadMoreGridViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected AbsListView retrieveAbsListView() {
		mGridView = (GridView) getChildAt(0);
		return mGridView;
	}

	@Override
	protected void addFooterView(View view) {
		setOrientation(VERTICAL);
		mGridView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void removeFooterView(View view) {
		removeView(view);
	}
}
