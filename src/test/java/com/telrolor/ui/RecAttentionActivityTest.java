package com.telrolor.ui;

import static com.telrolor.ui.LoggedInApi.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.netbean.AttentionData;
import com.telrolor.netbean.UserData;
import com.telrolor.network.GetAttentionUserPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Following the recommended users, all of them but the one tapped away. */
@RunWith(RobolectricTestRunner.class)
public class RecAttentionActivityTest {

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
	public void followingMarksTheCheckedUsersFollowed() throws Exception {
		UserData white = api.login("rec-1", "小白");
		api.login("rec-2", "小黑");
		UserData flower = api.login("rec-3", "小花");
		UserData me = api.login("rec-me", "阿花");
		RecAttentionActivity activity = Robolectric.buildActivity(RecAttentionActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		waitFor(() -> grid.getChildCount() == 3);

		// Every user starts checked; a tap on 小黑 takes it out.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View row = grid.getChildAt(i);
			if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals("小黑")) {
				row.performClick();
			}
		}
		activity.findViewById(R.id.tv_attention).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		LoggedInApi.Answer<ArrayList<AttentionData>> answer = new LoggedInApi.Answer<>();
		GetAttentionUserPage page = new GetAttentionUserPage(answer);
		page.post(page.getParams(me.userid));
		Set<String> followed = new HashSet<>();
		for (AttentionData user : answer.await()) {
			followed.add(user.userid);
		}
		assertEquals(new HashSet<>(Arrays.asList(white.userid, flower.userid)), followed);
	}
}
