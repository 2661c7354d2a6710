/*
 * A user's note list page. parse reads the user name, icon and three decoration URLs, then turns
 * each element of the mynotes array into a MineNoteData and appends it to notes.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineNoteListData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String usename = ""; // 用户的名字

	public String usericonurl = ""; // 用户头像地址

	public ArrayList<MineNoteData> notes;

	public String pendanturl = "";

	public String backcardurl = "";

	public String backgroundurl = "";

	/**
	 * notes is created here, so it is never null, even when the JSON has no mynotes.
	 */
	public MineNoteListData() {
		notes = new ArrayList<MineNoteData>();
	}

	public void parse(JSONObject object) {
		usename = JsonUtils.getString(object, "usename");
		usericonurl = JsonUtils.getString(object, "usericonurl");
		pendanturl = JsonUtils
				.getString(object, "pendanturl");
		backcardurl = JsonUtils.getString(object,
				"backcardurl");
		backgroundurl = JsonUtils.getString(object,
				"backgroundurl");

		try {
			JSONArray array = JsonUtils.getJSONArray(object,
					"mynotes");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					MineNoteData data = new MineNoteData();
					data.parse((JSONObject) array.get(i));

					// Each note receives the list-level decoration URLs. This relies on those URLs
					// having been read above, before the loop.
					data.pendanturl = pendanturl;
					data.backcardurl = backcardurl;
					data.backgroundurl = backgroundurl;
					// Calling parse a second time appends to the same list instead of replacing
					// it.
					notes.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
