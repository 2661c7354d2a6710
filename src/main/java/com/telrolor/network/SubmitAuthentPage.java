/*
 * Posts an identity authentication request to the auth path. getParams packs the identity type, QQ
 * code, phone, email and note id together with the device tag and the current user id, and parse
 * passes the reply's message string to the callback when one is set.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

public class SubmitAuthentPage extends BaseHttpUtils {
	public SubmitAuthentPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject json) {
		String message = JsonUtils.getString(json, "message");
		if (callBack != null) {
			callBack.onSuccess(message);
		}
	}

	public RequestParams getParams(String identytype, String qqcode, String tel, String email, String noteid) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		// The user id is read from the UserManager singleton each time getParams runs, not when
		// the page is constructed.
		params.add("userid", UserManager.getInstance().getUid());
		params.add("identytype", identytype);
		params.add("qqcode", qqcode);
		params.add("tel", tel);
		params.add("email", email);
		params.add("noteid", noteid);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/user/auth";
	}

}
