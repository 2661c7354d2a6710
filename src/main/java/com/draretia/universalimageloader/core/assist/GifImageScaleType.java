/*
 * Lists the ways a decoded image may be scaled to its target size.
 */
package com.draretia.universalimageloader.core.assist;

public enum GifImageScaleType {
	NONE,
	NONE_SAFE,
	IN_SAMPLE_POWER_OF_2,
	IN_SAMPLE_INT,
	EXACTLY,
	EXACTLY_STRETCHED
}
