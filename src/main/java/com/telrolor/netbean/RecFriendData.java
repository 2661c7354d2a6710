/*
 * A suggested user, read from JSON by parse into id, nickname, icon and sex.
 */
package com.telrolor.netbean;

import com.telrolor.utils.CommUtils;
import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class RecFriendData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String userid = ""; // 用户ID
	public String nickname = ""; // 昵称
	public String iconurl = "";// 图标URL
	public String sex = "";// 性别（0，女，1、男）
	
	/**
	 * checked starts true and parse never touches it, so every freshly parsed suggestion begins
	 * selected.
	 */
	public boolean checked = true;// 是否被选中

	public void parse(JSONObject object) {
		userid = JsonUtils.getString(object, "userid");
		nickname = JsonUtils.getString(object, "nickname");
		iconurl = JsonUtils.getString(object, "iconurl");
		// The sex value is stored as received.
		sex = JsonUtils.getString(object, "sex");
	}
}
