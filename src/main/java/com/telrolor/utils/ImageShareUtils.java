/*
 * Builds and shows a bottom share panel for one image, then sends that image to Sina Weibo, WeChat
 * (chat or Moments), QQ friends or QQ Zone, depending on which grid cell is tapped. The
 * constructors fill the five-entry item list and register the WeChat and Weibo APIs.
 * initPopuptWindow must run before showPopupWindow, because it is the only place popupWindow is
 * created. Each click closes the panel first and then builds the message for that SDK. The click
 * handlers all read the shared imagePath and mContext, and mContext is cast to Activity
 * throughout.
 */
package com.telrolor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.adapter.ShareAdapter;
import com.telrolor.netbean.ShareItem;
import com.telrolor.sina.AccessTokenKeeper;
import com.telrolor.ui.LoginActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 帖子图片分享
 * 
 *
 */
public class ImageShareUtils {

	/** 分享图box */
	private PopupWindow popupWindow;
	/**
	 * Must be an Activity: the inflater, the decor view, the QQ calls and the Weibo send all cast
	 * it to Activity.
	 */
	private Context mContext;
	/**
	 * Created again on each QQ or QQ Zone click, right before doShareToQQ or doShareToQzone reads
	 * it.
	 */
	private Tencent tencent;
	/**
	 * Local image file that every share case uses; the one-argument constructor never sets it.
	 */
	private String imagePath;
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	/**
	 * The order of entries fixes the grid positions 0 to 4 that the switch in onItemClick
	 * dispatches on.
	 */
	private ArrayList<ShareItem> list;

	/** 微博微博分享接口实例 */
	private IWeiboShareAPI mWeiboShareAPI = null;

	/**
	 * Does the same setup as the two-argument constructor but leaves imagePath unset.
	 */
	public ImageShareUtils(Context mContext) {
		this.mContext = mContext;
		// 初始化数据
		initData();
		// 通过WXAPIFactory工厂，获得IWXAPI的实例
		api = WXAPIFactory.createWXAPI(mContext,
				LoginActivity.WECHAT_CONSUMER_APPID, true);
		// 将该app注册到微信
		api.registerApp(LoginActivity.WECHAT_CONSUMER_APPID);
		// 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext,
				"YOUR_WEIBO_APP_KEY");
		// 注册到微博客户端
		mWeiboShareAPI.registerApp();

	}

	/**
	 * Calls initData first so the list exists before initPopuptWindow hands it to the adapter.
	 */
	public ImageShareUtils(Context mContext, String imagePath) {
		this.mContext = mContext;
		this.imagePath = imagePath;
		// 初始化数据
		initData();
		// 通过WXAPIFactory工厂，获得IWXAPI的实例
		api = WXAPIFactory.createWXAPI(mContext,
				LoginActivity.WECHAT_CONSUMER_APPID, true);
		// 将该app注册到微信
		api.registerApp(LoginActivity.WECHAT_CONSUMER_APPID);
		// 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext,
				"YOUR_WEIBO_APP_KEY");
		// 注册到微博客户端
		mWeiboShareAPI.registerApp();
	}

	/**
	 * The null check stops a repeated call from adding the five entries a second time; changing
	 * their order also changes which share each position triggers.
	 */
	private void initData() {
		if (list == null) {
			list = new ArrayList<ShareItem>();
			ShareItem item = new ShareItem();
			item.name = "新浪微博";
			item.resId = R.drawable.btn_sina;
			list.add(item);

			ShareItem weixinItem = new ShareItem();
			weixinItem.name = "微信好友";
			weixinItem.resId = R.drawable.btn_weixin;
			list.add(weixinItem);

			ShareItem friendsItem = new ShareItem();
			friendsItem.name = "微信朋友圈";
			friendsItem.resId = R.drawable.btn_friends;
			list.add(friendsItem);

			ShareItem qqItem = new ShareItem();
			qqItem.name = "QQ好友";
			qqItem.resId = R.drawable.btn_qq;
			list.add(qqItem);

			ShareItem qqZoneItem = new ShareItem();
			qqZoneItem.name = "QQ空间";
			qqZoneItem.resId = R.drawable.btn_qqzone;
			list.add(qqZoneItem);
		}
	}

	/**
	 * 显示分享panel
	 */
	public void showPopupWindow() {
		// Throws if initPopuptWindow has not run yet, since popupWindow is still null then; the
		// isShowing check keeps a shown panel from being shown twice.
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(((Activity) mContext).getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Inflates the panel and wires the grid clicks, the cancel text and touches on the panel's
	 * root view, all of which dismiss the popup.
	 */
	public void initPopuptWindow() {
		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		View popupWindow_view = inflater.inflate(R.layout.share_pop, null,
				false);

		GridView listView = (GridView) popupWindow_view
				.findViewById(R.id.listView);
		TextView cancel = (TextView) popupWindow_view.findViewById(R.id.cancel);

		// The adapter gets the same list that initData built, so a grid position equals a list
		// index.
		ShareAdapter adapter = new ShareAdapter(mContext, list);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The panel is closed before any SDK call, so it is no longer on screen when a
				// share starts.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

				switch (position) {
				case 0: // 分享到新浪微博
				{
					ImageObject iob = new ImageObject();
					iob.imagePath = imagePath;
					iob.actionUrl = "http://www.share.example";
					iob.title = "我的萌世界";
					iob.description = "萌秀--抱走我的萌世界";
					TextObject tob = new TextObject();
					tob.text = "我的萌世界,萌秀--抱走我的萌世界. http://www.share.example";
					tob.title = "我的萌世界";
					tob.actionUrl = "http://www.share.example";
					shareToWeibo(iob, tob);
				}
					break;
				case 1: { // 发送图片至微信
					// 判断手机是否安装微信客户端
					if (!api.isWXAppInstalled()) {
						Toast.makeText(mContext, "您没有安装微信客户端，请下载后使用！",
								Toast.LENGTH_SHORT).show();
					} else {
						// 初始化一个WXImageObject对象
						WXImageObject img = new WXImageObject();
						// 设置图片的本地绝对路径
						img.imagePath = imagePath;
						// 初始化一个WXMediaMessage对象
						WXMediaMessage msg = new WXMediaMessage(img);
						// 设置缩略图
						Bitmap btm = CommUtils.initImage(mContext, imagePath,
								150);
						// The thumbnail bytes have to be derived before btm.recycle() below,
						// because a recycled bitmap can no longer be read.
						msg.thumbData = CommUtils.checkPNGImageSize(btm, 32);
						// 释放bitmap
						btm.recycle();
						// 构造请求
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						// With the type "img" and a millisecond clock of 12345, the transaction
						// becomes "img12345".
						req.transaction = buildTransaction("img");
						req.message = msg;
						// Session targets a chat; case 2 builds the same message but with the
						// Timeline scene.
						req.scene = SendMessageToWX.Req.WXSceneSession;
						// 调用api接口发送数据到微信
						api.sendReq(req);
					}
				}
					break;
				case 2: { // 分享图片至微信朋友圈
					// 判断手机是否安装微信客户端
					if (!api.isWXAppInstalled()) {
						Toast.makeText(mContext, "您没有安装微信客户端，请下载后使用！",
								Toast.LENGTH_SHORT).show();
					} else {
						// 初始化一个WXImageObject对象
						WXImageObject img = new WXImageObject();
						// 设置图片的本地绝对路径
						img.imagePath = imagePath;
						// 初始化一个WXMediaMessage对象
						WXMediaMessage msg = new WXMediaMessage(img);
						// 设置缩略图
						Bitmap btm = CommUtils.initImage(mContext, imagePath,
								150);
						msg.thumbData = CommUtils.checkPNGImageSize(btm, 32);
						// 释放bitmap
						btm.recycle();
						// 构造请求
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webpage");
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						// 调用api接口发送数据到微信
						api.sendReq(req);
					}
				}
					break;
				case 3: { // 分享至QQ好友
					// The Tencent instance is created before doShareToQQ, which reads the field.
					tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
					final Bundle params = new Bundle();
					// 分享类型：纯图片
					params.putInt("req_type", 5);
					// 分享的标题
					params.putString("title", "我的萌世界");
					// 分享的摘要
					params.putString("summary",
							"萌秀--抱走我的萌世界");
					// 跳转URL
					params.putString("targetUrl",
							"http://www.share.example");
					// QQ friends takes the single local path as a string, while QQ Zone below
					// takes a list holding one path.
					params.putString("imageLocalUrl",
							imagePath);
					params.putInt("cflag", 0x00);
					doShareToQQ(params);
				}
					break;
				case 4: { // 分享至QQ空间
					tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
					final Bundle params = new Bundle();
					// 分享类型：图文
					params.putInt("req_type", 1);
					// 分享的摘要
					params.putString("summary", "萌秀--抱走我的萌世界");
					// 跳转URL
					params.putString("targetUrl",
							"http://www.share.example");
					// 分享的标题
					params.putString("title", "我的萌世界");
					ArrayList<String> imageUrls = new ArrayList<String>();
					imageUrls.add(imagePath);
					params.putStringArrayList("imageUrl",
							imageUrls);
					doShareToQzone(params);
				}
					break;

				default:
					break;
				}
			}
		});

		// Returning false leaves every key event unconsumed, so Back and other keys reach the
		// default handling.
		listView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				return false;
			}
		});
		// Being focusable (true) lets the popup take key events and outside touches.
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		// The ARGB value 0 has alpha 0, so the background is fully transparent.
		ColorDrawable dw = new ColorDrawable(0x0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);

		// Any touch that reaches the root view closes the panel; returning false leaves the event
		// unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

				return false;
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		// Repeats the focusable setting from the constructor call and enables touches on the
		// popup.
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
	}

	/**
	 * 隐藏分享panel
	 */
	public void hidePopupWindow() {
		// Safe to call before initPopuptWindow, because of the null check.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

	}

	/*************************************
	 * 微信图片分享 ***********************************
	 */
	private String buildTransaction(final String type) {
		// A null type yields only the millisecond count, e.g. "12345"; otherwise the type is
		// prefixed, as in "webpage12345".
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/*************************************
	 * QQ图片分享 ***********************************
	 */
	private void doShareToQQ(final Bundle params) {

		// The listener's callbacks are all empty, so the user gets no feedback on the QQ result.
		tencent.shareToQQ((Activity) mContext, params, new IUiListener() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object response) {
			}

			@Override
			public void onError(UiError e) {
			}
		});
	}

	/*************************************
	 * QQ空间图片分享 ***********************************
	 */
	private void doShareToQzone(final Bundle params) {

		// Works like doShareToQQ, but the Bundle carries an imageUrl list instead of
		// imageLocalUrl.
		tencent.shareToQzone((Activity) mContext, params, new IUiListener() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object response) {
			}

			@Override
			public void onError(UiError e) {
			}
		});
	}

	/***************************************
	 * 新浪工具类
	 ***********************************/

	// 微博分享的授权回调，保存返回的 Token 并提示分享结果
	class AuthListener implements WeiboAuthListener {

		/**
		 * Saves the token that the Weibo SDK returns, so the next shareToWeibo reads it through
		 * AccessTokenKeeper.readAccessToken.
		 */
		@Override
		public void onComplete(Bundle values) {

			// 从 Bundle 中解析 Token
			Oauth2AccessToken mAccessToken = Oauth2AccessToken
					.parseAccessToken(values);
			// 保存 Token 到 SharedPreferences
			AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
			// The success message is shown only after the token has been written.
			Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(mContext, "取消分享", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {

		}
	}

	/**
	 * 分享图片至新浪微博
	 */
	private void shareToWeibo(ImageObject iob, TextObject tob) {
		// The key, redirect URL and scope string go into AuthInfo, which sendRequest uses if
		// authorization is needed.
		AuthInfo authInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY",
				"http://www.share.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		Oauth2AccessToken mAccessToken = AccessTokenKeeper
				.readAccessToken(mContext);
		// Stays empty when no token has been saved yet; sendRequest still receives it together
		// with the AuthListener.
		String token = "";
		if (mAccessToken != null) {
			token = mAccessToken.getToken();
		}

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.imageObject = iob;
		weiboMessage.textObject = tob;
		// 初始化微博的分享消息
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current millisecond count serves as the transaction id, with no prefix.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// A new AuthListener per request handles the token and the toast from this share's result.
		mWeiboShareAPI.sendRequest((Activity) mContext, request, authInfo,
				token, new AuthListener());
	}
}
