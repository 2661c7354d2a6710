/*
 * Drives the points screen reached from MineActivity. Each recommended task's join dialog leads to
 * another screen, checked by its intent, and the follow task's screen follows the recommended
 * users. Four logins seed the server: the last, points-me, is the current user, and the three
 * before it are the users to follow. Every wait polls, because the lists, dialogs and follows all
 * end asynchronously.
 */
package com.telrolor.ui;

import static com.telrolor.ui.DressJobsTest.dialog;
import static com.telrolor.ui.DressJobsTest.dialogText;
import static com.telrolor.ui.LoggedInApi.opens;
import static com.telrolor.ui.LoggedInApi.waitFor;
import static com.telrolor.ui.ProfileJobsTest.list;
import static com.telrolor.ui.ProfileJobsTest.show;
import static com.telrolor.ui.ProfileJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.netbean.CircleData;
import com.telrolor.netbean.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The points screen: the recommended tasks, joined, lead into the app; following the recommended users. */
@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest {

	private LoggedInApi api;

	@Before
	public void start() throws Exception {
		api = new LoggedInApi();
	}

	@After
	public void stop() {
		api.stop();
	}

	/** Joins the task of the row; its dialog's button opens the next screen. */
	private static Intent join(MineIntegralActivity points, ListView tasks, int row, String name) throws Exception {
		// The row view is built straight from the adapter at the given position, and its join
		// button is clicked there.
		tasks.getAdapter().getView(row, null, tasks).findViewById(R.id.tv_join).performClick();
		// The dialog is matched by its title before its finish button is pressed, which ties each
		// row to its task name.
		waitFor(() -> name.equals(dialogText(R.id.tv_title)));
		dialog(R.id.tv_finish).performClick();
		// peekNextStartedActivity leaves the intent in place during the wait.
		// getNextStartedActivity then consumes it, so the next join sees only its own intent.
		waitFor(() -> shadowOf(points).peekNextStartedActivity() != null);
		return shadowOf(points).getNextStartedActivity();
	}

	@Test
	public void joinedTasksLeadIntoTheApp() throws Exception {
		api.login("rec-1", "小白");
		UserData black = api.login("rec-2", "小黑");
		api.login("rec-3", "小花");
		UserData me = api.login("points-me", "阿花");
		MineActivity mine = show(MineActivity.class, null);
		MineIntegralActivity points = show(MineIntegralActivity.class, opens(mine, R.id.layout_integral, MineIntegralActivity.class));
		// A new user has no points, and this text also marks the screen as loaded.
		waitFor(() -> text(points, R.id.tv_value).equals("累计积分:0　可用积分:0"));
		ListView tasks = list(points, IntegarlRecFragment.class);
		waitFor(() -> JobScreens.rows(tasks) == 3);

		Intent circle = join(points, tasks, 0, "萌宠达人");
		assertEquals(CircleDetailActivity.class.getName(), circle.getComponent().getClassName());
		// The circle task's intent carries a CircleData under "Data", whose circleid is "1".
		assertEquals("1", ((CircleData) circle.getSerializableExtra("Data")).circleid);
		Intent follow = join(points, tasks, 1, "结识萌友");
		assertEquals(RecAttentionActivity.class.getName(), follow.getComponent().getClassName());
		Intent main = join(points, tasks, 2, "连载漫画");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// the joined album task's row leads there too
		tasks.getAdapter().getView(2, null, tasks).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());

		// Following the recommended users: every one starts checked, a tap on 小黑 takes it out.
		RecAttentionActivity rec = JobScreens.open(RecAttentionActivity.class, follow);
		GridView grid = (GridView) rec.findViewById(R.id.gridView);
		// The three children are the other three users. The current user is not among those
		// recommended.
		waitFor(() -> grid.getChildCount() == 3);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().equals("小黑")) {
				grid.getChildAt(i).performClick();
			}
		}
		rec.findViewById(R.id.tv_attention).performClick();
		// Follow rows from me reach 2, the users still checked, and none of them targets black.
		waitFor(() -> api.server.getStore().follows().count("userid", me.userid) == 2);
		assertEquals(0, api.server.getStore().follows().count("attentionUserid", black.userid));
	}
}
