/*
 * Top of the script catalogue. parse reads the version string and turns each element of kindlist
 * into a SceneKindData, which in turn parses its own scenes, so one call fills the whole tree.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneKindsData implements Serializable {
	/**
	 * kindlist : 剧本类型列表
	 * version : 版本号
	 */
	private static final long serialVersionUID = 1L;

	public ArrayList<SceneKindData> kinds;

	public String version="";
	public void parse(JSONObject object) {
		 version=JsonUtils.getString(object, "version");
		try {
			JSONArray array = JsonUtils.getJSONArray(object, "kindlist");
			if (array != null && array.length() > 0) {

				// kinds stays null when kindlist is missing or empty, so callers must null-check
				// it.
				kinds = new ArrayList<SceneKindData>();
				for (int i = 0; i < array.length(); i++) {
					SceneKindData data = new SceneKindData();
					data.parse((JSONObject) array.get(i));
					kinds.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
