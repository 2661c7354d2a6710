/*
 * Screen where text images are placed as stickers over a background photo and the result is saved
 * as a new image. The photo path arrives in the intent, and the background is set half a second
 * after creation through a handler. The add button opens the text editor, and each
 * CreateBitmapEvent posted on the event bus becomes a sticker on the control view. Done renders
 * the control view to a bitmap, saves it under a time-stamped name in the temp folder and returns
 * that path as the result.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.event.CreateBitmapEvent;
import com.telrolor.utils.CommUtils;
import com.telrolor.utils.FileUtils;
import com.telrolor.view.StickerControlView;
import com.telrolor.view.StickerView;

import de.greenrobot.event.EventBus;

public class TextStickerActivity extends BaseFragmentActivity {

	private TextView add;
	private LinearLayout controlLayout;
	private String path;
	private final String photoPath = FileUtils.TEMP;
	private StickerControlView controlView;
	/**
	 * Any message sets the background; the only message sent is the delayed empty one from
	 * onCreate.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			controlView.setBg(TextStickerActivity.this, path,controlLayout);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker_text);
		path = getIntent().getStringExtra("path");

		initTitle();
		initView();
		initListenser();
		// The background is applied 500 ms later rather than during onCreate.
		mHandler.sendEmptyMessageDelayed(0,500);
		EventBus.getDefault().register(this);
	}

	private void initTitle() {
		initTitleBar();
		setTitle("文字");
		setRightTitle("完成");
		setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Milliseconds since the epoch keep file names distinct between saves.
				String fileName = System.currentTimeMillis() + ".jpg";
				Bitmap bitmap = controlView.createBitmap();
				CommUtils.saveBitmapToFile(bitmap, photoPath + fileName);
				// Recycled once written, because the result carries the saved file path, not the
				// bitmap.
				bitmap.recycle();
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("path", photoPath + fileName);
				data.putExtras(bundle);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private void initView() {
		controlView = (StickerControlView) findViewById(R.id.controlView);
		controlLayout = (LinearLayout) findViewById(R.id.controlLayout);
		add = (TextView) findViewById(R.id.add);
	}

	private void initListenser() {
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TextStickerActivity.this,AmazingEditTextActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Runs on the main thread for each posted bitmap, wrapping it in a StickerView tied to
	 * controlView.
	 */
	public void onEventMainThread(CreateBitmapEvent event) {
		StickerView stickerView = new StickerView(this,event.btm,controlView);
		controlView.addViewToList(stickerView);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
