/*
 * Requests recommended tasks from the hightasks path. Each entry of the response's "questions"
 * array becomes a RecTaskData, parsed in array order, and the whole ArrayList goes to the callback
 * in one call.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.RecTaskData;
import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRecTaskPage extends BaseHttpUtils {

	public GetRecTaskPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		ArrayList<RecTaskData> list = new ArrayList<RecTaskData>();

		// When no array comes back, the loop is skipped and the callback receives an empty list.
		JSONArray array = JsonUtils.getJSONArray(jo, "questions");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				RecTaskData taskData = new RecTaskData();
				taskData.parse(JsonUtils.getObjFromArray(array, i));
				list.add(taskData);
			}
		}

		if (callBack != null) {
			callBack.onSuccess(list);
		}

	}

	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/userTaskController/hightasks";
	}

}
