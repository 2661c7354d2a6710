// Stand-in for the QQ SDK's com.tencent.tauth.Tencent: no QQ client is reached; sign-in answers with this device's openid, shares answer complete.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

public class Tencent {

	private final String appId;
	private final Context context;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context.getApplicationContext();
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	/**
	 * Signs in: the QQAuth of this app id made last becomes valid, and listener gets the openid
	 * (the same on every sign-in from this device) and a new access token.
	 */
	public int login(Activity activity, String scope, IUiListener listener) {
		QQToken token = QQAuth.currentToken(appId);
		token.setOpenId(openId(context));
		token.setAccessToken(UUID.randomUUID().toString().replace("-", ""));
		try {
			// listener answers before login returns and scope is ignored; the SDK answers only
			// after the QQ client or a web sign-in returns.
			listener.onComplete(new JSONObject()
					.put("ret", 0)
					.put("openid", token.getOpenId())
					.put("access_token", token.getAccessToken())
					.put("expires_in", "7776000"));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage()));
		}
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		// params go unread; the SDK hands them to the QQ client.
		complete(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		complete(listener);
	}

	/** A share is taken as sent. */
	private static void complete(IUiListener listener) {
		try {
			listener.onComplete(new JSONObject().put("ret", 0));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage()));
		}
	}

	/** The openid of this device: made once, then kept in preferences. */
	private static String openId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("tencent_standin", Context.MODE_PRIVATE);
		String id = prefs.getString("openid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
			prefs.edit().putString("openid", id).commit();
		}
		return id;
	}
}
