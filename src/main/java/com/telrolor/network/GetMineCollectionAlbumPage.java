/*
 * Loads the album collections the user has marked as favourites. getParams sends only the device
 * tag, with no user id. parse maps each object in the albums array to a MyAlbumData and delivers
 * the ordered list through onSuccess.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.MyAlbumData;
import com.telrolor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取我收藏的相册集
 *
 */
public class GetMineCollectionAlbumPage extends BaseHttpUtils {

    public GetMineCollectionAlbumPage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject jo) {

        ArrayList<MyAlbumData> dataList = new ArrayList<>();

        JSONArray jsonArray = JsonUtils.getJSONArray(jo, "albums");
        // If albums is missing the loop is skipped and an empty list is delivered; three entries
        // give three MyAlbumData in array order.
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

    public RequestParams getParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("device", "android");
        return requestParams;
    }

    @Override
    public String getAction() {
        return "/meng_api/api/seriesController/getMyFavAlbums";
    }

}
