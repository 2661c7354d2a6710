/*
 * Sends a direct message from the current user to otherid and reports the server's "message"
 * string to onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

public class SendMessagePage extends BaseHttpUtils {
	
	
	public SendMessagePage(HttpCallBack callBack)
	{
		this.callBack = callBack;
	}
	
	@Override
	public void parse(JSONObject jo) {
		// The string is passed on whatever it holds; parse never calls onFailure.
		String info = JsonUtils.getString(jo, "message");
		
		if (callBack != null)
		{
			callBack.onSuccess(info);
		}
		
	}
	
	public RequestParams getParams(String otherid, String messagebody)
	{
		RequestParams params = new RequestParams();
		params.add("device", "android");
		// The sender id comes from UserManager, so only the recipient and the body are supplied by
		// the caller.
		params.add("userid", UserManager.getInstance().getUid());
		params.add("otherid", otherid);
		params.add("messagebody", messagebody);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/msgController/sendMsg";
	}


}
