/*
 * Gives GifImageLoader a disk cache of the GifDiskCache type it asks for by wrapping Universal
 * Image Loader's unbounded disk cache, with no behaviour of its own.
 */
package com.draretia.universalimageloader.cache.disc.impl;

import com.draretia.universalimageloader.cache.disc.GifDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

/**
 * Universal Image Loader's disk cache without size or age limit, as a GIF loader cache: one file
 * per URI in the given folder, named by the hash code of the URI.
 */
public class GifUnlimitedDiskCache extends UnlimitedDiskCache implements GifDiskCache {
	/**
	 * The folder is handed straight to UnlimitedDiskCache; no file is ever evicted for size or
	 * age, so the folder keeps growing until it is cleared.
	 */
	public GifUnlimitedDiskCache(File cacheDir) {
		super(cacheDir);
	}
}
