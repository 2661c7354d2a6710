/*
 * A loading dialog whose image runs a frame animation only while the dialog is shown: init takes
 * the AnimationDrawable from the layout's image, show starts it and dismiss stops it.
 */
package com.telrolor.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.telrolor.R;

public class WaitDialog extends Dialog {

	private ImageView image;
	private AnimationDrawable animLoading;

	public WaitDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		setContentView(R.layout.wait_dialog);
		image = (ImageView) findViewById(R.id.image);
		// The cast needs the image's drawable in wait_dialog to be frame-based.
		animLoading = (AnimationDrawable) image.getDrawable();
	}

	@Override
	public void show() {
		super.show();
		if (animLoading != null && !animLoading.isRunning()) {
			animLoading.start();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (animLoading != null && animLoading.isRunning()) {
			animLoading.stop();
		}
	}

}
