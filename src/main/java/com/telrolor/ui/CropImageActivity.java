/*
 * Lets the user crop the image named by the "path" extra and returns the crop to the caller. The
 * bitmap goes into a CropImageView with a fixed 3:4 ratio, and three option rows switch it to 3:4,
 * 1:1 or 4:3. The right title action saves the crop as <millis>.jpg under FileUtils.TEMP, then
 * returns that path in a "path" extra with RESULT_OK and finishes. The source bitmap is recycled
 * in onDestroy.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.utils.CommUtils;
import com.telrolor.utils.FileUtils;

/**
 * 图片裁剪
 * 
 * 
 */
public class CropImageActivity extends BaseFragmentActivity {

	private CropImageView cropImageView;
	private LinearLayout layout1, layout2, layout3;
	private View view1, view2, view3;
	private TextView text1, text2, text3;

	private String path;
	/**
	 * Folder prefix for saved crops; file names are appended to it directly.
	 */
	private final String photoPath = FileUtils.TEMP;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		// The folder is created here, before the save in the title action can use it.
		FileUtils.makesureFileExist(photoPath);

		initTitle();
		initView();
		initImage();
		initListenser();
	}

	private void initImage() {
		path = getIntent().getStringExtra("path");
		bitmap = CommUtils.getBitmap(this, path);
		cropImageView.setImageBitmap(bitmap);
	}

	private void initTitle() {
		initTitleBar(); // 定义头部
		setTitle("图片裁剪");
		setRightTitle("完成");
		setRightTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current time in milliseconds names the file, so separate saves get separate
				// files unless they fall in the same millisecond.
				String fileName = System.currentTimeMillis() + ".jpg";
				Bitmap cropped = cropImageView.getCroppedImage();
				CommUtils.saveBitmapToFile(cropped, photoPath + fileName);
				// Only the path is returned, so the cropped bitmap is recycled once it is written.
				cropped.recycle();

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("path", photoPath + fileName);
				intent.putExtras(bundle);
				CropImageActivity.this.setResult(RESULT_OK, intent);
				CropImageActivity.this.finish();
			}
		});
	}

	private void initView() {
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		cropImageView.setAspectRatio(3, 4);
		// With the ratio fixed, the crop box keeps whatever ratio the option rows last set.
		cropImageView.setFixedAspectRatio(true);

		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);

		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);

		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);

	}

	private void initListenser() {
		layout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each row sets its ratio and paints its own indicator pink and its text
				// 0xffec4b7f, the other two white; the three handlers differ only in which row is
				// highlighted.
				cropImageView.setAspectRatio(3, 4);
				view1.setBackgroundResource(R.drawable.crop_bg_pink);
				view2.setBackgroundResource(R.drawable.crop_bg_white);
				view3.setBackgroundResource(R.drawable.crop_bg_white);
				text1.setTextColor(0xffec4b7f);
				text2.setTextColor(0xffffffff);
				text3.setTextColor(0xffffffff);
			}
		});

		layout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cropImageView.setAspectRatio(1, 1);
				view1.setBackgroundResource(R.drawable.crop_bg_white);
				view2.setBackgroundResource(R.drawable.crop_bg_pink);
				view3.setBackgroundResource(R.drawable.crop_bg_white);
				text1.setTextColor(0xffffffff);
				text2.setTextColor(0xffec4b7f);
				text3.setTextColor(0xffffffff);
			}
		});

		layout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cropImageView.setAspectRatio(4, 3);
				view1.setBackgroundResource(R.drawable.crop_bg_white);
				view2.setBackgroundResource(R.drawable.crop_bg_white);
				view3.setBackgroundResource(R.drawable.crop_bg_pink);
				text1.setTextColor(0xffffffff);
				text2.setTextColor(0xffffffff);
				text3.setTextColor(0xffec4b7f);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			// Nulling after recycle means a later check against null skips this bitmap.
			bitmap.recycle();
			bitmap = null;
		}
	}
}
