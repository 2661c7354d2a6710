/*
 * Loads circle information for a given user id: getParams sends that id with the device tag, and
 * parse wraps the whole reply in one CircleListData for onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.CircleListData;

import org.json.JSONObject;

/**
 * 共同圈子
 *
 */
public class GetCircleInfoPage extends BaseHttpUtils {

	public GetCircleInfoPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {

		// The reply object is parsed as a whole; there is no array key to look up.
		CircleListData data = new CircleListData();
		data.parse(jo);

		if (callBack != null) {
			callBack.onSuccess(data);
		}
	}

	public RequestParams getParams(String userid) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("device", "android");
		requestParams.add("userid", userid);

		return requestParams;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/circleController/getCircleInfo";
	}

}
