/*
 * Holds SharedPreferences key names as shared constants.
 */
package com.telrolor.utils;

// 此代码用来记录SharedPreferences的Key
public class SPConstant {
	
	public final static String DEVICE_ID = "deviceId";	//设备ID
}
