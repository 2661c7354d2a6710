/*
 * Holds one background category read from a JSON object. parse copies the id, name, icon and
 * introduction strings by key, and BackgroundListData builds a list of these from its "kinds"
 * array.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class BackKindData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String kindid = "";
	public String kindname = "";
	public String kindicon = "";
	public String kindintroduce = "";

	public void parse(JSONObject jo) {
		kindid = JsonUtils.getString(jo, "kindid");
		kindname = JsonUtils.getString(jo, "kindname");
		kindicon = JsonUtils.getString(jo, "kindicon");
		kindintroduce = JsonUtils.getString(jo, "kindintroduce");
	}
}
