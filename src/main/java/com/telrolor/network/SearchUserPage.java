/*
 * Searches users by keyword on behalf of the signed-in user. getParams adds the UserManager uid
 * and the search key, and parse maps each "resultlist" entry to a SearchUserData before passing
 * the list to onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.SearchUserData;
import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchUserPage extends BaseHttpUtils {
	
	
	public SearchUserPage(HttpCallBack callBack)
	{
		this.callBack = callBack;
	}
	
	@Override
	public void parse(JSONObject jo) {
		ArrayList<SearchUserData> list = new ArrayList<SearchUserData>();
		
		// An absent result array produces an empty list through onSuccess, not a failure callback.
		JSONArray array = JsonUtils.getJSONArray(jo, "resultlist");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				SearchUserData data = new SearchUserData();
				data.parse(JsonUtils.getObjFromArray(array, i));
				list.add(data);
			}
		}		
		
		if (callBack != null)
		{
			callBack.onSuccess(list);
		}
		
	}
	
	public RequestParams getParams(String searchkey) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		// The uid is read when the params are built, so it reflects whoever is signed in at that
		// moment.
		params.add("userid", UserManager.getInstance().getUid());
		params.add("searchkey", searchkey);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/user/searchUser";
	}


}
