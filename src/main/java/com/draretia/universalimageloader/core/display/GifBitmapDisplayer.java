/*
 * Declares the single callback that puts loaded image bytes into a target, along with where they
 * came from.
 */
package com.draretia.universalimageloader.core.display;

import com.draretia.universalimageloader.core.assist.GifLoadedFrom;
import com.draretia.universalimageloader.core.imageaware.GifImageAware;

public interface GifBitmapDisplayer {
	void display(byte[] bytes, GifImageAware imageAware, GifLoadedFrom loadedFrom);
}
