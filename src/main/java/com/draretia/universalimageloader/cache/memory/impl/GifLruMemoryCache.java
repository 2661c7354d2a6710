/*
 * Gives GifImageLoader an in-memory cache of raw GIF bytes keyed by URI, whose capacity is counted
 * in bytes because sizeOf weighs each entry by its array length.
 */
package com.draretia.universalimageloader.cache.memory.impl;

import android.util.LruCache;

/**
 * Keeps GIF bytes by image URI up to a total number of bytes, dropping the least recently used
 * first. Universal Image Loader's LruMemoryCache holds only Bitmaps, so this is Android's LruCache
 * measured in bytes.
 */
public class GifLruMemoryCache extends LruCache<String, byte[]> {
	/**
	 * @param maxSize
	 *            Total size in bytes of the images kept
	 */
	public GifLruMemoryCache(int maxSize) {
		super(maxSize);
	}

	/**
	 * With maxSize 4194304 (4 MB), two 2 MB GIFs fill the cache and putting a third evicts the
	 * least recently used one; LruCache rejects null values, so value is never null here.
	 */
	@Override
	protected int sizeOf(String key, byte[] value) {
		return value.length;
	}
}
