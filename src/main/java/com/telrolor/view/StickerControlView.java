/*
 * Shows a background image file with a list of sticker overlays on top and can flatten both into
 * one bitmap. setBg loads the image and sizes the view to the file's aspect ratio at the width of
 * a given view. onDraw paints the stickers in list order over the image, and onTouchEvent offers
 * each event to the stickers from last added to first. createBitmap redraws the background and
 * every sticker at screen width. recycleBitmap frees the loaded background and calls each
 * sticker's recycleBitmap.
 */
package com.telrolor.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.utils.CommUtils;
import com.shizhefei.view.largeimage.LongImageView;

import java.io.File;
import java.util.ArrayList;

public class StickerControlView extends LongImageView {
    /**
     * 添加的轮廓 在viewList 中的索引
     */
    public static int CurrentView = 0;
    public static int CropViewID = 0;
    /**
     * List order is paint order: later stickers draw on top and receive touches first.
     */
    public ArrayList<StickerView> viewList = new ArrayList<>();
    private int windowWidth;
    private Context mContext;
    private Bitmap bitmap;
    private BaseFragmentActivity activity;

    private int mBitmapHeight;
    private int mBitmapWidth;
    private String path = "";

    private int phoneHeight;
    /**
     * The screen size is captured once at construction, and createBitmap renders at this width.
     */
    private int phoneWidht;

    public StickerControlView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public StickerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerControlView(Context context) {

        super(context);
        init(context);

    }

    private void init(Context context) {
        this.mContext = context;
        phoneWidht = mContext.getResources().getDisplayMetrics().widthPixels;
        phoneHeight = mContext.getResources().getDisplayMetrics().heightPixels;
    }

    // add 轮廓
    public void addViewToList(StickerView v) {
        viewList.add(v);
        invalidate();
    }

    // remove 轮廓
    public void removeViewFromList(StickerView v) {
        viewList.remove(v);
        invalidate();
    }

    public void setBg(BaseFragmentActivity activity, String path, View v) {
        this.path = path;
        setImage(path);
        // This is the given view's current width, which is 0 if that view has not been laid out
        // yet.
        this.windowWidth = v.getWidth();
        setup(path);
        reSize();
    }

    private void reSize() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Requires layout params, so the view must already sit in a parent or have params set.
        lp.width = windowWidth;
        lp.height = (int) (((float) windowWidth * mBitmapHeight) / mBitmapWidth);
        setLayoutParams(lp);
    }

    private void setup(String path) {
        try {
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            ContentResolver cr = this.mContext.getContentResolver();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(cr.openInputStream(uri), null, opt);
            mBitmapHeight = opt.outHeight;
            mBitmapWidth = opt.outWidth;
        } catch (Exception e) {
            // On failure the previous image size is kept.
            return;
        }

    }

    /**
     * 隐藏所有轮廓 和边框
     */
    public void hideAllFrame() {
        // The index is static, so this affects every instance and anything else that reads
        // CurrentView.
        CurrentView = -1;
        invalidate();

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stickers draw over the background image that the superclass painted.
        for (int i = 0; i < viewList.size(); i++) {
            StickerView view = viewList.get(i);
            view.onDraw(canvas);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops at the first sticker that returns true, so the topmost sticker takes the event
        // before those under it. The method always returns true so it keeps receiving the gesture.
        for (int i = (viewList.size() - 1); i >= 0; i--) {
            StickerView view = viewList.get(i);
            boolean stopthis = view.onTouchEvent(event);
            if (stopthis)
                break;
        }

        invalidate();
        return true;
    }


    /**
     * 是否有对拼图图片进行做有意义的操作
     *
     * @return
     */
    public boolean isDoSth() {
        // True once at least one sticker has been added. In the opposite case createBitmap returns
        // null.
        if (viewList.size() > 0)
            return true;
        return false;
    }

    public Bitmap createBitmap() {
        if (viewList.size() == 0)
            return null;
        // Kept in the field so recycleBitmap can free it. It is null when the file cannot be
        // loaded.
        bitmap = CommUtils.getBitmap(mContext, path);
        if (bitmap == null) {
            return null;
        }
        try {
            Bitmap bg;
            int width = phoneWidht;
            // Example: a screen width of 1080 and an 800x1200 image give 1080/800*1200 = 1620.
            int height = (int) (((float) width / bitmap.getWidth()) * bitmap.getHeight());
            bg = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);

            Canvas myCanvas = new Canvas(bg);
            Rect src = new Rect(0,
                    0, bitmap.getWidth(),
                    bitmap.getHeight());
            Rect dst = new Rect();
            dst.left = 0;
            dst.top = 0;
            dst.right = width;
            dst.bottom = height;

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            myCanvas.drawBitmap(bitmap, src, dst, paint);

            // Maps sticker coordinates from view space to output space. A 540-wide view gives 2.0
            // at an output width of 1080.
            float ratio = (float) width / getWidth();

            for (int i = 0; i < viewList.size(); i++) {
                StickerView v = viewList.get(i);
                v.draw(myCanvas, ratio, paint);
            }

            return bg;
        } catch (java.lang.OutOfMemoryError e) {
            // 内存不足时按一半宽度重试
            try {
                Bitmap bg;
                // Repeats the same rendering at half the screen width, so in the example the ratio
                // becomes 1.0. A second OutOfMemoryError returns null.
                int width = phoneWidht / 2;
                int height = (int) (((float) width / bitmap.getWidth()) * bitmap.getHeight());
                bg = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);

                Canvas myCanvas = new Canvas(bg);
                Rect src = new Rect(0,
                        0, bitmap.getWidth(),
                        bitmap.getHeight());
                Rect dst = new Rect();
                dst.left = 0;
                dst.top = 0;
                dst.right = width;
                dst.bottom = height;

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                myCanvas.drawBitmap(bitmap, src, dst, paint);

                float ratio = (float) width / getWidth();

                for (int i = 0; i < viewList.size(); i++) {
                    StickerView v = viewList.get(i);
                    v.draw(myCanvas, ratio, paint);
                }
                return bg;
            } catch (java.lang.OutOfMemoryError t) {
                return null;
            }
        }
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
            // Works like the other size helpers but at half of windowWidth. A windowWidth of 1080
            // with a 1000x1500 file gives 540*1500/1000 = 810. On any exception the screen height
            // is returned.
            height = ((windowWidth / 2) * opt.outHeight) / opt.outWidth;
        } catch (Exception e) {
            height = mContext.getResources().getDisplayMetrics().heightPixels;
        }
        return height;
    }


    /**
     * bitmap 为null 就是原图
     *
     * @param bitmap
     * @return
     */
    public boolean isOriginal(Bitmap bitmap) {
        if (null == bitmap) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 希望能回收掉你
     */
    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        // Each sticker is asked to recycle even if the background was never loaded.
        for (int ii = 0; ii < viewList.size(); ii++) {
            StickerView v = viewList.get(ii);
            v.recycleBitmap();
        }
    }
}
