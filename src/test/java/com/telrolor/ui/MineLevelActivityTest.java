/*
 * Logs a user in, earns a task's points, and refreshes the saved user through GetUserInfoPage.
 * Only then does it build MineLevelActivity, to check the level text and the level buttons'
 * selection and picture. The refresh happens before the screen is built, so the saved user already
 * carries the new points.
 */
package com.telrolor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrolor.R;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.UserData;
import com.telrolor.network.GetUserInfoPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The points of an accepted task raise the user's level; each level button shows its picture. */
@RunWith(RobolectricTestRunner.class)
public class MineLevelActivityTest {

	private LoggedInApi api;

	@Before
	public void start() throws Exception {
		api = new LoggedInApi();
	}

	@After
	public void stop() {
		api.stop();
	}

	@Test
	public void acceptedTaskPointsRaiseTheLevel() throws Exception {
		api.login("level-me", "阿花");
		// The catalogue's task 3 is worth 200 points, the step to level 2.
		DressJobsTest.earn("3");
		// The mine screen refreshes the user this way before the level screen opens.
		LoggedInApi.Answer<UserData> info = new LoggedInApi.Answer<>();
		GetUserInfoPage page = new GetUserInfoPage(info);
		page.post(page.getParams());
		// await blocks until GetUserInfoPage answers. Saving the result puts the earned points
		// into UserManager.
		UserManager.getInstance().saveUserData(info.await());

		MineLevelActivity activity = Robolectric.buildActivity(MineLevelActivity.class).setup().get();
		assertEquals("LV2", ((TextView) activity.findViewById(R.id.tv_level)).getText().toString());

		LinearLayout levels = (LinearLayout) activity.findViewById(R.id.levelContent);
		// Child 4 is the fifth level button. After the tap, the tapped button and an unselected
		// one carry different text colours.
		TextView lv5 = (TextView) levels.getChildAt(4);
		lv5.performClick();
		assertEquals(0xfff2739e, lv5.getCurrentTextColor());
		assertEquals(0xff888888, ((TextView) levels.getChildAt(0)).getCurrentTextColor());
		// The loader keys the picture it loads by its address and size.
		String loading = ImageLoader.getInstance().getLoadingUriForView((ImageView) activity.findViewById(R.id.image));
		assertTrue(loading.startsWith("http://img.dressapp.example/upload/uploads/pic/level/lv5.jpg_"));
	}
}
