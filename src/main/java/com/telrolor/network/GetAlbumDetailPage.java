/*
 * Loads an album's details for the current user and gives the callback an AlbumDetailData built
 * from the reply.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.AlbumDetailData;

import org.json.JSONObject;

/**
 * 获取专辑详情
 *
 */
public class GetAlbumDetailPage extends BaseHttpUtils {

	public GetAlbumDetailPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jo) {
		// A null reply is reported through onFailure with code -1. Any non-null object goes to
		// AlbumDetailData.parse with no further check.
		if (jo != null) {
			AlbumDetailData data = new AlbumDetailData();
			data.parse(jo);
			if (callBack != null)
				callBack.onSuccess(data);
		} else {
			if (callBack != null)
				callBack.onFailure(-1, "网络连接失败");
		}
	}

	public RequestParams getParams(String albumid) {
		RequestParams params = new RequestParams();
		params.add("device", "android");
		params.add("albumid", albumid);
		params.add("userid", UserManager.getInstance().getUid());
		return params;
	}

	@Override
	public String getAction() {
		return "/meng_api/api/seriesController/getAlbumDetail";
	}
}
