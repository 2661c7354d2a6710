/*
 * Signs a user in through QQ and then into the app's own backend, filling in a missing profile
 * from QQ. Login authorizes with the Tencent SDK, or reuses a valid session, and updateUserInfo
 * fetches the QQ profile. The handler copies that profile into fields and calls the no-argument
 * Login, which posts the openid to LoginPage. A backend user with no nickname gets the QQ name,
 * and one with no icon gets the downloaded avatar, after which Login1 logs in again. Every path
 * ends by finishing mContext; on success the user is saved and RefreshLoginStateEvent is posted
 * first.
 */
package com.telrolor.thirdlogin;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginUtil implements Handler.Callback {
	/**
	 * Shared by QQAuth and Tencent so both SDK objects are created for the same application.
	 */
	public static final String APP_ID = "YOUR_QQ_APP_ID";
	// Result codes sent to the handler by CommUtils.DownAndUpFile
	private static final int USER_FULL_MSG_SUCCESS = 10000;
	private static final int USER_FULL_MSG_FAILE = 10001;
	/**
	 * Download target for the QQ avatar: setUserPhoto writes it and upUserPhoto reads it back, so
	 * both must use this path.
	 */
	final String savePath = FileUtils.TEMP + "userphoto.jpg";
	private Tencent mTencent;
	public QQAuth mQQAuth;
	private UserInfo mInfo;
	private BaseFragmentActivity mContext;
	/**
	 * These profile result codes are negative, so they cannot collide with the 10000 and 10001
	 * download codes on the same handler.
	 */
	private final int getQQMessageSuccess = -103;
	private final int getQQMessageFailed = -104;
	/**
	 * Filled on the handler thread before the backend login. openid is set in Login, sent with
	 * every LoginPage request and finally stored in preferences.
	 */
	private String head = "";
	private String openid = "";
	private String qqtoken = "";
	private String qqName = "";
	private String sex = "";
	/**
	 * Backend user from the first login. setUserName and upUserPhoto read its userid, and its
	 * nickname is patched locally before it is saved.
	 */
	private UserData userData;

	/**
	 * Keeps the activity for all later toasts and finish calls. It either shows QQ authorization
	 * or, when the QQAuth session is still valid, takes openid from its token and skips the UI.
	 */
	public void Login(BaseFragmentActivity mContext) {
		this.mContext = mContext;
		mQQAuth = QQAuth.createInstance(APP_ID, mContext);
		mTencent = Tencent.createInstance(APP_ID, mContext);
		if (!mQQAuth.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				public void onComplete(Object response) {
					JSONObject json = (JSONObject) response;
					openid = JsonUtils.getString(json, "openid");
					if (openid.equals("")) {
						Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
						mContext.finish();
					}
					updateUserInfo();
				}
			};
			mTencent.login(mContext, "all", listener);
		} else {
			openid = mQQAuth.getQQToken().getOpenId();
			updateUserInfo();
		}
	}

	private void updateUserInfo() {
		// With no valid session nothing is requested and no handler message is sent, so the flow
		// stops here.
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onComplete(final Object response) {
					JSONObject json = (JSONObject) response;
					try {
						QQData data = new QQData();
						// figureurl_qq_2 is tried first, with figureurl_qq_1 as the fallback when
						// it is empty. Any missing key throws JSONException and sends the failure
						// code instead.
						data.head = json.getString("figureurl_qq_2");
						if (TextUtils.isEmpty(data.head)) {
							data.head = json.getString("figureurl_qq_1");
						}
						data.qqName = json.getString("nickname");
						// Any other gender value, including an empty one, becomes female.
						if (json.getString("gender").equals("男"))
							data.sex = "male";
						else
							data.sex = "female";
						// The result is handed to handler instead of being used here, so the
						// fields and the LoginPage request are handled on the handler's thread.
						Message msg = handler.obtainMessage();
						msg.obj = data;
						msg.what = getQQMessageSuccess;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						Message msg = handler.obtainMessage();
						msg.what = getQQMessageFailed;
						handler.sendMessage(msg);
					}

				}

				@Override
				public void onCancel() {
				}
			};
			mInfo = new UserInfo(mContext, mQQAuth.getQQToken());
			mInfo.getUserInfo(listener);

		}

	}

	/**
	 * The default constructor binds this handler to the looper of the thread that builds
	 * QQLoginUtil. It receives both the profile codes and the download codes from
	 * CommUtils.DownAndUpFile.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Drops results that arrive after the activity is gone, since every branch would toast
			// on it or finish it.
			if (mContext == null || mContext.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case getQQMessageSuccess: {
				QQData qqData = (QQData) msg.obj;
				head = qqData.head;
				qqName = qqData.qqName;
				sex = qqData.sex;
				Login();
			}
				break;
			case getQQMessageFailed: {
				Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
			}
				break;
			case USER_FULL_MSG_SUCCESS:
				upUserPhoto();
				break;
			case USER_FULL_MSG_FAILE: {
				Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
				mContext.finish();
			}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * No-op listener, so Login overrides only onComplete. A cancel or error during authorization
	 * leaves the activity open with no message.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {

		}

		@Override
		public void onError(UiError e) {
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * Backend login keyed only by openid. Its result decides whether the profile still needs
	 * filling.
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
				Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
				mContext.finish();
			}
		});
		page.post(page.getParams(openid));
	}

	private void checkUserMessage() {
		// An empty nickname sends the flow to setUserName; otherwise the returned user is saved as
		// is.
		if (userData.nickname.equals("")) {
			setUserName();
		} else {
			Toast.makeText(mContext, "成功登录", Toast.LENGTH_SHORT).show();
			// The user is saved before RefreshLoginStateEvent is posted, so the stored user is
			// already in place when the event goes out.
			UserManager.getInstance().saveUserData(userData);
			EventBus.getDefault().post(new RefreshLoginStateEvent());
			PrefUtils.setPrefString(mContext, "openid", openid);
			mContext.finish();
		}
	}

	public void setUserName() {
		// On success only the local copy's nickname is patched. usericon then decides whether the
		// avatar must be uploaded.
		UpdateUserInfoPage page = new UpdateUserInfoPage(new BaseHttpUtils.HttpCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				userData.nickname = qqName;
				if (userData.usericon.equals("")) {
					setUserPhoto();
				} else {
					Toast.makeText(mContext, "成功登录", Toast.LENGTH_SHORT).show();
					UserManager.getInstance().saveUserData(userData);
					EventBus.getDefault().post(new RefreshLoginStateEvent());
					PrefUtils.setPrefString(mContext, "openid", openid);
					mContext.finish();
				}
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
				mContext.finish();
			}
		});
		page.post(page.getParams(userData.userid, "0", qqName));
	}

	protected void setUserPhoto() {
		// The outcome returns to handler as USER_FULL_MSG_SUCCESS, which calls upUserPhoto, or as
		// USER_FULL_MSG_FAILE, which shows the failure toast and finishes.
		CommUtils.DownAndUpFile(head, savePath, handler);
	}

	protected void upUserPhoto() {
		UpUserPhotoPage page = new UpUserPhotoPage(new BaseHttpUtils.HttpCallBack<String>() {

			@Override
			public void onSuccess(String data) {
				Login1();
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
				mContext.finish();
			}
		});
		// The saved file is decoded, converted to bytes and Base64-encoded into imagedata. The
		// bitmap is recycled right after conversion because only the bytes are needed.
		Bitmap bitmap = CommUtils.initImage(savePath, mContext);
		byte[] updata = CommUtils.Bitmap2Bytes(bitmap);
		bitmap.recycle();
		String upString = BASE64Encoder.encode(updata);
		page.post(page.getParams(userData.userid, upString));
	}

	/**
	 * Repeats the openid login after the uploads, so the user that gets saved is the one the
	 * server returns, not the locally patched userData.
	 */
	protected void Login1() {
		LoginPage page = new LoginPage(new BaseHttpUtils.HttpCallBack<UserData>() {

			@Override
			public void onSuccess(UserData data) {
				Toast.makeText(mContext, "成功登录", Toast.LENGTH_SHORT).show();
				UserManager.getInstance().saveUserData(data);
				EventBus.getDefault().post(new RefreshLoginStateEvent());
				PrefUtils.setPrefString(mContext, "openid", openid);
				mContext.finish();
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
				mContext.finish();
			}
		});
		page.post(page.getParams(openid));
	}
}
