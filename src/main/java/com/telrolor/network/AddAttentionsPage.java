/*
 * Follows several users in one request. getParams sends the users string with a fixed page size of
 * 12, and parse passes the reply's message to the callback.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 批量关注用户请求
 */
public class AddAttentionsPage extends BaseHttpUtils {

	public AddAttentionsPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		String message = JsonUtils.getString(jo, "message");
		if (callBack != null)
			callBack.onSuccess(message);
	}

	public RequestParams getParams(String users) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("users", users);
		// The page size is fixed here, so callers cannot change it.
		params.add("pagesize", "12");
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/attentionController/addAttentionBatch";
	}

}
