/*
 * Loads home-page series groups for a type. getParams sends the type and the device tag. parse
 * builds a HomeKindData from each object in the series array, keeps them in reply order and passes
 * the ArrayList to onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.HomeKindData;
import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页 最热列表
 *
 */
public class GetHomeKindsPage extends BaseHttpUtils {

	public GetHomeKindsPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {

		ArrayList<HomeKindData> dataList = new ArrayList<HomeKindData>();

		JSONArray jsonArray = JsonUtils.getJSONArray(jo, "series");
		// When series is absent the list stays empty but is still delivered, so the caller must
		// handle a zero-length result.
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				HomeKindData data = new HomeKindData();
				JSONObject object = JsonUtils.getObjFromArray(jsonArray, i);
				data.parse(object);
				dataList.add(data);
			}
		}
		if (callBack != null) {
			callBack.onSuccess(dataList);
		}
	}

	public RequestParams getParams(String type) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("device", "android");
		requestParams.add("type", type);

		return requestParams;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/seriesController/getHomeKinds";
	}

}
