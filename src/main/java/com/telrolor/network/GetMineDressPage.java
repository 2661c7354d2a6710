/*
 * Lists the decoration groups the user owns for a given type. getParams sends the type and the
 * device tag. parse reads the kinds array into DressGroup objects in the same way as GetDressPage
 * does and hands the list to onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.DressGroup;
import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的装扮
 */
public class GetMineDressPage extends BaseHttpUtils {

    public GetMineDressPage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject jo) {

        ArrayList<DressGroup> dataList = new ArrayList<DressGroup>();

        JSONArray jsonArray = JsonUtils.getJSONArray(jo, "kinds");
        // An absent kinds array yields an empty list, which still reaches onSuccess; each entry
        // becomes one group, in array order.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                DressGroup data = new DressGroup();
                JSONObject object = JsonUtils.getObjFromArray(jsonArray, i);
                data.parse(object);
                dataList.add(data);
            }
        }
        if (callBack != null) {
            callBack.onSuccess(dataList);
        }
    }

    public RequestParams getParams(String type) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("device", "android");
        requestParams.add("type", type);
        return requestParams;
    }

    @Override
    public String getAction() {
        return "/meng_api/api/decorationController/mylist";
    }

}
