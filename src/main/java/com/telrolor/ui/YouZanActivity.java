/*
 * Shows a web shop page in a WebView driven by YouzanBridge, after registering the current app
 * user with YouzanSDK. onCreate reads an optional "url" extra, builds the bridge over the WebView
 * and then starts the asynchronous registration. The page loads only from onSuccess, so a failed
 * registration shows a toast and leaves the WebView empty. Back navigation first steps back inside
 * the web page and closes the activity only when the bridge cannot go back.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.PrefUtils;
import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;

public class YouZanActivity extends BaseFragmentActivity {

	public static final String SIGN_URL = "URL";

	private WebView mWebView;

	private YouzanBridge bridge;

	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youzan);
		initTitleBar();
		setTitle("萌商城");

		getData();
		initView();
		initBridge();
		registerYouzanUserForWeb();
	}

	private void getData() {
		url = getIntent().getStringExtra("url");
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.mWebView);

		setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bridge == null || !bridge.pageGoBack()) {
					finish();
				}
			}
		});
	}

	private void initBridge() {
		bridge = YouzanBridge.build(this, mWebView).create();
		bridge.hideTopbar(true);
	}

	private void registerYouzanUserForWeb() {
		YouzanUser user = new YouzanUser();
		// The id sent is the session token from UserManager, and the user name is "MX" plus the
		// uid; e.g. uid 42 gives "MX42".
		user.setUserId(UserManager.getInstance().getToken());
		user.setAvatar("");
		user.setGender(1);
		user.setNickName("");
		user.setTelephone("");
		user.setUserName("MX" + UserManager.getInstance().getUid());
		YouzanSDK.asyncRegisterUser(user, new OnRegister() {
			@Override
			public void onFailed(QueryError arg0) {
				Toast.makeText(YouZanActivity.this, arg0.getMsg(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess() {
				openWebview();
			}
		});
	}

	private void openWebview() {
		// The address falls back in order: the intent's "url" extra, then the saved "shopurl"
		// preference, then the fixed shop homepage address.
		if (url == null || TextUtils.isEmpty(url)) {
			url = PrefUtils.getPrefString(this, "shopurl", "");
			if(TextUtils.isEmpty(url)){
				url = "https://wap.koudaitong.com/v2/showcase/homepage?alias=SHOP_ALIAS";
			}
		}
		if (mWebView != null && !TextUtils.isEmpty(url)) {
			Log.d("", "dev:load");
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (bridge == null || !bridge.pageGoBack()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the bridge take file-chooser results meant for the page in the WebView.
		if (bridge.isReceiveFileForWebView(requestCode, data)) { // 继续使用Bridge处理文件选择回调，注意不要漏掉

		}
	}
}
