/*
 * Reports a call as too fast when it comes under 50 ms after the last accepted call; rejected
 * calls keep the old timestamp.
 */
package com.telrolor.utils;

public class FaceRefreshUtils {

	private static long lastClickTime;
	
	public static boolean isFastRefresh(){
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 50) {   
			return true;
		}   
		lastClickTime = time;
		return false;
	}
}
