/*
 * Holds one album entry read from a JSON object. parse copies each field by key and passes
 * lastposttime through CommUtils.fomartDate. It reads the author's user type from the
 * "autherusertype" key, then derives a display label from stepandpage.
 */
package com.telrolor.netbean;

import com.telrolor.utils.CommUtils;
import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class AlbumData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String albumid = "";
	public String imgurl = "";
	public String albumname = "";
	public String lastposttime = "";
	public String agreetime = "";
	public String commenttime = "";
	public String authername = "";
	public String authericon = "";
	public String browsetime = "";
	public String stepandpage = "";
	public String usertype = "";
	/**
	 * Starts at -1 and is replaced by whatever integer JsonUtils.getInt returns for "address"
	 * during parse.
	 */
	public int address = -1;
	public String steptitle = "";
	public String headtitle = "";
	public String autherid = "";
	// 话/页索引（解析时创建）
	public String index = "";

	public void parse(JSONObject jo) {
		albumid = JsonUtils.getString(jo, "albumid");
		imgurl = JsonUtils.getString(jo, "imgurl");
		albumname = JsonUtils.getString(jo, "albumname");
		lastposttime = CommUtils.fomartDate(JsonUtils.getString(jo, "lastposttime"));
		browsetime = JsonUtils.getString(jo, "browsetime");
		agreetime = JsonUtils.getString(jo, "agreetime");
		commenttime = JsonUtils.getString(jo, "commenttime");
		authername = JsonUtils.getString(jo, "authername");
		authericon = JsonUtils.getString(jo, "authericon");
		stepandpage = JsonUtils.getString(jo, "stepandpage");
		address = JsonUtils.getInt(jo, "address");
		steptitle = JsonUtils.getString(jo, "steptitle");
		headtitle = JsonUtils.getString(jo, "headtitle");
		usertype = JsonUtils.getString(jo, "autherusertype");
		autherid = JsonUtils.getString(jo, "autherid");

		// The pattern "[-]" is a character class that matches a single hyphen. An empty or
		// hyphen-free stepandpage yields one element, so index keeps its previous value. Example:
		// "3-12" gives index "第3话 第12页 ", with a trailing space.
		String[] array = stepandpage.split("[-]");
		if (array != null && array.length > 1) {
			index = "第" + array[0] + "话 " + "第" + array[1] + "页 ";
		}
	}
}
