/*
 * Refuses every touch at both steps of ViewPager's handling. Never intercepting leaves touches to
 * the child views, and an unhandled onTouchEvent means a swipe never moves the pages.
 */
package com.telrolor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that cannot be swiped: its pages change only through setCurrentItem (the screen's
 * tabs), and touches go to the pages' own views.
 */
public class UnAbleScrollViewPager extends ViewPager {

	public UnAbleScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
