// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler: no Weibo client is reached; sign-in answers with this device's Weibo uid and a new token.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {

	private final Activity activity;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
	}

	/**
	 * Signs in: listener gets uid (the same on every sign-in from this device), access_token and
	 * expires_in.
	 */
	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("uid", uid(activity));
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", "2592000");
		// listener answers before authorize returns and authInfo is ignored; the SDK answers only
		// after the Weibo client or a web sign-in page returns.
		listener.onComplete(values);
	}

	/** Where the Weibo client's answer arrives; the stand-in has answered already. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	/** The Weibo uid of this device, ten digits: made once, then kept in preferences. */
	private static String uid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("weibo_standin", Context.MODE_PRIVATE);
		String uid = prefs.getString("uid", null);
		if (uid == null) {
			uid = String.valueOf(1000000000L + (long) (new Random().nextDouble() * 9000000000L));
			prefs.edit().putString("uid", uid).commit();
		}
		return uid;
	}
}
