/*
 * Lists the two orders, first-in-first-out and last-in-first-out, for queued tasks.
 */
package com.draretia.universalimageloader.core.assist;

public enum GifQueueProcessingType {
	FIFO,
	LIFO
}
