package com.telrolor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.telrolor.R;
import com.telrolor.netbean.ChapterData;
import com.telrolor.netbean.MyAlbumData;
import com.telrolor.netbean.UserData;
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

/** The album actions' own rules, through the app's network classes against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SeriesActionsTest {

	private static final String IMAGE = Base64.getEncoder().encodeToString("GIF89a".getBytes());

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

	/** Logs in, makes a cartoon album and gives its id. */
	private String makeAlbum() throws InterruptedException {
		Answer<UserData> user = new Answer<>();
		LoginPage login = new LoginPage(user);
		login.post(login.getParams("series-maker"));
		String userid = user.await().data.userid;
		Answer<String> cover = new Answer<>();
		UpAlbumImagePage up = new UpAlbumImagePage(cover);
		up.post(up.getParams(IMAGE));
		Answer<String> made = new Answer<>();
		CreateAlbumPage create = new CreateAlbumPage(made);
		create.post(create.getParams("3", cover.await().data, "猫的一天", "日常", "我", "1|4", "", ""));
		assertNull(made.await().errMsg);
		Answer<ArrayList<MyAlbumData>> mine = new Answer<>();
		GetMyAlbumPage list = new GetMyAlbumPage(mine);
		list.post(list.getParams("3", userid));
		assertEquals("热血 治愈", mine.await().data.get(0).kinds);
		return mine.data.get(0).albumid;
	}

	private ArrayList<ChapterData> images(String albumid, String step, String upordown) throws InterruptedException {
		Answer<ArrayList<ChapterData>> answer = new Answer<>();
		GetAlbumImgsPage page = new GetAlbumImgsPage(answer);
		page.post(page.getParams(albumid, step, upordown));
		return answer.await().data;
	}

	@Test
	public void pagesComeFiveAtATimeFromAStepEitherWay() throws Exception {
		String albumid = makeAlbum();
		for (String step : new String[] {"2-1", "2-2", "2-3", "2-4", "1-1", "1-2", "1-3", "1-4"}) {
			Answer<String> answer = new Answer<>();
			AddCardPage page = new AddCardPage(answer);
			page.post(page.getParams("", step, "", IMAGE, "1", "", albumid, step));
			assertNull(answer.await().errMsg);
		}

		ArrayList<ChapterData> down = images(albumid, "1-3", "0");
		assertEquals(5, down.size());
		assertEquals("1-3", down.get(0).stepandpage);
		assertEquals("2-3", down.get(4).stepandpage);
		assertEquals("0", down.get(4).donwnomore);
		ArrayList<ChapterData> up = images(albumid, "1-3", "1");
		assertEquals(2, up.size());
		assertEquals("1-1", up.get(0).stepandpage);
		assertEquals("1", up.get(1).upnomore);
		assertEquals("1", images(albumid, "2-3", "0").get(1).donwnomore);
	}
}
