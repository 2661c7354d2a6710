// Stand-in for the WeChat app behind the WeChat SDK's IWXAPI: no WeChat is reached; it keeps the last request and answers OK through the app's .wxapi.WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class StandInWXAPI implements IWXAPI {

	private static final String EXTRA_TRANSACTION = "standin_wx_transaction";
	private static final String EXTRA_AUTH_STATE = "standin_wx_auth_state";

	private static BaseReq lastReq;

	private final Context context;

	StandInWXAPI(Context context) {
		this.context = context;
	}

	/** The request that reached WeChat last, or null. */
	public static synchronized BaseReq getLastReq() {
		return lastReq;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		// Always true; the SDK's check looks for an installed WeChat.
		return true;
	}

	/**
	 * Takes the request as done and, as WeChat does, starts the app's .wxapi.WXEntryActivity
	 * with the answer.
	 */
	@Override
	public boolean sendReq(BaseReq req) {
		synchronized (StandInWXAPI.class) {
			lastReq = req;
		}
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_TRANSACTION, req.transaction == null ? "" : req.transaction);
		if (req instanceof SendAuth.Req) {
			intent.putExtra(EXTRA_AUTH_STATE, ((SendAuth.Req) req).state);
		}
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_TRANSACTION)) {
			return false;
		}
		BaseResp resp;
		if (intent.hasExtra(EXTRA_AUTH_STATE)) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.state = intent.getStringExtra(EXTRA_AUTH_STATE);
			auth.code = UUID.randomUUID().toString().replace("-", "");
			resp = auth;
		} else {
			resp = new SendMessageToWX.Resp();
		}
		// Always ERR_OK, unlike WeChat, which can answer ERR_USER_CANCEL or ERR_AUTH_DENIED; a
		// sign-in code is a fresh random string.
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		handler.onResp(resp);
		return true;
	}
}
