/*
 * Exercises the square tab's two feeds under Robolectric, against LoggedInApi's server, with GIF
 * drawables shadowed. The find test covers paging of ten cards with load-more at the end, the
 * one-time cover, the banner opening the shop, a GIF pendant, and a real pull-to-refresh. The
 * attention test follows a user from the find feed. It then comments and sends a sticker from the
 * attention feed, and unfollows from a note's page. Each change is checked on the feed's adapter
 * items and on fresh row views.
 */
package com.telrolor.ui;

import static com.telrolor.ui.LoggedInApi.waitForMoving;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.netbean.SquareFindData;
import com.telrolor.netbean.UserData;
import com.telrolor.utils.CoverManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Base64;

import pl.droidsonroids.gif.GifDrawable;

/** The square tab of the main screen: the "find" feed of every card and the "attention" feed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifDrawable.class, instrumentedPackages = "pl.droidsonroids.gif")
public class SquareJobsTest {

	/** A 1x1 GIF, worn as a head pendant. */
	private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

	/**
	 * Made fresh before each test and stopped after it.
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

	static SquareFindData card(ListView list, int position) {
		return (SquareFindData) JobScreens.own(list).getItem(position);
	}

	/** A row of the feed as the list would show it. */
	static View row(ListView list, int position) {
		// Builds a new row with no view to reuse, so it reflects the adapter's current data rather
		// than what is drawn on screen.
		return JobScreens.own(list).getView(position, null, list);
	}

	/** Pulls the page's list down, as a finger does, once the screen rests. */
	static void pullToRefresh(Activity screen, View page) throws Exception {
		// Lets the screen settle first, so the drag is not mixed with pending work.
		LoggedInApi.settle(screen);
		View ptr = page.findViewById(R.id.load_more_list_view_ptr_frame);
		// Every event shares one timestamp. The drag is a down at y = 50, then 40 moves from 60 to
		// 450 in steps of 10, then an up at 450, for 400 pixels in all.
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 60; y <= 450; y += 10) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 450, 0));
	}

	@Test
	public void findShowsCardsOnceWithCoverPullsAndLoadsMore() throws Exception {
		UserData author = api.login("find-author", "小橘");
		// Eleven cards: a first page shows ten, so exactly one is left for load-more.
		for (int i = 0; i < 11; i++) {
			api.postCard("卡片" + i);
		}
		// A head pendant comes from the dress mall; here the author wears one straight away.
		String gif = api.server.getStore().putFile(GIF);
		// Writes the pendant URL into the author's record directly, skipping the mall.
		api.server.getStore().users().get(author.userid).put("pendanturl", gif);
		api.login("find-me", "阿花");
		MainActivity main = JobScreens.open(MainActivity.class, new Intent());
		View find = JobScreens.shown(main, SquareFindFragment.class);
		ListView list = (ListView) find.findViewById(R.id.mListView);
		// The first page holds ten cards.
		waitForMoving(() -> JobScreens.own(list).getCount() == 10);
		// Newest first: the last card posted, 卡片10, heads the list.
		assertEquals("卡片10", card(list, 0).notetilte);
		// Showing the square marks its cover as seen under the key "square".
		assertTrue(CoverManager.isHaveShow(main, "square"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.coverImage).getVisibility());
		main.findViewById(R.id.coverImage).performClick();
		// The banner opens the shop.
		list.getChildAt(0).performClick();
		// Child 0 is the banner header. Its click starts the shop screen.
		assertEquals(YouZanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The author's head wears its GIF pendant through the GIF loader.
		assertEquals("小橘", ((TextView) row(list, 0).findViewById(R.id.user_name)).getText().toString());
		// The first card's view comes right after the header views among the list's children.
		View cover = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.gif_cover);
		waitForMoving(() -> cover.getBackground() instanceof GifDrawable);

		JobScreens.scrollToEnd(list);
		// Scrolling to the end loads the eleventh card.
		waitForMoving(() -> JobScreens.own(list).getCount() == 11);

		api.postCard("我的新卡");
		list.setSelection(0);
		// The list is scrolled back to its first row and waited on before the pull.
		waitForMoving(() -> list.getFirstVisiblePosition() == 0);
		pullToRefresh(main, find);
		// The refresh replaces the list with a fresh first page of ten, led by the new card. 12
		// cards exist, but only ten show.
		waitForMoving(() -> JobScreens.own(list).getCount() == 10 && card(list, 0).notetilte.equals("我的新卡"));
		// The cover no longer shows after the refresh.
		assertEquals(View.GONE, main.findViewById(R.id.coverImage).getVisibility());
	}

	@Test
	public void attentionShowsFollowedUsersCardsAndFollowsCommentsAndUnfollows() throws Exception {
		api.login("att-white", "小白");
		api.postCard("白的卡");
		api.login("att-black", "小黑");
		api.postCard("黑的卡");
		api.login("att-me", "阿花");
		MainActivity main = JobScreens.open(MainActivity.class, new Intent());
		ListView find = (ListView) JobScreens.shown(main, SquareFindFragment.class).findViewById(R.id.mListView);
		// Newest first: 黑的卡 at position 0 and 白的卡 at position 1.
		waitForMoving(() -> JobScreens.own(find).getCount() == 2);
		assertEquals("白的卡", card(find, 1).notetilte);
		row(find, 1).findViewById(R.id.attentionLayout).performClick();
		// Following sets the card's userStatus to "1".
		waitForMoving(() -> card(find, 1).userStatus.equals("1"));

		// radio_right switches to the attention feed, which the pull below fills.
		main.findViewById(R.id.radio_right).performClick();
		View attention = JobScreens.shown(main, SquareAttentionFragment.class);
		ListView list = (ListView) attention.findViewById(R.id.mListView);
		pullToRefresh(main, attention);
		// Only the followed user's card appears: one row.
		waitForMoving(() -> JobScreens.own(list).getCount() == 1);
		assertEquals("白的卡", card(list, 0).notetilte);
		LoggedInApi.settle(main);

		// A text comment from the card lands on that card of this feed.
		row(list, 0).findViewById(R.id.commentLayout).performClick();
		Intent commenting = shadowOf(main).getNextStartedActivity();
		AddEmoticonActivity comment = JobScreens.open(AddEmoticonActivity.class, commenting);
		// radio2 switches the comment screen to the text field filled next.
		comment.findViewById(R.id.radio2).performClick();
		((EditText) comment.findViewById(R.id.et_comment)).setText("好白");
		comment.findViewById(R.id.right_title).performClick();
		// The text comment lands in the card's comments list, and the row shows it as its first
		// comment.
		waitForMoving(() -> card(list, 0).comments.size() == 1);
		assertEquals("好白", ((TextView) row(list, 0).findViewById(R.id.comment1)).getText().toString());

		// A sticker from it stays off the find feed's card at the same index.
		row(list, 0).findViewById(R.id.commentLayout).performClick();
		AddEmoticonActivity sticker = JobScreens.open(AddEmoticonActivity.class, shadowOf(main).getNextStartedActivity());
		((LinearLayout) sticker.findViewById(R.id.content)).getChildAt(0).findViewById(R.id.image).performClick();
		GridView grid = (GridView) sticker.findViewById(R.id.mGridView);
		// Picks the first sticker of the grid opened by the first group's image.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		sticker.findViewById(R.id.right_title).performClick();
		waitForMoving(sticker::isFinishing);
		// Position 0 is 白的卡 in the attention feed but 黑的卡 in the find feed, so the sticker must
		// not show on the find card.
		assertEquals(null, card(find, 0).imgcomments);

		// Unfollowing from the note's page tells this feed.
		row(list, 0).findViewById(R.id.itemLayout).performClick();
		NoteDetialActivity note = JobScreens.open(NoteDetialActivity.class, shadowOf(main).getNextStartedActivity());
		// The note page first shows the author as followed, so the tap below unfollows.
		waitForMoving(() -> ((TextView) note.findViewById(R.id.attention)).getText().toString().equals("已关注"));
		note.findViewById(R.id.attentionLayout).performClick();
		waitForMoving(() -> !card(list, 0).userStatus.equals("1"));
		// A fresh row shows the attention label back at "关注".
		assertEquals("关注", ((TextView) row(list, 0).findViewById(R.id.attention)).getText().toString());
	}
}
