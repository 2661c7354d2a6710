package com.telrolor.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing a note through the share panel. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

	@Test
	public void wechatShareCarriesTheNoteTitleAndLink() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String link = App.NOTE_URL + "42";
		ShareUtils share = new ShareUtils(activity, "", link, "我家的猫", "");
		share.initPopuptWindow();
		share.showPopupWindow();
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView);
		View wechat = grid.getAdapter().getView(1, null, grid);
		grid.performItemClick(wechat, 1, 1);

		SendMessageToWX.Req req = (SendMessageToWX.Req) StandInWXAPI.getLastReq();
		assertEquals("我家的猫", req.message.title);
		assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);

		// WeChat answers through the app's WXEntryActivity.
		Intent answer = shadowOf(activity).getNextStartedActivity();
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}
}
