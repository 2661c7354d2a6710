/*
 * Opens ActionWebActivity after a LoggedInApi login and checks that the loaded rank page is signed
 * with the user's id. It then hands vote URLs carrying a share flag straight to the page's
 * WebViewClient. The share panel appears asynchronously as a PopupWindow, so the test waits for
 * it, clicks its second target and reads the request captured by StandInWXAPI. The second round
 * repeats this with the query parameters in the other order and must still pick out the note id.
 */
package com.telrolor.ui;

import static com.telrolor.ui.LoggedInApi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.telrolor.R;
import com.telrolor.netbean.UserData;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contest page: a share link on it opens the share panel for the note it names. */
@RunWith(RobolectricTestRunner.class)
public class ActionWebActivityTest {

	private LoggedInApi api;

	@Before
	public void start() throws Exception {
		// Each test gets its own LoggedInApi, and stop() calls its stop after every test.
		api = new LoggedInApi();
	}

	@After
	public void stop() {
		api.stop();
	}

	@Test
	public void shareLinkOpensTheSharePanelForItsNote() throws Exception {
		UserData me = api.login("contest-me", "阿花");
		String noteId = api.postCard("啾啾");
		ActionWebActivity activity = Robolectric.buildActivity(ActionWebActivity.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.mWebView);
		assertEquals("http://api.app-host.example/meng_api/rank.htm?sign=" + me.userid,
				shadowOf(web).getLastLoadedUrl());

		// Calling shouldOverrideUrlLoading directly plays the part of a tap on a link in the page.
		// The noteId parameter chooses which note gets shared.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://api.app-host.example/meng_api/vote.htm?$share$=true&noteId=" + noteId);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView targets = (GridView) panel.getContentView().findViewById(R.id.listView);
		// Clicking position 1 of the target grid produces a SendMessageToWX.Req with a web page
		// object. Its URL keeps only the note id from the link.
		targets.performItemClick(targets.getAdapter().getView(1, null, targets), 1, 1);

		SendMessageToWX.Req req = (SendMessageToWX.Req) StandInWXAPI.getLastReq();
		assertEquals("http://api.app-host.example/meng_api/wxauth.htm?noteId=" + noteId,
				((WXWebpageObject) req.message.mediaObject).webpageUrl);

		// the note id may also come first in the query
		String second = api.postCard("喵喵");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://api.app-host.example/meng_api/vote.htm?noteId=" + second + "&$share$=true");
		// Waiting for a popup other than the first panel makes sure the second panel's grid is the
		// one read.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != panel);
		GridView again = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView);
		again.performItemClick(again.getAdapter().getView(1, null, again), 1, 1);
		req = (SendMessageToWX.Req) StandInWXAPI.getLastReq();
		assertEquals("http://api.app-host.example/meng_api/wxauth.htm?noteId=" + second,
				((WXWebpageObject) req.message.mediaObject).webpageUrl);
	}
}
