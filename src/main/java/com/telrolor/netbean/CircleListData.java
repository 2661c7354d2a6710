/*
 * Parses two circle lists, mycircles first and then hotcircles. It sets isAttention on each hot
 * circle whose circleid also appears in mycircles. The order matters: the hot pass reads
 * mycircles, so swapping the blocks would leave every hot circle unmarked.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleListData {
	public ArrayList<CircleData> mycircles;
	public ArrayList<CircleData> hotcircles;

	public void parse(JSONObject jo) {
		try {
			JSONArray array = JsonUtils.getJSONArray(jo, "mycircles");
			if (array != null && array.length() > 0) {
				mycircles = new ArrayList<CircleData>();
				for (int i = 0; i < array.length(); i++) {
					CircleData data = new CircleData();
					data.parse((JSONObject) array.get(i));
					// Entries from mycircles get both flags set to true.
					data.inAttention = true;
					data.isAttention = true;
					mycircles.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			JSONArray array = JsonUtils.getJSONArray(jo, "hotcircles");
			if (array != null && array.length() > 0) {
				hotcircles = new ArrayList<CircleData>();
				for (int i = 0; i < array.length(); i++) {
					CircleData data = new CircleData();
					data.parse((JSONObject) array.get(i));
					// Example: mycircles ids {"a","b"} and hot ids {"b","c"} give isAttention true
					// for "b" and false for "c"; inAttention is false for both.
					data.inAttention = false;
					if (mycircles != null) {
						for (int j = 0; j < mycircles.size(); j++) {
							if (mycircles.get(j).equals(data)) {
								data.isAttention = true;
							}
						}
					}
					hotcircles.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
