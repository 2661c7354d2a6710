/*
 * Draws the text a second time, as a thick outline from the same Layout, before TextView draws the
 * normal fill over it. Only the part of the stroke outside the letters shows.
 */
package com.telrolor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView that draws an outline in the stroke colour under its text, and a soft shadow in the
 * shadow colour (0 = none), as the text sticker styles show.
 */
public class StrokeTextView extends TextView {
	private int strokeColor;

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStrokeColor(int color) {
		strokeColor = color;
		invalidate();
	}

	public void setShadowColor(int color) {
		// The shadow radius is a sixth of the text size, 8 px for 48 px text; colour 0 gives
		// radius 0, which clears the shadow layer.
		setShadowLayer(color == 0 ? 0 : getTextSize() / 6, 0, 0, color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout != null && strokeColor != 0) {
			// The outline: the text's own layout drawn once more with a thick stroke, at the
			// place where TextView puts the text (same vertical gravity).
			int box = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
			int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			// Example: a 100 px box and a 60 px layout centred vertically give an offset of 20. A
			// layout taller than the box gives a negative offset, held at 0 below.
			int offset = gravity == Gravity.BOTTOM ? box - layout.getHeight()
					: gravity == Gravity.CENTER_VERTICAL ? (box - layout.getHeight()) / 2 : 0;
			Paint paint = getPaint();
			paint.setStyle(Paint.Style.STROKE);
			// An eighth of the text size, 6 px for 48 px text.
			paint.setStrokeWidth(getTextSize() / 8);
			paint.setColor(strokeColor);
			canvas.save();
			canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + Math.max(0, offset));
			layout.draw(canvas);
			canvas.restore();
			// getPaint is the paint super.onDraw uses for the text, so its style goes back to FILL
			// before that call.
			paint.setStyle(Paint.Style.FILL);
		}
		super.onDraw(canvas);
	}
}
