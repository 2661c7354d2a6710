/*
 * Lays out the first two children one above the other, centred vertically, with an adjustable gap
 * between them. A vertical drag widens or narrows that gap. onLayout stores the horizontal bounds,
 * and resize reuses them on every touch event, so the gap can change without a new layout pass.
 * The optional prompt view set by setView is hidden when a drag starts.
 */
package com.telrolor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class PuzzleView extends LinearLayout {
    //布局二个子view的中间高度间隔
    private int intervalHeight = 40;
    private int lastY = 0;
    private int maxHeight = 100;
    private int minHeight = 10;
    private int left, right;
    private View prompt;

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PuzzleView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        DisplayMetrics dm;
        dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        if (width > 0) { // 此处一般情况下不会小于0,所以不进行转换

            // The gap starts at a twenty-fifth of the screen width and may grow to five times
            // that. For example, a width of 1080 gives 43 and a maximum of 215.
            intervalHeight = width / 25;
            minHeight = 10;
            maxHeight = intervalHeight * 5;
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    public int getIntervalHeight() {
        return intervalHeight;
    }

    /**
     * The value is not clamped, and it takes effect only at the next layout pass or touch.
     */
    public void setIntervalHeight(int inter) {
        intervalHeight = inter;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        left = l;
        right = r;
        int mChildCount = getChildCount();
        if (mChildCount > 1) {
            int height = getMeasuredHeight();
            View child1 = getChildAt(0);
            View child2 = getChildAt(1);
            int height1 = child1.getMeasuredHeight();
            int height2 = child2.getMeasuredHeight();
            // Example: with a height of 1000, a gap of 40 and a first child 300 tall, the first
            // child spans 180 to 480 and the second starts at 520. Children after the second are
            // not positioned here.
            child1.layout(l, height / 2 - height1 - intervalHeight / 2, r, height / 2 - intervalHeight / 2);
            child2.layout(l, height / 2 + intervalHeight / 2, r, height / 2 + intervalHeight / 2 + height2);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (null != prompt)
                    prompt.setVisibility(View.GONE);
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down widens the gap by the distance moved since the last event. lastY
                // is then updated so each movement is counted only once.
                int move = y - lastY;
                intervalHeight += move;
                if (intervalHeight <= minHeight) {
                    intervalHeight = minHeight;
                }
                if (intervalHeight >= maxHeight) {
                    intervalHeight = maxHeight;
                }
                lastY = y;
                break;

            case MotionEvent.ACTION_UP:
                break;
        }
        resize();
        // Consuming every event, including the down, keeps the move events coming to this view.
        return true;
    }

    private void resize() {


        int mChildCount = getChildCount();
        if (mChildCount > 1) {
            int height = getMeasuredHeight();
            View child1 = getChildAt(0);
            View child2 = getChildAt(1);
            int height1 = child1.getMeasuredHeight();
            int height2 = child2.getMeasuredHeight();
            child1.layout(left, height / 2 - height1 - intervalHeight / 2, right, height / 2 - intervalHeight / 2);
            child2.layout(left, height / 2 + intervalHeight / 2, right, height / 2 + intervalHeight / 2 + height2);
        }
    }

    public void setView(View v) {
        prompt = v;
    }

}
