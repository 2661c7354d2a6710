/*
 * Loads GIFs for ImageViews as raw bytes. displayImage runs on the main thread: it records in
 * uriForView which URI the view is waiting for, serves a memory-cache hit at once, and otherwise
 * queues loadAndDisplay on the configured executor. That worker waits while the loader is paused,
 * reads the disk cache or downloads into it, decodes, and fills the memory cache. It then posts
 * the result to the main-thread handler, which drops it if the view now waits for another URI.
 * init must run before any displayImage, because configuration is dereferenced without a null
 * check.
 */
package com.draretia.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.draretia.universalimageloader.core.assist.GifFailReason;
import com.draretia.universalimageloader.core.assist.GifLoadedFrom;
import com.draretia.universalimageloader.core.assist.GifViewScaleType;
import com.draretia.universalimageloader.core.decode.GifImageDecodingInfo;
import com.draretia.universalimageloader.core.imageaware.GifImageAware;
import com.draretia.universalimageloader.core.listener.GifImageLoadingListener;
import com.draretia.universalimageloader.core.listener.GifSimpleImageLoadingListener;
import com.draretia.universalimageloader.utils.GifDiskCacheUtils;
import com.nostra13.universalimageloader.core.assist.FailReason.FailType;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads GIFs as bytes and hands them to the options' displayer: from the memory cache, else from
 * the disk cache, else downloaded (and kept on disk). The work runs on the configured threads; the
 * displayer and the listener's end callback run on the main thread. Call {@link #init} first.
 */
public class GifImageLoader {

	/**
	 * volatile lets the double-checked locking in getInstance hand other threads a fully built
	 * loader.
	 */
	private static volatile GifImageLoader instance;

	/**
	 * Stays null until init, and displayImage dereferences it directly, so a load before init
	 * throws NullPointerException.
	 */
	private GifImageLoaderConfiguration configuration;
	/**
	 * Bound to the main looper so posted results touch views on the UI thread, whatever thread
	 * posts them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The URI each view waits for, by view id; a newer load into a view cancels the older one. */
	private final Map<Integer, String> uriForView = Collections.synchronizedMap(new HashMap<Integer, String>());
	/**
	 * Guards paused; waiting workers sleep on this monitor until resume notifies them.
	 */
	private final Object pauseLock = new Object();
	private boolean paused;

	public static GifImageLoader getInstance() {
		if (instance == null) {
			synchronized (GifImageLoader.class) {
				if (instance == null) {
					instance = new GifImageLoader();
				}
			}
		}
		return instance;
	}

	protected GifImageLoader() {
	}

	/**
	 * Sets the configuration; like Universal Image Loader, a later call keeps the first one.
	 */
	public synchronized void init(GifImageLoaderConfiguration configuration) {
		// A null argument leaves the configuration unset, so a later call can still supply one.
		if (this.configuration == null) {
			this.configuration = configuration;
		}
	}

	/**
	 * Loads the GIF at uri into imageView with the default options. Call it on the main thread.
	 */
	public void displayImage(String uri, ImageView imageView) {
		displayImage(uri, imageView, null, null);
	}

	/**
	 * Loads the GIF at uri into imageView. Call it on the main thread; onLoadingStarted runs at
	 * once, the end callback later on the main thread.
	 * 
	 * @param options
	 *            Options of this load, or null for the configuration's default options
	 * @param listener
	 *            Listener of this load, or null
	 */
	public void displayImage(final String uri, ImageView imageView, GifDisplayImageOptions options,
			GifImageLoadingListener listener) {
		final GifImageAware imageAware = new GifImageViewAware(imageView);
		final GifDisplayImageOptions opts = options != null ? options : configuration.defaultDisplayImageOptions;
		final GifImageLoadingListener l = listener != null ? listener : new GifSimpleImageLoadingListener();
		// Recorded first, so a slower earlier load into the same view can detect it was
		// superseded: load A, then B, into one view, and A's result finds B stored and is
		// cancelled.
		uriForView.put(imageAware.getId(), uri);
		l.onLoadingStarted(uri, imageView);

		// On a hit, everything happens synchronously, and the display and onLoadingComplete both
		// run before displayImage returns.
		byte[] bytes = opts.isCacheInMemory() ? configuration.memoryCache.get(uri) : null;
		if (bytes != null) {
			// Clearing the entry makes any older task still running for this view find no match,
			// so it cancels.
			uriForView.remove(imageAware.getId());
			opts.getDisplayer().display(bytes, imageAware, GifLoadedFrom.MEMORY_CACHE);
			l.onLoadingComplete(uri, imageView, bytes);
			return;
		}
		// On a miss, the rest runs on a loader thread; the effective options and listener are
		// captured as finals.
		configuration.taskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				loadAndDisplay(uri, imageAware, opts, l);
			}
		});
	}

	/**
	 * Holds back the loads that have not started until {@link #resume()}, e.g. while a list scrolls.
	 */
	public void pause() {
		// Only tasks that have not yet reached waitIfPaused are held back; a task already past it
		// carries on.
		synchronized (pauseLock) {
			paused = true;
		}
	}

	public void resume() {
		synchronized (pauseLock) {
			paused = false;
			// notifyAll wakes every waiting worker, and each one re-checks paused in its loop.
			pauseLock.notifyAll();
		}
	}

	/** Runs on a loader thread. */
	private void loadAndDisplay(final String uri, final GifImageAware imageAware,
			final GifDisplayImageOptions options, final GifImageLoadingListener listener) {
		// The wait comes before any disk or network work, so a paused task keeps its executor
		// thread idle.
		waitIfPaused();
		// Stays DISC_CACHE when a cached file is found and changes to NETWORK only when there is
		// none.
		GifLoadedFrom from = GifLoadedFrom.DISC_CACHE;
		byte[] bytes = null;
		GifFailReason fail = null;
		try {
			File file = GifDiskCacheUtils.findInCache(uri, configuration.diskCache);
			if (file == null) {
				from = GifLoadedFrom.NETWORK;
				// The GIF is saved to disk only when the options allow it and the save succeeds;
				// the decoder then reads the new file instead of the network.
				if (options.isCacheOnDisk() && saveOnDisk(uri)) {
					file = configuration.diskCache.get(uri);
				}
			}
			// When nothing was saved (cacheOnDisk off or the save returned false), the decoder
			// downloads the original URI itself and the result is reported as NETWORK.
			String decodeUri = file != null ? Scheme.FILE.wrap(file.getAbsolutePath()) : uri;
			bytes = configuration.decoder.decode(new GifImageDecodingInfo(decodeUri, configuration.downloader));
			// The decoder returns null for bytes that are not a GIF, and no exception is thrown in
			// that case.
			if (bytes == null) {
				fail = new GifFailReason(FailType.DECODING_ERROR, null);
			} else if (options.isCacheInMemory()) {
				configuration.memoryCache.put(uri, bytes);
			}
		} catch (IOException e) {
			fail = new GifFailReason(FailType.IO_ERROR, e);
		} catch (OutOfMemoryError e) {
			fail = new GifFailReason(FailType.OUT_OF_MEMORY, e);
		} catch (Throwable e) {
			fail = new GifFailReason(FailType.UNKNOWN, e);
		}

		final GifLoadedFrom loadedFrom = from;
		final byte[] loaded = bytes;
		final GifFailReason failReason = fail;
		handler.post(new Runnable() {
			@Override
			public void run() {
				View view = imageAware.getWrappedView();
				// Checked on the main thread after loading: if the view was collected or now waits
				// for another URI, the listener gets onLoadingCancelled and nothing is shown, even
				// after a success, though the bytes may already sit in the memory cache.
				if (imageAware.isCollected() || !TextUtils.equals(uri, uriForView.get(imageAware.getId()))) {
					listener.onLoadingCancelled(uri, view);
					return;
				}
				// Removed before displaying, so an entry exists only while a load for that view is
				// pending.
				uriForView.remove(imageAware.getId());
				if (failReason != null) {
					listener.onLoadingFailed(uri, view, failReason);
				} else {
					options.getDisplayer().display(loaded, imageAware, loadedFrom);
					listener.onLoadingComplete(uri, view, loaded);
				}
			}
		});
	}

	/** Downloads uri into the disk cache; true when it was saved. */
	private boolean saveOnDisk(String uri) throws IOException {
		// The stream is opened with no extra, consumed by the disk cache, and closed by the
		// finally even when save throws; the IOException then reaches loadAndDisplay as IO_ERROR.
		InputStream in = configuration.downloader.getStream(uri, null);
		try {
			return configuration.diskCache.save(uri, in, null);
		} finally {
			IoUtils.closeSilently(in);
		}
	}

	/**
	 * An interrupt ends the wait, so the load proceeds even though the loader is still paused.
	 */
	private void waitIfPaused() {
		synchronized (pauseLock) {
			while (paused) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * An ImageView as a display target, held weakly through Universal Image Loader's ImageViewAware.
	 */
	private static class GifImageViewAware implements GifImageAware {
		private final ImageViewAware aware;

		GifImageViewAware(ImageView imageView) {
			aware = new ImageViewAware(imageView);
		}

		@Override
		public int getWidth() {
			return aware.getWidth();
		}

		@Override
		public int getHeight() {
			return aware.getHeight();
		}

		@Override
		public GifViewScaleType getScaleType() {
			ImageView view = aware.getWrappedView();
			// Falls back to CROP once the view has been collected, because there is no view left
			// to read a scale type from.
			return view != null ? GifViewScaleType.fromImageView(view) : GifViewScaleType.CROP;
		}

		@Override
		public View getWrappedView() {
			return aware.getWrappedView();
		}

		@Override
		public boolean isCollected() {
			return aware.isCollected();
		}

		@Override
		public int getId() {
			return aware.getId();
		}

		@Override
		public boolean setImageDrawable(Drawable drawable) {
			return aware.setImageDrawable(drawable);
		}

		@Override
		public boolean setBackgroundDrawable(Drawable drawable) {
			// Returns false once the weakly held view is gone, and true after setting the
			// background.
			View view = aware.getWrappedView();
			if (view == null) {
				return false;
			}
			view.setBackgroundDrawable(drawable);
			return true;
		}

		@Override
		public boolean setImageBitmap(Bitmap bitmap) {
			return aware.setImageBitmap(bitmap);
		}
	}
}
