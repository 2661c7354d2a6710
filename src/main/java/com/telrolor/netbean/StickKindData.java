/*
 * Holds one sticker category, an id and a name, which parse reads as strings from the same-named
 * JSON keys.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class StickKindData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String id = "";
	public String name = "";
	
	public void parse(JSONObject json){
		id = JsonUtils.getString(json, "id");
		name = JsonUtils.getString(json, "name");
	}
}
