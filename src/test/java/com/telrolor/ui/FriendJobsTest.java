/*
 * Exercises the add-friend screen, reached from the main screen's title bar once its
 * pull-to-refresh lists have settled. Users are made through LoggedInApi.login; the last login is
 * the one the app acts as, so every test logs in the other users first. Screens follow one another
 * through JobScreens, and each check on a server answer waits with the clock moving until the
 * screen shows it. Following and unfollowing are checked both on the screens and in the server's
 * store. The QR test writes a user's code to a PNG and hands it to the scanner as a picked
 * picture.
 */
package com.telrolor.ui;

import static com.telrolor.ui.LoggedInApi.waitForMoving;
import static com.telrolor.ui.ProfileJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.netbean.UserData;
import com.telrolor.utils.CommUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Finding friends from the square: searching, recommended users, following, my friends, a QR code. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

	private LoggedInApi api;

	@Before
	public void start() throws Exception {
		api = new LoggedInApi();
	}

	@After
	public void stop() {
		api.stop();
	}

	/** The add-friend screen, opened from the square's title bar. */
	private static AddFriendActivity addFriend() throws Exception {
		// open brings the main screen up without idling; settle then waits until its refresh lists
		// rest, since setting up the next screen idles the looper and would never end while one
		// moves.
		MainActivity main = JobScreens.open(MainActivity.class, new Intent());
		LoggedInApi.settle(main);
		main.findViewById(R.id.add_friend).performClick();
		return JobScreens.next(main, AddFriendActivity.class);
	}

	private static void search(SearchFriendActivity screen, String key) {
		EditText field = (EditText) screen.findViewById(R.id.et_search);
		field.setText(key);
		// The search runs from the keyboard's search action, not a button, so the editor action is
		// sent to the field directly.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void searchedUserIsFollowedOnTheirPageAndUnfollowedFromMyFriends() throws Exception {
		UserData black = api.login("friend-black", "小黑");
		api.login("friend-white", "小白");
		// This login comes last, so it is the user the app acts as; the two before exist only to
		// be found.
		api.login("friend-me", "阿花");
		AddFriendActivity add = addFriend();
		add.findViewById(R.id.search_layout).performClick();
		SearchFriendActivity finder = JobScreens.next(add, SearchFriendActivity.class);
		// Input of spaces only is refused with a toast, so blank counts as empty.
		search(finder, "  ");
		assertEquals("请填写查询条件", ShadowToast.getTextOfLatestToast());
		search(finder, "小黑");
		ListView found = (ListView) finder.findViewById(R.id.mListView);
		// Only one of the two other users matches the nickname, so exactly one row must come back.
		waitForMoving(() -> JobScreens.rows(found) == 1);
		assertEquals("小黑", JobScreens.text(found, 0, R.id.title));

		found.performItemClick(found.getChildAt(0), 0, 0);
		UserDetailActivity page = JobScreens.next(finder, UserDetailActivity.class);
		// The follow button's label changes only once the page has loaded the relation; the click
		// after it waits for the label to flip.
		waitForMoving(() -> text(page, R.id.attention).equals("添加关注"));
		assertEquals("小黑", text(page, R.id.user_name));
		page.findViewById(R.id.attention).performClick();
		waitForMoving(() -> text(page, R.id.attention).equals("取消关注"));

		// Opened directly rather than through the app's navigation.
		MineFriendActivity friends = JobScreens.open(MineFriendActivity.class, new Intent());
		ListView list = (ListView) friends.findViewById(R.id.mListView);
		waitForMoving(() -> JobScreens.rows(list) == 1);
		assertEquals("小黑", JobScreens.text(list, 0, R.id.title));
		assertEquals("已关注", JobScreens.text(list, 0, R.id.attention));
		// Tapping the row's layout unfollows; the row stays in the list, its label goes back, and
		// the store must then hold no follow at all.
		list.getChildAt(0).findViewById(R.id.attentionLayout).performClick();
		waitForMoving(() -> ((TextView) list.getChildAt(0).findViewById(R.id.attention)).getText().toString().equals("关注"));
		assertTrue(api.server.getStore().follows().all().isEmpty());
	}

	@Test
	public void recommendedUsersComeInANewBatchOnEachTap() throws Exception {
		// 25 other users, so that a second batch has different people to show from the first.
		for (int i = 0; i < 25; i++) {
			api.login("rec-user-" + i, "推荐" + i);
		}
		api.login("rec-me", "阿花");
		AddFriendActivity add = addFriend();
		add.findViewById(R.id.rec_layout).performClick();
		RecFriendActivity rec = JobScreens.next(add, RecFriendActivity.class);
		ListView list = (ListView) rec.findViewById(R.id.mListView);
		waitForMoving(() -> JobScreens.rows(list) > 0);
		String first = JobScreens.text(list, 0, R.id.tv_name);
		// The title bar's right button asks for another batch; only the first row's name is
		// required to change.
		rec.findViewById(R.id.right_title).performClick();
		waitForMoving(() -> !JobScreens.text(list, 0, R.id.tv_name).equals(first));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scannedQrCodeOpensThatUsersPage() throws Exception {
		UserData black = api.login("qr-black", "小黑");
		api.login("qr-me", "阿花");
		// 小黑's card, as MineQRCodeActivity draws it, kept as a picture.
		File picture = File.createTempFile("qrcode", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			CommUtils.createQRImage("http://www.dressapp.example/user.htm?mengxiuuserid=" + black.userid)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AddFriendActivity add = addFriend();
		add.findViewById(R.id.scan_layout).performClick();
		// The scanner is opened for a result from the add-friend screen, which acts on that
		// result.
		MipcaActivityCapture scanner = JobScreens.forResult(add, MipcaActivityCapture.class);
		// This button asks for a picture for a result; the test answers that request itself with
		// the file's uri.
		scanner.findViewById(R.id.right_title).performClick();
		shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Reading the code from the picture ends the scanner straight away.
		assertTrue(scanner.isFinishing());
		// Handing the scanner's result back makes the add-friend screen start the user's page;
		// started passes over any other intents on the way.
		JobScreens.giveBack(add, scanner);
		Intent page = JobScreens.started(add, UserDetailActivity.class);
		// The page gets the user id carried in the scanned text.
		assertEquals(black.userid, page.getStringExtra("userId"));
	}
}
