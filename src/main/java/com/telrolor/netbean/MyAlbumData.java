/*
 * One album entry, read from JSON by parse under keys of the same name.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MyAlbumData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String imageurl = "";
	public String name = "";
	public String albumid = "";
	public String kinds = "";
	/**
	 * type is never read from JSON, so it stays 0 unless a caller sets it.
	 */
	public int type = 0;

	public void parse(JSONObject object) {
		imageurl = JsonUtils.getString(object, "imageurl");
		name = JsonUtils.getString(object, "name");
		albumid = JsonUtils.getString(object, "albumid");
		kinds = JsonUtils.getString(object, "kinds");

	}
}
