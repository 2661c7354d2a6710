/*
 * Holds one named group of sticker images. parse reads name, then turns each object in the pics
 * array into a StickerPicData.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerPicListData implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null unless parse finds a non-empty pics array. A JSONException partway through keeps
	 * the entries added before it.
	 */
	public ArrayList<StickerPicData> pics;
	public String name = "";
	
	public void parse(JSONObject json){
		name = JsonUtils.getString(json, "name");
		try {
			JSONArray imgList = JsonUtils.getJSONArray(json, "pics");
			if (imgList != null && imgList.length() > 0) {
				pics = new ArrayList<StickerPicData>();
				for (int i = 0; i < imgList.length(); i++) { 
					JSONObject tempJson = (JSONObject)imgList.get(i);
					StickerPicData stickerpic = new StickerPicData();
					stickerpic.parse(tempJson);
					pics.add(stickerpic);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
