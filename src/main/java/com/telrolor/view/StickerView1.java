/*
 * Reuses StickerView's drawing and gestures with rotation off, so the emoticon's box stays
 * axis-aligned and its edges follow from the centre and the size. The current index lives in
 * AddEmotionView instead of StickerControlView.
 */
package com.telrolor.view;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * The emoticon on an AddEmotionView: a StickerView that is dragged and scaled (with the handle at
 * its lower right corner) but neither turned nor removed, since a comment stores only its box
 * (getIconX, getIconY, getIconWidth, in pixels of the view).
 */
public class StickerView1 extends StickerView {

	public StickerView1(Context context, int resId, AddEmotionView host) {
		super(context, BitmapFactory.decodeResource(context.getResources(), resId), host, false);
		// Marks index 0 of AddEmotionView's list as current, so the frame and handle show at once.
		AddEmotionView.CurrentView = 0;
	}

	@Override
	protected boolean isCurrent() {
		return ((AddEmotionView) host).viewList.indexOf(this) == AddEmotionView.CurrentView;
	}

	@Override
	protected void setCurrent(boolean current) {
		if (current) {
			AddEmotionView.CurrentView = ((AddEmotionView) host).viewList.indexOf(this);
		} else if (isCurrent()) {
			AddEmotionView.CurrentView = -1;
		}
	}

	@Override
	protected boolean canRemove() {
		return false;
	}

	/** Hides the frame and handle (before the view is captured); a touch on the emoticon shows them again. */
	public void hideHandle() {
		setCurrent(false);
	}

	/** Left edge of the emoticon. */
	public float getIconX() {
		// Example: a centre x of 540 and a width of 270 give a left edge of 405.
		return centerX - getWidth() / 2;
	}

	/** Top edge of the emoticon. */
	public float getIconY() {
		return centerY - getHeight() / 2;
	}

	public float getIconWidth() {
		return getWidth();
	}
}
