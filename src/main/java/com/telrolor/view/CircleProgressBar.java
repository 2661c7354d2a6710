/*
 * Draws a circular progress ring with the percentage in its center. It draws a grey full circle,
 * then a pink arc from the top whose length is progress times 3.6 degrees. Strokes are thin, or
 * thicker over a white disc when video is set. onDraw keeps invalidating itself while the arc is
 * under a full turn, so a value from setProgress shows on the next frame. reset clears the arc and
 * restarts that loop.
 */
package com.telrolor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrolor.utils.CommUtils;

public class CircleProgressBar extends View{

	private Paint myPaint,myPaint1;
	private Paint myPaint2,myPaint3,myPaintBack;
	public TextView value;
	public float temp;
	private float startAngle;
	float sweepAngle;
	RectF rect;
	/**
	 * Set to 1 by reset, asking the next onDraw to clear the arc and restart the redraw loop; 0
	 * otherwise.
	 */
	private int flag = 0;
	private int progress = 0;
	public boolean video = false;
	
	private Rect textRound;
	private TextPaint textPaint;
	
	
	public CircleProgressBar(Context context) {
		super(context);
		init();
	}

	public CircleProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		myPaint = new Paint();
		myPaint.setAntiAlias(true);
		myPaint.setStyle(Paint.Style.STROKE);
		myPaint.setColor(0xfff2739e);
		myPaint.setStrokeWidth(CommUtils.dip2px(getContext(), 3f));
		
		myPaint1 = new Paint();
		myPaint1.setAntiAlias(true);
		myPaint1.setStyle(Paint.Style.STROKE);
		myPaint1.setColor(0xffaeaeae);
		myPaint1.setStrokeWidth(CommUtils.dip2px(getContext(), 3f));
		
		myPaint2 = new Paint();
		myPaint2.setAntiAlias(true);
		myPaint2.setStyle(Paint.Style.STROKE);
		myPaint2.setColor(0xfff2739e);
		myPaint2.setStrokeWidth(CommUtils.dip2px(getContext(), 10f));
		
		myPaint3 = new Paint();
		myPaint3.setAntiAlias(true);
		myPaint3.setStyle(Paint.Style.STROKE);
		myPaint3.setColor(0xffaeaeae);
		myPaint3.setStrokeWidth(CommUtils.dip2px(getContext(), 10f));
		
		myPaintBack = new Paint();
		myPaintBack.setAntiAlias(true);
		myPaintBack.setStyle(Paint.Style.FILL_AND_STROKE);
		myPaintBack.setColor(Color.WHITE);
		myPaintBack.setStrokeWidth(CommUtils.dip2px(getContext(), 10f));
		
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xfff2739e);
		textPaint.setStyle(Paint.Style.FILL);
		textRound = new Rect();
	}
	
	public void setProgress(int progress){
		// Only the upper bound is clamped: 150 becomes 100 and a 360-degree arc, while 45 gives
		// 162 degrees.
		if(progress >= 100){
			progress = 100;
		}
		this.progress = progress;
		sweepAngle = (float) (progress * 3.6);
	}
	
	public void reset(){
		sweepAngle = 0;
		startAngle = -90;
		flag = 1;
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		float startx = (float) (widthSize * 0.2);
		float endx = (float) (widthSize * 0.8);
		// Both axes use the width, so the ring is square and inset 20% of the width from the left
		// and top; a 500-wide view gives 100 to 400 on each axis.
		float starty = (float) (widthSize * 0.2);
		float endy = (float) (widthSize * 0.8);
		rect = new RectF(startx, starty, endx, endy);
		
		// Text height is 15% of the width.
		textPaint.setTextSize(widthSize * 0.6f/4);
		setMeasuredDimension(widthSize, heightSize);
	}
	
	protected void onDraw(Canvas canvas) {
		if(video){
			// FILL_AND_STROKE on a full turn fills the disc white behind the video rings.
			canvas.drawArc(rect, startAngle, 360, false, myPaintBack);
			canvas.drawArc(rect, startAngle, 360, false, myPaint3);
			canvas.drawArc(rect, startAngle, sweepAngle, false, myPaint2);
		}else{
			canvas.drawArc(rect, startAngle, 360, false, myPaint1);
			canvas.drawArc(rect, startAngle, sweepAngle, false, myPaint);
		}
		
		
		String temp = progress+"%";
		textPaint.getTextBounds(temp, 0, temp.length(), textRound);
		canvas.drawText(temp, getWidth()/2 - textRound.width()/2, getHeight()/2 + textRound.height()/2, textPaint);
		startAngle = -90;
		// Below a full turn the view redraws continuously. At 100 the full ring is drawn once and
		// the arc is then set to 0 with no new invalidate, so the next frame, once something else
		// invalidates, shows an empty ring and the loop resumes.
		if(sweepAngle < 360 && flag == 0){
			invalidate();
		}else{
			// After reset the arc is drawn at 0 once, then the flag goes back to 0 and the loop
			// restarts; the text still shows the last progress, since reset leaves it as it was.
			if (flag == 1) {
				sweepAngle = 0;
				startAngle = -90;
				flag = 0;
				invalidate();
			} else {
				sweepAngle = 0;
				startAngle = -90;
			}
		}

		
	}

}
