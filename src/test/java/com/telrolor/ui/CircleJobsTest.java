/*
 * Drives the circles tab of the main screen under Robolectric, against the logged-in API that
 * LoggedInApi provides. The test logs in a card author and then the tested user. It follows one
 * circle from the tab's list and another from that circle's own page. It then checks that the tab
 * and a user's circles page list both followed circles. Loads finish asynchronously, so each step
 * polls with waitForMoving until the list reaches the expected row count before it asserts.
 */
package com.telrolor.ui;

import static com.telrolor.ui.LoggedInApi.waitForMoving;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.netbean.CircleData;
import com.telrolor.netbean.SquareFindData;
import com.telrolor.netbean.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The circles tab: the circles followed and the hot ones, a circle's page, following one. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

	/** The circles of stubs/api/circles.json. */
	private static final int CIRCLES = 6;

	/**
	 * A new instance is made before each test and stopped after it, so no server state carries
	 * between tests.
	 */
	private LoggedInApi api;

	@Before
	public void start() throws Exception {
		api = new LoggedInApi();
	}

	@After
	public void stop() {
		api.stop();
	}

	private static String name(ListView list, int position) {
		// Reads the CircleData that the list's own adapter holds at that position. Positions count
		// the title rows, so position 1 is the first circle after the top title.
		return ((CircleData) JobScreens.own(list).getItem(position)).circlename;
	}

	@Test
	public void followingCirclesFromTheListAndFromACirclesPageFillsMine() throws Exception {
		// The author posts 红烧肉 first, which is the card 美食's page lists later. The second login
		// makes the tested user the current one.
		api.login("circle-author", "小黑");
		api.postCard("2", "红烧肉");
		UserData me = api.login("circle-me", "阿花");
		MainActivity main = JobScreens.open(MainActivity.class, new Intent());
		main.findViewById(R.id.tab4).performClick();
		ListView list = (ListView) JobScreens.shown(main, TabFragment4.class).findViewById(R.id.mListView);
		// Nothing followed yet: the hot title, then every circle.
		waitForMoving(() -> JobScreens.rows(list) == 1 + CIRCLES);
		assertEquals("推荐最热", JobScreens.text(list, 0, R.id.title_text));
		assertEquals("萌宠", name(list, 1));

		JobScreens.own(list).getView(1, null, list).findViewById(R.id.attention).performClick();
		// Following 萌宠 adds a "我的关注" title and a 萌宠 row above the hot title, and the hot list
		// still holds every circle: 3 + 6 = 9 rows.
		waitForMoving(() -> JobScreens.rows(list) == 3 + CIRCLES);
		assertEquals("我的关注", JobScreens.text(list, 0, R.id.title_text));
		assertEquals("萌宠", name(list, 1));
		assertEquals("0人关注", JobScreens.text(list, 1, R.id.attention_count));
		LoggedInApi.settle(main);

		// 美食's page shows its card; following it there reaches the tab when the page is left.
		assertEquals("美食", name(list, 4));
		// With 9 rows, the order is: mine title (0), 萌宠 (1), hot title (2), 萌宠 (3), 美食 (4). So
		// position 4 is 美食 in the hot list.
		JobScreens.own(list).getView(4, null, list).findViewById(R.id.click).performClick();
		// The controller is built from the intent the click started, so the page can be paused
		// later to send the follow back to the tab.
		ActivityController<CircleDetailActivity> page = Robolectric.buildActivity(CircleDetailActivity.class,
				JobScreens.started(main, CircleDetailActivity.class));
		CircleDetailActivity circle = JobScreens.open(page);
		assertEquals("美食", ((TextView) circle.findViewById(R.id.title)).getText().toString());
		ListView cards = (ListView) circle.findViewById(R.id.mListView);
		waitForMoving(() -> JobScreens.rows(cards) == 1);
		assertEquals("红烧肉", ((SquareFindData) JobScreens.own(cards).getItem(0)).notetilte);
		// a short title wants no "全文"
		assertEquals(View.GONE, JobScreens.own(cards).getView(0, null, cards).findViewById(R.id.lookMore).getVisibility());
		circle.findViewById(R.id.attentionLayout).performClick();
		TextView attention = (TextView) circle.findViewById(R.id.attention);
		waitForMoving(() -> attention.getText().toString().equals("已关注"));
		LoggedInApi.settle(circle);
		page.pause();
		// Now 4 + 6 = 10 rows: mine title, 美食, 萌宠, hot title, then the 6 circles. 美食 is listed
		// before 萌宠 among the followed ones.
		waitForMoving(() -> JobScreens.rows(list) == 4 + CIRCLES);
		assertEquals("美食", name(list, 1));
		assertEquals("萌宠", name(list, 2));

		// A user's page lists the circles the user follows.
		UserPhotoChild3 circles = new UserPhotoChild3();
		Bundle args = new Bundle();
		// The fragment takes the user whose circles it lists from the "userId" argument.
		args.putString("userId", me.userid);
		circles.setArguments(args);
		FragmentActivity host = JobScreens.open(FragmentActivity.class, new Intent());
		// A bare FragmentActivity hosts the fragment under android.R.id.content, with no screen of
		// the app around it.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, circles).commit();
		ListView mine = (ListView) JobScreens.shown(host, UserPhotoChild3.class).findViewById(R.id.mListView);
		// Two rows, one for each followed circle, with 美食 first as on the tab.
		waitForMoving(() -> JobScreens.rows(mine) == 2);
		assertEquals("美食", name(mine, 0));
		assertEquals(View.GONE, host.findViewById(R.id.emptyLayout).getVisibility());
	}
}
