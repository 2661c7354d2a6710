/*
 * Carries the URI to read and the downloader that opens it from GifImageLoader to the decoder in
 * one immutable object, so the decoder does not touch the configuration.
 */
package com.draretia.universalimageloader.core.decode;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * What a decoder needs: the URI to read (the cached file when there is one) and the downloader
 * that opens it.
 */
public class GifImageDecodingInfo {
	private final String imageUri;
	private final ImageDownloader downloader;

	public GifImageDecodingInfo(String imageUri, ImageDownloader downloader) {
		this.imageUri = imageUri;
		this.downloader = downloader;
	}

	public String getImageUri() {
		return imageUri;
	}

	public ImageDownloader getDownloader() {
		return downloader;
	}
}
