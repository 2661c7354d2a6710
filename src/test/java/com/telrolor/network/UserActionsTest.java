/*
 * Each test drives a request page with an Answer that collects its reply, and login comes from
 * StandInTest. userInfo reads back whatever session the most recent login left, so it must only
 * run after one.
 */
package com.telrolor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.telrolor.netbean.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account actions, through the app's network classes against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserActionsTest extends StandInTest {

	/**
	 * Fetches the current user through GetUserInfoPage and fails the test if the reply carries an
	 * error message. It returns the user data of the session.
	 */
	private UserData userInfo() throws InterruptedException {
		Answer<UserData> answer = new Answer<>();
		GetUserInfoPage page = new GetUserInfoPage(answer);
		page.post(page.getParams());
		assertNull(answer.await().errMsg);
		return answer.data;
	}

	@Test
	public void loginMakesAUserOnceAndTheSessionCarriesIt() throws Exception {
		UserData made = login("qq-open-1");
		assertEquals("1", made.isregister);
		UserData other = login("qq-open-2");
		assertNotEquals(made.userid, other.userid);

		// Logging in again with the first open id must return the same user, now with isregister
		// "0". So "1" marks only the login that created the user.
		UserData again = login("qq-open-1");
		assertEquals(made.userid, again.userid);
		assertEquals("0", again.isregister);
		assertEquals(made.userid, userInfo().userid);
	}

	@Test
	public void loginWithoutUserInfoFails() throws Exception {
		Answer<UserData> answer = new Answer<>();
		LoginPage page = new LoginPage(answer);
		// An empty user-info parameter must be answered with errCode -1.
		page.post(page.getParams(""));

		assertEquals(-1, answer.await().errCode);
	}
}
