/*
 * Holds the camera only while the preview surface exists and the screen is resumed: surfaceCreated
 * and onResume open it, while onPause and surfaceDestroyed close it. Frames are asked for one at a
 * time with setOneShotPreviewCallback, and each frame with no code asks for the next, so decoding
 * never queues up. A gallery pick goes through onActivityResult and the same decode. Both paths
 * end in returnResult, which releases the camera before finishing.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.utils.CommUtils;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code scanner: camera preview frames, or a picture picked from the gallery, are decoded with
 * zxing, and the first text found goes back to the caller as the extra "result" with RESULT_OK.
 * Without a camera (or without the permission) only the picture path is left.
 */
public class MipcaActivityCapture extends BaseFragmentActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	/**
	 * Request code of the gallery pick, matched in onActivityResult.
	 */
	private static final int PICK_IMAGE = 1;
	/** A picked picture is scaled down to at most this many pixels wide. */
	private static final int MAX_IMAGE_WIDTH = 1024;

	private SurfaceHolder surfaceHolder;
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		initTitleBar();
		setTitle("扫一扫");
		setRightTitle("相册");
		setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE);
			}
		});
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first start the surface does not exist yet, so surfaceCreated opens the camera
		// instead.
		if (surfaceHolder != null) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		closeCamera();
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			// Camera.open gives the first back-facing camera, or null when there is none. A camera
			// already in use or a denied permission throws, which the catch below handles.
			camera = Camera.open();
			if (camera == null) {
				return;
			}
			// 90 degrees turns the landscape camera picture upright on a portrait screen. Only the
			// display turns; the frame bytes passed to onPreviewFrame stay in the sensor's
			// orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			// Asks for a single frame; onPreviewFrame asks again after each frame with no code.
			camera.setOneShotPreviewCallback(this);
		} catch (IOException | RuntimeException e) {
			// closeCamera releases a camera opened before the failing step, so it is not left
			// locked.
			closeCamera();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopping, so no frame is delivered for a released
			// camera.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * One preview frame (NV21): its text is returned, or the next frame is asked for.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// An NV21 frame starts with its luminance plane of width times height bytes, which is what
		// PlanarYUVLuminanceSource reads here, uncropped, from the origin.
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false));
		if (text != null) {
			returnResult(text);
		} else {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Bitmap bitmap = CommUtils.initImage(this, data.getData(), MAX_IMAGE_WIDTH);
			String text = null;
			if (bitmap != null) {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				// One int per pixel: a 1024 by 768 picture needs 786432 ints. The bitmap is
				// recycled once copied, because only the array is decoded.
				int[] pixels = new int[width * height];
				bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
				bitmap.recycle();
				text = decode(new RGBLuminanceSource(width, height, pixels));
			}
			if (text != null) {
				returnResult(text);
			} else {
				Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** The text of the QR code in source, or null when none is found. */
	static String decode(LuminanceSource source) {
		// TRY_HARDER spends more time on each image to find more codes. CHARACTER_SET makes UTF-8
		// the text's encoding when the code does not name one itself.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	private void returnResult(String text) {
		// The camera is released before finishing, so no late frame callback runs after the result
		// is set.
		closeCamera();
		Intent intent = new Intent();
		intent.putExtra("result", text);
		setResult(RESULT_OK, intent);
		finish();
	}
}
