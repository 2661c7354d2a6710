/*
 * A recommended note reduced to its id and image address, both read from JSON by parse under keys
 * of the same name.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class RecNoteData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String noteid = "";// 随笔ID
	public String noteimgurl = "";// 随笔图标

	public void parse(JSONObject object) {
		noteid = JsonUtils.getString(object, "noteid");
		noteimgurl = JsonUtils
				.getString(object, "noteimgurl");
	}
}
