/*
 * Receives WeChat SDK responses for sign-in and sharing. A share reply shows a toast and closes. A
 * sign-in reply starts a chain of steps: exchange the code for a token, fetch the WeChat profile,
 * then log in to the backend with the unionid. If the backend has no nickname, the WeChat name is
 * sent. If it also has no icon, the WeChat head image is downloaded, uploaded and the login
 * repeated. Results return through mHandler on the main thread, the wx fields carry data between
 * steps, and every failure shows a toast and finishes.
 */
package com.telrolor.wxapi;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.RefreshLoginStateEvent;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.UserData;
import com.telrolor.network.LoginPage;
import com.telrolor.network.UpUserPhotoPage;
import com.telrolor.network.UpdateUserInfoPage;
import com.telrolor.utils.BASE64Encoder;
import com.telrolor.utils.CommUtils;
import com.telrolor.utils.FileUtils;
import com.telrolor.utils.JsonUtils;
import com.telrolor.utils.PrefUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseFragmentActivity implements
		IWXAPIEventHandler {

	public static String WECHAT_CONSUMER_APPID = "YOUR_WECHAT_APP_ID";
	public static String WECHAT_CONSUMER_APPSECRET = "YOUR_WECHAT_APP_SECRET";
	public static String WECHAT_STATE_LOGIN = "wechat_login_auth";
	/**
	 * Replaced on every onCreate, since it is static and shared.
	 */
	public static IWXAPI api;
	private UserData userData;
	/**
	 * Filled step by step during sign-in; wxopenid holds the unionid, not the openid.
	 */
	private String wxhead = "", wxopenid = "", wxtoken = "", wxName = "", wxsex = "";
	/**
	 * Temp file the downloaded head image is written to and upUserPhoto reads from.
	 */
	final String savePath = FileUtils.TEMP + "userphoto.jpg";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WECHAT_CONSUMER_APPID, true);
		api.registerApp(WECHAT_CONSUMER_APPID);
		// Dispatches the launching intent to onReq or onResp on this activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq arg0) {

	}

	@Override
	public void onResp(BaseResp arg0) {
		if (arg0 instanceof SendAuth.Resp) {
			SendAuth.Resp resp = (SendAuth.Resp) arg0;
			// Only a reply carrying the same state as the login request goes on; any other closes
			// the activity without network traffic.
			if (resp == null || resp.state == null || !resp.state.equals(WECHAT_STATE_LOGIN)) {
				finish();
				return;
			}
			showWaitDialog("正在努力登录中");
			String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WECHAT_CONSUMER_APPID
					+ "&secret=" + WECHAT_CONSUMER_APPSECRET + "&code="
					+ resp.code + "&grant_type=authorization_code";
			new ReqCodeAsyncTask(url, "getAccess").execute();
		}else if(arg0 instanceof SendMessageToWX.Resp ){
			String respMsg = "";
			// Error codes other than these three leave respMsg empty; the toast still shows and
			// the activity finishes.
			switch (arg0.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				respMsg = "分享成功";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				respMsg = "分享失败";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				respMsg = "分享取消";
				break;
			}
			Toast.makeText(this, respMsg, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Runs a GET for the URL in param on a background thread. The body goes to mHandler as message
	 * 1, tagged with action, so parsing happens on the main thread.
	 */
	private class ReqCodeAsyncTask extends
			AsyncTask<String, Integer, String> {
		private String param;
		private String action;

		public ReqCodeAsyncTask(String param, String action) {
			this.param = param;
			this.action = action;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Message msg = new Message();
			msg.what = 1;
			Bundle bundle = new Bundle();
			bundle.putString("action", action);
			bundle.putString("result", result);
			msg.obj = bundle;
			mHandler.sendMessage(msg);
		}

		@Override
		protected String doInBackground(String... arg0) {
			HttpGet request = new HttpGet(param);
			String result = "";
			try {
				HttpResponse response = new DefaultHttpClient().execute(request);
				// A non-200 reply yields an empty string; protocol or IO errors yield "net error".
				if (response.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(response.getEntity(), "UTF-8");
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				result = "net error";
			} catch (IOException e) {
				e.printStackTrace();
				result = "net error";
			}
			return result;
		}
	}

	/**
	 * Message 1 carries a fetched result. 10000 leads to upUserPhoto and 10001 to failure. This
	 * class posts only 1 itself; the handler is also passed to CommUtils.DownAndUpFile.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10000:
				upUserPhoto();
				break;

			case 1:
				Bundle bundle = (Bundle) msg.obj;
				String action = bundle.getString("action");
				String result = bundle.getString("result");
				// Checked before the action, so a network error fails both steps the same way.
				if (result != null && result.equals("net error")) {
					Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}

				if ("getAccess".equals(action)) {
					if (null == result || "".equals(result)) {
						Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
						finish();
						break;
					}
					try {
						JSONObject jo = new JSONObject(result);
						wxtoken = JsonUtils.getString(jo, "access_token");
						String openid = JsonUtils.getString(jo, "openid");
						if ("".equals(wxtoken) || "".equals(openid)) {
							Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
							finish();
							break;
						}
						// The profile request needs both the token and the openid just returned.
						String user_info_url = "https://api.weixin.qq.com/sns/userinfo?access_token="+ wxtoken + "&openid=" + openid;
						new ReqCodeAsyncTask(user_info_url, "getUserInfo").execute();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
						finish();
					}

				} else if ("getUserInfo".equals(action)) {
					try {
						// No empty check here: an empty body makes the JSONObject constructor
						// throw JSONException, which ends as a failure.
						JSONObject jo = new JSONObject(result);
						wxopenid = JsonUtils.getString(jo, "unionid");
						wxName = JsonUtils.getString(jo, "nickname");
						wxsex = JsonUtils.getString(jo, "sex");
						wxhead = JsonUtils.getString(jo, "headimgurl");
						// 1是男性
						if(wxsex.equals("1")){
							wxsex = "male";
						}else{
							wxsex = "female";
						}
						Login();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
				break;
				case 10001:
					Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					finish();
					break;
			}
		}
	};

	/**
	 * Logs in with the unionid; on success checkUserMessage decides whether profile setup is still
	 * needed.
	 */
	protected void Login() {
		LoginPage page = new LoginPage(new BaseHttpUtils.HttpCallBack<UserData>() {
			@Override
			public void onSuccess(UserData data) {
				userData = data;
				checkUserMessage();
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		page.post(page.getParams(wxopenid));
	}

	private void checkUserMessage() {
		// An empty nickname starts profile setup; otherwise the user is saved, listeners notified,
		// the id stored and the activity closed.
		if (userData.nickname.equals("")) {
			setUserName();
		} else {
			Toast.makeText(this, "成功登录", Toast.LENGTH_SHORT).show();
			UserManager.getInstance().saveUserData(userData);
			EventBus.getDefault().post(new RefreshLoginStateEvent());
			PrefUtils.setPrefString(this, "openid", wxopenid);
			finish();
		}

	}

	public void setUserName() {
		UpdateUserInfoPage page = new UpdateUserInfoPage(
				new BaseHttpUtils.HttpCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						userData.nickname = wxName;
						if (userData.usericon.equals("")) {
							setUserPhoto();
						} else {
							Toast.makeText(WXEntryActivity.this, "成功登录", Toast.LENGTH_SHORT).show();
							UserManager.getInstance().saveUserData(userData);
							EventBus.getDefault().post(new RefreshLoginStateEvent());
							PrefUtils.setPrefString(WXEntryActivity.this, "openid", wxopenid);
							finish();
						}
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
						Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
		// Sends the user id, "0" and the WeChat name. On success an empty icon leads to the photo
		// upload; otherwise login ends as in checkUserMessage.
		page.post(page.getParams(userData.userid, "0", wxName));
	}

	protected void setUserPhoto() {
		// The chain continues only when mHandler receives 10000 or 10001.
		CommUtils.DownAndUpFile(wxhead,savePath, mHandler);
	}

	protected void upUserPhoto() {
		UpUserPhotoPage page = new UpUserPhotoPage(new BaseHttpUtils.HttpCallBack<String>() {
			@Override
			public void onSuccess(String data) {
				Login1();
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		// Loads the saved image, converts it to bytes, recycles the bitmap before the upload and
		// sends the bytes as Base64.
		Bitmap bitmap = CommUtils.initImage(savePath, this);
		byte[] updata = CommUtils.Bitmap2Bytes(bitmap);
		bitmap.recycle();
		String upString = BASE64Encoder.encode(updata);
		page.post(page.getParams(userData.userid, upString));
	}

	/**
	 * Logs in again and stores the newly returned data, not userData, so the saved record comes
	 * from the server after the upload.
	 */
	protected void Login1() {
		LoginPage page = new LoginPage(new BaseHttpUtils.HttpCallBack<UserData>() {
			@Override
			public void onSuccess(UserData data) {
				Toast.makeText(WXEntryActivity.this, "成功登录", Toast.LENGTH_SHORT).show();
				UserManager.getInstance().saveUserData(data);
				EventBus.getDefault().post(new RefreshLoginStateEvent());
				PrefUtils.setPrefString(WXEntryActivity.this, "openid", wxopenid);
				finish();
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		page.post(page.getParams(wxopenid));
	}
}
