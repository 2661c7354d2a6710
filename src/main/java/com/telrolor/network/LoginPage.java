/*
 * Looks up a user by openId at the getUserInfo path. It returns a UserData built from the nested
 * "userInfo" object, with the top-level "isregister" string attached.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.UserData;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

public class LoginPage extends BaseHttpUtils {

	public LoginPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		JSONObject userObj = JsonUtils.getJSONObject(jo, "userInfo");
		String isregister = JsonUtils.getString(jo, "isregister");

		if (userObj != null) {

			UserData data = new UserData();
			data.parse(userObj);
			// Assigned after parse, so the top-level flag overrides whatever parse left in the
			// field. The flag is read even when userInfo is missing, but it is then discarded.
			data.isregister = isregister;

			if (callBack != null) {
				callBack.onSuccess(data);
			}

		} else {
			if (callBack != null) {
				callBack.onFailure(-1, "返回用户信息为空");
			}
		}
	}

	public RequestParams getParams(String openId) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("openId", openId);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/user/getUserInfo";
	}
}
