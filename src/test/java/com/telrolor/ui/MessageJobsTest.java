/*
 * Seeds two conversations for a logged-in user through the app's network page classes, then drives
 * the messages tab in Robolectric. It checks the list order, a chat opened from a row, a refused
 * empty send, and the deletion of a conversation by a left swipe. api.login switches the current
 * user, so the order of the logins decides who sends. Waits poll the screens, because their loads
 * end asynchronously.
 */
package com.telrolor.ui;

import static com.telrolor.ui.LoggedInApi.waitForMoving;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.netbean.UserData;
import com.telrolor.network.SendMessagePage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The messages tab: the conversations, swiping one away, and a chat opened from it (an empty message refused). */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	private LoggedInApi api;

	@Before
	public void start() throws Exception {
		api = new LoggedInApi();
	}

	@After
	public void stop() {
		api.stop();
	}

	/**
	 * The message is posted through SendMessagePage as the current user, and the method blocks on
	 * the Answer until the reply arrives. This way the message exists before any screen loads.
	 */
	private void send(UserData to, String text) throws Exception {
		LoggedInApi.Answer<String> sent = new LoggedInApi.Answer<>();
		SendMessagePage page = new SendMessagePage(sent);
		page.post(page.getParams(to.userid, text));
		sent.await();
	}

	/** Drags the list's row at position to the left, as a finger does. */
	private static void swipeLeft(ListView list, int position) {
		// Child views are indexed from the first visible row, so the adapter position is shifted
		// by getFirstVisiblePosition.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// All events share one timestamp, so the list sees a drag from x 300 to 100: twenty moves
		// in 10-pixel steps (290 down to 100), then the release at 100.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		for (int x = 290; x >= 100; x -= 10) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0));
	}

	@Test
	public void conversationsSwipeAwayAndAChatMovesItsOwnToTheTop() throws Exception {
		// msg-me logs in last, so it is the current user and sends both messages. The later
		// message goes to black, which puts black's row first.
		UserData white = api.login("msg-white", "小白");
		UserData black = api.login("msg-black", "小黑");
		api.login("msg-me", "阿花");
		send(white, "白白在吗");
		send(black, "黑黑在吗");
		MainActivity main = JobScreens.open(MainActivity.class, new Intent());
		main.findViewById(R.id.tab3).performClick();
		ListView list = (ListView) JobScreens.shown(main, TabFragment3.class).findViewById(R.id.mListView);
		waitForMoving(() -> JobScreens.rows(list) == 2);
		assertEquals("小黑", JobScreens.text(list, 0, R.id.name));
		assertEquals("白白在吗", JobScreens.text(list, 1, R.id.message));
		LoggedInApi.settle(main);

		// A chat opened from 小白's row: what is sent there moves the row up.
		list.performItemClick(list.getChildAt(1), 1, 1);
		ChatActivity chat = JobScreens.next(main, ChatActivity.class);
		ListView said = (ListView) chat.findViewById(R.id.mListView);
		waitForMoving(() -> JobScreens.rows(said) == 1);
		assertEquals("白白在吗", JobScreens.text(said, 0, R.id.tv_chatcontent));
		chat.findViewById(R.id.tv_send).performClick();
		assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) chat.findViewById(R.id.et_content)).setText("明天见");
		chat.findViewById(R.id.tv_send).performClick();
		// Sending from the chat reorders the tab's list, so white's row moves to position 0 with
		// the new text.
		waitForMoving(() -> JobScreens.text(list, 0, R.id.name).equals("小白"));
		assertEquals("明天见", JobScreens.text(list, 0, R.id.message));
		LoggedInApi.settle(main);

		swipeLeft(list, 1);
		// A positive scrollX means the swipe slid the row open. The row's second child is the
		// group holding the delete button.
		assertTrue(list.getChildAt(1).getScrollX() > 0);
		View delete = ((ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(1)).getChildAt(0);
		delete.performClick();
		assertEquals(1, JobScreens.rows(list));
		// The conversation with 小黑 left my side on the stand-in.
		JSONObject toBlack = api.server.getStore().table("messages", "messageid").first("otherid", black.userid);
		waitForMoving(() -> toBlack.optBoolean("senderDeleted"));
	}
}
