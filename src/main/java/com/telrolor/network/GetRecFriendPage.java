/*
 * Fetches recommended users for the signed-in user, whose id comes from UserManager. parse turns
 * each object in the list array into a RecUserData and passes them to onSuccess as an ArrayList,
 * in reply order.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐好友
 *
 */
public class GetRecFriendPage extends BaseHttpUtils {

	public GetRecFriendPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {

		ArrayList<RecUserData> dataList = new ArrayList<RecUserData>();

		JSONArray jsonArray = JsonUtils.getJSONArray(jo, "list");
		// A reply without list yields an empty ArrayList instead of a failure, so an empty
		// recommendation result is a normal outcome.
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				RecUserData data = new RecUserData();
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
		return "/meng_api/api/user/recommended";
	}

}
