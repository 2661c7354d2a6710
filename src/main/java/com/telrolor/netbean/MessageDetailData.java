/*
 * One message inside a conversation, read from JSON by parse. ismine stays the raw string the
 * server sent rather than a boolean, and the sender's name and icon are stored with each message.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageDetailData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String messageid = ""; // 消息ID
	public String messagetime = "";// 消息时间
	public String iconurl = "";// 消息发送人头像
	public String username = "";// 消息发送人名称
	public String ismine = "";// 是否是自己
	public String body = "";// 消息内容
	public String displaytime = "";// 显示时间

	/**
	 * parse never sets sendStadus, so it stays 0 after parsing unless a caller changes it.
	 */
	public int sendStadus = 0;// 发送成功

	public void parse(JSONObject object) {
		messageid = JsonUtils.getString(object, "messageid");
		messagetime = JsonUtils.getString(object,
				"messagetime");
		iconurl = JsonUtils.getString(object, "iconurl");
		username = JsonUtils.getString(object, "username");
		ismine = JsonUtils.getString(object, "ismine");
		body = JsonUtils.getString(object, "body");
		displaytime = JsonUtils.getString(object,
				"displaytime");
	}

}
