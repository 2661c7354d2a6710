// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.ImageObject (the picture of a Weibo share).
package com.sina.weibo.sdk.api;

public class ImageObject {
	public String imagePath;
	public String actionUrl;
	public String title;
	public String description;
}
