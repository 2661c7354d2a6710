package com.telrolor.ui;

import android.net.Uri;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * Stands in for WeChat's web API (https://api.weixin.qq.com/sns/...), which WXEntryActivity asks
 * through the Apache client for the token of a sign-in code and then for the user: the phone's
 * WeChat user is always the same one. Other hosts are not reachable.
 */
@Implements(className = "org.apache.http.impl.client.DefaultRequestDirector", isInAndroidSdk = false)
public class ShadowWeChatWeb {

	static final String UNIONID = "wx-union-1";
	static final String NICKNAME = "微信小萌";

	/** The URL of the WeChat user's head picture. */
	static String headimgurl = "";

	@Implementation
	protected HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws Exception {
		Uri uri = Uri.parse(request.getRequestLine().getUri());
		JSONObject answer;
		if (!"api.weixin.qq.com".equals(target.getHostName())) {
			throw new IOException("no network: " + target);
		} else if (uri.getPath().equals("/sns/oauth2/access_token") && uri.getQueryParameter("code") != null) {
			answer = new JSONObject().put("access_token", "token-" + uri.getQueryParameter("code"))
					.put("openid", "wx-openid-1").put("unionid", UNIONID);
		} else if (uri.getPath().equals("/sns/userinfo") && "wx-openid-1".equals(uri.getQueryParameter("openid"))) {
			answer = new JSONObject().put("openid", "wx-openid-1").put("unionid", UNIONID)
					.put("nickname", NICKNAME).put("sex", "2").put("headimgurl", headimgurl);
		} else {
			answer = new JSONObject().put("errcode", 40029).put("errmsg", "invalid request");
		}
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		response.setEntity(new StringEntity(answer.toString(), "UTF-8"));
		return response;
	}
}
