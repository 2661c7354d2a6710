package com.draretia.universalimageloader.core.listener;

import android.view.View;

import com.draretia.universalimageloader.core.assist.GifFailReason;

/**
 * Callbacks for one load of an image URI. Every callback may receive a null view, so
 * implementations must check it before use. Cancellation is reported when the view is reused by a
 * newer task.
 */
public interface GifImageLoadingListener {
	/**
	 * Is called when image loading task was started
	 * 
	 * @param imageUri
	 *            Image URI
	 * @param view
	 *            View for image. Can be <b>null</b>.
	 */
	void onLoadingStarted(String imageUri, View view);

	/**
	 * Is called when an error was occurred during image loading
	 * 
	 * @param imageUri
	 *            Image URI
	 * @param view
	 *            View for image. Can be <b>null</b>.
	 * @param failReason
	 *            {@linkplain GifFailReason The reason} why image loading was failed
	 */
	void onLoadingFailed(String imageUri, View view, GifFailReason failReason);

	/**
	 * Is called when image is loaded successfully (and displayed in View if
	 * one was specified)
	 * 
	 * @param imageUri
	 *            Image URI
	 * @param view
	 *            View for image. Can be <b>null</b>.
	 * @param loadedImage
	 *            Bytes of loaded image
	 */
	void onLoadingComplete(String imageUri, View view, byte[] loadedImage);

	/**
	 * Is called when image loading task was cancelled because View for image was
	 * reused in newer task
	 * 
	 * @param imageUri
	 *            Image URI
	 * @param view
	 *            View for image. Can be <b>null</b>.
	 */
	void onLoadingCancelled(String imageUri, View view);
}
