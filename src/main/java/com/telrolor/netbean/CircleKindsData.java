/*
 * Holds one circle category: its id and name, plus a pics list built from the "circle" array with
 * one ClassKindsOfCircle per element. The name is read from the key "circlname" as spelled.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleKindsData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String circleid = "";
	public String circlname = "";
	public ArrayList<ClassKindsOfCircle> pics;

	public void parse(JSONObject jo) {
		circleid = JsonUtils.getString(jo, "circleid");
		circlname = JsonUtils.getString(jo, "circlname");
		try {
			JSONArray array = JsonUtils.getJSONArray(jo, "circle");
			// pics stays null when "circle" is absent or empty. A JSONException is printed and
			// leaves any entries parsed so far.
			if (array != null && array.length() > 0) {
				pics = new ArrayList<ClassKindsOfCircle>();
				for (int i = 0; i < array.length(); i++) {
					ClassKindsOfCircle data = new ClassKindsOfCircle();
					data.parse((JSONObject) array.get(i));
					pics.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
