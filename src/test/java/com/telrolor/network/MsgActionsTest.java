package com.telrolor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.telrolor.R;
import com.telrolor.netbean.MessageDetailData;
import com.telrolor.netbean.UserData;
import com.telrolor.network.UserActionsTest.Answer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.api.ApiServer;

/** The message actions' own rules, through the app's network classes against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MsgActionsTest {

	private ApiServer server;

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
