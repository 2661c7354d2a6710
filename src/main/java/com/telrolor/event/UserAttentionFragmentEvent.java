/*
 * Event object pairing an int type code, 1 or 2 per the constants below, with an Object payload
 * that receivers have to cast.
 */
package com.telrolor.event;

/**
 * 用户关注变化
 */
public class UserAttentionFragmentEvent {
	public static final int ADD_USER_ATTENTION= 1;//添加关注
	public static final int DELETE_USER_ATTENTION= 2;//取消关注
	
	public int type=-1;
	public Object ob;
	 
	public UserAttentionFragmentEvent(int type,Object ob) {
        this.type = type;
        this.ob=ob;
    }
}
