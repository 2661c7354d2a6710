/*
 * Requests sticker resources for one kind on behalf of the current user, whose uid is read from
 * the UserManager singleton when getParams runs. The whole response parses into a StickerListData
 * for onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.StickerListData;

import org.json.JSONObject;

public class GetStickerPage extends BaseHttpUtils {

	public GetStickerPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		// A null response goes to onFailure with code -1 instead.
		if (jo != null) {

			StickerListData data = new StickerListData();
			data.parse(jo);

			if (callBack != null) {
				callBack.onSuccess(data);
			}

		} else {
			if (callBack != null) {
				callBack.onFailure(-1, "返回用户信息为空");
			}
		}
	}

	public RequestParams getParams(String kindid) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("userid", UserManager.getInstance().getUid());
		params.add("kindid", kindid);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/cardController/resources";
	}
}
