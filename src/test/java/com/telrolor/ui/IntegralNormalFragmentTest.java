/*
 * Checks the daily tasks page of the points screen after a new user posts four cards and one
 * comment through the app's network classes. The fragment is found among the activity's fragments,
 * and its rows are built from the list adapter once loaded. The header's running total must reach
 * the sum the paying posts and the comment give, and the task rows must show their points, done
 * state and progress.
 */
package com.telrolor.ui;

import static com.telrolor.ui.LoggedInApi.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.network.AddTextAppraisalPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The daily tasks show their points and how far the user got today, and pay their points up to maxnum. */
@RunWith(RobolectricTestRunner.class)
public class IntegralNormalFragmentTest {

	private LoggedInApi api;

	@Before
	public void start() throws Exception {
		api = new LoggedInApi();
	}

	@After
	public void stop() {
		api.stop();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void postedCardsAndCommentsCountTowardsTheDailyTasksAndPayTheirPoints() throws Exception {
		api.login("daily-me", "阿花");
		String card = api.postCard("早安");
		api.postCard("午安");
		api.postCard("晚安");
		// A fourth card today is past the task's maxnum: it pays nothing.
		api.postCard("夜安");
		// Each answer is waited for with await, which fails the test on an error before the screen
		// is opened.
		LoggedInApi.Answer<String> commented = new LoggedInApi.Answer<>();
		AddTextAppraisalPage comment = new AddTextAppraisalPage(commented);
		// The comment is made on the first card posted, with an empty second field.
		comment.post(comment.getParams(card, "", "好看"));
		commented.await();
		// The second page of the points screen.
		MineIntegralActivity points = Robolectric.buildActivity(MineIntegralActivity.class).setup().get();
		IntegralNormalFragment daily = LoggedInApi.fragment(points, IntegralNormalFragment.class);
		// The fragment, its view and its list all appear later than the activity, so each is
		// checked before the next.
		waitFor(() -> daily.getView() != null && daily.findViewById(R.id.mListView) != null
				&& ((ListView) daily.findViewById(R.id.mListView)).getAdapter().getCount() > 0);
		// The total is read from the activity's header, not from the fragment.
		waitFor(() -> ProfileJobsTest.text(points, R.id.tv_value).equals("累计积分:17　可用积分:17"));

		ListView list = (ListView) daily.findViewById(R.id.mListView);
		// A fresh row built from the adapter, independent of which rows the list has laid out.
		View post = list.getAdapter().getView(0, null, list);
		assertEquals("发布笔记", text(post, R.id.title));
		assertEquals("+5萌积分　每天发布笔记", text(post, R.id.subTitle));
		// The posting task shows its state mark after the day's posts.
		assertEquals(View.VISIBLE, post.findViewById(R.id.tv_state).getVisibility());
		// Row 1 counts one of its five.
		assertEquals("1/5", text(list.getAdapter().getView(1, null, list), R.id.tv_progress));
	}
}
