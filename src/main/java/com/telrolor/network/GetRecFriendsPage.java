/*
 * Fetches a recommended-friends list. getParams builds a request tagged with the android device,
 * getAction names the recommendList path, and parse turns the response's "list" array into
 * RecFriendData objects that go to the callback's onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.RecFriendData;
import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRecFriendsPage extends BaseHttpUtils {
	
	public boolean add = true;
	
	
	public GetRecFriendsPage(HttpCallBack callBack)
	{
		this.callBack = callBack;
	}
	
	@Override
	public void parse(JSONObject jo) {
		ArrayList<RecFriendData> list = new ArrayList<RecFriendData>();
		
		// A missing array leaves the list empty, and onSuccess still fires with that empty list
		// rather than onFailure.
		JSONArray array = JsonUtils.getJSONArray(jo, "list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				RecFriendData friendData = new RecFriendData();
				friendData.parse(JsonUtils.getObjFromArray(array, i));
				list.add(friendData);
			}
		}		
		
		if (callBack != null)
		{
			callBack.onSuccess(list);
		}
		
	}
	
	public RequestParams getParams()
	{
		RequestParams params = new RequestParams();
		params.add("device", "android");
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/user/recommendList";
	}


}
