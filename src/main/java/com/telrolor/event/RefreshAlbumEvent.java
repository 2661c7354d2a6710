/*
 * Event object carrying an album name, introduction and background string, all set by its
 * constructor.
 */
package com.telrolor.event;

public class RefreshAlbumEvent {

	public String albumName="";
	public String albumIntro="";
	public String bg="";
	
	public RefreshAlbumEvent(String albumName,String albumIntro,String bg){
		this.albumName=albumName;
		this.albumIntro=albumIntro;
		this.bg=bg;
	}
}
