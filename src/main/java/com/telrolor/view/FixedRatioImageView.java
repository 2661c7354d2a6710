/*
 * Sizes an ImageView so that one side follows the other by a fixed ratio read from the
 * FixedRatioImageView attributes or passed in code. A ratio of -1, the default, leaves measuring
 * to ImageView.
 */
package com.telrolor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrolor.R;

public class FixedRatioImageView extends ImageView {
	private float ratio = -1;
	private int orientation = -1;

	public FixedRatioImageView(Context context) {
		super(context);
	}

	public FixedRatioImageView(Context context, float ratio) {
		super(context);
		this.ratio = ratio;
	}

	public FixedRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.FixedRatioImageView);
		// Attribute index 0 is the ratio and index 1 the orientation, matched against
		// LinearLayout.VERTICAL.
		ratio = typedArray.getFloat(0, -1);
		orientation = typedArray.getInt(1, -1);
		typedArray.recycle();
	}

	public FixedRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.FixedRatioImageView);
		ratio = typedArray.getFloat(0, -1);
		orientation = typedArray.getInt(1, -1);
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ratio == -1) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// Only the spec size is read, not its mode. In the horizontal case a width of 600 with
			// ratio 0.5 gives a height of 300; in the vertical case a height of 600 gives a width
			// of 300.
			if (orientation == LinearLayout.VERTICAL) {
				int heightSize = MeasureSpec.getSize(heightMeasureSpec);
				setMeasuredDimension((int) (heightSize * ratio), heightSize);
			} else {
				int widthSize = MeasureSpec.getSize(widthMeasureSpec);
				setMeasuredDimension(widthSize, (int) (widthSize * ratio));
			}
		}
	}

}
