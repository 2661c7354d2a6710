/*
 * One community entry with an id, an icon and two title strings. The JSON keys titlenormol and
 * titlenselected are read exactly as spelled.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PreData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id = ""; // 社区ID
	public String iconurl = "";// 社区图标
	public String titlenormol = "";// 社区标题1
	public String titlenselected = "";// 社区标题2

	public void parse(JSONObject object) {
		id = JsonUtils.getString(object, "id");
		iconurl = JsonUtils.getString(object, "iconurl");
		titlenormol = JsonUtils
				.getString(object, "titlenormol");
		titlenselected = JsonUtils.getString(object,
				"titlenselected");
	}
}
