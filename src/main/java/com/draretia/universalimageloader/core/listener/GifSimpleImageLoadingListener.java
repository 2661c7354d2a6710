/*
 * Implements every loading callback with an empty body, so a subclass can override just the events
 * it needs and ignore the rest.
 */
package com.draretia.universalimageloader.core.listener;

import android.view.View;

import com.draretia.universalimageloader.core.assist.GifFailReason;

public class GifSimpleImageLoadingListener implements GifImageLoadingListener {
	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, GifFailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, byte[] loadedImage) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
