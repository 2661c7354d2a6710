package com.telrolor.event;

import com.telrolor.netbean.ImageComment;

/**
 * Carries an image comment and the position it belongs to.
 */
public class AddEmotionEvent {
	public ImageComment data;
	public int index=0;
	
	public AddEmotionEvent(int index,ImageComment data){
		this.data=data;
		this.index=index;
	}
}
