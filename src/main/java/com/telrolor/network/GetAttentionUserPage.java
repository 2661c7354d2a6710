/*
 * Fetches one user's attention list as AttentionData items. getParams names the user to look up
 * and the current user, getAction gives the getAttentionUser endpoint, and parse builds the list
 * from the reply's users array.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.AttentionData;
import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取关注用户
 *
 */
public class GetAttentionUserPage extends BaseHttpUtils {

	public GetAttentionUserPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		ArrayList<AttentionData> data = new ArrayList<AttentionData>();
		JSONArray users = JsonUtils.getJSONArray(jo, "users");
		// A missing users array still produces an onSuccess call with an empty list.
		if (users != null) {
			for (int i = 0; i < users.length(); i++) {
				AttentionData attentionData = new AttentionData();
				attentionData.parse(JsonUtils.getObjFromArray(users, i));
				data.add(attentionData);
			}
		}
		if (callBack != null)
			callBack.onSuccess(data);
	}

	/**
	 * userid is the user being looked up, and userid2 is the current user's id from UserManager.
	 * The two may be the same.
	 */
	public RequestParams getParams(String userid) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("userid", userid);
		params.add("userid2", UserManager.getInstance().getUid());
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/user/getAttentionUser";
	}

}
