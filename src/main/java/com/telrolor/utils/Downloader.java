/*
 * Declares a way to write a URL's content into a given stream, returning a boolean.
 */
package com.telrolor.utils;

import java.io.OutputStream;

public interface Downloader {
	
	boolean downloadToLocalStreamByUrl(String photoUrl, OutputStream outstream);
}
