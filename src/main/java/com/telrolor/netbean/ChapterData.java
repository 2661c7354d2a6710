/*
 * Holds one chapter page entry from an album detail's "log" array. It copies fields by key,
 * formats notetime through CommUtils.fomartDate, and derives the index and page labels from
 * stepandpage. Equality compares noteid only, so list lookups such as indexOf or contains match
 * entries by that id.
 */
package com.telrolor.netbean;

import com.telrolor.utils.CommUtils;
import com.telrolor.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ChapterData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String headtitle = "";
	public String stepandpage = "";
	public String imageurl = "";
	/**
	 * Defaults to 1, but parse always overwrites it with the value read from "imgmul".
	 */
	public double imgmul = 1;
	public int address = -1;
	public String noteid = "";
	public String notetilte = "";
	public String authernickname = "";
	public String autheruserid = "";
	public String authericon = "";
	public String notetime = "";
	public String comments = "";
	public String browsetimes = "";
	public String agreetimes = "";
	public String usertype = "";
	// 话/页索引（解析时创建）
	public String index = "";
	// 该话页码（解析时创建）
	public String page = "";
	// 上方/下方没有更多数据的标记
	public String upnomore = "";
	public String donwnomore = "";

	public void parse(JSONObject jo) {
		headtitle = JsonUtils.getString(jo, "headtitle");
		stepandpage = JsonUtils.getString(jo, "stepandpage");
		imageurl = JsonUtils.getString(jo, "imageurl");
		imgmul = JsonUtils.getDouble(jo, "imgmul");
		address = JsonUtils.getInt(jo, "address");
		noteid = JsonUtils.getString(jo, "noteid");
		notetilte = JsonUtils.getString(jo, "notetilte");
		authernickname = JsonUtils.getString(jo, "authernickname");
		autheruserid = JsonUtils.getString(jo, "autheruserid");
		authericon = JsonUtils.getString(jo, "authericon");
		notetime = CommUtils.fomartDate(JsonUtils.getString(jo, "notetime"));
		comments = JsonUtils.getString(jo, "comments");
		browsetimes = JsonUtils.getString(jo, "browsetimes");
		agreetimes = JsonUtils.getString(jo, "agreetimes");
		usertype = JsonUtils.getString(jo, "autherusertype");

		// With "3-12", index becomes "第3话 第12页", with no trailing space, unlike AlbumData.
		String[] array = stepandpage.split("[-]");
		if (array != null && array.length > 1) {
			index = "第" + array[0] + "话 " + "第" + array[1] + "页";
		}
		// page uses the whole stepandpage string, so "3-12" gives "第3-12话 " while "3" gives "第3话
		// ".
		page = "第" + stepandpage + "话 ";
		// When stepandpage has no hyphen, index falls back to the raw stepandpage, e.g. "5" stays
		// "5".
		if (index.equals("")) {
			index = stepandpage;
		}
	}

	@Override
	public boolean equals(Object o) {
		ChapterData data = (ChapterData) o;
		return data.noteid.equals(noteid);
	}
}
