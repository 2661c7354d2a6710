/*
 * Event object that carries one CircleData in a public field.
 */
package com.telrolor.event;

import com.telrolor.netbean.CircleData;

public class CircleAttentionChangeEvent {

	public CircleData data;
	
	public CircleAttentionChangeEvent(CircleData data){
		this.data=data;
	}
}
