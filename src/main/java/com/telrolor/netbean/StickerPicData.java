/*
 * Holds a single sticker image URL, which parse reads from the JSON key url through
 * JsonUtils.getString.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class StickerPicData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String url = "";
	
	public void parse(JSONObject json){
		url = JsonUtils.getString(json, "url");
	}
}
