/*
 * Gives the GIF configuration Universal Image Loader's stream opener unchanged; the context it
 * passes on is what the base class uses for content, asset and drawable URIs.
 */
package com.draretia.universalimageloader.core.download;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Opens the stream of a GIF's URI: http(s)://, file://, content://, assets:// and drawable://
 * (the resource's raw bytes), as Universal Image Loader's downloader does.
 */
public class GifBaseImageDownloader extends BaseImageDownloader {
	public GifBaseImageDownloader(Context context) {
		super(context);
	}
}
