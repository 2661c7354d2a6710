/*
 * Stores the Weibo token and its expiry time in a private preferences file and rebuilds an
 * Oauth2AccessToken from them. Writes and reads use the same file name and keys, so those must
 * change together.
 */
package com.telrolor.sina;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in preferences, so that the next share can reuse it without
 * signing in again.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_TIME = "expires_time";

	/**
	 * Saves the token; a null token (an answer that held none) leaves the saved one as it is.
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (null == context || null == token) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// commit writes at once, so a read straight after sees the new token.
		pref.edit().putString(KEY_ACCESS_TOKEN, token.getToken())
				.putLong(KEY_EXPIRES_TIME, token.getExpiresTime()).commit();
	}

	/**
	 * The saved token, or null when none was saved.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		if (null == context) {
			return null;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String token = pref.getString(KEY_ACCESS_TOKEN, "");
		// An empty string counts as no token; the expiry time is read only when a token exists,
		// with 0 when it is missing.
		if (TextUtils.isEmpty(token)) {
			return null;
		}
		return new Oauth2AccessToken(token, pref.getLong(KEY_EXPIRES_TIME, 0));
	}
}
