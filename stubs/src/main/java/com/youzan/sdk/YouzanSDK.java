// Stand-in for the Youzan shop SDK's com.youzan.sdk.YouzanSDK: no Youzan server is reached; registering a user answers success.
package com.youzan.sdk;

import android.os.Handler;
import android.os.Looper;

import com.youzan.sdk.http.engine.OnRegister;

public class YouzanSDK {

	/** Registers user with the shop; the answer comes later on the main thread. */
	public static void asyncRegisterUser(YouzanUser user, final OnRegister callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}
}
