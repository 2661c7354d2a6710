package com.draretia.universalimageloader.core;

import android.content.Context;

import com.draretia.universalimageloader.cache.disc.GifDiskCache;
import com.draretia.universalimageloader.cache.memory.impl.GifLruMemoryCache;
import com.draretia.universalimageloader.core.assist.GifQueueProcessingType;
import com.draretia.universalimageloader.core.decode.GifImageDecoder;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.concurrent.Executor;

/**
 * Settings of {@link GifImageLoader}: the threads that load, the caches, the downloader, the
 * decoder and the default display options. Built with {@link Builder}.
 */
public final class GifImageLoaderConfiguration {

	final Executor taskExecutor;
	final GifLruMemoryCache memoryCache;
	final GifDiskCache diskCache;
	final ImageDownloader downloader;
	final GifImageDecoder decoder;
	final GifDisplayImageOptions defaultDisplayImageOptions;

	private GifImageLoaderConfiguration(Builder builder) {
		taskExecutor = DefaultConfigurationFactory.createExecutor(builder.threadPoolSize, builder.threadPriority,
				QueueProcessingType.valueOf(builder.tasksProcessingType.name()));
		memoryCache = builder.memoryCache;
		diskCache = builder.diskCache;
		downloader = builder.downloader;
		decoder = builder.decoder;
		defaultDisplayImageOptions = builder.defaultDisplayImageOptions;
	}

	public static class Builder {
		// Universal Image Loader's defaults
		private int threadPoolSize = 3;
		private int threadPriority = Thread.NORM_PRIORITY - 2;
		private GifQueueProcessingType tasksProcessingType = GifQueueProcessingType.FIFO;
		private GifLruMemoryCache memoryCache;
		private GifDiskCache diskCache;
		private ImageDownloader downloader;
		private GifImageDecoder decoder;
		private GifDisplayImageOptions defaultDisplayImageOptions = GifDisplayImageOptions.createSimple();

		/**
		 * Every part is given through the setters, so the context is not kept.
		 */
		public Builder(Context context) {
		}

		public Builder threadPoolSize(int threadPoolSize) {
			this.threadPoolSize = threadPoolSize;
			return this;
		}

		/** Priority of the loading threads, from Thread.MIN_PRIORITY to Thread.MAX_PRIORITY. */
		public Builder threadPriority(int threadPriority) {
			this.threadPriority = threadPriority;
			return this;
		}

		public Builder tasksProcessingOrder(GifQueueProcessingType tasksProcessingType) {
			this.tasksProcessingType = tasksProcessingType;
			return this;
		}

		public Builder memoryCache(GifLruMemoryCache memoryCache) {
			this.memoryCache = memoryCache;
			return this;
		}

		public Builder diskCache(GifDiskCache diskCache) {
			this.diskCache = diskCache;
			return this;
		}

		public Builder imageDownloader(ImageDownloader imageDownloader) {
			this.downloader = imageDownloader;
			return this;
		}

		public Builder imageDecoder(GifImageDecoder imageDecoder) {
			this.decoder = imageDecoder;
			return this;
		}

		public Builder defaultDisplayImageOptions(GifDisplayImageOptions defaultDisplayImageOptions) {
			this.defaultDisplayImageOptions = defaultDisplayImageOptions;
			return this;
		}

		/*
		 * In Universal Image Loader the next five size and name only the caches it makes when
		 * memoryCache() or diskCache() gave none, and it warns that they overlap a given cache. This
		 * loader always takes the given caches, which keep their own size and file names.
		 */

		public Builder memoryCacheSize(int memoryCacheSize) {
			return this;
		}

		public Builder memoryCacheSizePercentage(int availableMemoryPercent) {
			return this;
		}

		public Builder diskCacheSize(int maxCacheSize) {
			return this;
		}

		public Builder diskCacheFileCount(int maxFileCount) {
			return this;
		}

		public Builder diskCacheFileNameGenerator(FileNameGenerator fileNameGenerator) {
			return this;
		}

		/**
		 * Universal Image Loader keeps one decoded size of a URI in memory; GIF bytes are never
		 * resized, so a URI has one entry already.
		 */
		public Builder denyCacheImageMultipleSizesInMemory() {
			return this;
		}

		public GifImageLoaderConfiguration build() {
			return new GifImageLoaderConfiguration(this);
		}
	}
}
