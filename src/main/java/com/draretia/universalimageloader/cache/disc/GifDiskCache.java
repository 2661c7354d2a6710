package com.draretia.universalimageloader.cache.disc;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

/**
 * Disk cache of the GIF loader: keeps the downloaded bytes of an image URI in a file. It is
 * Universal Image Loader's disk cache contract; {@code get(uri)} gives the file of a URI.
 */
public interface GifDiskCache extends DiskCache {
}
