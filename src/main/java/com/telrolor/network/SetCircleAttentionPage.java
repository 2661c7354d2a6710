/*
 * Follows, or updates the following of, a circle. addAttention records the flag in add and builds
 * params with type "1", and getAction picks the addAttention or updateAttention path from that
 * flag.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

public class SetCircleAttentionPage extends BaseHttpUtils {
	
	public boolean add = true;
	
	
	public SetCircleAttentionPage(HttpCallBack callBack)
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
	
	public RequestParams addAttention(String circleid, boolean flag) {
		// The flag is stored on the instance, so addAttention must run before getAction is read
		// for the path to match the call. A value of true selects addAttention.
		add = flag;
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("userid", UserManager.getInstance().getUid());
		params.add("circleid", circleid);	
		params.add("type", "1");
		return params;
	}

	@Override
	public String getAction() {
		return add ? "/meng_api/api/attentionController/addAttention" : "/meng_api/api/attentionController/updateAttention";
	}       
	


}
