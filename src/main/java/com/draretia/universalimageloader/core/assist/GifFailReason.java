/*
 * Gives GifImageLoader's listeners a failure type and its cause in Universal Image Loader's
 * FailReason form.
 */
package com.draretia.universalimageloader.core.assist;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Why a GIF load failed: the type (Universal Image Loader's FailType) and the error behind it.
 */
public class GifFailReason extends FailReason {
	/**
	 * cause is null for a decoding failure, where the bytes were read but no exception was thrown.
	 */
	public GifFailReason(FailType type, Throwable cause) {
		super(type, cause);
	}
}
