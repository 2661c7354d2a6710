// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXImageObject (a picture file shared to WeChat).
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imagePath;
}
