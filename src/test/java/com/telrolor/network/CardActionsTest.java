package com.telrolor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.telrolor.R;
import com.telrolor.netbean.SquareFindData;
import com.telrolor.network.UserActionsTest.Answer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Base64;

import standin.api.ApiServer;

/** The card actions' own rules, through the app's network classes against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardActionsTest {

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

	private void login(String openId) throws InterruptedException {
		Answer<Object> answer = new Answer<>();
		LoginPage page = new LoginPage(answer);
		page.post(page.getParams(openId));
		assertNull(answer.await().errMsg);
	}

	private void addCard(String text) throws InterruptedException {
		Answer<String> answer = new Answer<>();
		AddCardPage page = new AddCardPage(answer);
		String image = Base64.getEncoder().encodeToString("GIF89a".getBytes());
		page.post(page.getParams("", text, "", image, "1.5", "", "1"));
		assertNull(answer.await().errMsg);
	}

	private ArrayList<SquareFindData> find(int page) throws InterruptedException {
		Answer<ArrayList<SquareFindData>> answer = new Answer<>();
		GetCardInfoPage request = new GetCardInfoPage(answer);
		request.post(request.getParams(page + "", "-1", ""));
		return answer.await().data;
	}

	@Test
	public void squareFeedPagesByTenNewestFirst() throws Exception {
		login("card-a");
		for (int i = 1; i <= 11; i++) {
			addCard("note " + i);
		}
		ArrayList<SquareFindData> first = find(0);
		assertEquals(10, first.size());
		assertEquals("note 11", first.get(0).notetilte);
		ArrayList<SquareFindData> second = find(1);
		assertEquals(1, second.size());
		assertEquals("note 1", second.get(0).notetilte);
	}

	@Test
	public void onlyTheAuthorDeletesANote() throws Exception {
		login("card-author");
		addCard("mine");
		String noteid = find(0).get(0).notesid;
		login("card-other");
		Answer<String> answer = new Answer<>();
		DeleteNotePage page = new DeleteNotePage(answer);
		page.post(page.getParams(noteid));

		assertEquals("只能删除自己的笔记", answer.await().errMsg);
		assertEquals(1, find(0).size());
	}
}
