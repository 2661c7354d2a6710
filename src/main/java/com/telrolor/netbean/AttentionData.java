/*
 * Holds one followed user's icon URL, id, name and status, each copied by key from a JSON object;
 * unlike its neighbours it is not Serializable.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

public class AttentionData {
	public String iconurl = "";
	public String userid = "";
	public String username = "";
	public String userStatus = "";

	public void parse(JSONObject jo) {
		iconurl = JsonUtils.getString(jo, "iconurl");
		userid = JsonUtils.getString(jo, "userid");
		username = JsonUtils.getString(jo, "username");
		userStatus = JsonUtils.getString(jo, "userStatus");
	}
}
