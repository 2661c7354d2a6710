/*
 * Drives MainActivity's tabs in Robolectric from a logged-out state into LoginActivity, and checks
 * that each social login creates or reuses a user row on the server that LoggedInApi runs. Each
 * test gets a fresh LoggedInApi and a cleared UserManager before the main screen opens, and stop
 * tears the server down afterward. The helpers chain together: tab shows a fragment, login clicks
 * a control in it and builds the activity the main screen started, and loggedIn checks the saved
 * user against its server row.
 */
package com.telrolor.ui;

import static com.telrolor.ui.LoggedInApi.settle;
import static com.telrolor.ui.LoggedInApi.waitFor;
import static com.telrolor.ui.LoggedInApi.waitForMoving;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.UserData;
import com.telrolor.utils.PrefUtils;
import com.telrolor.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.Store;
import standin.wechat.ShadowWeChatWeb;

/** Logging in from the tabs that need a user, with the QQ, WeChat and Weibo stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	private LoggedInApi api;
	private MainActivity main;

	@Before
	public void start() throws Exception {
		api = new LoggedInApi();
		// The saved user is cleared before the main screen is built, so the tabs start logged out
		// and the clicks below lead to LoginActivity.
		UserManager.getInstance().saveUserData(null);
		main = JobScreens.open(MainActivity.class, new Intent());
	}

	@After
	public void stop() {
		api.stop();
	}

	/** Shows the tab and lets its first loads end. */
	private Fragment tab(int id, String tag) throws Exception {
		main.findViewById(id).performClick();
		settle(main);
		// The fragment is fetched by the tag it was added under. A wrong tag returns null, and the
		// later getView calls would then throw.
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The login screen that the click opened. */
	private LoginActivity login(int clickedId, Fragment on) throws Exception {
		settle(main);
		on.getView().findViewById(clickedId).performClick();
		// getNextStartedActivity consumes the intent, so each click is read only once. Robolectric
		// does not start the activity itself, so it is built from that intent.
		Intent next = shadowOf(main).getNextStartedActivity();
		return JobScreens.open(LoginActivity.class, next);
	}

	/** The stand-in's row of the user now logged in. */
	private JSONObject loggedIn() {
		UserData me = UserManager.getInstance().getUserData();
		// The row is looked up by the saved userid. If no row exists, row is null and the next
		// line throws, which fails the test.
		JSONObject row = api.server.getStore().users().get(me.userid);
		assertEquals(row.optString("nickname"), me.nickname);
		return row;
	}

	@Test
	public void qqFromTheAttentionPageRegistersTheUserAndTheTabsRefresh() throws Exception {
		// tab3 is shown first so its message list already exists when the login ends. Both
		// fragments stay in the manager after tab1 is shown.
		Fragment tab3 = tab(R.id.tab3, "tab3");
		Fragment tab1 = tab(R.id.tab1, "tab1");
		LoginActivity login = login(R.id.radio_right, tab1);
		login.findViewById(R.id.btn_qq).performClick();
		// Once the user is made, and before the login ends, a friend writes to it.
		final Store.Table users = api.server.getStore().users();
		// The message is held back until the server has exactly one user, the one the QQ login is
		// making, so the friend writes to that user and not to another.
		waitFor(() -> users.all().size() == 1);
		new LoggedInApi.Phone("login-friend").post("msgController/sendMsg",
				"otherid", users.all().get(0).getString("userid"), "messagebody", "你好");
		waitFor(login::isFinishing);
		JSONObject me = loggedIn();
		assertTrue(me.getString("nickname").startsWith("QQ用户"));
		assertFalse(me.getString("usericon").isEmpty());

		// The messages tab reloads on RefreshLoginStateEvent, and the attention page opens now.
		ListView messages = (ListView) tab3.getView().findViewById(R.id.mListView);
		// The count of 1 is the friend's message, which was sent while the login was still
		// running.
		waitForMoving(() -> messages.getAdapter().getCount() == 1);
		tab1.getView().findViewById(R.id.radio_right).performClick();
		// Before the login, this click opened LoginActivity. Now it switches the pager, and item 1
		// is the page radio_right selects.
		assertEquals(1, ((ViewPager) tab1.getView().findViewById(R.id.mViewPager)).getCurrentItem());
	}

	/** Logs in with WeChat from the messages tab's 我的, through the WeChat SDK's answer to WXEntryActivity. */
	private void weChat(Fragment tab3) throws Exception {
		LoginActivity login = login(R.id.user, tab3);
		login.findViewById(R.id.btn_weixin).performClick();
		// The intent the WeChat button starts is fed to WXEntryActivity, which plays the SDK's
		// answer. The test then requires that both the login screen and the entry finish.
		Intent weChat = shadowOf(login).getNextStartedActivity();
		WXEntryActivity entry = JobScreens.open(WXEntryActivity.class, weChat);
		waitFor(login::isFinishing);
		assertTrue(entry.isFinishing());
	}

	@Test
	public void weChatThenWeiboFromTheMessagesTabRegisterTheirUsers() throws Exception {
		Fragment tab3 = tab(R.id.tab3, "tab3");
		weChat(tab3);
		JSONObject me = loggedIn();
		assertEquals(ShadowWeChatWeb.UNIONID, me.getString("openId"));
		assertEquals(ShadowWeChatWeb.NICKNAME, me.getString("nickname"));
		assertFalse(me.getString("usericon").isEmpty());
		tab3.getView().findViewById(R.id.user).performClick();
		MineActivity mine = JobScreens.open(MineActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals(ShadowWeChatWeb.NICKNAME, ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());

		// A second WeChat login is the same user.
		UserManager.getInstance().saveUserData(null);
		weChat(tab3);
		assertEquals(me.getString("userid"), UserManager.getInstance().getUserData().userid);
		assertEquals(1, api.server.getStore().users().all().size());

		UserManager.getInstance().saveUserData(null);
		LoginActivity login = login(R.id.user, tab3);
		login.findViewById(R.id.btn_sina).performClick();
		waitFor(login::isFinishing);
		// The Weibo login's openid is read back from the preference it was saved under, and it
		// must equal the new user's openId on the server.
		assertEquals(PrefUtils.getPrefString(login, "openid", ""), loggedIn().getString("openId"));
	}
}
