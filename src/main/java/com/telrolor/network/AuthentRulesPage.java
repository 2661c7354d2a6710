/*
 * Fetches the rules for the current user. getParams sends the device and user id, and parse fills
 * a RuleData from the reply for the callback.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.RuleData;

import org.json.JSONObject;

/**
 * 获取规则
 *
 */
public class AuthentRulesPage extends BaseHttpUtils {

	public AuthentRulesPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		// A null reply goes to onFailure with code -1 instead of onSuccess, so each parse call
		// reaches exactly one of the two.
		if (jo != null) {
			RuleData data = new RuleData();
			data.parse(jo);
			if (callBack != null)
				callBack.onSuccess(data);
		} else {
			if (callBack != null)
				callBack.onFailure(-1, "返回用户信息为空");
		}
	}

	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("userid", UserManager.getInstance().getUid());
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/user/rules";
	}
}
