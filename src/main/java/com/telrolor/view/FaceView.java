/*
 * Overlays face-detection marks on a TextView: a square around a face position and colored dots
 * for both eyes and the mouth. The two draw methods store new values and call postInvalidate, so
 * they can be called off the UI thread. onDraw then scales the stored values to the view's current
 * size.
 */
package com.telrolor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class FaceView extends TextView{
    /**
     * Face center as fractions of the view size; onDraw multiplies them by width and height.
     */
    private float x = 0, y = 0;
    private float w = 0, h = 0;
    private float angle = 0;
    private RectF mRectF;
    private Paint mPaint;
    /**
     * Eye and mouth positions on a 480-wide reference; a null point is skipped when drawing.
     */
    private Point lEye, rEye, mouth;

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        mRectF = new RectF();
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        // The left eye starts at (0, 0), so a red dot shows at the origin until draw sets real
        // points; the right eye and mouth start null and are not drawn.
        lEye = new Point(0, 0);
        getAngle(null, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // These scale copies of the stored fields, so the stored values stay as draw set them.
        float x = this.x * getWidth();
        float y = this.y * getHeight();
        float w = this.w * getWidth() / 480;
        float h = this.h * getHeight() / 480;
        Log.d("", "yhj:gx:" + w);
        Log.d("", "yhj:gy:" + h);
        // A fixed 200 pixels across, centered on the scaled face position.
        canvas.drawRect(x - 100, y - 100, x + 100, y + 100, mPaint);
        mPaint.setColor(Color.RED);
        drawPoint(canvas, lEye);
        mPaint.setColor(Color.GREEN);
        drawPoint(canvas, rEye);
        mPaint.setColor(Color.BLUE);
        drawPoint(canvas, mouth);
    }

    private void drawPoint(Canvas canvas, Point point){
        if(point != null) {
            // Both axes scale by width / 480 in integer math: a point at (240, 120) in a 1080-wide
            // view lands at (540, 270).
            canvas.drawCircle(point.x * getWidth() / 480, point.y * getWidth() / 480, 10, mPaint);
        }
    }

    public void draw(float x, float y, float ww, float hh, int angle){
        this.x = x;
        this.y = y;
        this.w = ww;
        this.h = hh;
        this.angle = angle;
        postInvalidate();
    }

    public void draw(Point leftEye, Point rightEye, Point mouth){
        lEye = leftEye;
        rEye = rightEye;
        this.mouth = mouth;
        postInvalidate();
    }
    
    public  int getAngle(Point leftEye, Point rightEye){
        int x = Math.abs(0);
        int y = Math.abs(40);
        double z = Math.sqrt(x*x + y*y);  
        // Works on the fixed offsets x = 0 and y = 40, not on the points passed in: z = 40,
        // asin(40 / 40) is 90 degrees, and the x == 0, y > 0 case below also sets 90, so the
        // result is 90.
        int jiaodu = Math.round((float)(Math.asin((double)y /(double)z)/Math.PI * 180));  
        if (x <= 0 || y <= 0){
            if (x<0 && y>0){
                jiaodu = 180 - jiaodu;  
            }else if (x<0 && y<0){
                jiaodu = jiaodu + 180;  
            }else if (x>0 && y<0){
                jiaodu = 360 - jiaodu;  
            }else if (x==0 && y>0){      
                jiaodu = 90;  
            }else if (x==0 && y<0){      
                jiaodu = -90;  
            }else if (x>0 && y==0){      
                jiaodu = 0;  
            }else if (x<0 && y==0){      
                jiaodu = 180;  
            }else{                       //x=0 && y=0  
                jiaodu = 0;  
            }  
        }  
        return jiaodu;
    }


}
