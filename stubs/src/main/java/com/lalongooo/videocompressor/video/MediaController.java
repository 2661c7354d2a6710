// Stand-in for com.lalongooo.videocompressor.video.MediaController (the video compressor): the video is handed on unchanged.
package com.lalongooo.videocompressor.video;

public class MediaController {

	public interface ProgressListener {
		void onProgress(int progress);
	}

	private static MediaController instance;

	public static synchronized MediaController getInstance() {
		if (instance == null) {
			instance = new MediaController();
		}
		return instance;
	}

	/** Returns the path of the video to use: here the given one, not compressed. */
	public String convertVideo(String path, ProgressListener listener) {
		if (listener != null) {
			listener.onProgress(100);
		}
		return path;
	}
}
