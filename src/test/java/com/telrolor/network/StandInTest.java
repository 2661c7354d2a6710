/*
 * Starts an ApiServer on the port of the app's api_host string before each test and stops it
 * after, so the app's network classes reach it unchanged. Answer catches their callbacks, and
 * login posts LoginPage for an openId and returns the UserData.
 */
package com.telrolor.network;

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
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;

/** The API stand-in on api_host's port around each test, and the answers of the network classes. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

	protected ApiServer server;

	/** Keeps what the network class answered. */
	static class Answer<T> implements BaseHttpUtils.HttpCallBack<T> {
		/**
		 * Set by either callback, so await stops on a success or a failure; errMsg stays null
		 * after a success.
		 */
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
			long deadline = System.currentTimeMillis() + 30000;
			while (!done && System.currentTimeMillis() < deadline) {
				// Runs the tasks posted to the main looper, where the callbacks are delivered; the
				// sleep gives the request threads time to progress.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			// Fails the test when 30 seconds pass without a callback.
			assertTrue("no answer", done);
			return this;
		}
	}

	@Before
	public void startServer() throws Exception {
		String host = RuntimeEnvironment.getApplication().getString(R.string.api_host);
		// Uses the port in api_host, so the app's requests go to this server.
		server = ApiServer.start(Uri.parse(host).getPort());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs in as the user of openId, made on first sight. */
	UserData login(String openId) throws InterruptedException {
		Answer<UserData> answer = new Answer<>();
		LoginPage page = new LoginPage(answer);
		page.post(page.getParams(openId));
		// Any failure message fails the test here.
		assertNull(answer.await().errMsg);
		return answer.data;
	}
}
