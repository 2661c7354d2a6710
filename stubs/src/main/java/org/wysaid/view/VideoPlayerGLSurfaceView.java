// Stand-in for org.wysaid.view.VideoPlayerGLSurfaceView (the library's GL video player with filters): a MediaPlayer on a plain surface, no filter.
package org.wysaid.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class VideoPlayerGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public interface PlayPreparedCallback {
		/** The video can start: call player.start(). */
		void playPrepared(MediaPlayer player);
	}

	public interface PlayCompletionCallback {
		void playComplete(MediaPlayer player);

		/** true when the error was handled. */
		boolean playFailed(MediaPlayer player, int what, int extra);
	}

	private MediaPlayer player;
	private boolean surfaceReady;

	public VideoPlayerGLSurfaceView(Context context) {
		this(context, null);
	}

	public VideoPlayerGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/** Loads the video of uri in place of the one before; prepared is called once it can play. */
	public synchronized void setVideoUri(Uri uri, final PlayPreparedCallback prepared,
			final PlayCompletionCallback completion) {
		release();
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (prepared != null) {
					prepared.playPrepared(mp);
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (completion != null) {
					completion.playComplete(mp);
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return completion != null && completion.playFailed(mp, what, extra);
			}
		});
		if (surfaceReady) {
			player.setDisplay(getHolder());
		}
		try {
			player.setDataSource(getContext(), uri);
			player.prepareAsync();
		} catch (IOException e) {
			if (completion != null) {
				completion.playFailed(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			}
		}
	}

	public synchronized boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/** Stops the video and frees the player. */
	public synchronized void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public synchronized void onPause() {
		if (isPlaying()) {
			player.pause();
		}
	}

	/** Nothing to restart: the next setVideoUri plays. */
	public void onResume() {
	}

	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public synchronized void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (player != null) {
			player.setDisplay(null);
		}
	}
}
