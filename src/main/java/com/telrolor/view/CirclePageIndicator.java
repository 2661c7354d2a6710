package com.telrolor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.telrolor.R;

/**
 * A row of circles, one per page of a ViewPager, with the current page's circle filled; the fill
 * slides along while the pager is dragged (or jumps on page change with snap). Attributes (see
 * CirclePageIndicator in values/views.xml): centered, fillColor, pageColor, radius, snap,
 * strokeColor, strokeWidth. setViewPager(null) unbinds it and it shows nothing.
 */
public class CirclePageIndicator extends PagerFollowingView {
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final boolean centered;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator);
		centered = a.getBoolean(R.styleable.CirclePageIndicator_centered, true);
		snap = a.getBoolean(R.styleable.CirclePageIndicator_snap, false);
		radius = a.getDimension(R.styleable.CirclePageIndicator_radius, 3 * density);
		pagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, 0x88FFFFFF));
		fillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, 0xFFFFFFFF));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, 0));
		strokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, 0));
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int width = getPaddingLeft() + getPaddingRight() + (int) (count * 2 * radius + Math.max(0, count - 1) * radius) + 1;
		int height = getPaddingTop() + getPaddingBottom() + (int) (2 * radius) + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Circles are 3 radii apart, centre to centre.
		float step = 3 * radius;
		float first = getPaddingLeft() + radius;
		if (centered) {
			float content = getWidth() - getPaddingLeft() - getPaddingRight();
			first += (content - ((count - 1) * step + 2 * radius)) / 2;
		}
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float cx = first + i * step;
			canvas.drawCircle(cx, cy, radius, pagePaint);
			if (strokePaint.getStrokeWidth() > 0) {
				canvas.drawCircle(cx, cy, radius, strokePaint);
			}
		}
		float at = snap ? currentPage : currentPage + pageOffset;
		canvas.drawCircle(first + at * step, cy, radius, fillPaint);
	}
}
