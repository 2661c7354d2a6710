package com.telrolor.ui;

import static com.telrolor.ui.LoggedInApi.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.netbean.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A chat: messages go to the stand-in and come back in order when the chat is opened again. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	private LoggedInApi api;

	@Before
	public void start() throws Exception {
		api = new LoggedInApi();
	}

	@After
	public void stop() {
		api.stop();
	}

	/** Opened from the chat list, which puts the other user's id and name. */
	private ChatActivity open(UserData other) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("id", other.userid).putExtra("name", other.nickname);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	/** Types and sends a text, then waits until its row shows it sent. */
	private void send(ChatActivity chat, String text) throws Exception {
		((EditText) chat.findViewById(R.id.et_content)).setText(text);
		chat.findViewById(R.id.tv_send).performClick();
		ListView list = (ListView) chat.findViewById(R.id.mListView);
		int last = list.getAdapter().getCount() - 1;
		waitFor(() -> {
			View row = list.getChildAt(last - list.getFirstVisiblePosition());
			return row != null && row.findViewById(R.id.pb_sending).getVisibility() == View.GONE
					&& row.findViewById(R.id.msg_status).getVisibility() == View.GONE;
		});
	}

	private static String text(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString();
	}

	@Test
	public void sentMessagesComeBackInOrderAndAnEmptyOneIsRefused() throws Exception {
		UserData other = api.login("chat-other", "小橘");
		api.login("chat-me", "阿花");
		ChatActivity chat = open(other);

		chat.findViewById(R.id.tv_send).performClick();
		assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
		send(chat, "在吗");
		send(chat, "明天一起去看猫展");

		ListView list = (ListView) open(other).findViewById(R.id.mListView);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("在吗", text(list, 0));
		assertEquals("明天一起去看猫展", text(list, 1));
	}
}
