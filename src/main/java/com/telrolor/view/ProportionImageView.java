/*
 * Shows an image file at a given width, with a height that keeps the file's aspect ratio. setBg
 * decodes the file through CommUtils, using that width and the height from getImageHeight. It then
 * measures the result, resizes the layout params and displays the image. The bitmap is recycled
 * when the view leaves the window.
 */
package com.telrolor.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrolor.utils.CommUtils;

import java.io.File;

/**
 * <p>类描述: 按比例显示image</p>
 */
public class ProportionImageView extends ImageView {
    private Context mContext;
    private int mBitmapHeight;
    private int mBitmapWidth;
    private int windowWidth;
    private Bitmap bitmap;
    private String path = "";

    public ProportionImageView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ProportionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProportionImageView(Context context) {

        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setBg(String path, int windowWidth) {
        this.path = path;
        // Must be set before getImageHeight runs, because that method reads this field.
        this.windowWidth = windowWidth;
        bitmap = CommUtils.initImage1(path, windowWidth, getImageHeight(path));
        setup();
        reSize();
        setImageBitmap(bitmap);
    }

    public int getImageHeight(String path) {
        int height = 0;
        try {
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            ContentResolver cr = this.mContext.getContentResolver();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(cr.openInputStream(uri), null, opt);
            // Only the bounds are read, not the pixels. Example: a windowWidth of 720 and a
            // 1000x1500 file give 720*1500/1000 = 1080.
            height = (windowWidth * opt.outHeight) / opt.outWidth;
        } catch (Exception e) {
            // Any exception, such as a missing file, falls back to the screen height in pixels.
            height = mContext.getResources().getDisplayMetrics().heightPixels;
        }
        return height;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }


    public void reSize() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = windowWidth;
            // Uses the decoded bitmap's size rather than the file's, so it follows whatever size
            // initImage1 returned.
            lp.height = (int) (((float) windowWidth * mBitmapHeight) / mBitmapWidth);
            setLayoutParams(lp);
        }
    }

    private void setup() {
        if (bitmap != null) {
            mBitmapHeight = bitmap.getHeight();
            mBitmapWidth = bitmap.getWidth();
        }

    }

    /**
     * 希望能回收掉你
     */
    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            // Detaches the bitmap from the view first, so the view does not draw it after it is
            // recycled.
            setImageDrawable(null);
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the pixels whenever the view leaves the window. setBg must be called again to show
        // an image after the view is reattached.
        recycleBitmap();
    }
}
