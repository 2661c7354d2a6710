/*
 * Filter picker for a photo whose file path arrives in the "path" extra. Six thumbnails preview
 * the filters on a bundled demo image: the first is unfiltered, and the other five go through
 * ImageFilterUtils.filterBitmap with fixed parameter triples. Tapping a thumbnail re-runs its
 * triple on the full-size bitmap in the background and keeps the result in currentBtm. Confirming
 * writes that bitmap to a timestamped file under FileUtils.TEMP, or reuses the original path, and
 * returns the path as the activity result under "path".
 */
package com.telrolor.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.utils.CommUtils;
import com.telrolor.utils.FileUtils;
import com.telrolor.utils.ImageFilterUtils;
import com.telrolor.view.ProcessFitImageView;
import com.telrolor.view.RoundImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ProcessImageActivity extends BaseFragmentActivity implements View.OnClickListener {
    private final String photoPath = FileUtils.TEMP;
    private ProcessFitImageView mGPUImageView;
    private RoundImageView mGPUImageView1;
    private RoundImageView mGPUImageView2;
    private RoundImageView mGPUImageView3;
    private RoundImageView mGPUImageView4;
    private RoundImageView mGPUImageView5;
    private RoundImageView mGPUImageView6;
    private String path;

    /**
     * Full-size bitmap decoded from path. Every large-image filter starts from it, and thumbnail 1
     * shows it unchanged.
     */
    private Bitmap originalBtm;
    /**
     * Demo drawable used only for the thumbnail previews, so the previews never depend on the
     * user's photo.
     */
    private Bitmap smalloriginalBtm;

    /**
     * Last filtered full-size bitmap delivered by ProcessingImage1; null until one finishes.
     */
    private Bitmap currentBtm;

    private String fileName;

    /**
     * Number of the selected thumbnail (1 to 6), or -1 before any tap; tapping the current
     * thumbnail again is skipped.
     */
    private int current = -1;
    /**
     * Set when confirm is pressed and cleared only in onPictureSaved, so repeated taps start at
     * most one save.
     */
    private boolean isSaving = false;

    /**
     * Built on the main thread with the no-argument constructor, so handleMessage runs on the UI
     * thread and may touch views; any message shows the original bitmap.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mGPUImageView.setImageBitmap(originalBtm);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process1);
        initTitle();
        path = getIntent().getStringExtra("path");
        initView();
        InitImage();
    }

    private void initTitle() {
        initTitleBar();
        setTitle("滤镜");
        setRightTitle("确定");
        setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSaving) {
                    isSaving = true;
                    saveImage();
                }
            }
        });

    }

    private void initView() {
        mGPUImageView = (ProcessFitImageView) findViewById(R.id.gpuimage);
        mGPUImageView1 = (RoundImageView) findViewById(R.id.gpuimage1);
        mGPUImageView2 = (RoundImageView) findViewById(R.id.gpuimage2);
        mGPUImageView3 = (RoundImageView) findViewById(R.id.gpuimage3);
        mGPUImageView4 = (RoundImageView) findViewById(R.id.gpuimage4);
        mGPUImageView5 = (RoundImageView) findViewById(R.id.gpuimage5);
        mGPUImageView6 = (RoundImageView) findViewById(R.id.gpuimage6);

        mGPUImageView1.setOnClickListener(this);
        mGPUImageView2.setOnClickListener(this);
        mGPUImageView3.setOnClickListener(this);
        mGPUImageView4.setOnClickListener(this);
        mGPUImageView5.setOnClickListener(this);
        mGPUImageView6.setOnClickListener(this);
    }

    private void InitImage() {
        originalBtm = CommUtils.getBitmap(ProcessImageActivity.this, path);
        smalloriginalBtm = BitmapFactory.decodeResource(getResources(), R.drawable.demo);
        mGPUImageView1.setImageBitmap(smalloriginalBtm);

        // Shows the original in the large view 300 ms after setup; the message's content is
        // ignored.
        mHandler.sendEmptyMessageDelayed(0, 300);

        // Each triple here must match the one in onClick for the same thumbnail, or the preview
        // will not show what tapping applies.
        ProcessingImage task2 = new ProcessingImage(18.0f, 0.99f, 0.95f, smalloriginalBtm, mGPUImageView2);
        task2.execute();

        ProcessingImage task3 = new ProcessingImage(14.0f, 1.06f, 0.98f, smalloriginalBtm, mGPUImageView3);
        task3.execute();

        ProcessingImage task4 = new ProcessingImage(61.0f, 0.83f, 1.19f, smalloriginalBtm, mGPUImageView4);
        task4.execute();

        ProcessingImage task5 = new ProcessingImage(2.0f, 1.08f, 1.17f, smalloriginalBtm, mGPUImageView5);
        task5.execute();

        // Started with execute(), these tasks share AsyncTask's default executor, which on API 11
        // and later runs them one after another.
        ProcessingImage task6 = new ProcessingImage(0.0f, 1.0f, 0.0f, smalloriginalBtm, mGPUImageView6);
        task6.execute();
    }

    private void handleImage(final GPUImageView view, String selectedImage) {
        Uri uri = Uri.fromFile(new File(path));
        view.setImage(uri);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gpuimage1:
                // current is set before the filter work starts, so a second tap on the same
                // thumbnail is ignored. Tapping thumbnail 1 restores the original but leaves
                // currentBtm as it was; saveImage handles that by checking current first.
                if (current != 1) {
                    current = 1;
                    mGPUImageView.setImageBitmap(originalBtm);
                }

                break;

            case R.id.gpuimage2:
                if (current != 2) {
                    current = 2;
                    editImage(18.0f, 0.99f, 0.95f);
                }

                break;

            case R.id.gpuimage3:
                if (current != 3) {
                    current = 3;
                    editImage(14.0f, 1.06f, 0.98f);
                }
                break;

            case R.id.gpuimage4:
                if (current != 4) {
                    current = 4;
                    editImage(61.0f, 0.83f, 1.19f);
                }
                break;

            case R.id.gpuimage5:
                if (current != 5) {
                    current = 5;
                    editImage(2.0f, 1.08f, 1.17f);
                }
                break;

            case R.id.gpuimage6:
                if (current != 6) {
                    current = 6;
                    editImage(0.0f, 1.0f, 0.0f);
                }
                break;
        }
    }

    /**
     * Filters originalBtm off the UI thread. The result replaces the large view, and becomes
     * currentBtm, only when non-null.
     */
    private void editImage(float a, float b, float c) {
        ProcessingImage1 task = new ProcessingImage1(a, b, c, originalBtm, mGPUImageView);
        task.execute();
    }

    /**
     * Returns the chosen path to the caller with RESULT_OK and closes the screen.
     */
    public void onPictureSaved(String path) {
        isSaving = false;
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Example: tap thumbnail 3, then thumbnail 1, then confirm. current is 1, so the original path
     * is returned even though currentBtm still holds the thumbnail-3 result.
     */
    private void saveImage() {
        // no filtered bitmap yet: hand back the original image
        if (current == 1 || currentBtm == null) {
            onPictureSaved(path);
        } else {
            fileName = System.currentTimeMillis() + ".jpg";

            // The name is the current millisecond count plus ".jpg". Any file already at that name
            // is deleted before writing.
            File f = new File(photoPath + fileName);
            if (f.exists()) {
                f.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(f);
                // The path is returned only if the stream closes without an exception. On an
                // exception the stack trace is printed and the screen stays open.
                currentBtm.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
                onPictureSaved(photoPath + fileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Background filter for the thumbnails: it writes the result straight into the given ImageView
     * and keeps no state in the activity.
     */
    private final class ProcessingImage extends AsyncTask<Integer, Void, Bitmap> {

        private Bitmap srcBitmap;
        private ImageView imageView;

        private float a;
        private float b;
        private float c;

        public ProcessingImage(float a, float b, float c, Bitmap srcBitmap, ImageView imageView) {
            this.srcBitmap = srcBitmap;
            this.imageView = imageView;
            this.a = a;
            this.b = b;
            this.c = c;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            return ImageFilterUtils.filterBitmap(srcBitmap, a, b, c);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @TargetApi(11)
        @Override
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null result from filterBitmap leaves the view showing whatever it already had.
            if (result != null) {
                imageView.setImageBitmap(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Same as ProcessingImage except that onPostExecute also records the result in currentBtm,
     * which saveImage writes out. onPostExecute runs on the UI thread, so that field is assigned
     * only there.
     */
    private final class ProcessingImage1 extends AsyncTask<Integer, Void, Bitmap> {

        private Bitmap srcBitmap;
        private ImageView imageView;

        private float a;
        private float b;
        private float c;

        public ProcessingImage1(float a, float b, float c, Bitmap srcBitmap, ImageView imageView) {
            this.srcBitmap = srcBitmap;
            this.imageView = imageView;
            this.a = a;
            this.b = b;
            this.c = c;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            return ImageFilterUtils.filterBitmap(srcBitmap, a, b, c);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @TargetApi(11)
        @Override
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                currentBtm = result;
                imageView.setImageBitmap(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
