/*
 * Uploads album cover image data. getParams sends the image data with the device tag and the
 * current user id, getAction names the addCover path, and parse hands the callback the id of the
 * new image.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

public class UpAlbumImagePage extends BaseHttpUtils {
	public UpAlbumImagePage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject json) {
		// Unlike the other pages, onSuccess receives the server's imageid field here, not a
		// message.
		String message = JsonUtils.getString(json, "imageid");
		if (callBack != null) {
			callBack.onSuccess(message);
		}
	}

	public RequestParams getParams(String imagedata) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("userid", UserManager.getInstance().getUid());
		params.add("imagedata", imagedata);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/seriesController/addCover";
	}
}
