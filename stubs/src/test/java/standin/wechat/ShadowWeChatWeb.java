// Stand-in for WeChat's web API (api.weixin.qq.com), a sign-in service: a Robolectric shadow of the Apache client, in force for every run (robolectric.properties).
package standin.wechat;

import android.net.Uri;

import com.tencent.connect.UserInfo;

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
 * Answers WeChat's web API (https://api.weixin.qq.com/sns/...), which WXEntryActivity asks
 * through the Apache client for the token of a sign-in code and then for the user: the phone's
 * WeChat user is always the same one, its head picture served on loopback by the QQ stand-in's
 * head server. Other hosts are not reachable.
 */
@Implements(className = "org.apache.http.impl.client.DefaultRequestDirector", isInAndroidSdk = false)
public class ShadowWeChatWeb {

	private static final String OPENID = "wx-openid-1";
	public static final String UNIONID = "wx-union-1";
	public static final String NICKNAME = "微信小萌";

	@Implementation
	protected HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws Exception {
		Uri uri = Uri.parse(request.getRequestLine().getUri());
		JSONObject answer;
		if (!"api.weixin.qq.com".equals(target.getHostName())) {
			throw new IOException("no network: " + target);
		} else if (uri.getPath().equals("/sns/oauth2/access_token") && uri.getQueryParameter("code") != null) {
			answer = new JSONObject().put("access_token", "token-" + uri.getQueryParameter("code"))
					.put("openid", OPENID).put("unionid", UNIONID);
		} else if (uri.getPath().equals("/sns/userinfo") && OPENID.equals(uri.getQueryParameter("openid"))) {
			answer = new JSONObject().put("openid", OPENID).put("unionid", UNIONID)
					.put("nickname", NICKNAME).put("sex", "2")
					.put("headimgurl", "http://127.0.0.1:" + UserInfo.headPort() + "/" + OPENID + "/132");
		} else {
			answer = new JSONObject().put("errcode", 40029).put("errmsg", "invalid request");
		}
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		response.setEntity(new StringEntity(answer.toString(), "UTF-8"));
		return response;
	}
}
