/*
 * Shares content and checks what each target received. For WeChat that is the request StandInWXAPI
 * recorded, for Weibo a token kept by AccessTokenKeeper plus the success toast, and for QQ a
 * picture file written to disk. Share windows are driven through shareTo, which clicks a target in
 * the newest popup. The QQ picture is deleted before each test, so finding it proves that test
 * wrote it.
 */
package com.telrolor.ui;

import static com.telrolor.ui.LoggedInApi.waitForMoving;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.sina.AccessTokenKeeper;
import com.telrolor.utils.FileUtils;
import com.telrolor.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Sharing a card, a note, an invitation and the QR card to the WeChat, QQ and Weibo stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

	/** The picture the share utilities hand to QQ. */
	private static final File QQ_PICTURE = new File(FileUtils.TEMP + "ic_luancher.png");

	private LoggedInApi api;

	@Before
	public void start() throws Exception {
		api = new LoggedInApi();
		QQ_PICTURE.delete();
	}

	@After
	public void stop() {
		api.stop();
	}

	/** Picks the target at position (0 Weibo, 1 WeChat, 2 Moments, 3 QQ, 4 Qzone) in the share window shown last. */
	private static void shareTo(int position) {
		// performItemClick needs a view, so the adapter builds a fresh one for that position. The
		// position is passed as the id too.
		AdapterView<?> targets = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView);
		targets.performItemClick(targets.getAdapter().getView(position, null, targets), position, position);
	}

	private static WXWebpageObject sentToWeChat() {
		// The casts expect the last request to be a web page share. A picture share would throw
		// ClassCastException here.
		return (WXWebpageObject) ((SendMessageToWX.Req) StandInWXAPI.getLastReq()).message.mediaObject;
	}

	private static void sharedToWeibo(Activity from) {
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// A token holding text shows that the Weibo login was saved.
		Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(from);
		assertTrue(token != null && token.getToken().length() > 0);
	}

	@Test
	public void aCardGoesToWeiboAndItsNoteToWeChatAndQQ() throws Exception {
		api.login("share-author", "小黑");
		String noteid = api.postCard("黑的卡");
		// The card was posted under a different login, so the sharer sees someone else's card.
		api.login("share-me", "阿花");
		MainActivity main = NoteJobsTest.feed(1);
		ListView list = NoteJobsTest.find(main);
		// Weibo takes the card's picture as the feed has kept it.
		String picture = SquareJobsTest.card(list, 0).imgurl;
		// Sharing before the picture reaches the image loader's disk cache would leave Weibo
		// without it.
		waitForMoving(() -> DiskCacheUtils.findInCache(picture, ImageLoader.getInstance().getDiskCache()) != null);
		// The first row after the header views is card 0.
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.shareLayout).performClick();
		shareTo(0);
		sharedToWeibo(main);

		NoteDetialActivity note = NoteJobsTest.openNote(main);
		note.findViewById(R.id.shareLayout).performClick();
		shareTo(1);
		// The link is NOTE_URL followed by the note id that postCard returned.
		assertEquals(App.NOTE_URL + noteid, sentToWeChat().webpageUrl);
		assertEquals("快来看超萌的:黑的卡", ((SendMessageToWX.Req) StandInWXAPI.getLastReq()).message.title);
		// WeChat answers through the app's WXEntryActivity.
		JobScreens.open(WXEntryActivity.class, shadowOf(note).getNextStartedActivity());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		note.findViewById(R.id.shareLayout).performClick();
		shareTo(3);
		assertTrue(QQ_PICTURE.isFile());
	}

	@Test
	public void anInvitationGoesToWeChatWeiboAndQQ() throws Exception {
		api.login("invite-me", "阿花");
		AddFriendActivity add = JobScreens.open(AddFriendActivity.class, null);
		add.findViewById(R.id.weixin_layout).performClick();
		// The invitation text quotes the user's nickname.
		assertTrue(((SendMessageToWX.Req) StandInWXAPI.getLastReq()).message.description.contains("'阿花'"));
		add.findViewById(R.id.weibo_layout).performClick();
		sharedToWeibo(add);
		add.findViewById(R.id.qq_layout).performClick();
		assertTrue(QQ_PICTURE.isFile());
	}

	@Test
	public void theQrCardGoesToWeChatAsAPicture() throws Exception {
		api.login("qrshare-me", "阿花");
		MineQRCodeActivity card = JobScreens.open(MineQRCodeActivity.class, null);
		card.findViewById(R.id.title_right_img_1).performClick();
		shareTo(1);
		WXImageObject sent = (WXImageObject) ((SendMessageToWX.Req) StandInWXAPI.getLastReq()).message.mediaObject;
		// The QR picture is written under FileUtils.TEMP and must exist as a file at the moment it
		// is sent.
		assertTrue(sent.imagePath.startsWith(FileUtils.TEMP) && new File(sent.imagePath).isFile());
	}
}
