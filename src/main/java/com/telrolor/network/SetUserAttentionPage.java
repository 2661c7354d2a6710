/*
 * Follows, or updates the following of, another user, in the same way as the circle version but
 * sending type "0" and the target as attentionUserid. The add flag set in addAttention decides
 * which path getAction returns.
 */
package com.telrolor.network;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

public class SetUserAttentionPage extends BaseHttpUtils {
	
	public boolean add = true;
	
	
	public SetUserAttentionPage(HttpCallBack callBack)
	{
		this.callBack = callBack;
	}
	
	@Override
	public void parse(JSONObject jo) {
		String info = JsonUtils.getString(jo, "message");
		
		if (callBack != null)
		{
			callBack.onSuccess(info);
		}
		
	}
	
	public RequestParams addAttention(String userid, boolean flag) {
		
		Log.d("", "dbg:userid:" +userid);
		add = flag;
		RequestParams params = new RequestParams();
		params.add("device", "android");
		// The follower is the UserManager uid, while the userid argument becomes the followed
		// user.
		params.add("userid", UserManager.getInstance().getUid());
		params.add("attentionUserid", userid);	
		params.add("type", "0");
		return params;
	}

	@Override
	public String getAction() {
		return add ? "/meng_api/api/attentionController/addAttention" : "/meng_api/api/attentionController/updateAttention";
	}       
	


}
