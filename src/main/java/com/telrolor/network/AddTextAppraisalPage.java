/*
 * Adds a text appraisal to a card for the current user. It sends the comment along with the card
 * and parent ids, and passes the reply's message to the callback.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

public class AddTextAppraisalPage extends BaseHttpUtils {

	public AddTextAppraisalPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		String message = JsonUtils.getString(jo, "message");
		if (callBack != null)
			callBack.onSuccess(message);
	}

	/**
	 * The arguments go out under other keys: cardtereid becomes noteid and uid becomes
	 * supernoteid. notemessage is always sent empty, and only commentmessage carries the text.
	 */
	public RequestParams getParams(String cardtereid, String uid,
			String commentmessage) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("userid", UserManager.getInstance().getUid());
		params.add("noteid", cardtereid);
		params.add("notemessage", "");
		params.add("supernoteid", uid);
		params.add("commentmessage", commentmessage);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/cardController/addTextAppraisal";
	}
}
