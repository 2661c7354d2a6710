/*
 * Loads a user's albums of a given type. The two getParams overloads build the same fields and
 * differ only in where the user id comes from: the one-argument form uses the signed-in user from
 * UserManager, and the two-argument form uses the id passed in. parse maps each object in albums
 * to a MyAlbumData and delivers the ordered list through onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.MyAlbumData;
import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的相册列表
 *
 */
public class GetMyAlbumPage extends BaseHttpUtils {

    public GetMyAlbumPage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject jo) {

        ArrayList<MyAlbumData> dataList = new ArrayList<MyAlbumData>();

        JSONArray jsonArray = JsonUtils.getJSONArray(jo, "albums");
        // A missing albums array gives an empty list instead of a failure callback; two entries
        // give two MyAlbumData, index 0 first.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                MyAlbumData data = new MyAlbumData();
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
        requestParams.add("userid", UserManager.getInstance().getUid());
        requestParams.add("type", type);

        return requestParams;
    }

    /**
     * Use this overload when the album owner is not the signed-in user.
     */
    public RequestParams getParams(String type, String userid) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("device", "android");
        requestParams.add("userid", userid);
        requestParams.add("type", type);

        return requestParams;
    }

    @Override
    public String getAction() {
        return "/meng_api/api/seriesController/getMyAlbums";
    }

}
