/*
 * Reduces an ImageView's scale type to two cases: CENTER_INSIDE and the four FIT_ types map to
 * FIT_INSIDE, while CENTER_CROP and every other type map to CROP.
 */
package com.draretia.universalimageloader.core.assist;

import android.widget.ImageView;

public enum GifViewScaleType {
	FIT_INSIDE, CROP;

	public static GifViewScaleType fromImageView(ImageView imageView) {
		switch (imageView.getScaleType()) {
		case CENTER_INSIDE:
		case FIT_CENTER:
		case FIT_END:
		case FIT_START:
		case FIT_XY:
			return FIT_INSIDE;
		case CENTER_CROP:
		default:
			return CROP;
		}
	}
}
