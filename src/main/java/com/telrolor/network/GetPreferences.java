/*
 * Loads the list of preference options. getParams sends only the device tag. parse converts each
 * object in the preferencelist array into a PreData and passes the list, in reply order, to
 * onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.PreData;
import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取偏好列表
 *
 */
public class GetPreferences extends BaseHttpUtils {

    public GetPreferences(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject jo) {

        ArrayList<PreData> dataList = new ArrayList<PreData>();

        JSONArray jsonArray = JsonUtils.getJSONArray(jo, "preferencelist");
        // When preferencelist is absent, the callback still receives an empty list and parse
        // reports no failure; two entries yield two PreData.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                PreData data = new PreData();
                JSONObject object = JsonUtils.getObjFromArray(jsonArray, i);
                data.parse(object);
                dataList.add(data);
            }
        }
        if (callBack != null) {
            callBack.onSuccess(dataList);
        }
    }

    public RequestParams getParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("device", "android");
        return requestParams;
    }

    @Override
    public String getAction() {
        return "/meng_api/api/user/getPreferences";
    }

}
