// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken (a Weibo access token and its expiry).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private final String token;
	/** When the token runs out, in milliseconds since the epoch. */
	private final long expiresTime;

	public Oauth2AccessToken(String token, long expiresTime) {
		this.token = token;
		this.expiresTime = expiresTime;
	}

	/**
	 * Reads the token that a sign-in or share answered with; null when it holds none.
	 */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		if (values == null || TextUtils.isEmpty(values.getString("access_token"))) {
			return null;
		}
		long expiresIn = 0;
		try {
			expiresIn = Long.parseLong(values.getString("expires_in"));
		} catch (NumberFormatException e) {
			// no lifetime given: the token counts as expired
		}
		// values' uid is dropped: this stub keeps token and expiry, unlike the SDK's token, which
		// offers getUid.
		return new Oauth2AccessToken(values.getString("access_token"), System.currentTimeMillis() + expiresIn * 1000);
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
