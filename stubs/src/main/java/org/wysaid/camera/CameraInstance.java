// Stand-in for org.wysaid.camera.CameraInstance (the camera of the GL recorder): no camera is opened here.
package org.wysaid.camera;

public class CameraInstance {

	private static CameraInstance instance;

	private String focusMode = "";

	public static synchronized CameraInstance getInstance() {
		if (instance == null) {
			instance = new CameraInstance();
		}
		return instance;
	}

	public void setFocusMode(String focusMode) {
		this.focusMode = focusMode;
	}

	public void stopCamera() {
		// no camera was opened
	}
}
