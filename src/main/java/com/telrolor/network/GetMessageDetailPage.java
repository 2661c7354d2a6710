/*
 * Loads the conversation between the signed-in user and another user, twenty messages per request.
 * getParams sends both ids, the fixed page size and an optional starting message id. parse maps
 * each entry of messages to a MessageDetailData and returns the ordered list through onSuccess.
 */
package com.telrolor.network;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.MessageDetailData;
import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取对话详情
 *
 */
public class GetMessageDetailPage extends BaseHttpUtils {

	public GetMessageDetailPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {

		ArrayList<MessageDetailData> dataList = new ArrayList<MessageDetailData>();

		JSONArray jsonArray = JsonUtils.getJSONArray(jo, "messages");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				MessageDetailData data = new MessageDetailData();
				JSONObject object = JsonUtils.getObjFromArray(jsonArray, i);
				data.parse(object);
				dataList.add(data);
			}
		}
		if (callBack != null) {
			callBack.onSuccess(dataList);
		}
	}

	public RequestParams getParams(String page, String otherid) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("device", "android");
		requestParams.add("userid", UserManager.getInstance().getUid());
		requestParams.add("otherid", otherid);
		requestParams.add("pagesize", "20");
		// The page argument is used as a message id, not a page number. When it is null or empty
		// the field is left out, so a first request starts without a beginmessageid.
		if (!TextUtils.isEmpty(page)) {
			requestParams.add("beginmessageid", page);
		}
		return requestParams;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/msgController/msgDetail";
	}

}
