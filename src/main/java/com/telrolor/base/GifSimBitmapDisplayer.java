/*
 * Wraps the raw GIF bytes handed over by the loader in a GifDrawable and sets it as the target's
 * background drawable.
 */
package com.telrolor.base;

import com.draretia.universalimageloader.core.assist.GifLoadedFrom;
import com.draretia.universalimageloader.core.display.GifBitmapDisplayer;
import com.draretia.universalimageloader.core.imageaware.GifImageAware;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Shows the loaded GIF bytes as an animated background drawable.
 */
public final class GifSimBitmapDisplayer implements GifBitmapDisplayer {

    public GifSimBitmapDisplayer() {
    }

    @Override
    public void display(byte[] bitmap, GifImageAware imageAware, GifLoadedFrom loadedFrom) {
    	GifDrawable gifDrawable=null;
		// A decode IOException is only printed, so gifDrawable stays null and null is what
		// setBackgroundDrawable receives.
		try {
			gifDrawable = new GifDrawable(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
        imageAware.setBackgroundDrawable(gifDrawable);
        
    }

}
