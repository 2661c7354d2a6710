package com.draretia.universalimageloader.core.listener;

import android.view.View;

/**
 * current and total are byte counts held in int, so sizes above Integer.MAX_VALUE cannot be
 * reported.
 */
public interface GifImageLoadingProgressListener {
	/**
	 * Is called when image loading progress changed.
	 * 
	 * @param imageUri
	 *            Loaded image URI
	 * @param view
	 *            View for image. Can be <b>null</b>.
	 * @param current
	 *            Downloaded size in bytes
	 * @param total
	 *            Total size in bytes
	 */
	void onProgressUpdate(String imageUri, View view, int current, int total);
}
