package com.telrolor.event;

import com.telrolor.netbean.ImageComment;

/**
 * Carries an image comment together with its list position and the name of the posting class.
 */
public class AddEmotionEvent {
	public ImageComment data;
	public int index=0;
	public String className="";
	
	public AddEmotionEvent(int index,ImageComment data,String className){
		this.data=data;
		this.index=index;
		this.className=className;
	}
}
