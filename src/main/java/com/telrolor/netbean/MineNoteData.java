/*
 * One note with its title, time, image, image ratio and comment list, built from JSON by parse.
 * parse also builds a MineNoteCommentData for each element of the comments array. The three
 * decoration URLs are not read here; MineNoteListData copies them in after each note is parsed.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineNoteData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String noteid = ""; // 随笔的id

	public String notetitle = ""; // 随笔的标题

	public String notetime = ""; // 随笔的时间

	/**
	 * Unlike the other strings, noteimgurl starts as null until parse sets it.
	 */
	public String noteimgurl; // 随笔的图片url

	/**
	 * Stays null when the comments array is missing or empty, so readers must null-check it.
	 */
	public ArrayList<MineNoteCommentData> comments; // 随笔评论列表

	public String pendanturl = "";// pendanturl

	public String backcardurl = "";// backcardurl

	public String backgroundurl = "";// backgroundurl
	public double imgmul=1.0;//图片比例
	public void parse(JSONObject object) {
		noteid = JsonUtils.getString(object, "noteid");
		notetitle = JsonUtils.getString(object, "notetitle");
		notetime = JsonUtils.getString(object, "notetime");
		noteimgurl = JsonUtils.getString(object, "noteimgurl");
		imgmul=JsonUtils.getDouble(object, "imgmul");
		try {
			JSONArray array = JsonUtils.getJSONArray(object,
					"comments");
			if (array != null && array.length() > 0) {

				comments = new ArrayList<MineNoteCommentData>();
				for (int i = 0; i < array.length(); i++) {
					MineNoteCommentData data = new MineNoteCommentData();
					data.parse((JSONObject) array.get(i));
					comments.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two notes are equal when their noteid strings match; every other field is ignored.
	 */
	@Override
	public boolean equals(Object o) {
		MineNoteData data = (MineNoteData) o;
		return data.noteid.equals(noteid);
	}
}
