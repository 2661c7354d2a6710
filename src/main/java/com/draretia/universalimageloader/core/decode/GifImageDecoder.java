package com.draretia.universalimageloader.core.decode;

import java.io.IOException;

/**
 * Implementations read an image into a byte array rather than a Bitmap.
 */
public interface GifImageDecoder {
	/**
	 * Decodes image from URI into raw bytes.
	 * 
	 * @param imageDecodingInfo
	 *            Needed information for decoding image
	 * @return Decoded image bytes
	 * @throws IOException
	 *             if some I/O exception occurs during image reading
	 */
	byte[] decode(GifImageDecodingInfo imageDecodingInfo) throws IOException;
}
