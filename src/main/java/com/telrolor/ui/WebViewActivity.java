/*
 * Reads the title and url extras, sets up the web view and its progress reporting, and loads the
 * page once.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.view.ProgressWebView;

/**
 * Shows the page of the "url" extra under the "title" extra, with a progress bar while it loads.
 */
public class WebViewActivity extends BaseFragmentActivity {

	private ProgressWebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h5_web_activity);
		initTitleBar();
		String title = getIntent().getStringExtra("title");
		// A missing title extra shows an empty title.
		setTitle(title == null ? "" : title);
		mWebView = (ProgressWebView) findViewById(R.id.mWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links open in this view, not in another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress runs from 0 to 100 and is passed on to the view's bar.
				mWebView.setProgress(newProgress);
			}
		});
		String url = getIntent().getStringExtra("url");
		// A missing or empty url loads nothing and leaves the view blank.
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}
}
