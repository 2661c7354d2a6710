/*
 * A single comment on a note, parsed from JSON into a message and an icon address.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MineNoteCommentData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String message = "";

	public String icon = "";

	public void parse(JSONObject object) {
		message = JsonUtils.getString(object, "message");
		// The icon value from JSON is appended to a fixed upload base address. An empty value
		// still leaves the base address in icon.
		icon = "http://img.app.example/upload/uploads"
				+ JsonUtils.getString(object, "icon");
	}
}
