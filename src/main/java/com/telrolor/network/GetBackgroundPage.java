/*
 * Fetches the background pictures for one kind id for the current user and gives the callback a
 * BackgroundListData built from the reply.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.BackgroundListData;

import org.json.JSONObject;

/**
 * 获取背景图
 *
 */
public class GetBackgroundPage extends BaseHttpUtils {

	public GetBackgroundPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		// A null reply goes to onFailure with code -1, so callers get either the parsed data or
		// that failure.
		if (jo != null) {
			BackgroundListData data = new BackgroundListData();
			data.parse(jo);
			if (callBack != null)
				callBack.onSuccess(data);
		} else {
			if (callBack != null)
				callBack.onFailure(-1, "返回用户信息为空");
		}
	}

	public RequestParams getParams(String kindid) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("userid", UserManager.getInstance().getUid());
		params.add("kindid", kindid);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/cardController/pics";
	}

}
