/*
 * Lets the user place stickers over a background image whose path arrives in the "path" extra,
 * then saves the result. The background is applied through mHandler 500 ms after onCreate. The add
 * button opens StickerLibraryActivity for a result, and the chosen sticker is loaded, wrapped in a
 * StickerView and added to controlView. Adding a sticker also hides the grid and reveals the done
 * button. Done renders controlView to a bitmap, saves it as a JPEG under FileUtils.TEMP, and
 * returns that path under "path" with RESULT_OK.
 */
package com.telrolor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.adapter.StickerAdapter;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.utils.CommUtils;
import com.telrolor.utils.FileUtils;
import com.telrolor.view.StickerControlView;
import com.telrolor.view.StickerView;

public class StickerActivity extends BaseFragmentActivity {
    /**
     * Request code used to match the library's result in onActivityResult.
     */
    private final int TAKE_STICKER = 1001;
    private final String photoPath = FileUtils.TEMP;
    private LinearLayout controlLayout;
    private GridView mGridView;
    private TextView add;
    private StickerControlView controlView;
    private StickerAdapter mAdapter;
    private Bitmap mBitmap;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        path = getIntent().getStringExtra("path");
        initTitle();
        initView();
        initListenser();
        initAdapter();
        // The handler ignores the message's what value; any message it receives applies the
        // background.
        mHandler.sendEmptyMessageDelayed(0, 500);
    }

    private void initTitle() {
        initTitleBar();
        setTitle("我的萌贴");
        setRightTitle("完成");
        setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name comes from the current time in milliseconds, giving a distinct file per
                // save unless two happen within the same millisecond.
                String name = System.currentTimeMillis() + ".jpg";
                Bitmap bitmap = controlView.createBitmap();
                CommUtils.saveBitmapToFile(bitmap, photoPath + name);
                // The rendered bitmap is recycled right after saving, because only the file path
                // is passed back.
                bitmap.recycle();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("path", photoPath + name);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // Hidden until a sticker has been added, so an untouched background cannot be returned.
        hideRightTitle();
    }

    private void initView() {
        controlView = (StickerControlView) findViewById(R.id.controlView);
        controlLayout = (LinearLayout) findViewById(R.id.controlLayout);
        add = (TextView) findViewById(R.id.add);
        mGridView = (GridView) findViewById(R.id.mGridView);
    }

    private void initListenser() {
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StickerActivity.this, StickerLibraryActivity.class);
                startActivityForResult(intent, TAKE_STICKER);
            }
        });

    }

    private void initAdapter() {

    }

    private Handler mHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            controlView.setBg(StickerActivity.this, path, controlLayout);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the bitmap of the most recently added sticker is held in mBitmap, and that one is
        // recycled here.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed library result is ignored, leaving the canvas unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TAKE_STICKER) {
                // The sticker's path is kept locally, so path still holds the background path
                // from the intent.
                String stickerPath = data.getStringExtra("path");
                mBitmap = CommUtils.initImage(stickerPath, this);
                StickerView view = new StickerView(this, mBitmap, controlView);
                controlView.addViewToList(view);
                mGridView.setVisibility(View.GONE);
                showRightTitle();
            }
        }
    }
}
