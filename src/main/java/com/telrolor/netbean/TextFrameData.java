/*
 * Holds an image URL and an imttype string, both of which parse reads from the same-named JSON
 * keys through JsonUtils.getString.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TextFrameData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String imgurl = "";
	public String imttype = "";
	
	public void parse(JSONObject json){
		imgurl = JsonUtils.getString(json, "imgurl");
		imttype = JsonUtils.getString(json, "imttype");
	}
}
