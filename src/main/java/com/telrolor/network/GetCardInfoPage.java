/*
 * Fetches one page of note cards for the home list and parses them into SquareFindData objects.
 * getParams sends the caller's page, type and note id, plus the signed-in user's id from
 * UserManager and a fixed page size of ten. parse walks the noteslist array and hands the finished
 * list to the callback.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.SquareFindData;
import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页列表
 *
 */
public class GetCardInfoPage extends BaseHttpUtils {

	public GetCardInfoPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {

		// The list is created before the lookup, so the callback gets an empty list, not null,
		// when noteslist is absent.
		ArrayList<SquareFindData> dataList = new ArrayList<SquareFindData>();

		JSONArray jsonArray = JsonUtils.getJSONArray(jo, "noteslist");
		if (jsonArray != null) {
			// Entries keep server order: an array of three objects gives a three-item list, index
			// 0 first.
			for (int i = 0; i < jsonArray.length(); i++) {
				SquareFindData data = new SquareFindData();
				JSONObject object = JsonUtils.getObjFromArray(jsonArray, i);
				data.parse(object);
				dataList.add(data);
			}
		}
		if (callBack != null) {
			callBack.onSuccess(dataList);
		}
	}

	public RequestParams getParams(String page, String type, String noteid) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("device", "android");
		requestParams.add("noteid", noteid);
		requestParams.add("type", type);
		requestParams.add("userid", UserManager.getInstance().getUid());
		requestParams.add("page", "" + page);
		requestParams.add("pageSize", "10");
		return requestParams;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/cardController/getCardInfo";
	}

}
