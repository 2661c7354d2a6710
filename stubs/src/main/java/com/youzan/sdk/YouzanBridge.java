// Stand-in for the Youzan shop SDK's com.youzan.sdk.YouzanBridge: the shop page in the app's WebView, without Youzan's JavaScript bridge.
package com.youzan.sdk;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class YouzanBridge {

	public static class Builder {
		private final WebView webView;

		private Builder(WebView webView) {
			this.webView = webView;
		}

		/** The shop's pages open inside the web view. */
		public YouzanBridge create() {
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient());
			return new YouzanBridge(webView);
		}
	}

	private final WebView webView;

	private YouzanBridge(WebView webView) {
		this.webView = webView;
	}

	public static Builder build(Activity activity, WebView webView) {
		return new Builder(webView);
	}

	/** The shop page's own top bar; the stand-in's pages have none to hide. */
	public void hideTopbar(boolean hide) {
	}

	/** Steps back in the page history; false when there is nothing to go back to. */
	public boolean pageGoBack() {
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	/** Whether the result belongs to a file chooser of the page; the stand-in opens none. */
	public boolean isReceiveFileForWebView(int requestCode, Intent data) {
		return false;
	}
}
