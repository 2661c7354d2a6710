/*
 * Sends an exchange request for a decoration kind and type. The response body is never read: any
 * parsed response yields the same fixed success string to onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;

import org.json.JSONObject;

public class PayDressPage extends BaseHttpUtils {

	public PayDressPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		if (callBack != null) {
			callBack.onSuccess("兑换成功");
		}

	}

	public RequestParams getParams(String kindid, String type) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("kindid", kindid);
		params.add("type", type);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/decorationController/exchange";
	}
}
