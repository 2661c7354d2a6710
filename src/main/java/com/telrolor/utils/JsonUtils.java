package com.telrolor.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe reads from the server's JSON. A missing key (or a null object) gives a default
 * instead of an exception: "" for strings, 0 for numbers and null for objects and arrays, so
 * callers check those two for null.
 */
public class JsonUtils {

	/**
	 * A JSON null value reads as the text "null", as JSONObject.getString gives it.
	 */
	public static String getString(JSONObject jo, String key) {
		if (jo == null) {
			return "";
		}
		return jo.optString(key, "");
	}

	/**
	 * A number written as a string ("12") is read too; anything else gives 0.
	 */
	public static int getInt(JSONObject jo, String key) {
		if (jo == null) {
			return 0;
		}
		return jo.optInt(key, 0);
	}

	public static double getDouble(JSONObject jo, String key) {
		if (jo == null) {
			return 0;
		}
		return jo.optDouble(key, 0);
	}

	public static JSONArray getJSONArray(JSONObject jo, String key) {
		if (jo == null) {
			return null;
		}
		return jo.optJSONArray(key);
	}

	public static JSONObject getJSONObject(JSONObject jo, String key) {
		if (jo == null) {
			return null;
		}
		return jo.optJSONObject(key);
	}

	/**
	 * The object at index, or null when the index is out of range or holds no object.
	 */
	public static JSONObject getObjFromArray(JSONArray array, int index) {
		if (array == null) {
			return null;
		}
		return array.optJSONObject(index);
	}
}
