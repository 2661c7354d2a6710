package com.telrolor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telrolor.netbean.DressGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The dress mall's own rules, through the app's network classes against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DecorationActionsTest extends StandInTest {

	private Answer<String> pay(String kindid, String type) throws InterruptedException {
		Answer<String> answer = new Answer<>();
		PayDressPage page = new PayDressPage(answer);
		page.post(page.getParams(kindid, type));
		return answer.await();
	}

	@Test
	public void exchangeIsPaidWithTheTaskPointsAndRefusedWhenTooFew() throws Exception {
		Answer<Object> login = new Answer<>();
		LoginPage page = new LoginPage(login);
		page.post(page.getParams("dress-buyer"));
		assertNull(login.await().errMsg);
		assertEquals("M币不够", pay("1", "0").errMsg);

		Answer<String> task = new Answer<>();
		AcceptTaskPage accept = new AcceptTaskPage(task);
		accept.post(accept.getParams("1"));
		assertNull(task.await().errMsg);
		assertEquals("兑换成功", pay("1", "0").data);
		Answer<ArrayList<DressGroup>> mine = new Answer<>();
		GetMineDressPage list = new GetMineDressPage(mine);
		list.post(list.getParams("0"));
		assertEquals("1", mine.await().data.get(0).kindid);
		assertEquals("M币不够", pay("5", "2").errMsg);
	}
}
