/*
 * Holds the last progress value so that a call made before the dialog is created still shows; the
 * dialog cannot be dismissed with back.
 */
package com.telrolor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrolor.R;

/**
 * The dialog that shows how far a video has been compressed, 0 to 100 percent.
 */
public class VideoProgressDialog extends Dialog {
	private ProgressBar progressBar;
	private TextView tvProgress;
	/**
	 * Kept so onCreate can apply a value that was set while the views did not exist yet.
	 */
	private int progress;

	public VideoProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_video_progress);
		setCancelable(false);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		tvProgress = (TextView) findViewById(R.id.tv_progress);
		setProgress(progress);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// progressBar is null until onCreate; until then the value is only stored.
		if (progressBar != null) {
			progressBar.setProgress(progress);
			tvProgress.setText(progress + "%");
		}
	}
}
