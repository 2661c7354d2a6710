/*
 * Reports its tag as a position to a listener on every touch event it dispatches, then lets normal
 * dispatch go on.
 */
package com.telrolor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class IndexLayout extends LinearLayout {

	public IndexImpl indexListener;

	public IndexLayout(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public IndexLayout(Context context) {
		super(context);
	}

	public IndexLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IndexLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Object ob = getTag();
		if (ob != null) {
			// The tag must be an Integer or this cast throws. Down, each move and up each call
			// showIndex, so one gesture may report the same position many times.
			int position = (Integer) (ob);
			if (indexListener != null) {
				indexListener.showIndex(position);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setIndexListener(IndexImpl indexListener) {
		this.indexListener = indexListener;
	}

	public interface IndexImpl {
		public void showIndex(int position);
	}
}
