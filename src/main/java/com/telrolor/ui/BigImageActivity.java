/*
 * Shows one image, taken from the "url" extra, full screen. loadImage uses the file in the image
 * loader's disk cache when one exists, and otherwise loads the URL through CommUtils. Tapping the
 * image closes the screen. The download button gives CommUtils.loadDownImage a Handler that
 * reports the result. On success the Handler also calls updateMeida with the saved path.
 */
package com.telrolor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.utils.CommUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.shizhefei.view.largeimage.LargeImageView;

import java.io.File;

public class BigImageActivity extends Activity {
	public static final int REQUESTCODE_SELECTIMAGE = 666;
	private LargeImageView imageView;
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigimage);
		getData();
		initView();
		loadImage();
	}

	private void getData() {
		url = getIntent().getStringExtra("url");
	}

	private void initView() {
		imageView = (LargeImageView) findViewById(R.id.imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageButton ib = (ImageButton) findViewById(R.id.download);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Handler is created inside onClick on the main thread, so handleMessage, and
				// with it the toasts, also runs on the main thread.
				Handler mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 10000 表示下载完成，obj 为保存路径
						if (msg.what == 10000) {
							CommUtils.updateMeida(BigImageActivity.this,
									msg.obj.toString());
							Toast.makeText(
									BigImageActivity.this,
									"图片已经下载到:" + msg.obj.toString(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(BigImageActivity.this, "图片下载出错了哦",
									Toast.LENGTH_SHORT).show();
						}
					}
				};
				CommUtils.loadDownImage(url, mHandler);
			}
		});
	}

	private void loadImage() {
		File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance()
				.getDiskCache());
		// A cached file lets LargeImageView read straight from disk instead of fetching the URL
		// again.
		if (file != null) {
			imageView.setImage(file.getAbsolutePath());
		} else {
			CommUtils.setImage(url, imageView, true);
		}

	}

}
