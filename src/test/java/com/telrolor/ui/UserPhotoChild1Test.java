/*
 * Checks the paging of a user's card grid: 31 cards are posted, so a first page of 30 leaves one
 * card for the second. The fragment is hosted in a bare FragmentActivity and gets the author's id
 * as its "userId" argument.
 */
package com.telrolor.ui;

import static com.telrolor.ui.LoggedInApi.waitFor;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.telrolor.R;
import com.telrolor.netbean.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A user's cards come in pages of 30; scrolling to the end loads the next page. */
@RunWith(RobolectricTestRunner.class)
public class UserPhotoChild1Test {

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
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		UserData author = api.login("photo-author", "小橘");
		// 31 is one more than a page, so the second page holds exactly one card.
		for (int i = 0; i < 31; i++) {
			api.postCard("第" + i + "张");
		}
		// Given the user as UserPhotoFragment gives its pages theirs.
		UserPhotoChild1 photos = new UserPhotoChild1();
		Bundle args = new Bundle();
		args.putString("userId", author.userid);
		photos.setArguments(args);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The fragment goes into android.R.id.content, the activity's root, because the bare host
		// has no layout of its own.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, photos).commit();

		GridView grid = (GridView) JobScreens.shown(host, UserPhotoChild1.class).findViewById(R.id.mListView);
		waitFor(() -> grid.getAdapter().getCount() == 30);
		// Selecting position 29, the last item of the first page, brings the end into view and
		// triggers the next page.
		grid.setSelection(29);
		waitFor(() -> grid.getAdapter().getCount() == 31);
	}
}
