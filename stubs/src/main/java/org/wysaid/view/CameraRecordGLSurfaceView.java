// Stand-in for org.wysaid.view.CameraRecordGLSurfaceView (the library's GL camera recorder): with no camera, it records a black video of the recorded length.
package org.wysaid.view;

import android.content.Context;
import android.util.AttributeSet;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class CameraRecordGLSurfaceView extends CameraGLSurfaceView {

	public interface StartRecordingCallback {
		/** Whether the file was opened for recording. */
		void startRecordingOver(boolean success);

		void startRecordingVideo(boolean success);
	}

	public interface RecordingTimeCallback {
		/** The time recorded so far, in milliseconds. */
		void recordingTime(double time);
	}

	public interface EndRecordingCallback {
		/** The file is complete. */
		void endRecordingOK();
	}

	/** How often the recording time is reported, in milliseconds. */
	private static final long TICK = 100;

	private int recordWidth = 480;
	private int recordHeight = 480;
	private Timer timer;
	private String recordFilename;
	private long startTime;

	public CameraRecordGLSurfaceView(Context context) {
		super(context);
	}

	public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void presetRecordingSize(int width, int height) {
		recordWidth = width;
		recordHeight = height;
	}

	/**
	 * Records into filename until endRecording; the recording time comes from a worker thread, as
	 * the library's callbacks do.
	 */
	public synchronized void startRecording(String filename, StartRecordingCallback startCallback,
			final RecordingTimeCallback timeCallback) {
		recordFilename = filename;
		startTime = System.currentTimeMillis();
		timer = new Timer("recorder", true);
		// Both callbacks run at once on the caller's thread with true, and nothing is written to
		// filename until endRecording.
		startCallback.startRecordingOver(true);
		startCallback.startRecordingVideo(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timeCallback.recordingTime(System.currentTimeMillis() - startTime);
			}
		}, TICK, TICK);
	}

	/** Stops the recording and writes its file: a black MP4 video as long as the recording. */
	public synchronized void endRecording(EndRecordingCallback callback) {
		if (timer == null) {
			return;
		}
		timer.cancel();
		timer = null;
		long length = System.currentTimeMillis() - startTime;
		try {
			// The file holds only black frames and no audio track, where the library records
			// camera frames.
			new BlackVideo(recordWidth, recordHeight).write(length, recordFilename);
		} catch (IOException e) {
			e.printStackTrace();
		}
		callback.endRecordingOK();
	}
}
