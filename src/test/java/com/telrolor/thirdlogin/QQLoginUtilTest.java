package com.telrolor.thirdlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.UserData;
import com.telrolor.network.LoginPage;
import com.telrolor.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;

/** QQ sign-in, through QQLoginUtil and the QQ stand-in, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QQLoginUtilTest {

	private UserData answer;

	@Test
	public void firstLoginRegistersTheQQUserWithNameAndHead() throws Exception {
		String host = RuntimeEnvironment.getApplication().getString(R.string.api_host);
		ApiServer server = ApiServer.start(Uri.parse(host).getPort());
		try {
			BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
			new QQLoginUtil().Login(activity);
			// The login ends by closing the screen, whether it worked or not.
			waitFor(activity);
			UserData held = UserManager.getInstance().getUserData();
			assertTrue(held.nickname, held.nickname.startsWith("QQ用户"));
			assertFalse("head not uploaded", held.usericon.isEmpty());

			// The server knows the openid now, with the name and head the login gave it.
			LoginPage page = new LoginPage(new BaseHttpUtils.HttpCallBack<UserData>() {
				@Override
				public void onSuccess(UserData data) {
					answer = data;
				}

				@Override
				public void onFailure(int errCode, String errMsg) {
				}
			});
			page.post(page.getParams(PrefUtils.getPrefString(activity, "openid", "")));
			waitFor(null);
			assertEquals("0", answer.isregister);
			assertEquals(held.userid, answer.userid);
			assertEquals(held.nickname, answer.nickname);
			assertEquals(held.usericon, answer.usericon);
		} finally {
			server.stop();
		}
	}

	/** Lets the main looper run until the activity finishes (or, without one, an answer came). */
	private void waitFor(BaseFragmentActivity activity) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while ((activity != null ? !activity.isFinishing() : answer == null)
				&& System.currentTimeMillis() < deadline) {
			// A bounded number of tasks: a task that posts itself again would keep idle() running.
			for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			Thread.sleep(10);
		}
		assertTrue("no answer", activity != null ? activity.isFinishing() : answer != null);
	}
}
