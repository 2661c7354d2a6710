/*
 * Fetches the text bubble list from bubbleController. parse walks the response's "data" array,
 * builds one TextFrameListData per element in array order and hands the list to onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.TextFrameListData;
import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTextFramePage extends BaseHttpUtils {

	public GetTextFramePage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		ArrayList<TextFrameListData> list = new ArrayList<TextFrameListData>();

		// If the "data" array is absent the callback still gets onSuccess with an empty list, so
		// an absent key and an empty array look the same to the caller.
		JSONArray array = JsonUtils.getJSONArray(jo, "data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				TextFrameListData data = new TextFrameListData();
				data.parse(JsonUtils.getObjFromArray(array, i));
				list.add(data);
			}
		}

		if (callBack != null) {
			callBack.onSuccess(list);
		}

	}

	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/bubbleController/list";
	}

}
