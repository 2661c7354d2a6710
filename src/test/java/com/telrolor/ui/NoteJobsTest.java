/*
 * Exercises a card's feed row and its note page in Robolectric against cards posted through
 * LoggedInApi. It covers praise and collection from the feed, text and sticker comments,
 * reporting, and deleting one's own note. Each card is posted under one login and viewed under a
 * later one, since api.login changes the current user. The helpers feed, find and openNote each
 * wait for their screen's asynchronous load before returning, so callers can click right away.
 */
package com.telrolor.ui;

import static com.telrolor.ui.LoggedInApi.waitForMoving;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.netbean.ImageComment;
import com.telrolor.netbean.MineNoteData;
import com.telrolor.utils.EmotionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.api.Store;

/** A card's praise and collection (shown in my collection), and its note page: comments, report and deleting. */
@RunWith(RobolectricTestRunner.class)
public class NoteJobsTest {

	private LoggedInApi api;

	@Before
	public void start() throws Exception {
		api = new LoggedInApi();
	}

	@After
	public void stop() {
		api.stop();
	}

	/** The main screen once its find feed shows count cards. */
	static MainActivity feed(int count) throws Exception {
		MainActivity main = JobScreens.open(MainActivity.class, new Intent());
		ListView find = find(main);
		// The feed is polled until it holds exactly count rows. settle then lets the remaining
		// work end, so later clicks act on a list that no longer changes.
		waitForMoving(() -> JobScreens.rows(find) == count);
		LoggedInApi.settle(main);
		return main;
	}

	static ListView find(MainActivity main) throws Exception {
		return (ListView) JobScreens.shown(main, SquareFindFragment.class).findViewById(R.id.mListView);
	}

	/** The note page of the feed's first card, opened by a tap on it. */
	static NoteDetialActivity openNote(MainActivity main) throws Exception {
		SquareJobsTest.row(find(main), 0).findViewById(R.id.itemLayout).performClick();
		NoteDetialActivity note = JobScreens.next(main, NoteDetialActivity.class);
		// The comment count is filled only once the note's details have loaded, so non-empty text
		// marks the page as ready.
		waitForMoving(() -> ((TextView) note.findViewById(R.id.comment_count)).getText().length() > 0);
		return note;
	}

	/** Writes a comment on the comment screen the note page opened and sends it. */
	private static void comment(NoteDetialActivity note, String text) throws Exception {
		note.findViewById(R.id.commentLayout1).performClick();
		AddEmoticonActivity screen = JobScreens.next(note, AddEmoticonActivity.class);
		screen.findViewById(R.id.radio2).performClick();
		((EditText) screen.findViewById(R.id.et_comment)).setText(text);
		screen.findViewById(R.id.right_title).performClick();
		// An empty text is only checked by its toast, and the screen is not waited on because it
		// does not finish.
		if (text.isEmpty()) {
			assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
		} else {
			waitForMoving(screen::isFinishing);
		}
	}

	private Store.Table table(String name, String id) {
		return api.server.getStore().table(name, id);
	}

	@Test
	public void aCardIsPraisedOnceAndCollectedThenUncollected() throws Exception {
		api.login("praise-author", "小黑");
		String noteid = api.postCard("黑的卡");
		api.login("praise-me", "阿花");
		MainActivity main = feed(1);
		ListView list = find(main);

		SquareJobsTest.row(list, 0).findViewById(R.id.agreelayout).performClick();
		// The praise animation appears in a popup window, read as the latest one from the
		// application's shadow.
		View praise = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(praise.findViewById(R.id.anim_image) != null);
		// hasagree turns to "1" once the praise is accepted. One praise row for the noteid shows
		// that it was counted once.
		waitForMoving(() -> SquareJobsTest.card(list, 0).hasagree.equals("1"));
		assertEquals("1", ((TextView) SquareJobsTest.row(list, 0).findViewById(R.id.praise_count)).getText().toString());
		assertEquals(1, api.server.getStore().praises().count("noteid", noteid));

		SquareJobsTest.row(list, 0).findViewById(R.id.moreLayout).performClick();
		// Menu item 1 toggles the collection. The first pick collects with one toast, and the same
		// pick again uncollects with another, each checked on the server table.
		LoggedInApi.pickMenuItem(1);
		waitForMoving(() -> "已经收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, table("cardCollects", "collectid").count("noteid", noteid));
		// MineCollectionActivity lists collected cards as MineNoteData, so its single item must
		// carry the collected noteid.
		GridView kept = (GridView) JobScreens.open(MineCollectionActivity.class, new Intent()).findViewById(R.id.mGridView);
		waitForMoving(() -> kept.getAdapter().getCount() == 1);
		assertEquals(noteid, ((MineNoteData) kept.getAdapter().getItem(0)).noteid);
		SquareJobsTest.row(list, 0).findViewById(R.id.moreLayout).performClick();
		LoggedInApi.pickMenuItem(1);
		waitForMoving(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, table("cardCollects", "collectid").count("noteid", noteid));
	}

	@Test
	public void notePageShowsItsCommentsInOrderTakesTextAndStickerAndReports() throws Exception {
		api.login("note-author", "小黑");
		String noteid = api.postCard("黑的卡");
		api.login("note-me", "阿花");
		MainActivity main = feed(1);
		NoteDetialActivity note = openNote(main);
		assertEquals("小黑", ((TextView) note.findViewById(R.id.user_name)).getText().toString());
		assertEquals("黑的卡", ((TextView) note.findViewById(R.id.content)).getText().toString());

		// The empty comment is refused and the next two are sent. The list shows the latest one
		// first.
		comment(note, "");
		comment(note, "第一");
		comment(note, "第二");
		ListView list = (ListView) note.findViewById(R.id.mListView);
		waitForMoving(() -> JobScreens.rows(list) == 2);
		assertEquals("第二", JobScreens.text(list, 0, R.id.content));

		// A sticker: the first of the first group, put on the picture.
		note.findViewById(R.id.commentLayout1).performClick();
		AddEmoticonActivity sticker = JobScreens.next(note, AddEmoticonActivity.class);
		// Sending before any sticker is picked gives a toast and leaves the screen open.
		sticker.findViewById(R.id.right_title).performClick();
		assertEquals("您还没有选择图片", ShadowToast.getTextOfLatestToast());
		((LinearLayout) sticker.findViewById(R.id.content)).getChildAt(0).findViewById(R.id.image).performClick();
		GridView grid = (GridView) sticker.findViewById(R.id.mGridView);
		// performItemClick needs a view, so one is built from the adapter at position 0.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		sticker.findViewById(R.id.right_title).performClick();
		waitForMoving(sticker::isFinishing);

		// Opened again, the page has the text comments, the latest first, then the sticker.
		ListView again = (ListView) openNote(main).findViewById(R.id.mListView);
		waitForMoving(() -> JobScreens.rows(again) == 3);
		assertEquals("第二", JobScreens.text(again, 0, R.id.content));
		assertEquals("第一", JobScreens.text(again, 1, R.id.content));
		assertEquals(EmotionUtils.emotionNames[0][0], ((ImageComment) JobScreens.own(again).getItem(2)).imgid);

		note.findViewById(R.id.moreLayout).performClick();
		// On another user's note, menu item 1 reports it, and the server then holds one report row
		// for that noteid.
		LoggedInApi.pickMenuItem(1);
		waitForMoving(() -> "成功举报".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, table("reports", "reportid").count("noteid", noteid));
	}

	@Test
	public void deletingOwnNoteTakesItOutOfTheFeed() throws Exception {
		api.login("delete-other", "小黑");
		api.postCard("黑的卡");
		api.login("delete-me", "阿花");
		// The own card is posted last and shows first in the feed, which is the card openNote
		// opens.
		api.postCard("要删的");
		MainActivity main = feed(2);
		NoteDetialActivity note = openNote(main);
		note.findViewById(R.id.deleteLayout).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button confirms the delete. The note page finishes and the feed drops to
		// the other user's card.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForMoving(note::isFinishing);
		assertEquals(1, JobScreens.rows(find(main)));
		assertEquals("黑的卡", SquareJobsTest.card(find(main), 0).notetilte);
	}
}
