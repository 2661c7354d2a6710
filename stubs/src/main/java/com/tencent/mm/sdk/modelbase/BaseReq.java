// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (a request sent to WeChat).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	/** Tells one request from another; the response carries it back. */
	public String transaction;
}
