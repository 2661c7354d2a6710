/*
 * Holds one dress image entry, with imgurl, staticimgurl, id and name copied as strings by key.
 * DressGroup builds a list of these from its "imglist" array.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class DressData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imgurl = "";
	public String imgid = "";
	public String staticimgurl = "";
	public String imgname = "";
	public void parse(JSONObject jo){
		imgurl = JsonUtils.getString(jo, "imgurl");
		imgid = JsonUtils.getString(jo, "imgid");
		staticimgurl = JsonUtils.getString(jo, "staticimgurl");
		imgname = JsonUtils.getString(jo, "imgname");
	}
}
