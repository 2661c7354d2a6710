/*
 * Loads the daily task list. getParams sends only the device tag. parse turns each object in the
 * questions array into a DailyTaskData, collects them in order and delivers the ArrayList through
 * onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.DailyTaskData;
import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每日任务
 *
 */
public class GetDailyTasksPage extends BaseHttpUtils {

	public GetDailyTasksPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {

		ArrayList<DailyTaskData> dataList = new ArrayList<DailyTaskData>();

		JSONArray jsonArray = JsonUtils.getJSONArray(jo, "questions");
		// If questions is missing, the loop is skipped and an empty list is still delivered, so
		// parse itself never reports a failure for this request.
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				DailyTaskData data = new DailyTaskData();
				JSONObject object = JsonUtils.getObjFromArray(jsonArray, i);
				data.parse(object);
				dataList.add(data);
			}
		}
		if (callBack != null) {
			callBack.onSuccess(dataList);
		}
	}

	public RequestParams getParams() {
		RequestParams requestParams = new RequestParams();
		requestParams.add("device", "android");

		return requestParams;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/userTaskController/dailytasks";
	}

}
