package com.telrolor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A GridView for use inside a ScrollView: it is as high as all its rows, so it never scrolls
 * itself. With setEnableTouch(false) the grid ignores touches of its own (no item click or
 * press), while clickable views inside its items still get theirs.
 */
public class ScrollGridView extends GridView {
	private boolean enableTouch = true;

	public ScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnableTouch(boolean enableTouch) {
		this.enableTouch = enableTouch;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return enableTouch && super.onTouchEvent(ev);
	}
}
