/*
 * Sets up the shared GIF image loader in one call. It first builds default display options that
 * turn downloaded bytes into animated drawables through GifSimBitmapDisplayer, skip the memory
 * cache and keep files on disk. It then builds a loader configuration with a five-thread FIFO
 * pool, a disk cache in the context's cache directory, and a byte downloader and decoder bound to
 * the context. The loader singleton only receives this setup when init runs at the end.
 */
package com.telrolor.base;

import android.content.Context;

import com.draretia.universalimageloader.cache.disc.impl.GifUnlimitedDiskCache;
import com.draretia.universalimageloader.cache.disc.naming.GifHashCodeFileNameGenerator;
import com.draretia.universalimageloader.cache.memory.impl.GifLruMemoryCache;
import com.draretia.universalimageloader.core.GifDisplayImageOptions;
import com.draretia.universalimageloader.core.GifImageLoader;
import com.draretia.universalimageloader.core.GifImageLoaderConfiguration;
import com.draretia.universalimageloader.core.assist.GifQueueProcessingType;
import com.draretia.universalimageloader.core.decode.GifBaseImageDecoder;
import com.draretia.universalimageloader.core.download.GifBaseImageDownloader;
import com.draretia.universalimageloader.utils.GifStorageUtils;

public class GifImageloaderInit {
	public static void initGifImageloader(Context context) {
        // Defaults for each display: frames go to GifSimBitmapDisplayer, nothing is held in
        // memory, downloaded files stay on disk, and EXIF parameters are considered when decoding.
        GifDisplayImageOptions defaultOptions = new GifDisplayImageOptions.Builder()
                .displayer(new GifSimBitmapDisplayer())
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // Sizes are in bytes. 5 * 1024 * 1024 = 5,242,880 for memory, and 30 * 1024 * 1024 =
        // 31,457,280 for disk, which is also limited to 100 files. Tasks run in FIFO order on five
        // normal-priority threads.
        GifImageLoaderConfiguration config = new GifImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY)
                .tasksProcessingOrder(GifQueueProcessingType.FIFO)
                .diskCache(new GifUnlimitedDiskCache(GifStorageUtils.getCacheDirectory(context,true)))
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new GifLruMemoryCache(5 * 1024 * 1024))
                .memoryCacheSize(5 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(30 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new GifHashCodeFileNameGenerator())
                .imageDownloader(new GifBaseImageDownloader(context))
                .imageDecoder(new GifBaseImageDecoder(false))
                .defaultDisplayImageOptions(GifDisplayImageOptions.createSimple())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        GifImageLoader.getInstance().init(config);
	}
}
