/*
 * Declares one step that turns a bitmap into another bitmap.
 */
package com.draretia.universalimageloader.core.process;

import android.graphics.Bitmap;

public interface GifBitmapProcessor {
	Bitmap process(Bitmap bitmap);
}
