/*
 * Plain holder that pairs a name and a config string with an int resource id, all set once through
 * the constructor.
 */
package com.telrolor.netbean;

public class MaskData {

	public String name = ""; 
	public String config = "";
	public int resId;

	public MaskData(String name, String config, int resId) {
		this.name = name;
		this.config = config;
		this.resId = resId;
	}

}
