package com.telrolor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telrolor.netbean.MessageDetailData;
import com.telrolor.netbean.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The message actions' own rules, through the app's network classes against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MsgActionsTest extends StandInTest {

	private ArrayList<MessageDetailData> detail(String begin, String otherid) throws InterruptedException {
		Answer<ArrayList<MessageDetailData>> answer = new Answer<>();
		GetMessageDetailPage page = new GetMessageDetailPage(answer);
		page.post(page.getParams(begin, otherid));
		return answer.await().data;
	}

	@Test
	public void detailPagesByTwentyBeforeTheOldestLoaded() throws Exception {
		UserData reader = login("msg-reader");
		UserData writer = login("msg-writer");
		for (int i = 1; i <= 21; i++) {
			Answer<String> answer = new Answer<>();
			SendMessagePage page = new SendMessagePage(answer);
			page.post(page.getParams(reader.userid, "hi " + i));
			assertNull(answer.await().errMsg);
		}
		login("msg-reader");

		ArrayList<MessageDetailData> latest = detail("", writer.userid);
		assertEquals(20, latest.size());
		assertEquals("hi 21", latest.get(0).body);
		assertEquals("0", latest.get(0).ismine);
		ArrayList<MessageDetailData> older = detail(latest.get(19).messageid, writer.userid);
		assertEquals(1, older.size());
		assertEquals("hi 1", older.get(0).body);
	}
}
