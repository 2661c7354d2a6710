/*
 * Lets the user crop the image passed as the intent's data URI at a fixed aspect ratio. The crop
 * is written as a JPEG under FileUtils.TEMP, and its full path is returned in the "path" extra
 * with RESULT_OK. The starting ratio comes from the "width" and "height" extras, defaulting to
 * 1:1. Three option layouts switch the ratio to 3:4, 1:1 or 4:3 and highlight the chosen option.
 * The source image is loaded through CommUtils.initImage, with half of CommUtils.getImageWidth as
 * its size argument.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
 * 图片裁剪基类
 * 
 * 可以指定宽高比例
 */

public class FixCropImageActivity extends BaseFragmentActivity {

	private Bitmap bitmap;
	/**
	 * Directory prefix for saved crops. The file name is appended directly, so this value must
	 * already end where a name can follow.
	 */
	private final String photoPath = FileUtils.TEMP;
	private CropImageView cropImageView;
	/**
	 * The 1:1 defaults apply only when the intent carries no extras bundle at all.
	 */
	private int width = 1;// 宽
	private int height = 1;// 高
	private LinearLayout layout1, layout2, layout3;
	private LinearLayout bottomLayout;
	private View view1, view2, view3;
	private TextView text1, text2, text3;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.activity_crop);

		// Runs before any crop can be saved under photoPath in the done handler.
		FileUtils.makesureFileExist(photoPath);
		getData();
		initTitle();
		initView();
		// Must follow initView, because it uses the cropImageView found there.
		initImage();
		initListenser();
	}

	/* 获取宽、高 */
	private void getData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// If the bundle exists but a key is missing, Bundle.getInt returns 0 and a 0 ratio
			// side is passed on, so callers should send both extras together.
			width = bundle.getInt("width");
			height = bundle.getInt("height");
		}
	}

	/**
	 * 本地图片显示
	 */
	private void initImage() {
		Uri imageUri = getIntent().getData();
		bitmap = CommUtils.initImage(this, imageUri,
				CommUtils.getImageWidth(this) / 2);
		cropImageView.setImageBitmap(bitmap);
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		initTitleBar();
		setTitle("图片裁剪");
		setRightTitle("完成");
		setRightTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Naming by the millisecond clock keeps repeated crops from overwriting each
				// other, except for two saves in the same millisecond.
				String FullPath = System.currentTimeMillis() + ".jpg";
				Bitmap bitmap = cropImageView.getCroppedImage();
				CommUtils.saveBitmapToFile(bitmap, photoPath + FullPath);
				// Recycles only the cropped copy. The source bitmap in the field stays alive until
				// onDestroy.
				bitmap.recycle();
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("path", photoPath + FullPath);
				data.putExtras(bundle);
				// The caller reads the saved file's full path from the "path" extra of the result.
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		cropImageView.setAspectRatio(width, height);
		// Keeps the crop window locked to the current ratio while the user drags it.
		cropImageView.setFixedAspectRatio(true);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		bottomLayout.setVisibility(View.GONE);

		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
	}

	/**
	 * 设置监听
	 */
	private void initListenser() {
		layout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each option sets its ratio, turns its own indicator and text pink (0xffec4b7f),
				// and turns the other two white.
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
		// Releases the decoded source image. The field is nulled so a second pass cannot recycle
		// it again.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

}
