/*
 * One category of scripts. parse reads the category name, image and id, then builds a SceneData
 * for each element of the list array.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneKindData implements Serializable {

	/**
	 * kindimg : 类型背景图 kindname : 类型名称 kindid : 类型Id list : 剧本信息列表
	 */
	private static final long serialVersionUID = 1L;

	public String kindname = "";

	public String kindimg = "";

	public String kindid = "";

	public ArrayList<SceneData> scenes;

	public void parse(JSONObject object) {
		kindname = JsonUtils.getString(object, "kindname");
		kindimg = JsonUtils.getString(object, "kindimg");
		kindid = JsonUtils.getString(object, "kindid");

		try {
			JSONArray array = JsonUtils.getJSONArray(object, "list");
			if (array != null && array.length() > 0) {

				// scenes is created only for a non-empty array, so it stays null when list is
				// missing or empty. A JSONException while reading elements is printed and ends the
				// loop with the entries added so far.
				scenes = new ArrayList<SceneData>();
				for (int i = 0; i < array.length(); i++) {
					SceneData data = new SceneData();
					data.parse((JSONObject) array.get(i));
					scenes.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
