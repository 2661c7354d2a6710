/*
 * Parses the "ttfs" array into Font entries. fonts starts as an empty list, so parse leaves it
 * empty rather than null when "ttfs" is missing or empty.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FontListData implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<Font> fonts = new ArrayList<Font>();

	public void parse(JSONObject jo) {
		try {
			JSONArray array = JsonUtils.getJSONArray(jo, "ttfs");
			if (array != null && array.length() > 0) {
				// A non-empty array replaces the list with a new one, so fonts from an earlier
				// parse call are dropped.
				fonts = new ArrayList<Font>();
				for (int i = 0; i < array.length(); i++) {
					Font data = new Font();
					data.parse((JSONObject) array.get(i));
					fonts.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
