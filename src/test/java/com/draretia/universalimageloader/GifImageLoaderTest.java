/*
 * Runs GifImageLoader under Robolectric against an ApiServer and checks what reaches the
 * displayer. The stored GIF's bytes come from the network first and from the disk cache the second
 * time, and a name that was never stored fails with IO_ERROR. Answers end on the main looper, so
 * load keeps idling that looper until one arrives.
 */
package com.draretia.universalimageloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.draretia.universalimageloader.core.GifDisplayImageOptions;
import com.draretia.universalimageloader.core.GifImageLoader;
import com.draretia.universalimageloader.core.assist.GifFailReason;
import com.draretia.universalimageloader.core.assist.GifLoadedFrom;
import com.draretia.universalimageloader.core.listener.GifSimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason.FailType;
import com.telrolor.base.GifImageloaderInit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;

import java.lang.ref.Reference;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class GifImageLoaderTest {
	/** A 1x1 GIF. */
	private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

	private ApiServer api;
	/**
	 * Slot 0 gets the displayed bytes and slot 1 gets where they came from or the failure reason;
	 * load waits on slot 1 alone.
	 */
	private final Object[] result = new Object[2];
	private final GifDisplayImageOptions options = new GifDisplayImageOptions.Builder()
			.displayer((bytes, aware, from) -> { result[0] = bytes; result[1] = from; })
			.cacheOnDisk(true).build();

	@Before
	public void setUp() throws Exception {
		api = ApiServer.start(0);
		GifImageloaderInit.initGifImageloader(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		api.stop();
	}

	private void load(String uri, GifSimpleImageLoadingListener listener) throws InterruptedException {
		// Cleared so that an answer left over from an earlier load cannot end the wait.
		result[0] = result[1] = null;
		// The loader holds the view weakly and drops the answer for a collected one: held here, as a
		// screen holds its views.
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		GifImageLoader.getInstance().displayImage(uri, view, options, listener);
		// Gives the load 30 seconds; a timeout leaves slot 1 null, and the assertions then fail.
		long deadline = System.currentTimeMillis() + 30000;
		while (result[1] == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Keeps view reachable up to this point, after the wait, so it cannot be collected
		// earlier.
		Reference.reachabilityFence(view);
	}

	@Test
	public void gifReachesDisplayerThenComesFromDiskCache() throws Exception {
		String url = api.getStore().putFile(GIF);
		load(url, null);
		assertArrayEquals(GIF, (byte[]) result[0]);
		assertEquals(GifLoadedFrom.NETWORK, result[1]);

		load(url, null);
		assertArrayEquals(GIF, (byte[]) result[0]);
		assertEquals(GifLoadedFrom.DISC_CACHE, result[1]);
	}

	@Test
	public void missingGifFails() throws Exception {
		// A name next to a stored file that the stand-in never stored.
		load(api.getStore().putFile(GIF).replace(".gif", "-missing.gif"), new GifSimpleImageLoadingListener() {
			@Override
			public void onLoadingFailed(String imageUri, View view, GifFailReason failReason) {
				// Setting slot 1 is what ends load's wait loop for a failure.
				result[0] = null;
				result[1] = failReason;
			}
		});
		assertEquals(FailType.IO_ERROR, ((GifFailReason) result[1]).getType());
	}
}
