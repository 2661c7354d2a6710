// Stand-in for org.wysaid.camera.CameraInstance (the camera of the GL recorder): no camera is opened here.
package org.wysaid.camera;

public class CameraInstance {

	private static CameraInstance instance;

	public static synchronized CameraInstance getInstance() {
		if (instance == null) {
			instance = new CameraInstance();
		}
		return instance;
	}

	public void setFocusMode(String focusMode) {
		// the stand-in's fixed focus has no modes
	}

	public void stopCamera() {
		// no camera was opened
	}
}
