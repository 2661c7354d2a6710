/*
 * Event object bundling another user's id, name and icon strings with one MessageDetailData, all
 * passed in through the constructor.
 */
package com.telrolor.event;

import com.telrolor.netbean.MessageDetailData;

/**
 * 刷新聊天列表
 */
public class RefreshChatsEvent {
 
	public String otherid="";
	public String name="";
	public String icon="";
	public MessageDetailData data;
	
	public RefreshChatsEvent(String otherid,String name,String icon,MessageDetailData data){
		this.otherid=otherid;
		this.name=name;
		this.icon=icon;
		this.data=data;
	}
}
