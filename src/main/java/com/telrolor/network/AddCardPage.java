/*
 * Posts a card for the current user to the addCard endpoint. Three getParams overloads build the
 * body. All of them send device, user id, circle, image data, message, title, parent note and
 * imgmul. They differ in their extras: one adds openshow, type and video data, one adds only
 * openshow, and one adds albumid and stepandpage. parse passes the reply's message to the
 * callback.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

public class AddCardPage extends BaseHttpUtils {

	public AddCardPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		String message = JsonUtils.getString(jo, "message");
		if (callBack != null)
			callBack.onSuccess(message);
	}

	/**
	 * The argument names differ from the keys: carduid goes out as imagedata and cardtereid as
	 * circleid. The user id is read from UserManager when the params are built.
	 */
	public RequestParams getParams(String cardtereid, String cardmessage,
			String supernoteid, String carduid, String imgmul,
			String headtitle, String openshow, String type, String video) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("userid", UserManager.getInstance().getUid());
		params.add("circleid", cardtereid);
		params.add("imagedata", carduid);
		params.add("notemessage", cardmessage);
		params.add("headtitle", headtitle);
		params.add("supernoteid", supernoteid);
		params.add("imgmul", imgmul);
		params.add("openshow", openshow);
		params.add("type", type);
		params.add("videodata", video);
		return params;
	}

	/**
	 * This matches the nine-argument overload except that it never adds the type and videodata
	 * keys.
	 */
	public RequestParams getParams(String cardtereid, String cardmessage,
			String supernoteid, String carduid, String imgmul,
			String headtitle, String openshow) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("userid", UserManager.getInstance().getUid());
		params.add("circleid", cardtereid);
		params.add("imagedata", carduid);
		params.add("notemessage", cardmessage);
		params.add("headtitle", headtitle);
		params.add("supernoteid", supernoteid);
		params.add("imgmul", imgmul);
		params.add("openshow", openshow);
		return params;
	}

	/**
	 * Java picks an overload by argument count. Eight strings select this album variant, which
	 * drops openshow and adds albumid and stepandpage; seven strings select the openshow variant.
	 */
	public RequestParams getParams(String cardtereid, String cardmessage,
			String supernoteid, String carduid, String imgmul,
			String headtitle, String albumid, String stepandpage) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("userid", UserManager.getInstance().getUid());
		params.add("circleid", cardtereid);
		params.add("imagedata", carduid);
		params.add("notemessage", cardmessage);
		params.add("headtitle", headtitle);
		params.add("supernoteid", supernoteid);
		params.add("imgmul", imgmul);
		params.add("albumid", albumid);
		params.add("stepandpage", stepandpage);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/cardController/addCard";
	}
}
