/*
 * Toggles collecting a note. addCollect stores its flag, getAction later reads it to choose
 * addCollect when true or updateCollect when false, and parse returns the server's "message".
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

public class SetCollectPage extends BaseHttpUtils {
	
	public boolean add = true;
	
	
	public SetCollectPage(HttpCallBack callBack)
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
	
	public RequestParams addCollect(String noteid, boolean flag) {
		// Set first so the path chosen by getAction matches this request. The default of true
		// selects addCollect.
		add = flag;
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("userid", UserManager.getInstance().getUid());
		params.add("noteid", noteid);			
		return params;
	}

	@Override
	public String getAction() {
		return add ? "/meng_api/api/collectController/addCollect" : "/meng_api/api/collectController/updateCollect";
	}       
	


}
