/*
 * Posts a note id with the current user's id to the updateCardStuatus endpoint, then passes the
 * reply's message to the callback.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

public class DeleteNotePage extends BaseHttpUtils {

	public DeleteNotePage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		String message = JsonUtils.getString(jo, "message");
		if (callBack != null)
			callBack.onSuccess(message);
	}

	/**
	 * The argument is sent as noteid, and the user id is read from UserManager when the params are
	 * built.
	 */
	public RequestParams getParams(String cardtereid) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("userid", UserManager.getInstance().getUid());
		params.add("noteid", cardtereid);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/cardController/updateCardStuatus";
	}

}
