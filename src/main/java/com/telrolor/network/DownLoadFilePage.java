/*
 * Adapts the base HTTP helper for file downloads. It stores a download callback instead of the
 * usual HTTP callback, and its parse and getAction add no behaviour.
 */
package com.telrolor.network;

import com.telrolor.base.BaseHttpUtils;

import org.json.JSONObject;

/**
 * 下载文件
 *
 */
public class DownLoadFilePage extends BaseHttpUtils {
	public DownLoadFilePage(DownLoadCallBack downloadCallBack) {
		this.downloadCallBack = downloadCallBack;
	}

	@Override
	public void parse(JSONObject jo) {
	}

	@Override
	public String getAction() {
		return "";
	}

}
