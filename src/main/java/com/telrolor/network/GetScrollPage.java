/*
 * Fetches scroll images for a type the caller chooses. getParams sends the device and that type,
 * and parse maps each item of the "scrollimages" array to a ScrollData, delivering the resulting
 * list to onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.ScrollData;
import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetScrollPage extends BaseHttpUtils {

	public GetScrollPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		ArrayList<ScrollData> list = new ArrayList<ScrollData>();

		JSONArray array = JsonUtils.getJSONArray(jo, "scrollimages");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				ScrollData scrollData = new ScrollData();
				scrollData.parse(JsonUtils.getObjFromArray(array, i));
				list.add(scrollData);
			}
		}

		if (callBack != null) {
			callBack.onSuccess(list);
		}

	}

	/**
	 * This request takes an argument: the type string is passed through unchanged as the "type"
	 * parameter.
	 */
	public RequestParams getParams(String type) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("type", type);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/seriesController/scrolls";
	}

}
