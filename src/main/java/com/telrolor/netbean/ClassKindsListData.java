/*
 * Parses the "kinds" array into CircleKindsData entries, each of which parses its own
 * ClassKindsOfCircle list, giving a two-level category tree.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassKindsListData implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<CircleKindsData> kinds;

	public void parse(JSONObject jo) {
		try {
			JSONArray array = JsonUtils.getJSONArray(jo, "kinds");
			// kinds stays null when the array is missing or empty, so callers must check it before
			// iterating.
			if (array != null && array.length() > 0) {
				kinds = new ArrayList<CircleKindsData>();
				for (int i = 0; i < array.length(); i++) {
					CircleKindsData data = new CircleKindsData();
					data.parse((JSONObject) array.get(i));
					kinds.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
