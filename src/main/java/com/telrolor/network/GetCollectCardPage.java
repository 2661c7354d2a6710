/*
 * Fetches the notes the signed-in user has collected. getParams takes the user id from UserManager
 * and sends it with the device tag. parse builds one MineNoteListData from the reply for
 * onSuccess, or reports onFailure with code -1 when the reply is null.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.MineNoteListData;

import org.json.JSONObject;

/**
 * 获取我收藏的笔记
 *
 */
public class GetCollectCardPage extends BaseHttpUtils {

    public GetCollectCardPage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject jo) {
        // Failure is only signalled for a missing reply object; a reply that is present but empty
        // still goes to onSuccess.
        if (jo != null) {
            MineNoteListData data = new MineNoteListData();
            data.parse(jo);
            if (callBack != null) {
                callBack.onSuccess(data);
            }
        } else {
            if (callBack != null) {
                callBack.onFailure(-1, "返回用户信息为空");
            }
        }
    }

    public RequestParams getParams(String userid) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("device", "android");
        requestParams.add("userid", UserManager.getInstance().getUid());

        return requestParams;
    }

    @Override
    public String getAction() {
        return "/meng_api/api/user/getCollectCard";
    }

}
