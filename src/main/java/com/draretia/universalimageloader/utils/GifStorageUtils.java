/*
 * A static-only helper that forwards the cache-folder lookup to StorageUtils; its private
 * constructor keeps it from being instantiated.
 */
package com.draretia.universalimageloader.utils;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public final class GifStorageUtils {

	private GifStorageUtils() {
	}

	/**
	 * The application's cache folder, on external storage when preferExternal is true and it can be
	 * written (Universal Image Loader's StorageUtils decides).
	 */
	public static File getCacheDirectory(Context context, boolean preferExternal) {
		return StorageUtils.getCacheDirectory(context, preferExternal);
	}
}
