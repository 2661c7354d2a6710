/*
 * Holds one dress kind with its needlevel, price, number and hasexchange values, plus the images
 * it contains. parse reads needlevel and price as integers and the rest as strings. It then builds
 * dressList from the "imglist" array, one DressData per element.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DressGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	public String kindid = "";
	public int needlevel = 0;
	public String kindname = "";
	public int price = 0;
	public String number = "";
	public String kindimg = "";
	public String commenttime = "";
	public String hasexchange = "";
	public ArrayList<DressData> dressList;
	public void parse(JSONObject jo){
		kindid = JsonUtils.getString(jo, "kindid");
		needlevel = JsonUtils.getInt(jo, "needlevel");
		kindname = JsonUtils.getString(jo, "kindname");
		price = JsonUtils.getInt(jo, "price");
		number = JsonUtils.getString(jo, "number");
		commenttime = JsonUtils.getString(jo, "commenttime");
		kindimg = JsonUtils.getString(jo, "kindimg");
		hasexchange = JsonUtils.getString(jo, "hasexchange");
		try {
			JSONArray array = JsonUtils.getJSONArray(jo, "imglist");
			// dressList stays null when "imglist" is absent or empty. A JSONException is printed
			// and keeps the entries parsed before it.
			if (array != null && array.length() > 0) {
				dressList = new ArrayList<DressData>();
				for (int i = 0; i < array.length(); i++) {
					DressData data = new DressData();
					data.parse((JSONObject) array.get(i));
					dressList.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
