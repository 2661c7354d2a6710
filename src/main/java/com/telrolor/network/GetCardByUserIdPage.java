/*
 * Requests the note cards of one user, one page at a time. getParams builds the form fields from
 * the user id, page and page size the caller passes, and getAction gives the endpoint path. parse
 * turns the reply into a single MineNoteListData for the callback's onSuccess, or reports
 * onFailure when no reply object arrives.
 */
package com.telrolor.network;

import com.loopj.android.http.RequestParams;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.MineNoteListData;

import org.json.JSONObject;

/**
 * 获取我的笔记
 *
 */
public class GetCardByUserIdPage extends BaseHttpUtils {

    public GetCardByUserIdPage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject jo) {
        // A null reply skips parsing and reports failure with code -1 instead; neither branch does
        // anything when no callback was supplied.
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

    public RequestParams getParams(String userid, String page, String pagesize) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("device", "android");
        requestParams.add("userid", userid);
        requestParams.add("page", page);
        requestParams.add("pageSize", pagesize);

        return requestParams;
    }

    @Override
    public String getAction() {
        return "/meng_api/api/cardController/getCardByUserId";
    }

}
