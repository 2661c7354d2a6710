/*
 * Holds one comment's author name, id, icon, time, message, user type and pendant URL, each copied
 * as a string by key from a JSON object. commenttime is stored as received, without date
 * formatting.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class CommentData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String commentname = "";
	public String commentuserid = "";
	public String commenttime = "";
	public String commentusericon = "";
	public String commentmessage = "";
	public String usertype = "";
	public String commentpendanturl = "";

	public void parse(JSONObject jo) {
		commentname = JsonUtils.getString(jo, "commentname");
		commentuserid = JsonUtils.getString(jo, "commentuserid");
		commenttime = JsonUtils.getString(jo, "commenttime");
		commentusericon = JsonUtils.getString(jo, "commentusericon");
		commentmessage = JsonUtils.getString(jo, "commentmessage");
		// The user type comes from the key "commentusertype", not "usertype".
		this.usertype = JsonUtils.getString(jo, "commentusertype");
		commentpendanturl = JsonUtils.getString(jo, "commentpendanturl");
	}
}
