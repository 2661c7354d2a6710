/*
 * A single call into Android's Base64 with NO_WRAP, so the text holds no line breaks.
 */
package com.telrolor.utils;

import android.util.Base64;

/**
 * Encodes upload data (images, videos) as plain Base64 text on one line.
 */
public class BASE64Encoder {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
