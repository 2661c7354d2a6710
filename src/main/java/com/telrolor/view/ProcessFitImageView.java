/*
 * Sizes an ImageView so a bitmap keeps its aspect ratio at the view's current width.
 * setImageBitmap stores the bitmap, setup copies its size, and reSize rewrites the layout params
 * before the bitmap is handed to ImageView.
 */
package com.telrolor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ProcessFitImageView extends ImageView {
    private Context mContext;
    private int mBitmapHeight;
    private int mBitmapWidth;
    private Bitmap bitmap;

    public ProcessFitImageView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ProcessFitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProcessFitImageView(Context context) {

        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap=bm;
        setup();
        // Must come after setup so the ratio uses the new bitmap's size. A null bitmap keeps the
        // previous size.
        reSize();
        super.setImageBitmap(bm);
    }

    public void reSize() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            int windowWidth = getWidth();
            lp.width = windowWidth;
            // Example: a width of 1080 and a 400x300 bitmap give 1080*300/400 = 810. getWidth() is
            // 0 before the first layout pass.
            lp.height = (int) (((float) windowWidth * mBitmapHeight) / mBitmapWidth);
            setLayoutParams(lp);
        }
    }

    private void setup() {
        if (bitmap!=null) {
            mBitmapHeight = bitmap.getHeight();
            mBitmapWidth = bitmap.getWidth();
        }

    }

}
