/*
 * Runs the first launch with no saved user, then a later launch with one. With no user,
 * PreferenceSetActivity shows six choices, needs at least one before it moves on, and stores the
 * picks locally. With a logged-in user it finishes at once, and MainActivity sends the stored
 * choice to the server.
 */
package com.telrolor.ui;

import static com.telrolor.ui.LoggedInApi.opens;
import static com.telrolor.ui.LoggedInApi.settle;
import static com.telrolor.ui.LoggedInApi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.telrolor.R;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.UserData;
import com.telrolor.utils.PrefUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The program's first launch: the preference picker, then MainActivity; later launches skip the picker. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	private LoggedInApi api;

	@Before
	public void start() throws Exception {
		api = new LoggedInApi();
		// Clears any saved user so the picker behaves as on a first launch.
		UserManager.getInstance().saveUserData(null);
	}

	@After
	public void stop() {
		api.stop();
	}

	@Test
	public void firstLaunchStoresTwoPreferencesLaterLaunchesGoStraightToMain() throws Exception {
		PreferenceSetActivity picker = JobScreens.open(PreferenceSetActivity.class, new Intent());
		final GridView grid = (GridView) picker.findViewById(R.id.mGridView);
		// The grid fills asynchronously; six children means all choices are laid out.
		waitFor(() -> grid.getChildCount() == 6);
		picker.findViewById(R.id.selected).performClick();
		assertEquals("至少选择一个哦", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());

		// Picking the first and third choices stores "1|3": positions 0 and 2, each plus one,
		// joined by "|".
		grid.getChildAt(0).performClick();
		grid.getChildAt(2).performClick();
		MainActivity main = JobScreens.open(MainActivity.class,
				opens(picker, R.id.selected, MainActivity.class));
		assertEquals("1|3", PrefUtils.getPrefString(picker, "UserPreference", ""));
		settle(main);

		// A later launch, now with a user: MainActivity at once, which sends the preferences.
		UserData me = api.login("start-user", "小萌");
		PreferenceSetActivity again = JobScreens.open(PreferenceSetActivity.class, new Intent());
		// The picker finishes itself and hands over to MainActivity, which then sends the stored
		// preference.
		assertTrue(again.isFinishing());
		JobScreens.open(MainActivity.class, shadowOf(again).getNextStartedActivity());
		final JSONObject row = api.server.getStore().users().get(me.userid);
		// The server row must end up with the same "1|3" string that was stored on the first
		// launch.
		waitFor(() -> row.optString("preference").equals("1|3"));
	}
}
