/*
 * Lists decoration groups of a given type. getParams sends the type with the device tag. parse
 * reads the kinds array into DressGroup objects, one per entry and in array order, and passes the
 * list to onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.DressGroup;
import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDressPage  extends BaseHttpUtils {

	public GetDressPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {

		ArrayList<DressGroup> dataList = new ArrayList<DressGroup>();

		JSONArray jsonArray = JsonUtils.getJSONArray(jo, "kinds");
		// A reply without kinds yields an empty list rather than a failure callback; for example,
		// two entries give a list of two groups.
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				DressGroup data = new DressGroup();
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
		return "/meng_api/api/decorationController/list";
	}

}
