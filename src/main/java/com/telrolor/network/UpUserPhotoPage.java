/*
 * Sends a new user photo. getParams wraps the caller's user id and image data, and parse forwards
 * the reply's message to the callback.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

public class UpUserPhotoPage extends BaseHttpUtils {
	public UpUserPhotoPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject json) {
		String message = JsonUtils.getString(json, "message");
		if (callBack != null) {
			callBack.onSuccess(message);
		}
	}

	/**
	 * The user id is passed in rather than read from UserManager, because QQLoginUtil calls this
	 * before it saves the user there.
	 */
	public RequestParams getParams(String userid, String data) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("userid", userid);
		params.put("imagedata", data);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/user/updateUserImg";
	}
}
