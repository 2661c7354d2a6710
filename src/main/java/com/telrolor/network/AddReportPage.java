/*
 * Files a report for the current user against a note, an appraisal or both, sending only the ids
 * that are given, and passes the reply's message to the callback.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

public class AddReportPage extends BaseHttpUtils {
	public AddReportPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		String message = JsonUtils.getString(jo, "message");
		if (callBack != null)
			callBack.onSuccess(message);
	}

	public RequestParams getParams(String noteid, String appraisalid, String type) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("userid", UserManager.getInstance().getUid());
		// Both ids must be non-null, since equals is called on them. An empty string leaves that
		// key out, so a report can carry the note id, the appraisal id, or both.
		if (!noteid.equals("")) {
			params.add("noteid", noteid);
		}
		if (!appraisalid.equals("")) {
			params.add("appraisalid", appraisalid);
		}
		params.add("type", type);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/reportController/addReport";
	}

}
