package com.telrolor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.telrolor.R;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;

/** The account actions, through the app's network classes against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserActionsTest {

	private ApiServer server;

	/** Keeps what the network class answered. */
	static class Answer<T> implements BaseHttpUtils.HttpCallBack<T> {
		boolean done;
		T data;
		int errCode;
		String errMsg;

		@Override
		public void onSuccess(T data) {
			this.data = data;
			done = true;
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			this.errCode = errCode;
			this.errMsg = errMsg;
			done = true;
		}

		/** Lets the main looper deliver the answer, within a deadline. */
		Answer<T> await() throws InterruptedException {
			long deadline = System.currentTimeMillis() + 10000;
			while (!done && System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertTrue("no answer", done);
			return this;
		}
	}

	@Before
	public void startServer() throws Exception {
		String host = RuntimeEnvironment.getApplication().getString(R.string.api_host);
		server = ApiServer.start(Uri.parse(host).getPort());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private UserData login(String openId) throws InterruptedException {
		Answer<UserData> answer = new Answer<>();
		LoginPage page = new LoginPage(answer);
		page.post(page.getParams(openId));
		assertNull(answer.await().errMsg);
		return answer.data;
	}

	private UserData userInfo() throws InterruptedException {
		Answer<UserData> answer = new Answer<>();
		GetUserInfoPage page = new GetUserInfoPage(answer);
		page.post(page.getParams());
		assertNull(answer.await().errMsg);
		return answer.data;
	}

	@Test
	public void loginMakesAUserOnceAndTheSessionCarriesIt() throws Exception {
		UserData made = login("qq-open-1");
		assertEquals("1", made.isregister);
		UserData other = login("qq-open-2");
		assertNotEquals(made.userid, other.userid);

		UserData again = login("qq-open-1");
		assertEquals(made.userid, again.userid);
		assertEquals("0", again.isregister);
		assertEquals(made.userid, userInfo().userid);
	}

	@Test
	public void updatedFieldShowsInUserInfo() throws Exception {
		UserData user = login("qq-open-3");
		Answer<String> answer = new Answer<>();
		UpdateUserInfoPage page = new UpdateUserInfoPage(answer);
		page.post(page.getParams(user.userid, "3", "今天也要萌"));
		answer.await();

		assertEquals("今天也要萌", userInfo().signature);
	}

	@Test
	public void loginWithoutUserInfoFails() throws Exception {
		Answer<UserData> answer = new Answer<>();
		LoginPage page = new LoginPage(answer);
		page.post(page.getParams(""));

		assertEquals(-1, answer.await().errCode);
	}
}
