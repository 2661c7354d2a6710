/*
 * Lists the sources an image may be loaded from: network, disc or memory.
 */
package com.draretia.universalimageloader.core.assist;

public enum GifLoadedFrom {
	NETWORK,
	DISC_CACHE,
	MEMORY_CACHE
}
