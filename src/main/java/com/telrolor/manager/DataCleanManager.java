/*
 * Frees cache space in one pass. cleanApplicationData empties each cache folder through the
 * recursive clearFolder, summing only the bytes it really deleted. It then clears the image
 * loader's caches and turns the total into text with getFormatSize.
 */
package com.telrolor.manager;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Locale;

/**
 * Clears the app's caches: its cache folders and the image loader's caches.
 */
public class DataCleanManager {

	/**
	 * Deletes what the internal and external cache folders and the image disk cache hold, empties
	 * the image memory cache, and returns the size that was freed as text (for example "1.25MB").
	 */
	public static String cleanApplicationData(Context context) {
		long size = 0;
		// getExternalCacheDir can be null when external storage is not available; clearFolder
		// counts that as 0.
		File[] dirs = { context.getCacheDir(), context.getExternalCacheDir() };
		for (File dir : dirs) {
			size += clearFolder(dir);
		}
		// The loader's caches are touched only once it is inited; before that there is nothing of
		// it to clear.
		if (ImageLoader.getInstance().isInited()) {
			// The disk cache folder usually lies in one of the cache folders, which are already
			// empty then; what is left of it is counted here.
			size += clearFolder(ImageLoader.getInstance().getDiskCache().getDirectory());
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();
		}
		return getFormatSize(size);
	}

	/**
	 * Deletes everything inside dir (dir itself stays) and returns the bytes deleted.
	 */
	private static long clearFolder(File dir) {
		long size = 0;
		if (dir == null) {
			return 0;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subfolders are emptied first because File.delete removes only empty directories.
				// Their files' bytes count, but the folder entry itself adds nothing.
				size += clearFolder(file);
				file.delete();
			} else {
				// The length is read before deleting, since a deleted file reports 0, and it
				// counts only when delete succeeds.
				long length = file.length();
				if (file.delete()) {
					size += length;
				}
			}
		}
		return size;
	}

	/**
	 * Bytes as "B", "KB", "MB" or "GB" text with two decimals above a KB.
	 */
	private static String getFormatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		// Example: 1310720 bytes is 1280.0 KB, which is not under 1024, so it becomes 1.25 MB and
		// is shown as "1.25MB".
		double kb = size / 1024.0;
		if (kb < 1024) {
			// Locale.US keeps the decimal point a dot whatever the device language.
			return String.format(Locale.US, "%.2fKB", kb);
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return String.format(Locale.US, "%.2fMB", mb);
		}
		return String.format(Locale.US, "%.2fGB", mb / 1024);
	}
}
