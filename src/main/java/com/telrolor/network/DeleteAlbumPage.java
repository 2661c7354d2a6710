/*
 * Deletes one of the current user's albums by its id through the delAlbum endpoint.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;

import org.json.JSONObject;

public class DeleteAlbumPage extends BaseHttpUtils {

	public DeleteAlbumPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		// The reply body is never read. Every call reports a fixed success text, even when jo is
		// null.
		if (callBack != null)
			callBack.onSuccess("删除成功");
	}

	public RequestParams getParams(String albumid) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("userid", UserManager.getInstance().getUid());
		params.add("albumid", albumid);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/seriesController/delAlbum";
	}
}
