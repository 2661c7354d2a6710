/*
 * Runs several sign-in flows and funnels each into loginSuccess, which saves the user and posts
 * RefreshLoginStateEvent. The screen closes only in its own event subscriber, so every path ends
 * the same way, including WeChat's, which completes in WXEntryActivity. The name and password go
 * to RegisterPage; Weibo's uid goes to LoginPage after the Weibo authorization returns through
 * onActivityResult. The screen stays registered with EventBus from onCreate to onDestroy.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.RefreshLoginStateEvent;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.UserData;
import com.telrolor.network.LoginPage;
import com.telrolor.network.RegisterPage;
import com.telrolor.sina.AccessTokenKeeper;
import com.telrolor.thirdlogin.QQLoginUtil;
import com.telrolor.utils.PrefUtils;
import com.telrolor.utils.Value;
import com.telrolor.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * Sign in with a user name and password (an unknown name is registered), or through QQ, WeChat
 * or Weibo. A successful sign-in saves the user, posts RefreshLoginStateEvent and closes this
 * screen, back to the one that opened it.
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {

	/** The WeChat app id, also used by the share utilities. */
	public static final String WECHAT_CONSUMER_APPID = WXEntryActivity.WECHAT_CONSUMER_APPID;

	private EditText et_userName;
	private EditText et_pw;
	private TextView tv_login;
	private TextView btn_qq, btn_sina, btn_weixin;

	/**
	 * Kept as a field because the Weibo client answers later in onActivityResult, and the answer
	 * must reach this same handler.
	 */
	private SsoHandler ssoHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		initTitleBar();
		setTitle("登录");
		initView();
		// The WeChat sign-in ends in WXEntryActivity, which posts the event this screen closes on.
		EventBus.getDefault().register(this);
	}

	private void initView() {
		et_userName = (EditText) findViewById(R.id.et_userName);
		et_pw = (EditText) findViewById(R.id.et_pw);
		tv_login = (TextView) findViewById(R.id.tv_login);
		btn_qq = (TextView) findViewById(R.id.btn_qq);
		btn_sina = (TextView) findViewById(R.id.btn_sina);
		btn_weixin = (TextView) findViewById(R.id.btn_weixin);
		tv_login.setOnClickListener(this);
		btn_qq.setOnClickListener(this);
		btn_sina.setOnClickListener(this);
		btn_weixin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			login();
			break;
		case R.id.btn_qq:
			// QQLoginUtil signs in against the API itself and closes this screen when done.
			new QQLoginUtil().Login(this);
			break;
		case R.id.btn_weixin:
			loginWeixin();
			break;
		case R.id.btn_sina:
			loginWeibo();
			break;
		}
	}

	private void login() {
		// Both fields are trimmed, so input made only of spaces counts as empty and is refused
		// before any request.
		String userName = et_userName.getText().toString().trim();
		String pwd = et_pw.getText().toString().trim();
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		showWaitDialog("正在努力登录中");
		// Both callbacks hide the wait dialog first, so it comes down whichever way the request
		// ends.
		RegisterPage page = new RegisterPage(new BaseHttpUtils.HttpCallBack<UserData>() {

			@Override
			public void onSuccess(UserData data) {
				hideWaitDialog();
				loginSuccess(data);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				hideWaitDialog();
				// The error text is shown exactly as the request layer passed it.
				Toast.makeText(LoginActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		});
		page.post(page.getParams(userName, pwd));
	}

	/**
	 * Asks WeChat for a sign-in; WeChat answers through WXEntryActivity.
	 */
	private void loginWeixin() {
		// The app id is registered with WeChat before any request. When WeChat is not installed,
		// the attempt stops here with a toast.
		IWXAPI api = WXAPIFactory.createWXAPI(this, WECHAT_CONSUMER_APPID, true);
		api.registerApp(WECHAT_CONSUMER_APPID);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// WeChat hands this state back with its answer.
		req.state = WXEntryActivity.WECHAT_STATE_LOGIN;
		api.sendReq(req);
	}

	/**
	 * Signs in at Weibo, then at the API with the Weibo user id as the openId.
	 */
	private void loginWeibo() {
		ssoHandler = new SsoHandler(this, new AuthInfo(this, Value.APP_KEY, Value.REDIRECT_URL, Value.SCOPE));
		ssoHandler.authorize(new WeiboAuthListener() {

			@Override
			public void onComplete(Bundle values) {
				// A missing token or uid ends the attempt with a toast before any API call is
				// made.
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				final String uid = values.getString("uid");
				if (token == null || TextUtils.isEmpty(uid)) {
					Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// The token is saved before the API sign-in, so it stays even when that call
				// fails.
				AccessTokenKeeper.writeAccessToken(LoginActivity.this, token);
				showWaitDialog("正在努力登录中");
				LoginPage page = new LoginPage(new BaseHttpUtils.HttpCallBack<UserData>() {

					@Override
					public void onSuccess(UserData data) {
						hideWaitDialog();
						// The uid is stored as "openid" only after the API has accepted the
						// sign-in.
						PrefUtils.setPrefString(LoginActivity.this, "openid", uid);
						loginSuccess(data);
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
						hideWaitDialog();
						Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					}
				});
				page.post(page.getParams(uid));
			}

			@Override
			public void onWeiboException(WeiboException e) {
				Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
			}

			// Cancelling at Weibo leaves the screen as it is, with no message.
			@Override
			public void onCancel() {
			}
		});
	}

	private void loginSuccess(UserData data) {
		Toast.makeText(this, "成功登录", Toast.LENGTH_SHORT).show();
		UserManager.getInstance().saveUserData(data);
		// Its subscriber here closes the screen.
		EventBus.getDefault().post(new RefreshLoginStateEvent());
	}

	public void onEventMainThread(RefreshLoginStateEvent event) {
		// Only an event with isLogin set closes the screen; any other leaves it open.
		if (event.isLogin) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Weibo client answers a sign-in here.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops a closed screen from receiving later events and keeps EventBus from
		// holding on to it.
		EventBus.getDefault().unregister(this);
	}
}
