/*
 * Holds one font entry. parse fills id, name, url, ico and size; path, isLoading and progress are
 * not touched by parse and keep their defaults until other code sets them.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Font implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id = "";
	public String name = "";
	public String url = "";
	public String path = "";
	public String ico = "";
	public String size = "";
	public boolean isLoading = false;
	public int progress = 0;
	public void parse(JSONObject jo){
		id = JsonUtils.getString(jo, "id");
		name = JsonUtils.getString(jo, "name");
		url = JsonUtils.getString(jo, "url");
		ico = JsonUtils.getString(jo, "ico");
		size = JsonUtils.getString(jo, "size");
	}
	/**
	 * Two fonts are equal when their id strings match.
	 */
	@Override
	public boolean equals(Object o) {
		Font font = (Font) o;
		return font.id.equals(id);
	}
}
