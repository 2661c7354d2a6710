/*
 * Loads banner scroll images for a given type. getParams sends the type with the device tag. parse
 * builds one ScrollData per object in the scrollimages array, in order, and passes the resulting
 * ArrayList to onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.ScrollData;
import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共 滚动栏
 *
 */
public class GetMallBannerPage extends BaseHttpUtils {

	public GetMallBannerPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {

		ArrayList<ScrollData> dataList = new ArrayList<ScrollData>();

		JSONArray jsonArray = JsonUtils.getJSONArray(jo, "scrollimages");
		// A missing scrollimages array leaves the list empty; a reply with four images gives four
		// ScrollData, index 0 first.
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				ScrollData data = new ScrollData();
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
		return "/meng_api/api/decorationController/scrolls";
	}

}
