/*
 * Describes a display target: its size, scale type, wrapped view, an id and a collected flag, plus
 * drawable, background and bitmap setters that each return a boolean.
 */
package com.draretia.universalimageloader.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.draretia.universalimageloader.core.assist.GifViewScaleType;

public interface GifImageAware {
	int getWidth();

	int getHeight();

	GifViewScaleType getScaleType();

	View getWrappedView();

	boolean isCollected();

	int getId();

	boolean setImageDrawable(Drawable drawable);

	boolean setBackgroundDrawable(Drawable drawable);

    boolean setImageBitmap(Bitmap bitmap);
}
