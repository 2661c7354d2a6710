/*
 * Posts an image appraisal note to the card controller. getParams sends the note id and text, the
 * parent note id, the image id, multiple and frame, along with the device tag and current user id.
 * parse reports the reply's message to the callback.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

public class addImgAppraisalPage extends BaseHttpUtils {
	public addImgAppraisalPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject json) {
		String message = JsonUtils.getString(json, "message");
		if (callBack != null) {
			callBack.onSuccess(message);
		}
	}

	public RequestParams getParams(String noteid, String notemessage, String supernoteid, String imgid, String imgmultiple,
			String imgframe) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		// Only the user id is taken from UserManager; all six arguments are passed through
		// unchanged.
		params.add("userid", UserManager.getInstance().getUid());
		params.add("noteid", noteid);
		params.add("notemessage", notemessage);
		params.add("supernoteid", supernoteid);
		params.add("imgid", imgid);
		params.add("imgmultiple", imgmultiple);
		params.add("imgframe", imgframe);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/cardController/addImgAppraisal";
	}
}
