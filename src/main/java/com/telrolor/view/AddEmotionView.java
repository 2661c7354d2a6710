/*
 * An image view that frames a hint area in the bottom strip beyond the view's square, draws
 * StickerView1 stickers over the image, forwards touches to them, and can render itself into a
 * bitmap. viewList is the shared state: addViewToList replaces its content with one sticker,
 * onDraw paints its entries in list order, and onTouchEvent offers each event from last to first
 * until one consumes it. The icon getters report the first sticker's position and size, halved and
 * divided by scale.
 */
package com.telrolor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.telrolor.R;
import com.telrolor.utils.CommUtils;

import java.util.ArrayList;

/*
 * 添加表情的view*/
public class AddEmotionView extends AutoFitImageView {

    private int windowWidth;
    private int windowHeight;
    private int mBitmapWidth;// 图片宽度
    private int mBitmapHeight;// 图片高度

    private Context mContext;
    private Paint mPaint;// 画边框线
    private RectF rect;//预览区域

    private TextPaint textPaint;// 画区域提示文字
    private Rect textRound;
    private final String temp = "可发弹幕区域";
    /**
     * Index 0 is what the icon getters read; addViewToList clears the list first, so it holds one
     * sticker after each call.
     */
    public ArrayList<StickerView1> viewList = new ArrayList<StickerView1>(); //可以有多个表情
    /**
     * Only assigned here, so the getters below divide by 1.
     */
    private float scale = 1; // 缩放比例

    /**
     * Static, so shared by every instance; hideAllFrame writes -1 to it.
     */
    public static int CurrentView = 0;
    public static int CropViewID = 0;

    public AddEmotionView(Context context) {
        super(context);
        init(context);
    }

    public AddEmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddEmotionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        this.windowWidth = getResources().getDisplayMetrics().widthPixels;// 屏幕宽度
        this.windowHeight = getResources().getDisplayMetrics().widthPixels;// 同样取屏幕宽度，作为显示区域的高度
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true); // 设置抗锯齿
        this.mPaint.setStyle(Paint.Style.STROKE);// 设置空心矩形框
        this.mPaint.setStrokeWidth(5); // 设置矩形宽度
        this.mPaint.setColor(getResources().getColor(R.color.title_bg));

        this.textPaint = new TextPaint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.textPaint.setTextSize(CommUtils.sp2px(this.mContext, 14));
        this.textPaint.setColor(getResources().getColor(R.color.title_bg));
        this.textRound = new Rect();
        this.rect = new RectF();
        // Measured once so onDraw can centre the hint text without measuring on every frame.
        this.textPaint.getTextBounds(temp, 0, temp.length(), this.textRound);
    }

    public void addViewToList(StickerView1 view) {
        this.viewList.clear();
        this.viewList.add(view);
        invalidate();
    }

    public void removeViewFromList(StickerView1 view) {
        this.viewList.remove(view);
        invalidate();
    }

    private void reSize() {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        if (this.mBitmapWidth > this.mBitmapHeight) {//横图：宽度铺满，高度按图片比例计算
            lp.width = windowWidth;
            lp.height = (int) ((float) this.windowWidth * this.mBitmapHeight / this.mBitmapWidth);
        }
        else {
            lp.height = windowHeight;
            lp.width = (int) ((float) this.mBitmapWidth * this.windowHeight / this.mBitmapHeight);
        }
        this.setLayoutParams(lp);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        invalidate();
    }

    public void hideAllFrame() {
        CurrentView = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only a view taller than wide gets the frame. Example: a 1080x1500 view has a 420 strip,
        // so the frame runs from y 1085 to 1495, inset 5 px, and the hint baseline sits at 1085
        // plus text height plus 20.
        if (getTopHeight() > 0) {
            rect.top = this.getHeight() - getTopHeight() + 5;
            rect.left = 5;
            rect.right = this.windowWidth - 5;
            rect.bottom = this.getHeight() - 5;
            canvas.drawRect(rect, this.mPaint);
            canvas.drawText(temp, this.windowWidth / 2 - this.textRound.width() / 2, rect.top + this.textRound.height() + 20, this.textPaint);
        }
        // Drawn after the image and frame so stickers appear above them.
        for (int i = 0; i < viewList.size(); i++)
            this.viewList.get(i).onDraw(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean stopthis = false;

        // Walks backwards so the sticker drawn last, on top, gets the event first; the loop stops
        // at the first one returning true.
        for (int i = viewList.size() - 1; i >= 0; i--) {
            StickerView1 view = this.viewList.get(i);
            stopthis = view.onTouchEvent(event);
            if (stopthis) {
                break;
            }
        }
        invalidate();
        // Returning true keeps this view receiving the later events of each gesture.
        return true;
    }

    public boolean isDoSth() {
        return this.viewList.size() > 0;
    }

    public Bitmap createBitmap() {//入口，在这里做截图
        for (int i = 0; i < viewList.size(); i++) {
            // Handles are hidden before drawing so they do not appear in the saved image.
            viewList.get(i).hideHandle();//允许缩放旋转的框，截图的时候需要去掉
        }
        invalidate();
        final Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // draw renders synchronously into the view-sized bitmap, including the frame and hint when
        // the view is taller than wide; the invalidate above only schedules a screen redraw.
        draw(canvas);
        return bitmap;
    }

    public float getIconX() {
        float f = 0;
        if (this.viewList.size() > 0) {
            StickerView1 view = this.viewList.get(0);
            // Example: a sticker at x 400 gives 200 with scale 1; with no sticker the result is 0.
            f = view.getIconX() / 2f / scale;
        }
        return f;
    }

    public float getIconY() {
        float f = 0;
        if (this.viewList.size() > 0) {
            StickerView1 view = this.viewList.get(0);
            f = view.getIconY() / 2f / scale;
        }
        return f;
    }

    public int getIconWidth() {
        // Without a sticker the width defaults to a quarter of the screen, e.g. 1080 gives 270 and
        // a returned 135; the division is integer before widening to float.
        float width = this.windowWidth / 4;
        if (this.viewList.size() > 0) {
            StickerView1 view = this.viewList.get(0);
            width = view.getIconWidth();
        }
        return (int) (width / 2 / scale);
    }

    public float getImgmultiple() {
        // Example: a 1080 px screen gives 1.6875.
        return (float) this.windowWidth / 640;
    }

    public int getTopHeight() {
        int mWidth = this.getWidth();
        int mHeight = this.getHeight();
        // Example: 1080x1500 gives 420, while a square or wider view gives 0.
        return mWidth >= mHeight ? 0 : mHeight - mWidth;
    }
}
