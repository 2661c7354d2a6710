/*
 * Splits the padded width into one slot per page and fills the slot at currentPage plus
 * pageOffset, both taken from PagerFollowingView, over the full padded height.
 */
package com.telrolor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.telrolor.R;

/**
 * An underline as wide as one page's share of the view, in the selected colour (attribute
 * selectedColor or setSelectedColor), under the current page's tab; it slides along while the
 * pager is dragged.
 */
public class UnderlinePageIndicator extends PagerFollowingView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UnderlinePageIndicator);
		paint.setColor(a.getColor(R.styleable.UnderlinePageIndicator_selectedColor, 0xFF33B5E5));
		a.recycle();
	}

	public void setSelectedColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
		// Example: 720 px wide without padding and 3 pages give 240 px slots; page 1 at offset 0.5
		// puts the bar's left edge at 360.
		float left = getPaddingLeft() + pageWidth * (currentPage + pageOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
	}
}
