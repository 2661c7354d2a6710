/*
 * Replaces GifDrawable's methods under Robolectric, so the drawable can be built and attached
 * without its native decoder. The empty constructor skips the real one, so no decoder handle is
 * ever made. Every other method these screens call is therefore also shadowed here, either doing
 * nothing or returning a fixed value.
 */
package com.telrolor.ui;

import android.graphics.PixelFormat;
import android.graphics.Rect;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import pl.droidsonroids.gif.GifDrawable;

/**
 * A GifDrawable that draws nothing, for screens that show a GIF (a head pendant): its native
 * decoder does not load on a JVM. Use with
 * {@code @Config(shadows = ShadowGifDrawable.class, instrumentedPackages = "pl.droidsonroids.gif")}.
 */
@Implements(GifDrawable.class)
public class ShadowGifDrawable {

	@Implementation
	protected void __constructor__(@ClassName("pl.droidsonroids.gif.GifInfoHandle") Object gifInfoHandle,
			GifDrawable oldDrawable, ScheduledThreadPoolExecutor executor, boolean isRenderingTriggeredOnDraw) {
	}

	@Implementation
	protected int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Implementation
	protected boolean setVisible(boolean visible, boolean restart) {
		// Returning false tells callers that the visibility did not change.
		return false;
	}

	@Implementation
	protected void onBoundsChange(Rect bounds) {
	}

	@Implementation
	protected void recycle() {
	}
}
