/*
 * Profile of another user, filled from one JSON object by parse. Most values stay strings, while
 * the two credit counts are read as ints. albumnum falls back to "0" when empty, and the circles
 * array becomes a list of CircleData. The order of steps matters only for albumnum, whose fallback
 * is applied after it is read.
 */
package com.telrolor.netbean;

import android.text.TextUtils;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherUserData implements Serializable {

	private static final long serialVersionUID = 1L;
	public String username = ""; // 名称
	public String attentionedNum = ""; // 被关注人数
	public String usersex = ""; // 性别（1、男，2、女，3、保密）
	public String userStatus = ""; // 用户是否被关注(0为未关注、1为关注、2、相互关注)
	public String praisedNum = ""; // 被赞人数
	public String code = ""; // 萌库号
	public String usericonurl = ""; // 图标URL
	public String attentionNum = ""; // 关注人数
	public String signature = ""; // 个性签名
	public String cardNum = ""; // 名片数量
	public String userType = ""; // （1、个人，2、漫团，，3、企业，4、学校）

	public int usercredit = 0;// 用户包容项总数

	public int usernowcredit = 0;// 用户目前总数

	public String albumnum = "";

	public ArrayList<CircleData> circles;

	public String userlevel = "";// 用户等级

	public String backgroundurl = "";// backgroundurl

	public String pendanturl = "";// pendanturl

	public String backcardurl = "";// backcardurl

	public void parse(JSONObject object) {
		username = JsonUtils.getString(object, "username");
		attentionedNum = JsonUtils.getString(object,
				"attentionedNum");
		usersex = JsonUtils.getString(object, "usersex");
		userStatus = JsonUtils.getString(object, "userStatus");
		praisedNum = JsonUtils.getString(object, "praisedNum");
		code = JsonUtils.getString(object, "code");
		usericonurl = JsonUtils.getString(object,
				"usericonurl");
		attentionNum = JsonUtils.getString(object,
				"attentionNum");
		signature = JsonUtils.getString(object, "signature");
		cardNum = JsonUtils.getString(object, "cardNum");
		// The JSON key here is lowercase usertype, while the field is userType.
		userType = JsonUtils.getString(object, "usertype");
		albumnum = JsonUtils.getString(object, "albumnum");
		backgroundurl = JsonUtils.getString(object,
				"backgroundurl");
		 
		pendanturl = JsonUtils.getString(object, "pendanturl");
		backcardurl = JsonUtils.getString(object, "backcardurl");

		// Both credit values go through JsonUtils.getInt, unlike the counters above such as
		// attentionNum and praisedNum, which stay strings.
		usernowcredit = JsonUtils.getInt(object, "usernowcredit");
		usercredit = JsonUtils.getInt(object, "usercredit");
		userlevel = JsonUtils.getString(object, "userlevel");

		// TextUtils.isEmpty treats both null and "" as empty, so albumnum becomes "0" in either
		// case.
		if (TextUtils.isEmpty(albumnum)) {
			albumnum = "0";
		}

		try {
			JSONArray array = JsonUtils.getJSONArray(object,
					"circles");
			// circles stays null when the array is missing or empty. A JSONException while reading
			// elements is printed and ends the loop, keeping the entries already added.
			if (array != null && array.length() > 0) {

				circles = new ArrayList<CircleData>();
				for (int i = 0; i < array.length(); i++) {
					CircleData data = new CircleData();
					data.parse((JSONObject) array.get(i));
					circles.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
