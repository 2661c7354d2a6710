// Stand-in for org.wysaid.view.CameraGLSurfaceView (the library's GL camera preview with filters): a plain surface, no camera or GL filter behind it.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.wysaid.camera.CameraInstance;

/**
 * Settings that only a camera or a GL filter would use (colour, size, filters, faces, scenes) are
 * taken and ignored.
 */
public class CameraGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public interface OpenCameraListner {
		void open(boolean success);
	}

	public interface OnCreateCallback {
		void createOver(boolean success);
	}

	public interface ReleaseOKCallback {
		void releaseOK();
	}

	/** Called for each frame drawn, with its number. */
	public interface DrawFrameCallBack {
		void onDrawFrame(long frame);
	}

	public interface FaceDetecionCallBack {
		void setFaceArea(float x, float y, float boxWidth, float boxHeight, int angle);

		void setFaceArea(Point leftEye, Point rightEye, Point mouth);

		void clearFaceArea();
	}

	private OpenCameraListner openCameraListner;
	private OnCreateCallback onCreateCallback;

	public CameraGLSurfaceView(Context context) {
		this(context, null);
	}

	public CameraGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setOpenCameraListner(OpenCameraListner listener) {
		openCameraListner = listener;
	}

	public void setOnCreateCallback(OnCreateCallback callback) {
		onCreateCallback = callback;
	}

	/** No frames are drawn here, so the callback is never called. */
	public void setDrawFrameCallBack(DrawFrameCallBack callBack) {
	}

	/** No faces are detected here, so the callback is never called. */
	public void setFaceDetecionCallBack(FaceDetecionCallBack callBack) {
	}

	public void setClearColor(float r, float g, float b, float a) {
	}

	public void presetCameraForward(boolean backForward) {
	}

	public void presetRecordingSize(int width, int height) {
	}

	/** The stand-in's camera has no light. */
	public boolean isFlashLightEnable() {
		return false;
	}

	/** "" when the camera has no light. */
	public String getFlashLightMode() {
		return "";
	}

	public boolean setFlashLightMode(String mode) {
		// Always false here, where the library sets the mode on the camera.
		return false;
	}

	public void switchCamera() {
	}

	/** x and y in 0..1 of the view; the stand-in's fixed focus is always sharp. */
	public void focusAtPoint(float x, float y, Camera.AutoFocusCallback callback) {
		// Unlike the library, which asks the camera to focus and answers later, the callback runs
		// at once on the caller's thread with a null camera.
		callback.onAutoFocus(true, null);
	}

	public CameraInstance cameraInstance() {
		return CameraInstance.getInstance();
	}

	public void setFilterWithConfig(String config) {
	}

	public void startDetectingFaceWithDefaultFilter() {
	}

	public void stopDetectingFace() {
	}

	public void showScene() {
	}

	/** The camera opens when the view resumes. */
	public void onResume() {
		if (openCameraListner != null) {
			// The listener always gets true, where the library reports whether the camera opened.
			openCameraListner.open(true);
		}
	}

	public void onPause() {
	}

	public void release(ReleaseOKCallback callback) {
		if (callback != null) {
			callback.releaseOK();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (onCreateCallback != null) {
			onCreateCallback.createOver(true);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
