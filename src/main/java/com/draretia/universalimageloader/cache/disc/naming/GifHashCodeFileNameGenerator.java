package com.draretia.universalimageloader.cache.disc.naming;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

/**
 * Names a cached file after the hash code of its image URI (Universal Image Loader's generator).
 */
public class GifHashCodeFileNameGenerator extends HashCodeFileNameGenerator {
}
