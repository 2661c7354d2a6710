/*
 * Checks for an app update. It sends the local build and serverbuild values, then parses the reply
 * into an UpData for the callback.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.UpData;

import org.json.JSONObject;

/**
 * 版本更新
 *
 */
public class CheckVersionPage extends BaseHttpUtils {

	public CheckVersionPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		// A null reply is reported through onFailure with code -1. Any other reply is parsed and
		// the UpData goes to onSuccess.
		if (jo != null) {
			UpData data = new UpData();
			data.parse(jo);
			if (callBack != null)
				callBack.onSuccess(data);
		} else {
			if (callBack != null)
				callBack.onFailure(-1, "返回用户信息为空");
		}
	}

	public RequestParams getParams(String build, String serverbuild) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("build", build);
		params.add("serverbuild", serverbuild);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/user/checkVersion";
	}
}
