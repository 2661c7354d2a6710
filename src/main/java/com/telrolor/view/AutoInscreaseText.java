/*
 * Shows a number as a rolling count. setCount splits the formatted value into digits and calls
 * start, which posts to the view's handler. Each handler tick builds the next frame with
 * getCurrentCount and posts itself again after 20 ms, until the frame matches the formatted
 * target. Digits settle from left to right: each counts up from 0 to its final value while the
 * digits after it show random values.
 */
package com.telrolor.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AutoInscreaseText extends TextView{

	public float count = 0;
	public int indexCurrent = 0;
	/**
	 * Always two decimals with a dot, whatever the device locale, so initAll can drop exactly one
	 * '.' and parse every other character as a digit; 12.5 formats as "12.50".
	 */
	private DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
	/**
	 * Position of the digit now counting up; digits before it are shown at their final value.
	 */
	private int index = 0;
	/**
	 * Digits of the formatted count without the dot, so its length is the formatted length minus
	 * one; "12.50" gives {1,2,5,0}.
	 */
	int[] all;
	
	public AutoInscreaseText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoInscreaseText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoInscreaseText(Context context) {
		super(context);
	}

	public void setCount(float count){
		this.count = count;
		if(count > 0){
			initAll();
			start();
		}
	}
	
	public void start(){
		mHanlder.removeCallbacksAndMessages(null);
		mHanlder.sendEmptyMessage(0);
	}

	
	public void initAll(){
		String s = df.format(count);
		char[] c = s.toCharArray();
		all = new int[c.length - 1];
		int j = 0;
		for(int i=0;i<c.length;i++){
			String b = String.valueOf(c[i]);
			if(!b.equals(".")){
				all[j] = Integer.valueOf(b);
				j ++;
			}
		}
		// Both cursors restart so a new count always rolls from the first digit.
		indexCurrent = 0;
		index = 0;
	}
	
	public Handler mHanlder = new Handler(){
		public void handleMessage(Message msg) {
			String currentCount = getCurrentCount();
			// Posting stops as soon as the frame equals the target; random trailing digits can
			// match early, which ends the same way.
			if(currentCount.equals(df.format(count))){
				setText(currentCount);
			}else{
				setText(currentCount);
				mHanlder.sendEmptyMessageDelayed(0, 20);
			}
		};
	};
	
	/**
	 * Advances the rolling animation by one step: fixed digits on the left,
	 * the current digit counting up, random digits on the right.
	 */
	private String getCurrentCount(){
		int[] temp = new int[all.length];
		if(indexCurrent < all[index]){
			indexCurrent ++;
		}else{
			if(index == all.length){
				indexCurrent = 0;
				index = 0;
				return df.format(count);
			}else{
				indexCurrent = 0;
				index ++;
			}
		}
		for(int i=0;i<all.length;i++){
			if(i < index){
				temp[i] = all[i];
			}else if(i == index){
				temp[i] = indexCurrent;
			}else{
				temp[i] = (int) (Math.random()*10);
			}
		}
		String result = "";
		for(int i=0;i<temp.length;i++){
			// Puts the dot before the second-to-last digit, matching the two decimals of df.
			if(i == temp.length - 2){
				result = result + "." + String.valueOf(temp[i]);
			}else{
				result = result + String.valueOf(temp[i]);
			}
		}
		return result;
	}
}
