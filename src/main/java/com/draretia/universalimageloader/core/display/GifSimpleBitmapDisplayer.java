/*
 * Implements the display callback with an empty body, so calling it leaves the target and its view
 * unchanged.
 */
package com.draretia.universalimageloader.core.display;

import com.draretia.universalimageloader.core.assist.GifLoadedFrom;
import com.draretia.universalimageloader.core.imageaware.GifImageAware;

public final class GifSimpleBitmapDisplayer implements GifBitmapDisplayer {

    @Override
    public void display(byte[] bitmap, GifImageAware imageAware, GifLoadedFrom loadedFrom) {
    }
}
