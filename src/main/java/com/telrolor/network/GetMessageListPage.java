/*
 * Fetches the signed-in user's message list. getParams sends the device tag and the user id from
 * UserManager. parse turns each object in the mymessages array into a MessageData and hands the
 * list, in reply order, to onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.MessageData;
import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取消息列表
 *
 */
public class GetMessageListPage extends BaseHttpUtils {

	public GetMessageListPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {

		ArrayList<MessageData> dataList = new ArrayList<MessageData>();

		JSONArray jsonArray = JsonUtils.getJSONArray(jo, "mymessages");
		// A reply without mymessages gives an empty list rather than a failure; no paging fields
		// are sent, so the whole list comes in one reply.
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				MessageData data = new MessageData();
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
		requestParams.add("userid", UserManager.getInstance().getUid());
		return requestParams;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/msgController/msgList";
	}

}
