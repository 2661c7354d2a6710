/*
 * Looks up the cache file for a URI. findInCache returns the file only if it exists on disk, and
 * removeFromCache returns true only when the file existed and was deleted.
 */
package com.draretia.universalimageloader.utils;

import com.draretia.universalimageloader.cache.disc.GifDiskCache;

import java.io.File;

public final class GifDiskCacheUtils {

	private GifDiskCacheUtils() {
	}

	public static File findInCache(String imageUri, GifDiskCache diskCache) {
		File image = diskCache.get(imageUri);
		return image != null && image.exists() ? image : null;
	}

	public static boolean removeFromCache(String imageUri, GifDiskCache diskCache) {
		File image = diskCache.get(imageUri);
		return image != null && image.exists() && image.delete();
	}
}
