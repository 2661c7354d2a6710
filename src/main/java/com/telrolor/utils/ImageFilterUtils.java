package com.telrolor.utils;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * The photo filters of ProcessImageActivity, done on the pixels.
 */
public class ImageFilterUtils {

	/**
	 * A new bitmap with the filter applied; the source is left as it is (null gives null).
	 * brightness is added to each colour (0 to 255 scale), contrast stretches the colours around
	 * the middle grey (1 keeps them) and saturation scales the colourfulness (0 gives black and
	 * white, 1 keeps it).
	 */
	public static Bitmap filterBitmap(Bitmap src, float brightness, float contrast,
			float saturation) {
		if (src == null) {
			return null;
		}
		// Saturation first, then contrast and brightness: out = (in - 128) * contrast + 128 +
		// brightness.
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(saturation);
		float offset = 128 * (1 - contrast) + brightness;
		ColorMatrix adjust = new ColorMatrix(new float[] {
				contrast, 0, 0, 0, offset,
				0, contrast, 0, 0, offset,
				0, 0, contrast, 0, offset,
				0, 0, 0, 1, 0 });
		matrix.postConcat(adjust);
		float[] m = matrix.getArray();

		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int color = pixels[i];
			int a = color >>> 24;
			int r = (color >> 16) & 0xff;
			int g = (color >> 8) & 0xff;
			int b = color & 0xff;
			int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
			int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
			int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
			pixels[i] = (a << 24) | (nr << 16) | (ng << 8) | nb;
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	private static int clamp(float value) {
		if (value < 0) {
			return 0;
		}
		if (value > 255) {
			return 255;
		}
		return Math.round(value);
	}
}
