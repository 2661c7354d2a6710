/*
 * Lists the albums of whichever user id the caller passes to getParams; that id is not taken from
 * UserManager. parse turns each "albums" entry into a MyAlbumData and passes the list to
 * onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.MyAlbumData;
import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserAlbumsPage extends BaseHttpUtils {

	public GetUserAlbumsPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		ArrayList<MyAlbumData> list = new ArrayList<MyAlbumData>();

		// With no array in the response, the callback receives an empty list, never null.
		JSONArray array = JsonUtils.getJSONArray(jo, "albums");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				MyAlbumData data = new MyAlbumData();
				data.parse(JsonUtils.getObjFromArray(array, i));
				list.add(data);
			}
		}

		if (callBack != null) {
			callBack.onSuccess(list);
		}

	}

	public RequestParams getParams(String userid) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("userid", userid);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/seriesController/getUserAlbums";
	}

}
