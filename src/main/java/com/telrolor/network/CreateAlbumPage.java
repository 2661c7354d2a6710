/*
 * Creates an album for the current user. getParams gathers the type, cover image id, name, info,
 * auther, kinds, album id and end status. parse passes the reply's message to the callback.
 */
package com.telrolor.network;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 添加专辑
 *
 */
public class CreateAlbumPage extends BaseHttpUtils {

	public CreateAlbumPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		String message = JsonUtils.getString(jo, "message");
		if (callBack != null)
			callBack.onSuccess(message);
	}

	public RequestParams getParams(String type, String imageid, String name,
			String info, String auther, String kinds, String albumid,
			String endstatus) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("userid", UserManager.getInstance().getUid());
		params.add("type", type);
		// TextUtils.isEmpty treats null and the empty string alike, so the imageid key is sent
		// only when an id is present. Every other field is passed to params.add without a check.
		if (!TextUtils.isEmpty(imageid)) {
			params.add("imageid", imageid);
		}
		params.add("name", name);
		params.add("info", info);
		params.add("auther", auther);
		params.add("kinds", kinds);
		params.add("albumid", albumid);
		params.add("endstatus", endstatus);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/seriesController/album";
	}
}
