/*
 * Parses a background listing: the "kinds" array becomes BackKindData entries and the "pics" array
 * becomes BackPicData entries, each element parsed by its own class.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundListData implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<BackKindData> kinds;
	public ArrayList<BackPicData> pics;

	public void parse(JSONObject jo) {
		try {
			JSONArray array = JsonUtils.getJSONArray(jo, "kinds");
			// kinds is created only for a non-empty array, so it stays null when "kinds" is
			// missing or empty.
			if (array != null && array.length() > 0) {
				kinds = new ArrayList<BackKindData>();
				for (int i = 0; i < array.length(); i++) {
					BackKindData data = new BackKindData();
					data.parse((JSONObject) array.get(i));
					kinds.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This is a separate try block, so a JSONException while reading kinds does not stop pics
		// from being parsed.
		try {
			JSONArray array = JsonUtils.getJSONArray(jo, "pics");
			if (array != null && array.length() > 0) {
				pics = new ArrayList<BackPicData>();
				for (int i = 0; i < array.length(); i++) {
					BackPicData data = new BackPicData();
					data.parse((JSONObject) array.get(i));
					pics.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
