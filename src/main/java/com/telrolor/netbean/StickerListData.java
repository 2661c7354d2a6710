/*
 * Parses a sticker catalogue. Each object in the kinds array becomes a StickKindData, and each
 * object in the secondkinds array becomes a StickerPicListData, parsed by its own parse method.
 * The two arrays use separate try blocks, so a JSONException in one leaves the other's results in
 * place.
 */
package com.telrolor.netbean;

import com.telrolor.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerListData implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Null unless parse finds a non-empty kinds array.
	 */
	public ArrayList<StickKindData> kinds;
	/**
	 * Filled from the JSON key secondkinds. It stays null when that array is missing or empty.
	 */
	public ArrayList<StickerPicListData> pics;
	
	public void parse(JSONObject jObject){
		try {
			JSONArray kindList = JsonUtils.getJSONArray(jObject, "kinds");
			if (kindList != null && kindList.length() > 0) {
				kinds = new ArrayList<StickKindData>();
				for (int i = 0; i < kindList.length(); i++) {
					JSONObject tempJson = (JSONObject)kindList.get(i);
					StickKindData stickerkind = new StickKindData();
					stickerkind.parse(tempJson);
					kinds.add(stickerkind);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			JSONArray picList = JsonUtils.getJSONArray(jObject, "secondkinds");
			if (picList != null && picList.length() > 0) {
				pics = new ArrayList<StickerPicListData>();
				for (int i = 0; i < picList.length(); i++) {
					JSONObject tempJson = (JSONObject)picList.get(i);
					StickerPicListData stickerpic = new StickerPicListData();
					stickerpic.parse(tempJson);
					pics.add(stickerpic);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
