/*
 * Builds and shows a bottom share sheet listing Sina Weibo, WeChat friends, WeChat Moments, QQ
 * friends and QQ Zone, and sends the configured title, link and image to the chosen platform's
 * SDK. Each constructor stores the share content and registers the WeChat and Weibo APIs; then
 * initPopuptWindow must run before showPopupWindow, because it creates the popup that
 * showPopupWindow opens. A tap on a grid position picks a branch: a drawable id (imgId) is written
 * to one shared temp PNG, while a URL is looked up in the Universal Image Loader disk cache. The
 * Context is cast to Activity throughout, so it must be an Activity.
 */
package com.telrolor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.telrolor.netbean.SquareFindData;
import com.telrolor.sina.AccessTokenKeeper;
import com.telrolor.ui.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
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
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the share content for one share sheet; set the content through a constructor, since no
 * setters exist.
 */
public class ShareUtils {
	
	private static final String SINA_CONSUMER_KEY = "YOUR_SINA_APP_KEY";
	private static final String SINA_CONSUMER_REDIRECT_URL = "http://www.shareapp.example";
	/**
	 * OAuth scope string handed to the Weibo AuthInfo built in shareToWeibo.
	 */
	private static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
	private static final String QQ_CONSUMER_KEY = "YOUR_QQ_APP_ID";

	private Context mContext;
	/**
	 * Every branch that shares a local image first writes it to this one temp PNG path, so each
	 * share overwrites the file left by the previous one.
	 */
	private final String photoPath=FileUtils.TEMP+"ic_luancher.png";
	private String imgUrl="";
	private String title="";
	private String detail="";
	/**
	 * -1 means no drawable was given; any other value makes every platform branch share that
	 * drawable instead of imgUrl.
	 */
	private int imgId=-1;
	private String target="";
	
	/**
	 * 微信分享专用链接
	 */
	private String weixintarget = "";

	/**
	 * Created again on each QQ or Qzone tap and read afterwards by doShareToQQ and doShareToQzone.
	 */
	private Tencent tencent;
	/**
	 * Item order sets the grid position that the click switch reads: 0 Weibo, 1 WeChat friends, 2
	 * WeChat Moments, 3 QQ, 4 Qzone.
	 */
	private ArrayList<ShareItem> list;
	private SquareFindData sfData;
	private PopupWindow popupWindow;
	
	
	private IWXAPI api;
	private IWeiboShareAPI  mWeiboShareAPI = null;
	
	/**
	 * Leaves imgUrl, target and title empty, so the click handler uses its default title and takes
	 * the URL-based branches with an empty URL.
	 */
	public ShareUtils(Context context){
		this.mContext = context;
		initData();
		// 创建微信对象
 		api = WXAPIFactory.createWXAPI(context, LoginActivity.WECHAT_CONSUMER_APPID, true);
 		api.registerApp(LoginActivity.WECHAT_CONSUMER_APPID);
 		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, SINA_CONSUMER_KEY);
 		mWeiboShareAPI.registerApp();
	}
	public ShareUtils(Context context,int imgId){
		this.mContext = context;
		this.imgId=imgId;
		initData();
		// 创建微信对象
 		api = WXAPIFactory.createWXAPI(context, LoginActivity.WECHAT_CONSUMER_APPID, true);
 		api.registerApp(LoginActivity.WECHAT_CONSUMER_APPID);
 		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, SINA_CONSUMER_KEY);
 		mWeiboShareAPI.registerApp();
	}
	/**
	 * Leaves weixintarget empty, so the WeChat branches fall back to target as the web page link.
	 */
	public ShareUtils(Context context,String imgUrl,String target,String title,String detail){
		this.mContext = context;
		this.imgUrl=imgUrl;
		this.target=target;
		this.title=title;
		this.detail=detail;
		initData();
		// 创建微信对象
 		api = WXAPIFactory.createWXAPI(context, LoginActivity.WECHAT_CONSUMER_APPID, true);
 		api.registerApp(LoginActivity.WECHAT_CONSUMER_APPID);
 		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, SINA_CONSUMER_KEY);
 		mWeiboShareAPI.registerApp();
	}
	
	/**
	 * Only this constructor sets weixintarget, which replaces target in the WeChat branches when
	 * it is non-empty.
	 */
	public ShareUtils(Context context, String imgUrl, String target,
			String weixintarget, String title, String detail) {
		this.mContext = context;
		this.imgUrl=imgUrl;
		this.target=target;
		this.weixintarget = weixintarget;
		this.title=title;
		this.detail=detail;
		initData();
		// 创建微信对象
 		api = WXAPIFactory.createWXAPI(context, LoginActivity.WECHAT_CONSUMER_APPID, true);
 		api.registerApp(LoginActivity.WECHAT_CONSUMER_APPID);
 		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, SINA_CONSUMER_KEY);
 		mWeiboShareAPI.registerApp();
	}
	
	/**
	 * Fills the list only while it is null; since it is called from constructors, each instance
	 * builds exactly these five items once.
	 */
	private void initData(){
		if(null==list){
			list=new ArrayList<ShareItem>();
			ShareItem item=new ShareItem();
			item.name="新浪微博";
			item.resId=R.drawable.btn_sina;
			list.add(item);
			item=new ShareItem();
			item.name="微信好友";
			item.resId=R.drawable.btn_weixin;
			list.add(item);
			item=new ShareItem();
			item.name="微信朋友圈";
			item.resId=R.drawable.btn_friends;
			list.add(item);
			item=new ShareItem();
			item.name="QQ好友";
			item.resId=R.drawable.btn_qq;
			list.add(item);
			item=new ShareItem();
			item.name="QQ空间";
			item.resId=R.drawable.btn_qqzone;
			list.add(item);
		}
	}
	
	/**
	 * 显示popuptWindow
	 */
	public void showPopupWindow(){
		// popupWindow is null until initPopuptWindow has run, so that call has to come first.
		if (!popupWindow.isShowing()) {
			// 将Popupwindow显示在一个指定的位置
			popupWindow.showAtLocation(((Activity)mContext).getWindow().getDecorView(), Gravity.BOTTOM,0,0);
		}
	}

	/**
	 * 初始化分享弹窗
	 */
	public void initPopuptWindow() {
		// Wires the grid, the cancel text and the outside touch handling into a full-screen
		// PopupWindow and stores it in popupWindow.
		View popupWindow_view = ((Activity)mContext).getLayoutInflater().inflate(
				R.layout.share_pop, null, false);
		GridView listView=(GridView) popupWindow_view.findViewById(R.id.listView);
		TextView cancel=(TextView) popupWindow_view.findViewById(R.id.cancel);
		ShareAdapter adapter=new ShareAdapter(mContext,list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The sheet closes before the SDK call, so it is gone when the platform's own
				// screen returns.
				if(null!=popupWindow&&popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				// An empty or null title is replaced here and stays in the field, so later taps
				// reuse the default.
				if(null==title||TextUtils.isEmpty(title)){
					title="我的萌世界";
				}
				// arg2 is the tapped grid position, which matches the order of items built in
				// initData.
				switch (arg2) {
				case 0:
					// For a drawable share the Weibo link is the fixed site URL, not target.
					if(imgId!=-1){
						saveIc(imgId);
						ImageObject iob=new ImageObject();
						iob.imagePath=photoPath;
						iob.actionUrl = "http://www.shareapp.example";
						iob.title = title;
						iob.description = "萌秀--抱走我的萌世界";
						TextObject tob=new TextObject();
						tob.text=title+",萌秀--抱走我的萌世界. "+target;
						tob.title = title;
						tob.actionUrl = "http://www.shareapp.example";
						shareToWeibo(iob,tob);
						break;
					}
					// Shares only when imgUrl is already in the disk cache; if it is missing,
					// nothing is sent and no message is shown.
					File file= DiskCacheUtils.findInCache(imgUrl, ImageLoader.getInstance().getDiskCache());
					if(null!=file){
						String path=file.getAbsolutePath();
						ImageObject iob=new ImageObject();
						iob.imagePath=path;
						iob.actionUrl = target;
						iob.title = title;
						iob.description = "萌秀--抱走我的萌世界";
						TextObject tob=new TextObject();
						tob.text=title+",萌秀--抱走我的萌世界. "+target;
						tob.title = title;
						tob.actionUrl = target;
						shareToWeibo(iob,tob);
					}
					break;
				case 1:
					// Both WeChat cases stop with a toast when the WeChat app is not installed,
					// before any file is written.
					if(!api.isWXAppInstalled()){
						Toast.makeText(mContext, "您没有安装微信客户端，请下载后使用！", Toast.LENGTH_SHORT).show();
						break;
					}
					if(imgId!=-1){
						saveIc(imgId);
						WXImageObject imgObj = new WXImageObject();
						imgObj.imagePath = photoPath;
						WXMediaMessage msg = new WXMediaMessage(imgObj);
						// The saved PNG is reloaded through CommUtils.initImage with 150 and
						// compressed with checkPNGImageSize with 32 to form the thumbnail bytes.
						Bitmap btm=CommUtils.initImage(mContext, photoPath, 150);
						msg.thumbData = CommUtils.checkPNGImageSize(btm,32);
						btm.recycle();
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("img");
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneSession;
						api.sendReq(req);	
						break;
					}
					file= DiskCacheUtils.findInCache(imgUrl, ImageLoader.getInstance().getDiskCache());
					if(null!=file){
						//图片分享
						String path=file.getAbsolutePath();
						WXWebpageObject industryImg=new WXWebpageObject();
						// With an empty weixintarget the page link is target; otherwise the
						// WeChat-only link wins.
						if (TextUtils.isEmpty(weixintarget)) {
							industryImg.webpageUrl = target;
						} else {
							industryImg.webpageUrl = weixintarget;
						}
						WXMediaMessage msg = new WXMediaMessage(industryImg);
						msg.title = title;
						msg.description = "萌秀--抱走我的萌世界";
						Bitmap btm=CommUtils.initImage(mContext, path, 150);
						// Very tall images use only their top square as the thumbnail; for example
						// 100x300 is more than 2x100, so the top 100x100 is used, while 100x150 is
						// used whole.
						if (btm.getHeight() > btm.getWidth()*2) {
							int width = btm.getWidth();
							Bitmap croppedBmp = Bitmap.createBitmap(btm, 0, 0,
									width, width);
							msg.thumbData = CommUtils.checkImageSize(croppedBmp,32);
							croppedBmp.recycle();
						}else {
							msg.thumbData = CommUtils.checkImageSize(btm,32);
						}
						btm.recycle();
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("img");
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneSession;
						api.sendReq(req);
					}else {
						//网页连接分享
						WXWebpageObject industry=new WXWebpageObject();
						if (TextUtils.isEmpty(weixintarget)) {
							industry.webpageUrl = target;
						} else {
							industry.webpageUrl = weixintarget;
						}
						WXMediaMessage msg = new WXMediaMessage(industry);
						msg.title = title;
						msg.description = "萌秀--抱走我的萌世界";
						Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.ic_launcher);
						msg.thumbData = CommUtils
								.bmpToByteArray(thumb, true);
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webpage");
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneSession;
						api.sendReq(req);							
					}
					
					break;
				// Same three branches as case 1, but sent to WXSceneTimeline (Moments).
				case 2:
					if(!api.isWXAppInstalled()){
						Toast.makeText(mContext, "您没有安装微信客户端，请下载后使用！", Toast.LENGTH_SHORT).show();
						break;
					}
					if(imgId!=-1){
						saveIc(imgId);
						WXImageObject imgObj = new WXImageObject();
						imgObj.imagePath = photoPath;
						WXMediaMessage msg = new WXMediaMessage(imgObj);
						Bitmap btm=CommUtils.initImage(mContext, photoPath, 150);
						msg.thumbData = CommUtils.checkPNGImageSize(btm,32);
						btm.recycle();
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						// Moments requests use the "webpage" transaction prefix even for the image
						// object.
						req.transaction = buildTransaction("webpage");
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						api.sendReq(req);	
						break;
					}
					file= DiskCacheUtils.findInCache(imgUrl, ImageLoader.getInstance().getDiskCache());
					if(null!=file){
						//图片分享
						String path=file.getAbsolutePath();
						WXWebpageObject industryImg=new WXWebpageObject();
						if (TextUtils.isEmpty(weixintarget)) {
							industryImg.webpageUrl = target;
						} else {
							industryImg.webpageUrl = weixintarget;
						}
						WXMediaMessage msg = new WXMediaMessage(industryImg);
						msg.title = title;
						msg.description = "萌秀--抱走我的萌世界";
						Bitmap btm=CommUtils.initImage(mContext, path, 150);
						if (btm.getHeight() > btm.getWidth()*2) {
							int width = btm.getWidth();
							Bitmap croppedBmp = Bitmap.createBitmap(btm, 0, 0,
									width, width);
							msg.thumbData = CommUtils.checkImageSize(croppedBmp,32);
							croppedBmp.recycle();
						}else {
							msg.thumbData = CommUtils.checkImageSize(btm,32);
						}
						btm.recycle();
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webpage");
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						api.sendReq(req);
					}else{
						//网页连接分享
						WXWebpageObject industry=new WXWebpageObject();
						if (TextUtils.isEmpty(weixintarget)) {
							industry.webpageUrl = target;
						} else {
							industry.webpageUrl = weixintarget;
						}
						WXMediaMessage msg = new WXMediaMessage(industry);
						msg.title = title;
						msg.description = "萌秀--抱走我的萌世界";
						Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.ic_launcher);
						msg.thumbData = CommUtils
								.bmpToByteArray(thumb, true);
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webpage");
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						api.sendReq(req);
					}
					break;
				case 3:
					
					// QQ with a drawable shares the saved PNG as a local image, linked to the
					// fixed site URL.
					if(imgId!=-1){
						saveIc(imgId);
						tencent = Tencent.createInstance(QQ_CONSUMER_KEY,
								mContext);
						Bundle params = new Bundle();
						params.putInt("req_type", 1);
						params.putString("title", title);
						params.putString("summary", "萌秀--抱走我的萌世界");
						params.putString("targetUrl","http://www.shareapp.example");
						params.putString("imageLocalUrl", photoPath);
						params.putInt("cflag", 0x00);
						doShareToQQ(params);
						break;
					}
					// Writes the launcher icon to photoPath first, so the empty-imgUrl branch
					// below has a local image to send.
					saveIc();
					if(imgUrl.equals("")){
						tencent = Tencent.createInstance(QQ_CONSUMER_KEY,mContext);
						Bundle params = new Bundle();
						params.putInt("req_type", 1);
						params.putString("title", title);
						params.putString("summary", "萌秀--抱走我的萌世界");
						params.putString("targetUrl",target);
						params.putString("imageLocalUrl", photoPath);
						params.putInt("cflag", 0x00);
						doShareToQQ(params);
					}else{
						//图片分享
						tencent = Tencent.createInstance(QQ_CONSUMER_KEY,
								mContext);
						Bundle params = new Bundle();
						params.putInt("req_type", 1);
						params.putString("title", title);
						params.putString("summary", "萌秀--抱走我的萌世界");
						params.putString("targetUrl",
								target);
						// A non-empty imgUrl is passed to QQ as a remote imageUrl; the icon
						// written above is not used in this branch.
						params.putString("imageUrl",
								imgUrl);
						params.putInt("cflag", 0x00);
						doShareToQQ(params);
					}
					break;
				// Qzone takes its images as a string list under "imageUrl", holding either the
				// local photoPath or the remote imgUrl.
				case 4:
					if(imgId!=-1){
						saveIc(imgId);
						tencent = Tencent.createInstance(QQ_CONSUMER_KEY,mContext);
						Bundle params = new Bundle();
						params.putInt("req_type", 1);
						params.putString("title", title);
						params.putString("summary","萌秀--抱走我的萌世界");
						params.putString("targetUrl","http://www.shareapp.example");
						ArrayList<String> imageUrls = new ArrayList<String>();
						imageUrls.add(photoPath);
						params.putStringArrayList("imageUrl",imageUrls);
						doShareToQzone(params);
						break;
					}
					saveIc();
					if(imgUrl.equals("")){
						tencent = Tencent.createInstance(QQ_CONSUMER_KEY,mContext);
						Bundle params = new Bundle();
						params.putInt("req_type", 1);
						params.putString("title", title);
						params.putString("summary","萌秀--抱走我的萌世界");
						params.putString("targetUrl",target);
						ArrayList<String> imageUrls = new ArrayList<String>();
						imageUrls.add(photoPath);
						params.putStringArrayList("imageUrl",imageUrls);
						doShareToQzone(params);
					}else{
						//图片分享
						tencent = Tencent.createInstance(QQ_CONSUMER_KEY,mContext);
						Bundle params = new Bundle();
						params.putInt("req_type", 1);
						params.putString("title", title);
						params.putString("summary","萌秀--抱走我的萌世界");
						params.putString("targetUrl",target);
						ArrayList<String> imageUrls = new ArrayList<String>();
						imageUrls.add(imgUrl);
						params.putStringArrayList("imageUrl",imageUrls);
						doShareToQzone(params);
					}
					break;
				}
			}
		});
		// Returning false leaves every key event, Back included, to normal handling.
		listView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		// The popup fills the screen and is focusable, so taps outside the grid land on its own
		// root view.
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		ColorDrawable dw = new ColorDrawable(android.graphics.Color.TRANSPARENT);
		// Without a background drawable a PopupWindow does not close on outside touch or Back.
		popupWindow.setBackgroundDrawable(dw);
		// 设置外部可点击
		popupWindow.setOutsideTouchable(true);
		// 为popuptWindow设置触摸事件
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch that reaches the root view closes the sheet; returning false leaves
				// the event unconsumed.
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		// The cancel text only closes the sheet; nothing is shared.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

		// Focus lets the popup take the Back key while it is showing.
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
	}
	
	/**
	 * 隐藏popupWindow
	 */
	public void hidePopupWindow() {
		// The null check lets this run before initPopuptWindow without effect.
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Appends the current time in milliseconds to the type; for example, "img" at 123456 ms gives
	 * "img123456", and a null type gives just "123456".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	/**
	 * Uses the tencent instance created in the click handler just before this call; the listener
	 * ignores completion, cancel and error.
	 */
	private void doShareToQQ(Bundle params) {
		tencent.shareToQQ((Activity)mContext, params, new IUiListener() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(UiError arg0) {
			}

			@Override
			public void onComplete(Object arg0) {
			}

		});
	}

	/**
	 * Same as doShareToQQ but calls shareToQzone; results are ignored as well.
	 */
	private void doShareToQzone(Bundle params) {
		tencent.shareToQzone((Activity)mContext, params, new IUiListener() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(UiError arg0) {
			}

			@Override
			public void onComplete(Object arg0) {
			}

		});
	}
	
	/**
	 * Writes the launcher icon to photoPath.
	 */
	private void saveIc(){
		saveIc(R.drawable.ic_launcher);
	}
	/**
	 * Decodes the drawable, falls back to the launcher icon when decoding returns null, writes it
	 * as PNG to photoPath, then recycles the bitmap.
	 */
	private void saveIc(int id){
		Bitmap bitmap=BitmapFactory.decodeResource(mContext.getResources(), id);
		if (null==bitmap) {
			bitmap=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
		}
		CommUtils.saveBitmapToPNGFile(bitmap, photoPath);
		bitmap.recycle();
	}
	
	/**
	 * 分享图文到微博
	 */
	private void shareToWeibo(ImageObject iob,TextObject tob)
	{
		// The AuthInfo lets the Weibo SDK run an authorization flow when the stored token is
		// missing or unusable.
		AuthInfo authInfo = new AuthInfo(mContext, SINA_CONSUMER_KEY, SINA_CONSUMER_REDIRECT_URL, SCOPE);
		
		// 读取上次保存的 AccessToken
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
		// With no saved token an empty string is passed, leaving authorization to the SDK.
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
			
		// 1. 初始化微博的分享消息
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			weiboMessage.imageObject = iob;
			weiboMessage.textObject = tob;
	
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		// The transaction is the current time in milliseconds, so two requests sent in the same
		// millisecond get the same id.
		request.multiMessage = weiboMessage;
		
		
		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest((Activity) mContext, request, authInfo, token, new WeiboAuthListener() {
		    
		    @Override
		    public void onWeiboException( WeiboException arg0 ) {
		    }
		    
		    @Override
		    public void onComplete( Bundle bundle ) {
		        // A completed share saves the token returned in the bundle, so the next
		        // shareToWeibo reads it from AccessTokenKeeper.
		        Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
		        AccessTokenKeeper.writeAccessToken(mContext, newToken);
		        Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
		    }
		    
		    @Override
		    public void onCancel() {
		        Toast.makeText(mContext, "取消分享", Toast.LENGTH_SHORT).show();
		    }
		});
	}
}
