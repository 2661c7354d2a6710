// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.WeiboShareSDK: no Weibo client is reached, a share is taken as done.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class WeiboShareSDK {

	/** Token lifetime handed back with a share, in seconds (30 days). */
	private static final String EXPIRES_IN = "2592000";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
					AuthInfo authInfo, String token, WeiboAuthListener listener) {
				// The share is accepted; a user without a token is signed in with a new one.
				Bundle values = new Bundle();
				values.putString("access_token", TextUtils.isEmpty(token) ? UUID.randomUUID().toString() : token);
				values.putString("expires_in", EXPIRES_IN);
				// listener answers before this returns; the SDK passes the share to the Weibo
				// client or a web page first.
				if (listener != null) {
					listener.onComplete(values);
				}
				return true;
			}
		};
	}
}
