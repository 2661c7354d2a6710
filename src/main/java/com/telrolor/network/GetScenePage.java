/*
 * Loads scenario kinds by parsing the whole response object, not a nested key, into one
 * SceneKindsData that is passed to onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.SceneKindsData;

import org.json.JSONObject;

public class GetScenePage extends BaseHttpUtils {

	public GetScenePage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		// A null response reports failure with code -1 and a fixed message instead of parsing.
		if (jo != null) {

			SceneKindsData data = new SceneKindsData();
			data.parse(jo);

			if (callBack != null) {
				callBack.onSuccess(data);
			}

		} else {
			if (callBack != null) {
				callBack.onFailure(-1, "返回用户信息为空");
			}
		}
	}

	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/scenarioController/list";
	}
}
