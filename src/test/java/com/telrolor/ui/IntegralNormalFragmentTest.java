package com.telrolor.ui;

import static com.telrolor.ui.LoggedInApi.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The daily tasks show their points and how far the user got today. */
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
	public void postedCardsCountTowardsTheDailyTask() throws Exception {
		api.login("daily-me", "阿花");
		api.postCard("早安");
		// The second page of the points screen.
		MineIntegralActivity points = Robolectric.buildActivity(MineIntegralActivity.class).setup().get();
		IntegralNormalFragment daily = LoggedInApi.fragment(points, IntegralNormalFragment.class);
		waitFor(() -> daily.getView() != null && daily.findViewById(R.id.mListView) != null
				&& ((ListView) daily.findViewById(R.id.mListView)).getAdapter().getCount() > 0);

		ListView list = (ListView) daily.findViewById(R.id.mListView);
		View post = list.getAdapter().getView(0, null, list);
		assertEquals("发布笔记", text(post, R.id.title));
		assertEquals("+5萌积分　每天发布笔记", text(post, R.id.subTitle));
		assertEquals("1/3", text(post, R.id.tv_progress));
		assertEquals(View.GONE, post.findViewById(R.id.tv_state).getVisibility());
	}
}
