package com.telrolor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.telrolor.R;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.MineNoteListData;
import com.telrolor.netbean.UserData;
import com.telrolor.network.AddCardPage;
import com.telrolor.network.GetCardByUserIdPage;
import com.telrolor.network.LoginPage;
import com.telrolor.network.UpdateUserInfoPage;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.api.ApiServer;

/**
 * The API stand-in for the screen tests, on the port of api_host. Users are made and logged in
 * through the app's own network classes.
 */
class LoggedInApi {

	/** A 1x1 PNG in Base64, as the app posts a picture. */
	private static final String PICTURE =
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

	final ApiServer server;

	LoggedInApi() throws Exception {
		String host = RuntimeEnvironment.getApplication().getString(R.string.api_host);
		server = ApiServer.start(Uri.parse(host).getPort());
	}

	void stop() {
		server.stop();
	}

	/** Logs in as the user of openId (made on first sight) and keeps it, as the login screen does. */
	UserData login(String openId, String nickname) throws Exception {
		Answer<UserData> login = new Answer<>();
		LoginPage page = new LoginPage(login);
		page.post(page.getParams(openId));
		UserData user = login.await();
		Answer<String> name = new Answer<>();
		UpdateUserInfoPage update = new UpdateUserInfoPage(name);
		update.post(update.getParams(user.userid, "0", nickname));
		name.await();
		user.nickname = nickname;
		UserManager.getInstance().saveUserData(user);
		return user;
	}

	/** Posts a card as the logged-in user and gives its id (the user's newest card). */
	String postCard(String title) throws Exception {
		Answer<String> posted = new Answer<>();
		AddCardPage add = new AddCardPage(posted);
		add.post(add.getParams("", title, "", PICTURE, "1", title, "0"));
		posted.await();
		Answer<MineNoteListData> cards = new Answer<>();
		GetCardByUserIdPage page = new GetCardByUserIdPage(cards);
		page.post(page.getParams(UserManager.getInstance().getUid(), "0", "1"));
		return cards.await().notes.get(0).noteid;
	}

	/** Lets the main looper run until the condition holds, within a deadline. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.call());
	}

	/** Keeps what a network class answered. */
	static class Answer<T> implements BaseHttpUtils.HttpCallBack<T> {
		boolean done;
		T data;
		String errMsg;

		@Override
		public void onSuccess(T data) {
			this.data = data;
			done = true;
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			this.errMsg = errMsg;
			done = true;
		}

		/** The answer's data; a failure fails the test. */
		T await() throws Exception {
			waitFor(() -> done);
			assertEquals(null, errMsg);
			return data;
		}
	}
}
