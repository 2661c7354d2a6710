/*
 * Runs a local ApiServer on the port of the app's api_host string and gives the screen tests
 * helpers around it. Users, cards, albums and pages are made by calling the app's own network
 * classes and waiting on Answer callbacks, so UserManager keeps the logged-in user just as after
 * the login screen. Phone posts forms over plain HTTP with a cookie of its own, as a second user
 * beside the app. The other helpers drive Robolectric's paused main looper: pump, waitFor,
 * waitForMoving, moveOn and settle move the clock in small steps and run queued tasks one at a
 * time, because idling never ends while a pull-to-refresh list scrolls.
 */
package com.telrolor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telrolor.R;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.MineNoteListData;
import com.telrolor.netbean.UserData;
import com.telrolor.netbean.MyAlbumData;
import com.telrolor.network.AddCardPage;
import com.telrolor.network.CreateAlbumPage;
import com.telrolor.network.GetCardByUserIdPage;
import com.telrolor.network.GetMyAlbumPage;
import com.telrolor.network.LoginPage;
import com.telrolor.network.UpAlbumImagePage;
import com.telrolor.network.UpdateUserInfoPage;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import standin.api.ApiServer;

/**
 * The API stand-in for the screen tests, on the port of api_host. Users are made and logged in
 * through the app's own network classes.
 */
class LoggedInApi {

	/** A 1x1 PNG in Base64, as the app posts a picture. */
	static final String PICTURE =
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

	/**
	 * The tests read its store to check what a screen changed on the server.
	 */
	final ApiServer server;

	LoggedInApi() throws Exception {
		String host = RuntimeEnvironment.getApplication().getString(R.string.api_host);
		// Only the port is taken from api_host; the app's network classes call that address.
		server = start(Uri.parse(host).getPort());
	}

	/** Other test runs on this machine may hold the port for a while: waits for it. */
	private static ApiServer start(int port) throws Exception {
		// 300000 ms is five minutes, tried every 200 ms; after that the last BindException is
		// thrown.
		long deadline = System.currentTimeMillis() + 300000;
		while (true) {
			try {
				return ApiServer.start(port);
			} catch (java.net.BindException e) {
				if (System.currentTimeMillis() > deadline) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	void stop() {
		server.stop();
	}

	/** Logs in as the user of openId (made on first sight) and keeps it, as the login screen does. */
	UserData login(String openId, String nickname) throws Exception {
		Answer<UserData> login = new Answer<>();
		LoginPage page = new LoginPage(login);
		// The server makes the user on first sight of openId; await fails the test on an error.
		page.post(page.getParams(openId));
		UserData user = login.await();
		Answer<String> name = new Answer<>();
		UpdateUserInfoPage update = new UpdateUserInfoPage(name);
		// The nickname is set in a second call, so the local copy is set too, the login answer
		// having come before it.
		update.post(update.getParams(user.userid, "0", nickname));
		name.await();
		user.nickname = nickname;
		// Saved as the current user; postCard, makeAlbum and postPage act for whoever was saved
		// last.
		UserManager.getInstance().saveUserData(user);
		return user;
	}

	/** Posts a card as the logged-in user and gives its id (the user's newest card). */
	String postCard(String title) throws Exception {
		return postCard("", title);
	}

	/** Posts a card in the circle of circleid ("" none) as the logged-in user and gives its id. */
	String postCard(String circleid, String title) throws Exception {
		Answer<String> posted = new Answer<>();
		AddCardPage add = new AddCardPage(posted);
		add.post(add.getParams(circleid, title, "", PICTURE, "1", title, "0"));
		posted.await();
		Answer<MineNoteListData> cards = new Answer<>();
		GetCardByUserIdPage page = new GetCardByUserIdPage(cards);
		// The user's newest card is taken as the first of the list, so the id is found without
		// AddCardPage giving one.
		page.post(page.getParams(UserManager.getInstance().getUid(), "0", "1"));
		return cards.await().notes.get(0).noteid;
	}

	/** Makes an album of the logged-in user (type "3" cartoon, "6" diary) and gives its id. */
	String makeAlbum(String type, String name, String kinds) throws Exception {
		Answer<String> cover = new Answer<>();
		UpAlbumImagePage up = new UpAlbumImagePage(cover);
		// The cover is uploaded first; its answer is the cover value passed to create.
		up.post(up.getParams(PICTURE));
		Answer<String> made = new Answer<>();
		CreateAlbumPage create = new CreateAlbumPage(made);
		create.post(create.getParams(type, cover.await(), name, name, "作者", kinds, "", ""));
		made.await();
		Answer<ArrayList<MyAlbumData>> mine = new Answer<>();
		GetMyAlbumPage page = new GetMyAlbumPage(mine);
		page.post(page.getParams(type));
		// The first album of that type in the answer is taken as the one just made.
		return mine.await().get(0).albumid;
	}

	/** Adds a page at step ("chapter-page") to an album of the logged-in user. */
	void postPage(String albumid, String step) throws Exception {
		Answer<String> posted = new Answer<>();
		AddCardPage add = new AddCardPage(posted);
		// The same AddCardPage call as postCard, with the album id and the step added.
		add.post(add.getParams("", step, "", PICTURE, "1", step, albumid, step));
		posted.await();
	}

	/** Another user's phone: logged in by openId on a session of its own, beside the app's. */
	static class Phone {
		final String userid;
		private String cookie;

		Phone(String openId) throws Exception {
			// The first post logs in; the cookie it sets keeps this user's session for later
			// posts.
			userid = post("user/getUserInfo", "openId", openId).getJSONObject("userInfo").getString("userid");
		}

		/** Posts an action (e.g. "msgController/sendMsg") as this user and gives the answer. */
		JSONObject post(String action, String... fieldsAndValues) throws Exception {
			StringBuilder form = new StringBuilder("device=android");
			// Fields and values alternate; an odd count reads past the end. post("a", "to", "5",
			// "text", "hi there") sends device=android&to=5&text=hi+there.
			for (int i = 0; i < fieldsAndValues.length; i += 2) {
				form.append('&').append(fieldsAndValues[i]).append('=').append(URLEncoder.encode(fieldsAndValues[i + 1], "UTF-8"));
			}
			String host = RuntimeEnvironment.getApplication().getString(R.string.api_host);
			HttpURLConnection c = (HttpURLConnection) new URL(host + ApiServer.PREFIX + action).openConnection();
			c.setDoOutput(true);
			if (cookie != null) {
				c.setRequestProperty("Cookie", cookie);
			}
			c.getOutputStream().write(form.toString().getBytes("UTF-8"));
			// Only the name=value part before the first ';' is kept, replaced whenever the server
			// sends a new one.
			if (c.getHeaderField("Set-Cookie") != null) {
				cookie = c.getHeaderField("Set-Cookie").split(";")[0];
			}
			// The answer must be a JSON object, or the constructor throws.
			return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
		}
	}

	/**
	 * Lets 1.6 s go by on the main looper, 16 ms a step, running the tasks that come due one at a
	 * time. A plain idle() never returns on a screen whose pull-to-refresh scroll posts itself again:
	 * on Robolectric's paused clock that scroll never ends.
	 */
	static void pump() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// 100 steps of 16 ms make 1.6 s; at most 20 tasks a step, so a task that posts itself
		// again cannot hold the loop.
		for (int i = 0; i < 100; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			for (int task = 0; task < 20 && !looper.isIdle(); task++) {
				looper.runOneTask();
			}
		}
	}

	/** Lets the main looper run until the condition holds, within a deadline. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 30 s of real time, not looper time; the sleep lets network threads
		// answer between rounds.
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.call() && System.currentTimeMillis() < deadline) {
			pump();
			Thread.sleep(10);
		}
		// Checked once more after the loop, so a condition met on the last round passes.
		assertTrue("timed out", condition.call());
	}

	/**
	 * waitFor for screens that move: a pull-to-refresh list posts its scrolling again until the
	 * clock goes on (idle() would never end), so tasks run one at a time while the clock moves.
	 */
	static void waitForMoving(Callable<Boolean> condition) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.call() && System.currentTimeMillis() < deadline) {
			// Finer than pump: 10 ms steps with up to 200 tasks each, checked after every step.
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			for (int i = 0; i < 200 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
			Thread.sleep(5);
		}
		assertTrue("timed out", condition.call());
	}

	/** Clicks the view of id and gives the intent of the screen it opened, which must be of that class. */
	static Intent opens(Activity from, int id, Class<?> screen) {
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The fragment of that class among the activity's pages and their own pages, or null. */
	static <T> T fragment(FragmentActivity activity, Class<T> type) {
		return find(activity.getSupportFragmentManager(), type);
	}

	private static <T> T find(FragmentManager fm, Class<T> type) {
		if (fm.getFragments() != null) {
			for (Fragment f : fm.getFragments()) {
				// Depth first: a fragment's own fragments are searched before its later siblings;
				// null entries are passed over.
				T found = f == null ? null : type.isInstance(f) ? type.cast(f) : find(f.getChildFragmentManager(), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Picks the item at position of the menu that PopupWindowUtils showed last. */
	static void pickMenuItem(int position) {
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.listView);
		// The row is built from the adapter and clicked at the same position and id.
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
	}

	/** Lets the main looper and its clock run for ms milliseconds (a screen's delayed work). */
	static void moveOn(long ms) throws Exception {
		// uptimeMillis is Robolectric's clock, moved 10 ms a round by waitForMoving, so
		// moveOn(600) takes about 60 rounds.
		long until = android.os.SystemClock.uptimeMillis() + ms;
		waitForMoving(() -> android.os.SystemClock.uptimeMillis() >= until);
	}

	/**
	 * Lets the clock run at least 300 ms, until every pull-to-refresh list of the screen is at rest
	 * (not loading, its header hidden, no scroll step waiting): Robolectric's setup() of a next
	 * screen idles the looper, which never ends while such a list moves.
	 */
	static void settle(Activity activity) throws Exception {
		// At least 300 ms of clock, even when the lists already rest.
		final long end = SystemClock.uptimeMillis() + 300;
		final ArrayList<PtrFrameLayout> lists = new ArrayList<>();
		ArrayList<View> views = new ArrayList<>();
		views.add(activity.getWindow().getDecorView());
		// Walks the view tree breadth first by growing the list it reads; the children of a
		// PtrFrameLayout are not searched further.
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i) instanceof PtrFrameLayout) {
				lists.add((PtrFrameLayout) views.get(i));
			} else if (views.get(i) instanceof ViewGroup) {
				for (int j = 0; j < ((ViewGroup) views.get(i)).getChildCount(); j++) {
					views.add(((ViewGroup) views.get(i)).getChildAt(j));
				}
			}
		}
		waitForMoving(() -> {
			// Rest needs the time past end and an idle looper; each list must not be refreshing,
			// with its content at its top padding, so its header is hidden.
			boolean rest = SystemClock.uptimeMillis() > end && shadowOf(Looper.getMainLooper()).isIdle();
			for (PtrFrameLayout list : lists) {
				rest &= !list.isRefreshing() && list.getContentView().getTop() == list.getPaddingTop();
			}
			return rest;
		});
	}

	/** Keeps what a network class answered. */
	static class Answer<T> implements BaseHttpUtils.HttpCallBack<T> {
		boolean done;
		T data;
		String errMsg;

		@Override
		public void onSuccess(T data) {
			this.data = data;
			// done is set on success and failure alike, so await stops waiting in either case.
			done = true;
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			this.errMsg = errMsg;
			done = true;
		}

		/** The answer's data; a failure fails the test. */
		T await() throws Exception {
			// waitFor keeps the main looper running while the answer comes in, with the 30 s
			// deadline.
			waitFor(() -> done);
			assertEquals(null, errMsg);
			return data;
		}
	}
}
