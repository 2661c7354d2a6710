/*
 * Pages through an album's images from a step position. getParams builds the page request, and
 * parse turns the images array into ChapterData items. The reply's upnomore and donwnomore values
 * are copied onto every item, so the receiver can read both paging flags from any element of the
 * list.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.ChapterData;
import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取专辑图片或下拉上传更多图片获取
 *
 */
public class GetAlbumImgsPage extends BaseHttpUtils {

	public GetAlbumImgsPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		ArrayList<ChapterData> data = new ArrayList<ChapterData>();
		String upnomore = JsonUtils.getString(jo, "upnomore");
		String donwnomore = JsonUtils.getString(jo, "donwnomore");
		JSONArray cards = JsonUtils.getJSONArray(jo, "images");
		// A missing images array still reaches onSuccess as an empty list. In that case the two
		// flags are not passed on at all.
		if (cards != null) {
			for (int i = 0; i < cards.length(); i++) {
				ChapterData cardData = new ChapterData();
				cardData.parse(JsonUtils.getObjFromArray(cards, i));
				cardData.upnomore = upnomore;
				cardData.donwnomore = donwnomore;
				data.add(cardData);
			}
		}
		if (callBack != null)
			callBack.onSuccess(data);
	}

	/**
	 * This two-argument form sends only the album and step. The three-argument form below also
	 * asks for a page size of 5 and passes isTop as upordown.
	 */
	public RequestParams getParams(String seriesid, String effectiveid) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("albumid", seriesid);
		params.add("step", effectiveid);
		return params;
	}

	public RequestParams getParams(String seriesid, String effectiveid,
			String isTop) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("albumid", seriesid);
		params.add("pagesize", "5");
		params.add("step", effectiveid);
		params.add("upordown", isTop);
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/seriesController/getAlbumImgs";
	}
}
