/*
 * Sends a username and password to the login path, together with a freshly generated nickname. The
 * reply is parsed as in LoginPage: the nested "userInfo" becomes a UserData carrying the top-level
 * "isregister" value.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.UserData;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

public class RegisterPage extends BaseHttpUtils {

	public RegisterPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		JSONObject userObj = JsonUtils.getJSONObject(jo, "userInfo");
		String isregister = JsonUtils.getString(jo, "isregister");
		if (userObj != null) {

			UserData data = new UserData();
			data.parse(userObj);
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

	public RequestParams getParams(String userName, String pwd) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("userName", userName);
		params.add("pwd", pwd);
		// getNickName runs on every call, so each getParams call can send a different nickname.
		params.add("nickname", getNickName());
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/user/login";
	}

	// "MF" followed by seven random digits
	public String getNickName() {
		String nickname = "MF";
		for (int i = 0; i < 7; i++) {
			// Math.random() lies in [0,1), so the cast yields a digit from 0 to 9; for example,
			// 0.73 times 10 is 7.3, which truncates to 7.
			int x = (int) (Math.random() * 10);
			nickname = nickname + x;
		}
		return nickname;
	}

}
