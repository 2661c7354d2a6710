/*
 * Event carrying a private edit type code, which is 0 when the no-argument constructor is used.
 */
package com.telrolor.event;

/**
 * 用户数据修改，像姓名 生日等
 */
public class UserChangeEvent {

	private int editType=0;
	
	public UserChangeEvent(){
		
	}
	
	public UserChangeEvent(int type){
		this.editType=type;
	}
}
