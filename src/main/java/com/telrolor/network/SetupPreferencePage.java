/*
 * Saves a preference string for the current user at the setupPreferences path and forwards the
 * server's "message" string to onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

public class SetupPreferencePage extends BaseHttpUtils {

	public SetupPreferencePage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		String info = JsonUtils.getString(jo, "message");
		if (callBack != null) {
			callBack.onSuccess(info);
		}
	}

	public RequestParams getParams(String preference) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		// The user id comes from UserManager when the params are built; the preference is sent
		// unchanged as one string.
		params.add("userid", UserManager.getInstance().getUid());
		params.add("preference", preference);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/user/setupPreferences";
	}
}
