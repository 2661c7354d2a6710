/*
 * Holds one background picture read from JSON and derives its aspect ratio from the "picmul"
 * string.
 */
package com.telrolor.netbean;

import com.telrolor.utils.CommUtils;
import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class BackPicData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String picid = "";
	public String picname = "";
	public String picicon = "";
	public String picurl = "";
	public String picintroduce = "";
	public String picmul = "";
	/**
	 * Height divided by width, left at 0.0 when picmul contains no slash.
	 */
	public float mul = 0.0f;

	public void parse(JSONObject jo) {
		picid = JsonUtils.getString(jo, "picid");
		picname = JsonUtils.getString(jo, "picname");
		picicon = JsonUtils.getString(jo, "picicon");
		picurl = JsonUtils.getString(jo, "picurl");
		picintroduce = JsonUtils.getString(jo, "picintroduce");
		picmul = JsonUtils.getString(jo, "picmul");

		// "[/]" splits on a single slash. For "16/9", width is 16 and height is 9, giving mul = 9
		// / 16 = 0.5625.
		String[] array = picmul.split("[/]");
		if (array != null && array.length > 1) {
			float width = CommUtils.floatObject(array[0]);
			float hight = CommUtils.floatObject(array[1]);
			mul = hight / width;
		}
	}
}
