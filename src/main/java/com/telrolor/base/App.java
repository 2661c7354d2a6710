package com.telrolor.base;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.telrolor.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * The application: sets up the image loaders and keeps the shared display options, the video
 * cache proxy and the address of a note's share page.
 */
public class App extends Application {

	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static App instance;

	/** A note's share page; the note id is appended. Set from the api_host setting. */
	public static String NOTE_URL;

	/**
	 * The prefix the downloader strips; what follows it must be a plain file path.
	 */
	private static final String VIDEO_SCHEME = "video://";

	private static DisplayImageOptions httpEmptyOption;
	private static DisplayImageOptions emptyOption;
	private static DisplayImageOptions userDefaultLogo;

	private HttpProxyCacheServer proxy;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		NOTE_URL = getString(R.string.api_host) + "/meng_api/wxauth.htm?noteId=";
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					/** The video pickers show "video://" + path: UIL's thumbnail of a video file. */
					@Override
					protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
						if (imageUri.startsWith(VIDEO_SCHEME)) {
							return getStreamFromFile(Scheme.FILE.wrap(imageUri.substring(VIDEO_SCHEME.length())), extra);
						}
						return super.getStreamFromOtherSource(imageUri, extra);
					}
				}).build());
		GifImageloaderInit.initGifImageloader(this);
	}

	public static App getInstance() {
		return instance;
	}

	/**
	 * For pictures from the server: kept in memory and on disk (the background picker reads the
	 * disk cache), with a placeholder while loading and on failure.
	 */
	public static DisplayImageOptions getHttpEmptyOption() {
		// Built on the first call and reused afterwards, so every caller shares one instance.
		if (httpEmptyOption == null) {
			httpEmptyOption = options(R.drawable.default_empty_icon, true);
		}
		return httpEmptyOption;
	}

	/**
	 * For local files: kept in memory only.
	 */
	public static DisplayImageOptions getEmptyOption() {
		if (emptyOption == null) {
			emptyOption = options(R.drawable.default_empty_icon, false);
		}
		return emptyOption;
	}

	/**
	 * For a user's head: the default logo while loading and when there is none.
	 */
	public static DisplayImageOptions getUserDefaultLogo() {
		if (userDefaultLogo == null) {
			userDefaultLogo = options(R.drawable.user_default_logo, true);
		}
		return userDefaultLogo;
	}

	/**
	 * One placeholder stands for loading, an empty URI and failure; memory caching is always on,
	 * and only the disk flag differs between the three options.
	 */
	private static DisplayImageOptions options(int placeholder, boolean onDisk) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(onDisk)
				.build();
	}

	/**
	 * The one video cache proxy of the app, made on first use.
	 */
	public static HttpProxyCacheServer getProxy(Context context) {
		// Going through the application context lets any context, an Activity for example, reach
		// the one App and its proxy.
		App app = (App) context.getApplicationContext();
		// Created on the first call; every later call returns the same server.
		if (app.proxy == null) {
			app.proxy = new HttpProxyCacheServer(app);
		}
		return app.proxy;
	}
}
