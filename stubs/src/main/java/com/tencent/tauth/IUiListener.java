// Stand-in for the QQ SDK's com.tencent.tauth.IUiListener (the answer to a QQ sign-in, profile query or share).
package com.tencent.tauth;

public interface IUiListener {

	/** response is a JSONObject. */
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
