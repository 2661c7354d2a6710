/*
 * Holds one recommended user's profile strings and their notes, filled from a JSON object by
 * parse.
 */
package com.telrolor.network;

import com.telrolor.netbean.RecNoteData;
import com.telrolor.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecUserData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String userid = "";
	public String nickname = "";
	public String iconurl = "";
	public String sex = "";
	public String reason = "";	
	
	/**
	 * Stays null, not empty, when the JSON has no "notelist" array, so readers must null-check it.
	 */
	public ArrayList<RecNoteData> list;
	
	public void parse(JSONObject jo)
	{		
		userid = JsonUtils.getString(jo, "userid");
		nickname = JsonUtils.getString(jo, "nickname");
		iconurl = JsonUtils.getString(jo, "iconurl");
		sex = JsonUtils.getString(jo, "sex");
		reason = JsonUtils.getString(jo, "reason");
		
		JSONArray array = JsonUtils.getJSONArray(jo, "notelist");
		if (array != null)
		{
			// A new list is created on each parse that has an array, replacing any earlier list
			// rather than appending to it.
			list = new ArrayList<RecNoteData>();
			for (int i = 0; i < array.length(); i++)
			{
				RecNoteData  album = new RecNoteData();
				album.parse(JsonUtils.getObjFromArray(array, i));
				list.add(album);
			}
		}
	}

	
	
}
