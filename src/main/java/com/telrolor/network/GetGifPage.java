/*
 * Posts to the add-card endpoint and hands only the message string from the reply to onSuccess,
 * ignoring every other field.
 */
package com.telrolor.network;

import com.telrolor.base.BaseHttpUtils;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 添加卡片，回调返回的 message 字符串
 *
 */
public class GetGifPage extends BaseHttpUtils {

	public GetGifPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {

		// Whatever getString returns for message is passed on unchanged.
		String info = JsonUtils.getString(jo, "message");
		if (callBack != null) {
			callBack.onSuccess(info);
		}
	}

	@Override
	public String getAction() {
		return "/meng_api/api/cardController/addCard";
	}

}
