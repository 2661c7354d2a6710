/*
 * Holds, for one GIF load, whether the bytes go into the memory and disk caches and which
 * displayer shows them; GifImageLoader reads these only through the getters. The Builder collects
 * the values, and build copies them into an immutable instance, so changing a Builder afterwards
 * does not affect options already built.
 */
package com.draretia.universalimageloader.core;

import com.draretia.universalimageloader.core.display.GifBitmapDisplayer;
import com.draretia.universalimageloader.core.display.GifSimpleBitmapDisplayer;

/**
 * How one GIF load is shown and cached. Built with {@link Builder}.
 */
public final class GifDisplayImageOptions {

	/**
	 * GifImageLoader reads this twice: before queuing, to try the memory cache, and after
	 * decoding, to store the bytes.
	 */
	private final boolean cacheInMemory;
	/**
	 * Consulted only when the URI is not already in the disk cache; a file that is already cached
	 * is read whatever this says.
	 */
	private final boolean cacheOnDisk;
	private final GifBitmapDisplayer displayer;

	private GifDisplayImageOptions(Builder builder) {
		cacheInMemory = builder.cacheInMemory;
		cacheOnDisk = builder.cacheOnDisk;
		displayer = builder.displayer;
	}

	public boolean isCacheInMemory() {
		return cacheInMemory;
	}

	public boolean isCacheOnDisk() {
		return cacheOnDisk;
	}

	public GifBitmapDisplayer getDisplayer() {
		return displayer;
	}

	/**
	 * Options that cache nowhere and show nothing ({@link GifSimpleBitmapDisplayer}).
	 */
	public static GifDisplayImageOptions createSimple() {
		return new Builder().build();
	}

	public static class Builder {
		/**
		 * Both caches are off by default, so options from a bare Builder download the image again
		 * on every load.
		 */
		private boolean cacheInMemory = false;
		private boolean cacheOnDisk = false;
		/**
		 * Each Builder gets its own displayer instance unless displayer() replaces it.
		 */
		private GifBitmapDisplayer displayer = new GifSimpleBitmapDisplayer();

		/** Sets who shows the loaded bytes. */
		public Builder displayer(GifBitmapDisplayer displayer) {
			this.displayer = displayer;
			return this;
		}

		/** Whether the loaded bytes are kept in the memory cache. */
		public Builder cacheInMemory(boolean cacheInMemory) {
			this.cacheInMemory = cacheInMemory;
			return this;
		}

		/** Whether the downloaded bytes are kept in the disk cache. */
		public Builder cacheOnDisk(boolean cacheOnDisk) {
			this.cacheOnDisk = cacheOnDisk;
			return this;
		}

		/**
		 * Universal Image Loader turns a JPEG by its EXIF orientation; a GIF has no EXIF, so there is
		 * nothing to apply to its bytes.
		 */
		public Builder considerExifParams(boolean considerExifParams) {
			// Stores nothing and only returns the builder so the call chain continues.
			return this;
		}

		public GifDisplayImageOptions build() {
			return new GifDisplayImageOptions(this);
		}
	}
}
