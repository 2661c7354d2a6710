/*
 * Holds one leaf category inside a CircleKindsData: an id, an icon URL and a kind name, each
 * copied by key from a JSON object.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ClassKindsOfCircle implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id = "";
	public String iconurl = "";
	public String kindname = "";

	public void parse(JSONObject jo) {
		id = JsonUtils.getString(jo, "id");
		iconurl = JsonUtils.getString(jo, "iconurl");
		kindname = JsonUtils.getString(jo, "kindname");
	}
}
