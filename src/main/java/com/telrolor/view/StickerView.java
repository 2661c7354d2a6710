/*
 * Keeps one sticker's place as a centre point, a scale and an angle, and turns them into a single
 * Matrix. Both the on-screen drawing and the hit tests go through that matrix, so the frame, the
 * handles and the touch areas follow the drawn bitmap. A touch down picks a mode: delete, ZOOM
 * from the lower right handle, DRAG from the body, or none. Moves then change the centre, scale or
 * angle by that mode, and up or cancel ends it. Which sticker shows its frame is a static index
 * into the host's list, read by isCurrent and written by setCurrent and remove.
 */
package com.telrolor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.telrolor.R;

/**
 * A sticker that its host (StickerControlView) draws over the picture and passes touches to. It is
 * dragged with a finger; the handle at its lower right corner scales and turns it, the handle at
 * its upper left corner removes it. Its frame and handles show while it is the host's current
 * sticker (StickerControlView.CurrentView); a new sticker is made current. It starts a quarter of
 * the host's width wide, in the middle of the host's first square.
 */
public class StickerView {
	/**
	 * Touch modes are chosen on ACTION_DOWN and kept until up or cancel; while the mode is NONE,
	 * moves return false.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	protected final View host;
	private final boolean rotatable;
	private Bitmap bitmap;
	private final Bitmap deleteIcon;
	private final Bitmap scaleIcon;
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Centre of the sticker in host pixels; scale is host pixels per bitmap pixel, so the drawn
	 * width is the bitmap width times scale.
	 */
	protected float centerX;
	protected float centerY;
	protected float scale;
	/**
	 * Angle in degrees, clockwise on screen as Matrix.postRotate takes it; it stays 0 when
	 * rotatable is false.
	 */
	private float degree;
	private int mode = NONE;
	private float lastX;
	private float lastY;
	/**
	 * These are taken at the down on the scale handle: the finger's distance and angle from the
	 * centre, and the scale and angle at that moment. Each move is measured from the gesture's
	 * start rather than from the previous move.
	 */
	private float startDistance;
	private float startScale;
	private float startAngle;
	private float startDegree;

	public StickerView(Context context, Bitmap bitmap, StickerControlView host) {
		this(context, bitmap, host, true);
		// viewList.size() is the index that the next element appended to viewList gets.
		StickerControlView.CurrentView = host.viewList.size();
	}

	protected StickerView(Context context, Bitmap bitmap, View host, boolean rotatable) {
		this.host = host;
		this.bitmap = bitmap;
		this.rotatable = rotatable;
		deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_bit_delete);
		scaleIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_scale);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
		framePaint.setColor(Color.WHITE);
		// Before the host is laid out its size is 0, so the screen width is used for the width and
		// the width for the height. Example: a host 1080 by 1920 and a 540 wide bitmap give scale
		// 0.5 (270 wide) and centre (540, 540).
		int width = host.getWidth() > 0 ? host.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
		int height = host.getHeight() > 0 ? host.getHeight() : width;
		scale = width / 4f / bitmap.getWidth();
		centerX = width / 2f;
		centerY = Math.min(width, height) / 2f;
	}

	/** Whether this is the host's current sticker (the one with frame and handles). */
	protected boolean isCurrent() {
		return ((StickerControlView) host).viewList.indexOf(this) == StickerControlView.CurrentView;
	}

	protected void setCurrent(boolean current) {
		if (current) {
			StickerControlView.CurrentView = ((StickerControlView) host).viewList.indexOf(this);
		} else if (isCurrent()) {
			StickerControlView.CurrentView = -1;
		}
	}

	/** Takes this sticker off its host (the delete handle). */
	private void remove() {
		((StickerControlView) host).removeViewFromList(this);
		StickerControlView.CurrentView = -1;
	}

	/**
	 * Maps bitmap pixels to host pixels. The bitmap centre goes to the origin and is scaled and
	 * turned about it, then moved to (centerX, centerY); ratio scales the whole result for a
	 * larger output picture. The one matrix field is reset and returned on every call, so a caller
	 * must use it before calling again.
	 */
	private Matrix buildMatrix(float ratio) {
		matrix.reset();
		matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
		matrix.postScale(scale, scale);
		matrix.postRotate(degree);
		matrix.postTranslate(centerX, centerY);
		matrix.postScale(ratio, ratio);
		return matrix;
	}

	/** The sticker's corners on the host: left top, right top, right bottom, left bottom. */
	private float[] corners() {
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		float[] pts = { 0, 0, w, 0, w, h, 0, h };
		// Example: a 200 by 100 bitmap at scale 0.5, angle 0 and centre (270, 270) gives left top
		// (220, 245) and right bottom (320, 295).
		buildMatrix(1).mapPoints(pts);
		return pts;
	}

	public void onDraw(Canvas canvas) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		canvas.drawBitmap(bitmap, buildMatrix(1), paint);
		if (isCurrent()) {
			float[] c = corners();
			for (int i = 0; i < 8; i += 2) {
				// Joins each corner to the next; index (i + 2) % 8 wraps the last corner back to
				// the first to close the frame.
				canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
			}
			if (canRemove()) {
				canvas.drawBitmap(deleteIcon, c[0] - deleteIcon.getWidth() / 2f, c[1] - deleteIcon.getHeight() / 2f, null);
			}
			canvas.drawBitmap(scaleIcon, c[4] - scaleIcon.getWidth() / 2f, c[5] - scaleIcon.getHeight() / 2f, null);
		}
	}

	/**
	 * Draws the sticker without frame into a picture whose size is ratio times the host's (the
	 * composite made by StickerControlView.createBitmap).
	 */
	public void draw(Canvas canvas, float ratio, Paint paint) {
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, buildMatrix(ratio), paint);
		}
	}

	/** Whether the sticker has the delete handle. */
	protected boolean canRemove() {
		return true;
	}

	private boolean onIcon(Bitmap icon, float iconX, float iconY, float x, float y) {
		// The hit box is the icon's own size centred on the corner, and it stays axis-aligned even
		// when the sticker is turned.
		return Math.abs(x - iconX) <= icon.getWidth() / 2f && Math.abs(y - iconY) <= icon.getHeight() / 2f;
	}

	private boolean inside(float x, float y) {
		Matrix inverse = new Matrix();
		// Maps the touch back into bitmap pixels with the inverse matrix, so the test follows
		// rotation and scale instead of using an axis-aligned box.
		buildMatrix(1).invert(inverse);
		float[] p = { x, y };
		inverse.mapPoints(p);
		return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
	}

	/**
	 * Returns true when the touch is this sticker's (so the host offers it to no other sticker).
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null || bitmap.isRecycled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = NONE;
			// Handles can be hit only on the current sticker, and delete is tested before scale.
			if (isCurrent()) {
				float[] c = corners();
				if (canRemove() && onIcon(deleteIcon, c[0], c[1], x, y)) {
					remove();
					return true;
				}
				if (onIcon(scaleIcon, c[4], c[5], x, y)) {
					mode = ZOOM;
					startDistance = distance(x, y);
					startScale = scale;
					startAngle = angle(x, y);
					startDegree = degree;
					return true;
				}
			}
			if (inside(x, y)) {
				mode = DRAG;
				lastX = x;
				lastY = y;
				setCurrent(true);
				return true;
			}
			// A touch beside the current sticker takes its frame away.
			setCurrent(false);
			// Returning false lets the host offer the touch to another sticker.
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				centerX += x - lastX;
				centerY += y - lastY;
				lastX = x;
				lastY = y;
			} else if (mode == ZOOM && startDistance > 0) {
				// Example: startScale 0.5, a start distance of 150 and a finger now 300 from the
				// centre give 1.0.
				float newScale = startScale * distance(x, y) / startDistance;
				// Not smaller than the handle.
				if (bitmap.getWidth() * newScale >= scaleIcon.getWidth()) {
					scale = newScale;
				}
				// The angle still follows the finger when the scale is refused. When the finger
				// crosses the ±180 line of atan2 the angle jumps by 360, which draws the same.
				if (rotatable) {
					degree = startDegree + angle(x, y) - startAngle;
				}
			}
			return mode != NONE;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Tells the host whether this sticker owned the gesture, then clears the mode for the
			// next one.
			boolean mine = mode != NONE;
			mode = NONE;
			return mine;
		}
		return false;
	}

	private float distance(float x, float y) {
		return (float) Math.hypot(x - centerX, y - centerY);
	}

	private float angle(float x, float y) {
		return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
	}

	/** The sticker's width on the host. */
	protected float getWidth() {
		return bitmap.getWidth() * scale;
	}

	protected float getHeight() {
		return bitmap.getHeight() * scale;
	}

	public void recycleBitmap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// From here on, onDraw, draw and onTouchEvent do nothing for this sticker.
		bitmap = null;
	}
}
