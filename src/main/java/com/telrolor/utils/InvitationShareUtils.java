/*
 * Builds an invitation to the app and sends it over one of five channels: Sina Weibo, WeChat chat,
 * WeChat Moments, QQ or QQ Zone, chosen by the integer code given to shareTo. The constructor
 * registers the WeChat and Weibo APIs once, while a Tencent instance is created anew for each QQ
 * or Qzone share. The Weibo, QQ and Qzone paths first write the launcher icon to the PNG at
 * photoPath through saveIc and then point at that file; the WeChat paths decode the icon straight
 * into thumbnail bytes. The Context must be an Activity, because the QQ, Qzone and Weibo calls
 * cast it to one.
 */
package com.telrolor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.telrolor.R;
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
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class InvitationShareUtils {

	/**
	 * Shared file that saveIc writes and that the Weibo image object and both QQ bundles read;
	 * every such share overwrites it.
	 */
	private final String photoPath = FileUtils.TEMP + "ic_luancher.png"; // 图标路径
	/**
	 * Only set inside shareTo cases 3 and 4, right before doShareToQQ or doShareToQzone uses it,
	 * so those methods must not be called by any other path.
	 */
	private Tencent tencent;     //QQ分享接口
	private IWeiboShareAPI mWeiboShareAPI = null;
    private IWXAPI api;
    /**
     * Inserted between single quotes into every description, e.g. name "abc" ends the text with
     * 搜索'abc'来找我吧.
     */
    private String name = "";
   private Context mContext;
     
	public InvitationShareUtils(Context mContext, String namess) {
		this.mContext = mContext;
		this.name = namess;
		// Registering the app id here, once, lets the later sendReq calls in shareTo reach the
		// WeChat client.
		api = WXAPIFactory.createWXAPI(mContext, LoginActivity.WECHAT_CONSUMER_APPID, true);
		api.registerApp(LoginActivity.WECHAT_CONSUMER_APPID);
		//分享到微博
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, Value.APP_KEY);
		 mWeiboShareAPI.registerApp();
	}
	
	
	/**
	 * @param type
	 *           0新浪微博,1微信,2朋友圈,3QQ,4QQ空间
	 */
	public void shareTo(int type){
		// Any type outside 0 to 4 matches no case, so nothing is sent.
		switch (type){
		case 0:
			// The icon file must exist before imagePath refers to it, so it is written first.
			saveIc(R.drawable.ic_launcher);
			ImageObject iob = new ImageObject();
			iob.imagePath = photoPath;
			iob.actionUrl = "http://www.app-site.example";
			iob.title = "我在[萌秀]等你好久了";
			iob.description = "我最近在玩儿[萌秀],你造吗？在萌秀搜索"+"'"+name+"'"+"来找我吧";
			
			final TextObject tob = new TextObject();
			tob.text = "我最近在玩儿[萌秀],你造吗？在萌秀搜索"+"'"+name+"'"+"来找我吧";
			tob.title = "我在[萌秀]等你好久了";
			tob.actionUrl="http://www.app-site.example";
			shareToWeibo(iob,tob);
			break;
		case 1:
			//是否安装了微信客户端
			if(!api.isWXAppInstalled()){
		        Toast.makeText(mContext, "您没有安装微信客户端，请下载后使用！", Toast.LENGTH_SHORT).show();
		        return ;
			}
			
		    WXWebpageObject webpage = new WXWebpageObject();
	        webpage.webpageUrl = "http://www.app-site.example";
	        WXMediaMessage msg = new WXMediaMessage(webpage);
	        msg.title = "我在[萌秀]等你好久了";
	        msg.description = "我最近在玩儿[萌秀],你造吗？在萌秀搜索"+"'"+name+"'"+"来找我吧";
	        // The WeChat thumbnail is decoded from the resource directly, not read from photoPath.
	        Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ic_launcher);
	        msg.thumbData = CommUtils.bmpToByteArray(thumb, true);
	        
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        req.transaction = buildTransaction("webpage");
	        req.message = msg;
	        // WXSceneSession sends to a chat; case 2 is identical apart from using WXSceneTimeline
	        // to post to Moments.
	        req.scene = SendMessageToWX.Req.WXSceneSession;
	        api.sendReq(req);
	        break;
		case 2:
			//是否安装了微信客户端
			if(!api.isWXAppInstalled()){
		        Toast.makeText(mContext, "您没有安装微信客户端，请下载后使用！", Toast.LENGTH_SHORT).show();
		        return ;
			}
			
		    WXWebpageObject webpage1 = new WXWebpageObject();
	        webpage1.webpageUrl = "http://www.app-site.example";
	        WXMediaMessage msg1 = new WXMediaMessage(webpage1);
	        msg1.title = "我在[萌秀]等你好久了";
	        msg1.description = "我最近在玩儿[萌秀],你造吗？在萌秀搜索"+"'"+name+"'"+"来找我吧";
	        Bitmap thumb1 = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ic_launcher);
	        msg1.thumbData = CommUtils.bmpToByteArray(thumb1, true);
	        
	        SendMessageToWX.Req req1 = new SendMessageToWX.Req();
	        req1.transaction = buildTransaction("webpage");
	        req1.message = msg1;
	        req1.scene = SendMessageToWX.Req.WXSceneTimeline;
	        api.sendReq(req1);
	        break;
		case 3:
			// Writes the icon before imageLocalUrl below points at photoPath.
			saveIc();
			Bundle params = new Bundle();
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
			params.putInt("req_type", 1);
			params.putString("title", "我在[萌秀]等你好久了");
			params.putString("summary", "我最近在玩儿[萌秀],你造吗？在萌秀搜索"+"'"+name+"'"+"来找我吧");
			params.putString("targetUrl", "http://www.app-site.example");
			params.putString("imageLocalUrl",photoPath);
			params.putInt("cflag", 0);
			doShareToQQ(params);
			break;
		case 4:
			saveIc();
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
			Bundle params1 = new Bundle();
	        params1.putInt("req_type", 1);
	        params1.putString("title", "我在[萌秀]等你好久了");
	        params1.putString("summary", "我最近在玩儿[萌秀],你造吗？在萌秀搜索"+"'"+name+"'"+"来找我吧");
	        params1.putString("targetUrl", "http://www.app-site.example");
	        // Qzone takes its images as a list of paths under "imageUrl" instead of the single
	        // imageLocalUrl used for QQ.
	        ArrayList<String> list = new ArrayList<String>();
	        list.add(photoPath);
	        params1.putStringArrayList("imageUrl", list);
	        doShareToQzone(params1);
		break;
		}
	}
	
	private String buildTransaction(final String type) {
		// Appends the current time in milliseconds to the type, e.g. "webpage" at 1700 ms gives
		// "webpage1700"; a null type gives only the milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type+System.currentTimeMillis();
	}
	
	
	// QQsdk分享到qq
	private void doShareToQQ(final Bundle params) {
		// All three callbacks are empty, so the result of the QQ share is not reported to the
		// caller.
		tencent.shareToQQ((Activity)mContext, params, new IUiListener() {
			public void onCancel() {
			}

			public void onComplete(Object response) {
			}

			public void onError(UiError e) {
			}
		});
	}

	// QQ空间
	private void doShareToQzone(final Bundle params) {
		tencent.shareToQzone((Activity)mContext, params, new IUiListener() {
			public void onCancel() {
			}

			public void onComplete(Object response) {
			}

			public void onError(UiError e) {
			}
		});

	}
	
	 //把分享用的图标保存到本地文件
    private void saveIc(){
    	saveIc(R.drawable.ic_launcher);
    }
	private void saveIc(int resId) {
		// If the given resource cannot be decoded, the launcher icon is used instead before
		// saving.
		Bitmap baap = BitmapFactory.decodeResource(mContext.getResources(), resId);
		if (baap == null) {
			baap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ic_launcher);
		}
		CommUtils.saveBitmapToPNGFile(baap, photoPath);
		// The bitmap is recycled once saved, so it must not be used after this point.
		baap.recycle();
	}
    
	
	private void shareToWeibo(ImageObject iob,TextObject tob) {
		 AuthInfo authInfo = new AuthInfo(mContext, Value.APP_KEY, Value.REDIRECT_URL,Value.SCOPE);
		 // When no token is stored, an empty string is passed to sendRequest.
		 Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
		 String token = "";
		 if (accessToken != null) {
             token = accessToken.getToken();
		 }
		 
		 WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); //初始化微博的分享消息
		 weiboMessage.imageObject = iob; //推送图片分享
		 weiboMessage.textObject = tob;  //推送文字分享
		 
		 
		 SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		 // Here the transaction is just the current milliseconds, with no type prefix.
		 request.transaction = String.valueOf(System.currentTimeMillis());
		 request.multiMessage = weiboMessage;
		 
		 mWeiboShareAPI.sendRequest((Activity)mContext, request, authInfo, token, new WeiboAuthListener() {
	            @Override
	            public void onWeiboException(WeiboException arg0) {
	            	
	            }
	            @Override
	            public void onComplete(Bundle bundle) {
	            	// The token returned by authorization is stored so the next share can reuse
	            	// it, then success is shown.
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
