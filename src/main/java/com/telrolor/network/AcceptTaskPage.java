/*
 * Builds the request that accepts a user task and reports the result. getParams packs the question
 * id, getAction names the recevie endpoint, and parse passes the reply's message text to the
 * callback.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

public class AcceptTaskPage extends BaseHttpUtils {
	public boolean add = true;

	public AcceptTaskPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		// Only the message field is passed on, and the rest of the reply is dropped.
		String message = JsonUtils.getString(jo, "message");
		if (callBack != null)
			callBack.onSuccess(message);
	}

	public RequestParams getParams(String questionid) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("questioned", questionid);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/userTaskController/recevie";
	}

}
