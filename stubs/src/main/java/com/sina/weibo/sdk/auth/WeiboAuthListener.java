// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.WeiboAuthListener.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

	/** values holds access_token and expires_in. */
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
