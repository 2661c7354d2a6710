/*
 * Submits feedback text under the report key, along with the current user's id, and passes the
 * reply's message to the callback.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

public class FeedbackPage extends BaseHttpUtils {

	public FeedbackPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		String message = JsonUtils.getString(jo, "message");
		if (callBack != null)
			callBack.onSuccess(message);
	}

	/**
	 * The report text is passed as given, with no length or emptiness check here.
	 */
	public RequestParams getParams(String report) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("userid", UserManager.getInstance().getUid());
		params.add("report", report);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/user/report";
	}
}
