/*
 * Event object that carries one Bitmap to its receivers.
 */
package com.telrolor.event;

import android.graphics.Bitmap;

public class CreateBitmapEvent {
	public Bitmap btm;
	
	public CreateBitmapEvent(Bitmap btm){
		this.btm=btm;
	}
}
