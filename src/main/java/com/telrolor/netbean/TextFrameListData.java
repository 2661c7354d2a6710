/*
 * Groups TextFrameData entries under a section name. parse reads sectionname, then parses each
 * object of the imglist array into a TextFrameData.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextFrameListData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Filled from the key imglist. It is null when that array is missing or empty, and a
	 * JSONException keeps the frames parsed before it.
	 */
	public ArrayList<TextFrameData> frames;
	public String sectionname = "";
	
	public void parse(JSONObject json){
		sectionname = JsonUtils.getString(json, "sectionname");
		try {
			JSONArray imgList = JsonUtils.getJSONArray(json, "imglist");
			if (imgList != null && imgList.length() > 0) {
				frames = new ArrayList<TextFrameData>();
				for (int i = 0; i < imgList.length(); i++) { 
					JSONObject tempJson = (JSONObject)imgList.get(i);
					TextFrameData textFrame = new TextFrameData();
					textFrame.parse(tempJson);
					frames.add(textFrame);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
