// Stand-in for the QQ SDK's com.tencent.connect.auth.QQToken (the openid and access token of a QQ session).
package com.tencent.connect.auth;

public class QQToken {
	private String openId;
	private String accessToken;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public boolean isSessionValid() {
		// Expiry is not checked, unlike the SDK's QQToken.
		return openId != null && accessToken != null;
	}
}
