/*
 * Fetches a page of albums and turns the reply's albums array into AlbumData items for the
 * callback. A missing array gives an empty list.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.AlbumData;
import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取专辑
 *
 */
public class GetAlbumsPage extends BaseHttpUtils {

	public GetAlbumsPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		ArrayList<AlbumData> data = new ArrayList<AlbumData>();
		JSONArray cards = JsonUtils.getJSONArray(jo, "albums");
		if (cards != null) {
			for (int i = 0; i < cards.length(); i++) {
				AlbumData cardData = new AlbumData();
				cardData.parse(JsonUtils.getObjFromArray(cards, i));
				data.add(cardData);
			}
		}
		if (callBack != null)
			callBack.onSuccess(data);
	}

	public RequestParams getParams(String page, String albumtype, String seriesid,
			String showmodel) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("page", page);
		params.add("albumtype", albumtype);
		params.add("showmodel", showmodel);
		// seriesid is sent only when albumtype is "1". albumtype must be non-null, because equals
		// is called on it. For example, page "2" with albumtype "0" sends only device, page,
		// albumtype and showmodel.
		if (albumtype.equals("1")) {
			params.add("seriesid", seriesid);
		}
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/seriesController/getAlbums";
	}
}
