/*
 * One user search result, holding the id, nickname and icon address read from JSON by parse under
 * keys of the same name.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SearchUserData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String userid = ""; // 用户ID
	public String nickname = ""; // 昵称
	public String iconurl = "";// 图标URL

	public void parse(JSONObject object) {
		userid = JsonUtils.getString(object, "userid");
		nickname = JsonUtils.getString(object, "nickname");
		iconurl = JsonUtils.getString(object, "iconurl");
	}
}
