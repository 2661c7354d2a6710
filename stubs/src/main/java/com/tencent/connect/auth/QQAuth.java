// Stand-in for the QQ SDK's com.tencent.connect.auth.QQAuth (the QQ session of an app).
package com.tencent.connect.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QQAuth {

	/** The token of the QQAuth made last for each app id: a Tencent sign-in of that app fills it. */
	private static final Map<String, QQToken> tokens = new HashMap<String, QQToken>();

	private final QQToken token;

	private QQAuth(QQToken token) {
		this.token = token;
	}

	/** A new QQAuth starts signed out. */
	public static synchronized QQAuth createInstance(String appId, Context context) {
		QQToken token = new QQToken();
		tokens.put(appId, token);
		return new QQAuth(token);
	}

	/** The token that a sign-in of appId fills. */
	public static synchronized QQToken currentToken(String appId) {
		if (!tokens.containsKey(appId)) {
			tokens.put(appId, new QQToken());
		}
		return tokens.get(appId);
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void logout(Context context) {
		token.setOpenId(null);
		token.setAccessToken(null);
	}
}
