/*
 * Adds an album to favourites or removes it. addCollection stores the choice in the add field, and
 * getAction reads that field to choose between the favAlbum and delFavAlbum endpoints.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 收藏专辑
 *
 */
public class AddCollectAlbumPage extends BaseHttpUtils {
	public boolean add = true;

	public AddCollectAlbumPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		String message = JsonUtils.getString(jo, "message");
		if (callBack != null)
			callBack.onSuccess(message);
	}

	@Override
	public String getAction() {
		if (add)
			return "/meng_api/api/seriesController/favAlbum";
		else
			return "/meng_api/api/seriesController/delFavAlbum";
	}

	/**
	 * Call this before getAction, because it sets add. The instance keeps the last choice, and add
	 * starts as true.
	 */
	public RequestParams addCollection(String albumid, boolean add) {
		this.add = add;
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("albumid", albumid);
		return params;
	}
}
