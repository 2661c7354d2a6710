package com.telrolor.manager;

import android.content.Context;
import android.content.Intent;

/**
 * 
 * 页面跳转工具类
 *
 */
public class ActivityUtils {
	/**
	 * 切换到当前activity
	 * @param mContext
	 * @param intent
	 */
	public static void startActivity( Context mContext,Intent intent){
		// A non-activity context needs FLAG_ACTIVITY_NEW_TASK on the intent.
		mContext.startActivity(intent);
	}
}
