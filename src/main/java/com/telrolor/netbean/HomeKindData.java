/*
 * Holds one entry with an id, an image URL and an album name, each copied as a string by key from
 * a JSON object.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class HomeKindData implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id = "";
	public String imgurl = "";
	public String albumname = "";
	public void parse(JSONObject jo){
		id = JsonUtils.getString(jo, "id");
		imgurl = JsonUtils.getString(jo, "imgurl");
		albumname = JsonUtils.getString(jo, "albumname");
	}
}
