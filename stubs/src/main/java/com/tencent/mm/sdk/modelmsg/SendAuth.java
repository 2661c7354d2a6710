// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.SendAuth (WeChat sign-in request and answer).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		/** Given back unchanged in the answer. */
		public String state;
	}

	public static class Resp extends BaseResp {
		/** The code that the app trades for an access token at WeChat's web API. */
		public String code;
		public String state;
	}
}
