/*
 * Fetches the list of available fonts, sending just the device tag and parsing the whole reply
 * into one FontListData for onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.FontListData;

import org.json.JSONObject;

/**
 * 字体列表接口
 *
 */
public class GetFontListPage extends BaseHttpUtils {

    public GetFontListPage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject jo) {
        // A null reply is reported through onFailure with code -1 and a network-failure message
        // rather than as an empty result; with no callback, nothing happens.
        if (jo != null) {
            FontListData data = new FontListData();
            data.parse(jo);
            if (callBack != null) {
                callBack.onSuccess(data);
            }
        } else {
            if (callBack != null) {
                callBack.onFailure(-1, "网络连接失败");
            }
        }
    }

    public RequestParams getParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("device", "android");

        return requestParams;
    }

    @Override
    public String getAction() {
        return "/meng_api/api/cardController/ttfs";
    }

}
