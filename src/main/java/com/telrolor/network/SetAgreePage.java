/*
 * Posts a praise on one note for the current user and forwards the server's "message" string to
 * onSuccess without inspecting it.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

public class SetAgreePage extends BaseHttpUtils {

	public SetAgreePage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		String info = JsonUtils.getString(jo, "message");

		if (callBack != null) {
			callBack.onSuccess(info);
		}

	}

	public RequestParams getParams(String noteid) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		// The praising user is always the UserManager uid; only the note id comes from the caller.
		params.add("userid", UserManager.getInstance().getUid());
		params.add("noteid", noteid);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/cardController/addCardPraise";
	}

}
