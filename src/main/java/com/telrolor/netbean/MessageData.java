/*
 * Summary of one conversation with another user, filled field by field from a JSON object by
 * parse. Every field, including the unread count in messagenumber, is kept as a string.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String otherid = ""; // 对方id
	public String othericon = "";// 对方头像
	public String othername = "";// 对方名称
	public String lastmessage = "";// 最后一条消息
	public String lasttime = "";// 最后消息时间
	public String messagenumber = "";// 未读消息数
	
	
	/**
	 * Reads each field under a JSON key of the same name. It does not check that messagenumber is
	 * numeric.
	 */
	public void parse(JSONObject object) {
		otherid = JsonUtils.getString(object, "otherid");
		othericon = JsonUtils.getString(object, "othericon");
		othername = JsonUtils
				.getString(object, "othername");
		lastmessage = JsonUtils.getString(object,
				"lastmessage");
		lasttime = JsonUtils.getString(object, "lasttime");
		messagenumber = JsonUtils.getString(object,
				"messagenumber");
	}
	
	
}
