/*
 * Event object carrying a single id string in a public field.
 */
package com.telrolor.event;

public class DeleteNoteEvent {

	public String id="";
	
	public DeleteNoteEvent(String id){
		this.id=id;
	}
}
