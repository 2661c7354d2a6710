/*
 * Event holding a login flag, which stays true when the no-argument constructor is used.
 */
package com.telrolor.event;

public class RefreshLoginStateEvent {

	public boolean isLogin=true;

	
	public RefreshLoginStateEvent(){
	}
	
	public RefreshLoginStateEvent(boolean isLogin){
		this.isLogin=isLogin;
	}
}
