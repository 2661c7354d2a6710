package com.telrolor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A banner pager that turns to the next page every 4 seconds, from the last page back to the
 * first, once onResume has started it. It waits while a finger is on it and stops when it leaves
 * the window.
 */
public class AutoScrollViewPager extends ViewPager {
	private static final long INTERVAL = 4000;
	private boolean running;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
			}
			postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Starts (or restarts) the turning of pages. */
	public void onResume() {
		running = true;
		removeCallbacks(next);
		postDelayed(next, INTERVAL);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (running) {
			// The count starts again when the finger is lifted.
			removeCallbacks(next);
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				postDelayed(next, INTERVAL);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		running = false;
		super.onDetachedFromWindow();
	}
}
