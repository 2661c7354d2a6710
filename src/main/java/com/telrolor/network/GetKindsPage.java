/*
 * Fetches details for one series kind, identified by the caller's kindid and the signed-in user's
 * id from UserManager. The reply is parsed into one ClassKindsListData for onSuccess, and a null
 * reply produces onFailure with code -1.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.ClassKindsListData;

import org.json.JSONObject;

/**
 * 系列详细信息
 *
 */
public class GetKindsPage extends BaseHttpUtils {

	public GetKindsPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		// Both outcomes are skipped silently when the callback is null.
		if (jo != null) {
			ClassKindsListData data = new ClassKindsListData();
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

	public RequestParams getParams(String kindid) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("device", "android");
		requestParams.add("userid", UserManager.getInstance().getUid());
		requestParams.add("kindid", kindid);

		return requestParams;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/seriesController/getKinds";
	}

}
