// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory: gives the WeChat stand-in, StandInWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// appId and checkSignature, which the SDK uses, are ignored here.
		return new StandInWXAPI(context);
	}
}
