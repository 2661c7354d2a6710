/*
 * Carries the fields of an update-check response, each copied as a string from the same-named JSON
 * key by parse. Nothing is converted or checked here, so callers read build numbers and flags such
 * as forceupdate straight from the raw strings.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UpData  implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String newbuild = "";
	public String forceupdate = "";
	public String content = "";
	public String apkurl = "";
	public String newserverbuild = "";
	public String freshuserinfo = "";
	public String shopurl = "";
	public String startimgver = "";
	/**
	 * The two start image values are kept side by side under the keys startimg169 and startimg43,
	 * next to startimgver.
	 */
	public String startimg169 = "";
	public String startimg43 = "";
	
	public void parse(JSONObject json){
		newbuild = JsonUtils.getString(json, "newbuild");
		forceupdate = JsonUtils.getString(json, "forceupdate");
		content = JsonUtils.getString(json, "content");
		apkurl = JsonUtils.getString(json, "apkurl");
		newserverbuild = JsonUtils.getString(json, "newserverbuild");
		freshuserinfo = JsonUtils.getString(json, "freshuserinfo");
		shopurl = JsonUtils.getString(json, "shopurl");
		startimgver = JsonUtils.getString(json, "startimgver");
		startimg169 = JsonUtils.getString(json, "startimg169");
		startimg43 = JsonUtils.getString(json, "startimg43");
	}
}
