package com.telrolor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telrolor.netbean.ChapterData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Base64;

/** The album actions' own rules, through the app's network classes against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SeriesActionsTest extends StandInTest {

	private static final String IMAGE = Base64.getEncoder().encodeToString("GIF89a".getBytes());

	/** Logs in and makes a cartoon album: the first album of the server, "1". */
	private void makeAlbum() throws InterruptedException {
		Answer<Object> login = new Answer<>();
		LoginPage page = new LoginPage(login);
		page.post(page.getParams("series-maker"));
		assertNull(login.await().errMsg);
		Answer<String> cover = new Answer<>();
		UpAlbumImagePage up = new UpAlbumImagePage(cover);
		up.post(up.getParams(IMAGE));
		Answer<String> made = new Answer<>();
		CreateAlbumPage create = new CreateAlbumPage(made);
		create.post(create.getParams("3", cover.await().data, "猫的一天", "日常", "我", "1|4", "", ""));
		assertNull(made.await().errMsg);
	}

	private ArrayList<ChapterData> images(String step, String upordown) throws InterruptedException {
		Answer<ArrayList<ChapterData>> answer = new Answer<>();
		GetAlbumImgsPage page = new GetAlbumImgsPage(answer);
		page.post(page.getParams("1", step, upordown));
		return answer.await().data;
	}

	@Test
	public void pagesComeFiveAtATimeFromAStepEitherWay() throws Exception {
		makeAlbum();
		for (String step : new String[] {"2-1", "2-2", "2-3", "2-4", "1-1", "1-2", "1-3", "1-4"}) {
			Answer<String> answer = new Answer<>();
			AddCardPage page = new AddCardPage(answer);
			page.post(page.getParams("", step, "", IMAGE, "1", "", "1", step));
			assertNull(answer.await().errMsg);
		}

		ArrayList<ChapterData> down = images("1-3", "0");
		assertEquals(5, down.size());
		assertEquals("1-3", down.get(0).stepandpage);
		assertEquals("2-3", down.get(4).stepandpage);
		assertEquals("0", down.get(4).donwnomore);
		ArrayList<ChapterData> up = images("1-3", "1");
		assertEquals(2, up.size());
		assertEquals("1-1", up.get(0).stepandpage);
		assertEquals("1", up.get(1).upnomore);
		assertEquals("1", images("2-3", "0").get(1).donwnomore);
	}
}
