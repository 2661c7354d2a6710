// Stand-in for the Youzan shop SDK's com.youzan.sdk.http.engine.OnRegister (the answer to registering a shop user).
package com.youzan.sdk.http.engine;

public interface OnRegister {

	void onFailed(QueryError error);

	void onSuccess();
}
