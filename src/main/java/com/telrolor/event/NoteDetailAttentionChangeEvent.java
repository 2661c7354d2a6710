/*
 * Event object pairing a user id with an attention value, both kept as strings.
 */
package com.telrolor.event;

public class NoteDetailAttentionChangeEvent {

	public String userid="";
	public String attention="";
	
	public NoteDetailAttentionChangeEvent(String userid,String attention){
		this.userid=userid;
		this.attention=attention;
	}
}
