package com.draretia.universalimageloader.core.decode;

import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a GIF into bytes; the displayer makes the animation from them.
 */
public class GifBaseImageDecoder implements GifImageDecoder {

	protected final boolean loggingEnabled;

	/**
	 * @param loggingEnabled
	 *            Whether to log the images that can't be decoded
	 */
	public GifBaseImageDecoder(boolean loggingEnabled) {
		this.loggingEnabled = loggingEnabled;
	}

	/**
	 * Returns the bytes, or null when they are not a GIF (every GIF starts with "GIF").
	 */
	@Override
	public byte[] decode(GifImageDecodingInfo decodingInfo) throws IOException {
		// The whole image is buffered: a 5 MB GIF needs about 5 MB in out plus another 5 MB for
		// the copy toByteArray makes, which is where OutOfMemoryError can arise.
		InputStream in = decodingInfo.getDownloader().getStream(decodingInfo.getImageUri(), null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			IoUtils.copyStream(in, out, null);
		} finally {
			IoUtils.closeSilently(in);
		}
		byte[] bytes = out.toByteArray();
		// An empty or two-byte stream, or a PNG starting with 0x89 'P', fails this check and is
		// reported as DECODING_ERROR.
		if (bytes.length < 3 || bytes[0] != 'G' || bytes[1] != 'I' || bytes[2] != 'F') {
			if (loggingEnabled) {
				L.e("Image can't be decoded [%s]", decodingInfo.getImageUri());
			}
			return null;
		}
		return bytes;
	}
}
