/*
 * Event object carrying a CommentData, its list index and a class name string, all in public
 * fields.
 */
package com.telrolor.event;

import com.telrolor.netbean.CommentData;

public class AddCommentEvent {
	public CommentData data;
	public int index=0;
	public String className="";
	
	public AddCommentEvent(int index,CommentData data,String className){
		this.data=data;
		this.index=index;
		this.className=className;
	}
}
