/*
 * Applies a decoration image of a given kind and type at the setup path. All three ids pass
 * through unchanged, and the reply's "message" string goes to onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

public class SetDressPage extends BaseHttpUtils {

	public SetDressPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		// Read without any check; parse never reports failure.
		String info = JsonUtils.getString(jo, "message");

		if (callBack != null) {
			callBack.onSuccess(info);
		}

	}

	public RequestParams getParams(String kindid, String imgid, String type) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("kindid", kindid);
		params.add("imgid", imgid);
		params.add("type", type);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/decorationController/setup";
	}

}
