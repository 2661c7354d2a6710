/*
 * Exercises the card rules through AddCardPage, GetCardInfoPage and DeleteNotePage against the
 * ApiServer that StandInTest starts before each test. It checks that another user's delete is
 * refused and leaves the card in place.
 */
package com.telrolor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telrolor.netbean.SquareFindData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Base64;

/** The card actions' own rules, through the app's network classes against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardActionsTest extends StandInTest {

	private void addCard(String text) throws InterruptedException {
		Answer<String> answer = new Answer<>();
		AddCardPage page = new AddCardPage(answer);
		// Only the six GIF signature bytes, base64 encoded, serve as the card's image.
		String image = Base64.getEncoder().encodeToString("GIF89a".getBytes());
		page.post(page.getParams("", text, "", image, "1.5", "", "1"));
		// A null errMsg means onFailure never ran.
		assertNull(answer.await().errMsg);
	}

	private ArrayList<SquareFindData> find(int page) throws InterruptedException {
		Answer<ArrayList<SquareFindData>> answer = new Answer<>();
		GetCardInfoPage request = new GetCardInfoPage(answer);
		request.post(request.getParams(page + "", "-1", ""));
		return answer.await().data;
	}

	@Test
	public void onlyTheAuthorDeletesANote() throws Exception {
		login("card-author");
		addCard("mine");
		// Takes the first card on page 0 as the one just added.
		String noteid = find(0).get(0).notesid;
		login("card-other");
		Answer<String> answer = new Answer<>();
		DeleteNotePage page = new DeleteNotePage(answer);
		page.post(page.getParams(noteid));

		assertEquals("只能删除自己的笔记", answer.await().errMsg);
		// Page 0 still holds one card, so the refused delete removed nothing.
		assertEquals(1, find(0).size());
	}
}
