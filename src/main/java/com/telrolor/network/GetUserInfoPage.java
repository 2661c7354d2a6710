/*
 * Fetches profile data for the requester. Only the nested "userInfo" object is parsed into a
 * UserData, which goes to onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.UserData;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

public class GetUserInfoPage extends BaseHttpUtils {

	public GetUserInfoPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		JSONObject userObj = JsonUtils.getJSONObject(jo, "userInfo");
		// When the response lacks a "userInfo" object, onFailure fires with code -1 and a fixed
		// message, and no UserData is built.
		if (userObj != null) {

			UserData data = new UserData();
			data.parse(userObj);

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
		return "/meng_api/api/user/userinfo";
	}

}
