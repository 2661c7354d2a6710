/*
 * Holds an album's detail record and its chapter list. parse copies the scalar fields by key,
 * formats lastposttime through CommUtils.fomartDate, then builds one ChapterData per element of
 * the "log" array. clear and reverse work on that list afterwards and do nothing when parse found
 * no chapters.
 */
package com.telrolor.netbean;

import com.telrolor.utils.CommUtils;
import com.telrolor.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumDetailData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id = "";
	public String type = "";
	public String albumimg = "";
	public String albumauthor = "";
	public String albumname = "";
	public String albuminfo = "";
	public String albumkinds = "";
	public String albumkindsid = "";
	public String authericon = "";
	public String authername = "";
	public String autherid = "";
	public String endstatus = "";
	public String lastposttime = "";
	public String browsetime = "";
	public String agreetime = "";
	public String commenttime = "";
	public String hasattention = "";
	public String hasattentalbum = "";
	public String albumauthorid = "";
	public String usertype = "";
	// 该漫画章节数据
	public ArrayList<ChapterData> chapters;

	public void parse(JSONObject jo) {
		type = JsonUtils.getString(jo, "type");
		albumimg = JsonUtils.getString(jo, "albumimg");
		albumname = JsonUtils.getString(jo, "albumname");
		albuminfo = JsonUtils.getString(jo, "albuminfo");
		albumkinds = JsonUtils.getString(jo, "albumkinds");
		albumkindsid = JsonUtils.getString(jo, "albumkindsid");
		authericon = JsonUtils.getString(jo, "authericon");
		authername = JsonUtils.getString(jo, "authername");
		autherid = JsonUtils.getString(jo, "autherid");
		endstatus = JsonUtils.getString(jo, "endstatus");
		lastposttime = CommUtils.fomartDate(JsonUtils.getString(jo, "lastposttime"));
		browsetime = JsonUtils.getString(jo, "browsetime");
		agreetime = JsonUtils.getString(jo, "agreetime");
		commenttime = JsonUtils.getString(jo, "commenttime");
		hasattention = JsonUtils.getString(jo, "hasattention");
		albumauthor = JsonUtils.getString(jo, "albumauthor");
		hasattentalbum = JsonUtils.getString(jo, "hasattentalbum");
		albumauthorid = JsonUtils.getString(jo, "albumauthorid");
		// The author's user type arrives under the key "autherusertype", not "usertype".
		usertype = JsonUtils.getString(jo, "autherusertype");

		try {
			JSONArray array = JsonUtils.getJSONArray(jo, "log");
			// chapters is created only when "log" holds at least one element. It stays null for an
			// absent or empty array, so callers must null-check it.
			if (array != null && array.length() > 0) {
				chapters = new ArrayList<ChapterData>();
				for (int i = 0; i < array.length(); i++) {
					ChapterData data = new ChapterData();
					data.parse((JSONObject) array.get(i));
					chapters.add(data);
				}
			}
		} catch (JSONException e) {
			// A JSONException is only printed. If it is thrown inside the loop, chapters keeps the
			// entries parsed before it.
			e.printStackTrace();
		}
	}

	/**
	 * Empties the list but leaves it non-null, so a later reverse still works on an empty list.
	 */
	public void clear() {
		if (chapters != null) {
			chapters.clear();
		}
	}

	/**
	 * Reverses the chapter order in place, e.g. [1, 2, 3] becomes [3, 2, 1]. Calling it twice
	 * restores the order parse produced.
	 */
	public void reverse() {
		if (chapters != null) {
			Collections.reverse(chapters);
		}
	}
}
