/*
 * Draws one movable, resizable text caption over a background drawable and handles its editing
 * without an EditText. Each onDraw pass lays the text out with StaticLayout, stores the frame and
 * corner points around it, and draws an outline pass, a fill pass and a blinking cursor.
 * onTouchEvent hit-tests against the corners left by the last draw to move the text, scale it with
 * the top-right handle, or place the cursor and open the soft keyboard on a tap. setText and
 * deleteText edit the text at the cursor index. A background thread toggles the cursor's
 * visibility while the view is attached.
 */
package com.telrolor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.telrolor.R;
import com.telrolor.utils.CommUtils;

import java.io.File;
import java.util.ArrayList;

public class AmazingEditText extends View {

	private Context context;
	private int winWidth;

	/**
	 * Gesture modes: NONE after a press that hits neither the text nor the zoom handle, TRANSLATE
	 * when the press lands inside the text area, and DRAG when it lands on the zoom handle at the
	 * top-right corner.
	 */
	private int NONE = 0;
	private static final int DRAG = 1;
	private static final int TRANSLATE = 2;
	/**
	 * Holds the caption, and the value set here acts as a placeholder: onDraw paints it gray with
	 * no outline or cursor, setText empties it before the first insertion, and deleteText restores
	 * it when the text becomes empty.
	 */
	private String text = "点击输入文字";
	/**
	 * Sample string whose measured width sets the wrap width of the layouts; when the text is
	 * shorter than it, the text itself is measured instead.
	 */
	private String temp = "哈都发动发动阿";
	private Bitmap bg;
	private float firstX = 0;
	private float firstY = 0;
	/**
	 * Time of the last ACTION_DOWN, used by isClick to tell a tap from a press-and-hold.
	 */
	private long lastClickTime = 0L;
	/**
	 * Centre of the text layout in view coordinates; init replaces these defaults with a quarter
	 * of the screen width.
	 */
	private float currentX = 250f;
	private float currentY = 250f;
	/**
	 * Where the last tap landed; onDraw maps it to a character offset while resetPosition is set.
	 */
	private float lastX = -1;
	private float lastY = -1;

	private TextPaint textPaint;
	private Rect textRound;
	private int textColor = Color.BLACK;
	private int textStrokeColor;
	public int mCurrentMode = NONE;
	private float textSize = 50;
	private Bitmap msetBitmap;
	private Bitmap mzoomBitmap;
	private float textStrokeWidth = 2;
	private float textShadowWidth = textSize/6;
	private float minShaddowWidth = 2;
	private float maxShaddowWidth = 10;
	private int shadowColor = 0;
	private boolean showFrame = true;
	
	/**
	 * Frame centre and first touch point of a zoom gesture; getScale compares later touch points
	 * against these two.
	 */
	private PointF mOriginPoint;
	private PointF mOriginRightTopPoint;
	private Paint framePaint;
	/**
	 * Frame corners are recomputed on every onDraw, and onTouchEvent hit-tests against the values
	 * left by the last draw, so before the first draw they are all (0, 0).
	 */
	private Point leftBottom;
	private Point rightTop;
	private Point rightBottom;
	/**
	 * Cursor position as a character offset into text; setText inserts and deleteText removes at
	 * this offset.
	 */
	private int index = 0;
	/**
	 * When true, the next onDraw recomputes index from lastX/lastY; edits clear it so the cursor
	 * stays where the edit left it.
	 */
	private boolean resetPosition = false;
	private Path cursorPath;
	private ArrayList<Path> arrayList = new ArrayList<Path>();
	/**
	 * stop ends the blink thread's loop; show is toggled by that thread and gates cursor drawing.
	 */
	private boolean stop = false;
	private boolean show = true;
	private Rect frame;
	
	/**
	 * Lets the host react when this view opens the soft keyboard after a tap inside the text.
	 */
	public interface SoftCallback{
		public void showSoft(boolean show);
	}
	private SoftCallback callBack;
	
	public AmazingEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Sizes the text from the screen width: on a 1080-pixel screen the text size is 54, the shadow
	 * width 9 and the centre starts at (270, 270). The two handle bitmaps are decoded once, and
	 * their sizes drive all frame and hit-test geometry.
	 */
	private void init(Context context) {
		this.context = context;
		winWidth = getResources().getDisplayMetrics().widthPixels;
		textSize = winWidth / 20;
		textShadowWidth = textSize/6;
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Style.FILL);
		textPaint.setTextSize(textSize);
		textPaint.setStrokeWidth(textStrokeWidth);
		textRound = new Rect();
		framePaint = new Paint();
		framePaint.setAntiAlias(true);
		framePaint.setStyle(Style.STROKE);
		framePaint.setStrokeWidth(3f);
		framePaint.setColor(Color.RED);

		currentX = winWidth / 4;
		currentY = winWidth / 4;
		mzoomBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.text_zoom);
		msetBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.text_set);
		leftBottom = new Point();
		rightTop = new Point();
		rightBottom = new Point();
		frame = new Rect();
		cursorPath = new Path();
		setBackgroundResource(R.drawable.frame_01);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always takes a square half the screen width, 540
		// by 540 on a 1080-pixel screen.
		setMeasuredDimension(winWidth / 2, winWidth / 2);
	}

	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setStyle(Style.FILL_AND_STROKE);
        // Placeholder branch: plain gray fill, with no outline and no cursor.
        if(text.equals("点击输入文字")){
        	textPaint.setStyle(Style.FILL);
        	textPaint.setColor(Color.GRAY);
        	String temp1 = temp;
            if(text.length()<temp.length()){
            	temp1 = text;
            }
        	// Measures the sample string, or the text when it is shorter; that width plus 10
        	// pixels becomes the layout's wrap width.
        	textPaint.getTextBounds(temp1, 0, temp1.length(), textRound);
            StaticLayout layout = new StaticLayout(text, textPaint, (int) textRound.width() + 10,Alignment.ALIGN_NORMAL, 1.2F, 0.0F, true);
            canvas.save();
            // The frame surrounds the layout centred on currentX/currentY, with half a handle of
            // margin on each side so the icons sit on its corners. Example: a 200 by 60 layout
            // with 40 by 40 handles centred at (270, 270) gives left-bottom (150, 320) and
            // right-top (390, 220).
            leftBottom.x = (int) (currentX - layout.getWidth() / 2 - mzoomBitmap.getWidth() / 2);
            leftBottom.y = (int) (currentY + layout.getHeight() / 2 + mzoomBitmap.getHeight() / 2);
            rightTop.x = (int) (currentX + layout.getWidth() / 2 + mzoomBitmap.getWidth() / 2);
            rightTop.y = (int) (currentY - layout.getHeight() / 2 - mzoomBitmap.getHeight() / 2);
            rightBottom.x = rightTop.x;
            rightBottom.y = leftBottom.y;
            frame.left = leftBottom.x;
            frame.top = rightTop.y;
            frame.right = rightTop.x;
            frame.bottom = leftBottom.y;

    		if(showFrame){
    			canvas.drawRect(frame, framePaint);
    			// The set icon is centred on the bottom-left corner and the zoom icon on the
    			// top-right corner; both are offset by the zoom bitmap's half size.
    			canvas.drawBitmap(msetBitmap, leftBottom.x - mzoomBitmap.getWidth()
    				/ 2, leftBottom.y - mzoomBitmap.getHeight() / 2, null);
    			canvas.drawBitmap(mzoomBitmap, rightTop.x - mzoomBitmap.getWidth()
    				/ 2, rightTop.y - mzoomBitmap.getHeight() / 2, null);
            }
            // Moves the origin to the layout's top-left corner so the text draws centred on
            // currentX/currentY.
            canvas.translate((currentX - layout.getWidth()/2),(currentY - layout.getHeight()/2));
            layout.draw(canvas);
        }else{
        	
        	// First pass: draws the text in the stroke colour, fake bold and stroked at
        	// textStrokeWidth, which leaves an outline behind the fill drawn next.
        	textPaint.setStrokeWidth(textStrokeWidth);
        	textPaint.setColor(textStrokeColor);
        	textPaint.setFakeBoldText(true);
        	String temp1 = temp;
        	if(text.length()<temp.length()){
        		temp1 = text;
        	}
        	textPaint.getTextBounds(temp1, 0, temp1.length(), textRound);
        	StaticLayout layout = new StaticLayout(text, textPaint, (int) textRound.width() + 10,Alignment.ALIGN_NORMAL, 1.2F, 0.0F, true);

        	
        	canvas.save();            
        	
        	leftBottom.x = (int) (currentX - layout.getWidth() / 2 - mzoomBitmap.getWidth() / 2);
        	leftBottom.y = (int) (currentY + layout.getHeight() / 2 + mzoomBitmap.getHeight() / 2);
        	rightTop.x = (int) (currentX + layout.getWidth() / 2 + mzoomBitmap.getWidth() / 2);
        	rightTop.y = (int) (currentY - layout.getHeight() / 2 - mzoomBitmap.getHeight() / 2);
        	rightBottom.x = rightTop.x;
        	rightBottom.y = leftBottom.y;
        	frame.left = leftBottom.x;
        	frame.top = rightTop.y;
        	frame.right = rightTop.x;
        	frame.bottom = leftBottom.y;
        	if(showFrame){
        		canvas.drawRect(frame, framePaint);
        		canvas.drawBitmap(msetBitmap, leftBottom.x - mzoomBitmap.getWidth()
            		/ 2, leftBottom.y - mzoomBitmap.getHeight() / 2, null);
            	canvas.drawBitmap(mzoomBitmap, rightTop.x - mzoomBitmap.getWidth()
            		/ 2, rightTop.y - mzoomBitmap.getHeight() / 2, null);
        	}


        	canvas.translate((currentX - layout.getWidth()/2),(currentY - layout.getHeight()/2));
        	layout.draw(canvas);

        	// Second pass: the same text in the fill colour with no stroke and no fake bold, drawn
        	// over the outline at the same translated origin.
        	textPaint.setStyle(Style.FILL_AND_STROKE);
        	textPaint.setStrokeWidth(0f);
        	textPaint.setFakeBoldText(false);

        	temp1 = temp;
        	if(text.length()<temp.length()){
        		temp1 = text;
        	}
        	// Measured again because the paint has changed since the first layout was built.
        	textPaint.getTextBounds(temp1, 0, temp1.length(), textRound);
        	textPaint.setColor(textColor);
            StaticLayout layout1 = new StaticLayout(text, textPaint, (int) textRound.width() + 10,Alignment.ALIGN_NORMAL, 1.2F, 0.0F, true);
            
            canvas.save();            
            layout1.draw(canvas);
            
            if(showFrame){
            	// After a tap, converts the tap point to an offset in the first-pass layout; the
            	// cursor is also placed from that layout, not from layout1.
            	if(resetPosition){
            		index = getOffsetForPosition(layout,lastX,lastY);
            		
            	}
                // The cursor shows only while the frame is visible and the blink thread has set
                // show, so it flashes at the thread's 800 ms interval.
                if(index<=text.length()){
                	
                	Path path = new Path();
                	layout.getCursorPath(index, path, text);
                	
                	if(path != null && show){
                		canvas.drawPath(path, framePaint);
                	}
                }
            }
            
        }
        
	}
	
	/**
	 * Rebuilds arrayList with one cursor path for each offset from 0 to length minus 1, holding
	 * the list's lock during the rebuild.
	 */
	public void addPath(StaticLayout layout,String text){
		synchronized (arrayList) {
			arrayList.clear();
			for (int i = 0; i < text.length(); i ++) {
				Path tempPath = new Path();
				layout.getCursorPath(i, tempPath, text);
				
				if (tempPath != null) {
					arrayList.add(tempPath);
				}
			}
		}
		
	}
	/**
	 * Inserts at the cursor, or appends when index lies outside 0..length, then moves the cursor
	 * past the inserted text. Example: text abc with index 1 and input X gives aXbc with index 2.
	 * The placeholder is emptied first, so the first insertion replaces it.
	 */
	public void setText(String text) {
		if (this.text.equals("点击输入文字")) {
			this.text = "";
		}
		String temp;
		String temp1;
		if(index<0 || index > this.text.length()){

			this.text += text;
		}else{
			temp = this.text.substring(0, index);
			temp1 = this.text.substring(index, this.text.length());
			this.text = temp+text+temp1;
		}
		index += text.length();
		// Clearing resetPosition stops onDraw from moving the cursor back to the last tap point.
		resetPosition = false;
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
		// A press picks the gesture mode from where it lands, using the geometry of the last draw:
		// the frame interior starts a move, the top-right handle starts a resize, the other two
		// corners only keep the frame shown, and anywhere else hides the frame.
		case MotionEvent.ACTION_DOWN:
			mCurrentMode = NONE;
			firstX = x;
			firstY = y;
			lastClickTime = System.currentTimeMillis();
			if(isInEdit(x, y)){
				mCurrentMode = TRANSLATE;
				showFrame = true;
			}else if(isInPoint(x,y, leftBottom)){
				showFrame = true;
			}
			else if(isInPoint(x,y, rightTop)){
				// Records the frame centre and the press point and snapshots the current text
				// size, so scaling during the drag is relative to the size when the drag began.
				mOriginPoint = new PointF(((frame.left+frame.right)/2),((frame.top+frame.bottom)/2));
				mOriginRightTopPoint = new PointF(x, y);
	            mCurrentMode = DRAG;
	            textSize = textPaint.getTextSize();
				showFrame = true;
			}else if(isInPoint(x,y, rightBottom)){
				showFrame = true;
			}else {
				showFrame = false;
			}
			break;
		// ACTION_MOVE, like ACTION_DOWN, breaks out of the switch to reach the move and resize
		// code below.
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// A tap (under 10 pixels of travel within 500 ms) inside the text takes focus, opens
			// the soft keyboard, notifies the callback, and stores the tap so the next draw places
			// the cursor there.
			if(isClick(firstX,firstY,x,y) && mCurrentMode == TRANSLATE){
				setFocusable(true);
	            setFocusableInTouchMode(true);
	            this.requestFocus();
	            ((InputMethodManager) this.context.getSystemService("input_method")).showSoftInput(this, 0);
	            if(callBack != null){
	            	callBack.showSoft(true);
	            }
	            lastX =  x;
	            lastY = y;
	            resetPosition = true;
			}
			invalidate();
			return true;
		default:
			invalidate();
			return true;
		}
		// 按下與移動時都會處理拖動或縮放
		if (mCurrentMode == TRANSLATE) {
			// The centre jumps to the finger only once it is more than 10 pixels from the press
			// point on either axis, so small jitter during a tap does not move the text.
			float dx = Math.abs(firstX - x);
			float dy = Math.abs(firstY - y);
			if (dx > 10 || dy > 10) {
				currentX = x;
				currentY = y;
			}
		}else if(mCurrentMode == DRAG){
			PointF currentPoint = new PointF(event.getX(), event.getY());
			
			// 計算距離比例
			float scale = getScale(mOriginPoint, mOriginRightTopPoint, currentPoint);
			// 縮放文本
			int size = (int) (textSize*scale);
			textPaint.setTextSize(size);
			
		}
        invalidate();
		return true;
	}
	
	/**
	 * True only strictly inside the frame shrunk by half a handle on each side, so presses on the
	 * corner handles never count as the text area.
	 */
	private boolean isInEdit(float x, float y){
	
		if(x > frame.left + mzoomBitmap.getWidth() / 2 && x < frame.right - mzoomBitmap.getWidth() / 2
		   && y > frame.top + mzoomBitmap.getHeight() / 2 && y < frame.bottom - mzoomBitmap.getHeight() / 2){
			return true;
		}
		return false;
	}
	/**
	 * True when the point lies strictly inside a handle-sized box centred on the given corner.
	 */
	private boolean isInPoint(float x, float y, Point point){
		
		if(x > point.x - mzoomBitmap.getWidth() / 2 && x < point.x + mzoomBitmap.getWidth() / 2
		   && y > point.y - mzoomBitmap.getHeight() / 2 && y < point.y + mzoomBitmap.getHeight() / 2){
			return true;
		}
		return false;
	}
	/**
	 * A tap means under 10 pixels of movement on both axes and under 500 ms since the press.
	 */
	private boolean isClick(float firstX,float firstY,float x,float y){
		
		float dx = Math.abs(firstX - x);
		float dy = Math.abs(firstY - y);
		
		long currentTime = System.currentTimeMillis();
		long dt = currentTime - lastClickTime;
		
		if(dx < 10 && dy < 10 && dt < 500){
			
			return true;
		}
		return false;
	}
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

		// Keyboard input for this view goes through an InputView bound to it.
		return new InputView(this, false);
	}

	/**
	 * Removes the character before the cursor. Example: text abcd with index 2 gives acd with
	 * index 1. Any other nonzero index, negative or past the end, drops the last character
	 * instead, and index 0 removes nothing. Emptied text, or text that was the placeholder, falls
	 * back to the placeholder.
	 */
	public void deleteText() {
		String temp;
		String temp1;
		if (text != null && text.length() > 0 && !text.equals("点击输入文字")) {
			if(index>=1 && index <= text.length()){
				temp = text.substring(0, index-1);
				temp1 = text.substring(index, text.length());
				text = temp+temp1;
				if(TextUtils.isEmpty(text)){
					text = "点击输入文字";
				}
				index--;
			}else if(index!=0){
				text = text.substring(0, text.length() - 1);
				if(TextUtils.isEmpty(text)){
					text = "点击输入文字";
				}
				index--;
			}
			
		}else{
			text = "点击输入文字";
		}
		resetPosition = false;
		invalidate();
	}
	
	/**
	 * @return p1到p3與p1到p2的距離比例
	 */
	private float getScale(PointF p1, PointF p2, PointF p3) {
		// 兩點距離公式
		double p1p2 = Math.hypot(p1.x - p2.x, p1.y - p2.y);
		// Example: centre (100, 100), press at (150, 100) and finger at (200, 100) give 100 / 50 =
		// 2, which doubles the text size.
		double p1p3 = Math.hypot(p1.x - p3.x, p1.y - p3.y);
		return (float) (p1p3 / p1p2);
	}
	
	/**
	 * Clears showFrame first, so the draw(canvas) call, which runs onDraw directly, leaves out the
	 * frame, handles and cursor. showFrame stays false afterwards until a press on the text or on
	 * a handle.
	 */
	public Bitmap createBitmap(){
		showFrame = false;
		invalidate();
		Bitmap vBitmap=Bitmap.createBitmap(getWidth(),getHeight(),Config.ARGB_8888);
		Canvas canvas=new Canvas(vBitmap);
		draw(canvas);
		return vBitmap;
	}
	
	public void setTextColor(int position){
		textColor = position;
		invalidate();
	}
	
	public void setTextStrokeColor(int position){
		textStrokeColor = position;
		invalidate();
	}
	
	public void setCallBack(SoftCallback callBack){
		this.callBack = callBack;
	}
	
	public void setShadowColor(int color){
	}
	public void setShadowWidth(int process){
		// Maps a 0..100 slider value to a stroke width of 2..12; for example, 50 gives 2 + 10 * 50
		// / 100 = 7. The new width appears on the next redraw.
		textStrokeWidth = minShaddowWidth+maxShaddowWidth*process/100;
	}
	public void setFont(String path){
		// The value -1 restores the default typeface. Otherwise the font loads from the file only
		// if it exists, and a missing file leaves the typeface and the display unchanged.
		if(path.equals("-1")){
			textPaint.setTypeface(null);
			invalidate();
		}else{
			File file = new File(path);
			if(file.exists()){
				Typeface face = Typeface.createFromFile(path);
				textPaint.setTypeface(face);
				invalidate();
			}
		}
		
	}
	public String getText(){
		return text;
	}
	
	/**
	 * Maps a view point to a character offset: first the line from y, then the offset within that
	 * line from x, both shifted into layout coordinates by subtracting the origin that onDraw
	 * translates to.
	 */
	public int getOffsetForPosition(StaticLayout layout, float x, float y) {
        final int line = getLineAtCoordinate(layout, y);
        return getOffsetAtCoordinate(layout, line, x);
	}
	
	int getLineAtCoordinate(StaticLayout layout,float y) {
        y -= (currentY - layout.getHeight()/2);
        // Clamped at 0, so points above the layout map to the first line.
        y = Math.max(0.0f, y);
        y = Math.min(currentY + layout.getHeight() / 2 - 1.0f, y);
        
        return layout.getLineForVertical((int) y);
    }
	
	private int getOffsetAtCoordinate(StaticLayout layout,int line, float x) {
        x = convertToLocalHorizontalCoordinate(layout,x);
        return layout.getOffsetForHorizontal(line,x);
    }

    float convertToLocalHorizontalCoordinate(StaticLayout layout,float x) {
        x -= (currentX - layout.getWidth()/2);
        x = Math.max(0.0f, x);
        x = Math.min(currentX + layout.getWidth() / 2 - 1.0f, x);
        return x;
    }
    
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// Starts the blink thread on attach; detaching sets stop, which the loop checks after each
    	// sleep.
    	start();
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	stop();
    }
    
    private void stop(){
    	stop = true;    	
    }

    private void start(){
    	new Thread(){
    		public void run() {
    			while(!stop){
    				// Toggles the cursor only while there is real text and the frame is shown;
    				// postInvalidate is used because this runs off the UI thread.
    				if(showFrame && !text.equals("点击输入文字")){
       					show = !show;
    					postInvalidate();
    				}
    				try {
						sleep(800);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
    			}
    		}
    	}.start();
    }
    
    public void setBg(String path){
    	// Decodes the image through CommUtils and sets it as the view's background, replacing the
    	// frame drawable set in init.
    	Bitmap anotherBitmap = CommUtils.getBitmap(context, path);
   	 	Drawable btmpDrawable =new BitmapDrawable(anotherBitmap);
   	 	setBackgroundDrawable(btmpDrawable);
    }
}
