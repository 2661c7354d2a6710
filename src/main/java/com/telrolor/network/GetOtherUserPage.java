/*
 * Fetches the profile of another user. getParams sends that user's id as userid and the signed-in
 * user's id from UserManager as userid2. parse builds one OtherUserData from the reply for
 * onSuccess, or calls onFailure with code -1 when the reply is null.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.OtherUserData;

import org.json.JSONObject;

/**
 * 个人信息
 *
 */
public class GetOtherUserPage extends BaseHttpUtils {

    public GetOtherUserPage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject jo) {
        // A non-null reply is always passed to onSuccess, even when its fields are empty.
        if (jo != null) {
            OtherUserData data = new OtherUserData();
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
        requestParams.add("userid", userid);
        requestParams.add("userid2", UserManager.getInstance().getUid());

        return requestParams;
    }

    @Override
    public String getAction() {
        return "/meng_api/api/user/getOtherUser";
    }

}
