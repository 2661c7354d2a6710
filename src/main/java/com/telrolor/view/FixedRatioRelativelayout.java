/*
 * A RelativeLayout that derives one side from the other by the ratio in the FixedRatioImageView
 * attributes, then lays out its children within those exact sizes.
 */
package com.telrolor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrolor.R;

public class FixedRatioRelativelayout extends RelativeLayout {

	private float ratio = -1;
	/**
	 * Nothing in this class assigns orientation, so it stays -1 and onMeasure takes the
	 * width-driven branch.
	 */
	private int orientation = -1;

	public FixedRatioRelativelayout(Context context) {
		super(context);
	}

	public FixedRatioRelativelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.FixedRatioImageView);
		ratio = typedArray.getFloat(0, -1);
		typedArray.recycle();
	}

	public FixedRatioRelativelayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.FixedRatioImageView);
		ratio = typedArray.getFloat(0, -1);
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ratio == -1) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			if (orientation == LinearLayout.VERTICAL) {
				int heightSize = MeasureSpec.getSize(heightMeasureSpec);
				int widthSize = (int) (heightSize * ratio);

				// Passing EXACTLY specs to RelativeLayout sets this layout's size and also
				// measures the children against the derived size instead of the parent's original
				// spec.
				super.onMeasure(
						MeasureSpec.makeMeasureSpec(widthSize,
								MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(heightSize,
								MeasureSpec.EXACTLY));

			} else {
				int widthSize = MeasureSpec.getSize(widthMeasureSpec);
				// A width of 720 with ratio 0.75 gives a height of 540.
				int heightSize = (int) (widthSize * ratio);
				super.onMeasure(
						MeasureSpec.makeMeasureSpec(widthSize,
								MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(heightSize,
								MeasureSpec.EXACTLY));
			}
		}
	}
}
