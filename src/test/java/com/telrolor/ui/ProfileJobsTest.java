/*
 * Drives the profile screens with Robolectric inside a LoggedInApi session. Each test logs a user
 * in, sets up data by posting through LoggedInApi or through a second LoggedInApi.Phone, then
 * reaches screens in the order a user would tap them. The static opens helper takes a screen, a
 * view id and the expected activity, and returns an intent that show turns into a live screen.
 * Server answers arrive asynchronously, so every check on loaded data goes through waitFor rather
 * than asserting at once. Each test gets a new LoggedInApi that is stopped afterwards, which keeps
 * logins and stored data apart between tests.
 */
package com.telrolor.ui;

import static com.telrolor.ui.LoggedInApi.opens;
import static com.telrolor.ui.LoggedInApi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.UserData;
import com.telrolor.network.SetUserAttentionPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** My page, my profile and its editing, and another user's profile, as a user goes to them. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	/**
	 * Created before every test and stopped after it, so nothing a test logs in or posts is seen
	 * by the next test.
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

	/**
	 * Passes straight through to JobScreens.open, intent included. The tests pass null here to
	 * open a screen directly rather than tapping their way to it.
	 */
	static <T extends Activity> T show(Class<T> screen, Intent intent) throws Exception {
		return JobScreens.open(screen, intent);
	}

	/**
	 * Reads the view's text as a String. It throws ClassCastException if the id is not a TextView,
	 * and NullPointerException if the screen has no such view.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The list of a page of the activity. */
	static ListView list(FragmentActivity a, Class<? extends Fragment> page) throws Exception {
		// JobScreens.shown yields the view of the page shown for that fragment class. Every page
		// checked in these tests keeps its rows in a ListView with id mListView.
		return (ListView) JobScreens.shown(a, page).findViewById(R.id.mListView);
	}

	/** Another user, named. */
	private static LoggedInApi.Phone phone(String openId, String nickname) throws Exception {
		// Gives the test a second signed-in client with its own userid, so it can act as another
		// user while the main login stays in place.
		LoggedInApi.Phone phone = new LoggedInApi.Phone(openId);
		// With edittype "0" the value sent is the nickname, which the follow and fan lists later
		// show as their row titles.
		phone.post("user/updateUserInfo", "userid", phone.userid, "edittype", "0", "value", nickname);
		return phone;
	}

	@Test
	public void myPageShowsMeAndItsRowsOpenTheirScreens() throws Exception {
		api.login("mine-me", "阿花");
		MainActivity main = JobScreens.open(MainActivity.class, new Intent());
		// The intent comes from tapping the user button on the main screen, so the route from
		// MainActivity is checked along with MineActivity itself.
		MineActivity mine = show(MineActivity.class, opens(main, R.id.user, MineActivity.class));
		assertEquals("阿花", text(mine, R.id.tv_name));
		assertEquals("LV1", text(mine, R.id.tv_lv));
		// a new user is no author or editor: no medal
		assertEquals("0", text(mine, R.id.tv_medal));
		// The intents returned here are never shown. Only the start of each row's activity is
		// checked.
		opens(mine, R.id.layout_user, MineDetailActivity.class);
		opens(mine, R.id.layout_level, MineLevelActivity.class);
		opens(mine, R.id.layout_integral, MineIntegralActivity.class);
		opens(mine, R.id.layout_authent, PrivilegeActivity.class);
		opens(mine, R.id.layout_dress, DressMallActivity.class);
		opens(mine, R.id.title_right_img_1, SettingActivity.class);
	}

	@Test
	public void myProfileShowsItsCountsAndPages() throws Exception {
		UserData me = api.login("detail-me", "阿花");
		// These two cards give photo_count "2", and at three pictures to a row they fill one photo
		// row.
		api.postCard("早安");
		api.postCard("晚安");
		// The album is made and then collected. It therefore appears among the created albums and
		// also in the collection on MineAlbumActivity.
		String album = api.makeAlbum("3", "猫的一天", "1");
		AlbumJobsTest.collect(album);
		// The other user follows me by posting addAttention directly, which is expected to give
		// fans_count "1" and one row in the fans list.
		phone("detail-fan", "小粉").post("attentionController/addAttention", "attentionUserid", me.userid, "type", "0");
		// My own follow goes through the app's SetUserAttentionPage request. The Answer's await
		// holds the test until the reply arrives, so the follow is stored before any screen loads.
		LoggedInApi.Answer<String> followed = new LoggedInApi.Answer<>();
		SetUserAttentionPage follow = new SetUserAttentionPage(followed);
		follow.post(follow.addAttention(phone("detail-idol", "小偶像").userid, true));
		followed.await();

		// Opened with a null intent, as the starting point from which the detail screen is then
		// reached by tapping.
		MineActivity mine = show(MineActivity.class, null);
		MineDetailActivity detail = show(MineDetailActivity.class, opens(mine, R.id.layout_user, MineDetailActivity.class));
		// Waiting on fans_count lets the counts arrive from the server. The other three counts are
		// asserted straight after, so they are expected to be filled by then as well.
		waitFor(() -> text(detail, R.id.fans_count).equals("1"));
		assertEquals("2", text(detail, R.id.photo_count));
		assertEquals("1", text(detail, R.id.attention_count));
		assertEquals("1", text(detail, R.id.agree_count));
		// All five page lists are fetched before any of them is checked. The single wait below
		// then covers every list loading.
		ListView photos = list(detail, UserPhotoChild5.class);
		ListView cards = list(detail, UserPhotoChild2.class);
		ListView following = list(detail, UserAttentionFragment.class);
		ListView fans = list(detail, UserFansFragment.class);
		ListView albums = list(detail, UserCreateAlbumFragment.class);
		// two cards: one row of three pictures, two rows of the card list
		waitFor(() -> JobScreens.rows(photos) == 1 && JobScreens.rows(cards) == 2 && JobScreens.rows(following) == 1
				&& JobScreens.rows(fans) == 1 && JobScreens.rows(albums) == 1);
		// Row titles are the other users' nicknames as set by phone, and the album name passed to
		// makeAlbum.
		assertEquals("小偶像", JobScreens.text(following, 0, R.id.title));
		assertEquals("小粉", JobScreens.text(fans, 0, R.id.title));
		assertEquals("猫的一天", JobScreens.text(albums, 0, R.id.title));

		// Collected albums appear on MineAlbumActivity, reached from layout_album on the mine
		// screen and not from the detail screen.
		MineAlbumActivity mineAlbums = show(MineAlbumActivity.class, opens(mine, R.id.layout_album, MineAlbumActivity.class));
		ListView collection = list(mineAlbums, UserAttentionAlbumFragment.class);
		waitFor(() -> JobScreens.rows(collection) == 1);
		assertEquals("猫的一天", JobScreens.text(collection, 0, R.id.title));
	}

	@Test
	public void aFansPageOpensAndFollowsFromItsHeader() throws Exception {
		UserData me = api.login("other-me", "阿花");
		LoggedInApi.Phone fan = phone("other-fan", "小粉");
		fan.post("attentionController/addAttention", "attentionUserid", me.userid, "type", "0");
		MineDetailActivity detail = show(MineDetailActivity.class, null);
		ListView fans = list(detail, UserFansFragment.class);
		waitFor(() -> JobScreens.rows(fans) == 1);
		// getView builds a fresh row for position 0. Clicking its click view starts the user page,
		// with the fan's userid in the "userId" extra.
		fans.getAdapter().getView(0, null, fans).findViewById(R.id.click).performClick();
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals(fan.userid, page.getStringExtra("userId"));

		UserDetailActivity other = show(UserDetailActivity.class, page);
		waitFor(() -> text(other, R.id.user_name).equals("小粉"));
		assertEquals("1", text(other, R.id.attention_count));
		assertEquals("添加关注", text(other, R.id.attention));
		// Clicking the attention button posts my follow. The label changes only once the answer
		// comes back, hence the wait.
		other.findViewById(R.id.attention).performClick();
		waitFor(() -> text(other, R.id.attention).equals("取消关注"));
		// now they follow each other ("2"), which shows as followed too
		UserDetailActivity again = show(UserDetailActivity.class, page);
		// A second screen opened from the same intent reads the state anew: the fan now has one
		// fan, me.
		waitFor(() -> text(again, R.id.fans_count).equals("1"));
		assertEquals("取消关注", text(again, R.id.attention));

		// The other user's settings open from msg_layout. Clicking its report row shows a popup
		// listing five reasons.
		UserMsgSetActivity settings = show(UserMsgSetActivity.class, opens(again, R.id.msg_layout, UserMsgSetActivity.class));
		settings.findViewById(R.id.reportLayout).performClick();
		PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(5, ((ListView) reasons.getContentView().findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void nameAddressAndSignatureAreEditedFromTheSettings() throws Exception {
		UserData me = api.login("texts-me", "阿花");
		MineActivity mine = show(MineActivity.class, null);
		SettingActivity settings = show(SettingActivity.class, opens(mine, R.id.title_right_img_1, SettingActivity.class));
		// Each field is edited through its own settings row. For the name, the UserManager session
		// must change as well as the row shown.
		edit(settings, R.id.layout_name, "新名字", R.id.user_name);
		assertEquals("新名字", UserManager.getInstance().getUserName());
		edit(settings, R.id.layout_location, "上海", R.id.user_location);
		edit(settings, R.id.layout_sign, "爱画画", R.id.user_sign);
		// The server store keeps the three fields under nickname, useraddress and signature.
		assertEquals("新名字", api.server.getStore().users().get(me.userid).getString("nickname"));
		assertEquals("上海", api.server.getStore().users().get(me.userid).getString("useraddress"));
		assertEquals("爱画画", api.server.getStore().users().get(me.userid).getString("signature"));
	}

	/**
	 * Opens the editor from the given settings row, types the value and saves with right_title. It
	 * then waits until the editor is finishing and checks that the settings view with id shown now
	 * displays the value.
	 */
	private static void edit(SettingActivity settings, int row, String value, int shown) throws Exception {
		UserNameEditActivity edit = show(UserNameEditActivity.class, opens(settings, row, UserNameEditActivity.class));
		((EditText) edit.findViewById(R.id.edit)).setText(value);
		edit.findViewById(R.id.right_title).performClick();
		waitFor(edit::isFinishing);
		assertEquals(value, text(settings, shown));
	}

	@Test
	public void aNewAvatarIsPickedCroppedAndUploaded() throws Exception {
		UserData me = api.login("avatar-me", "阿花");
		MineDetailActivity detail = show(MineDetailActivity.class, null);
		// The logo is looked up inside the sticky header's top view, not across the whole detail
		// screen.
		detail.findViewById(R.id.id_stickynavlayout_topview).findViewById(R.id.logo).performClick();
		// Built with a controller rather than with show, because newIntent must later be delivered
		// to this same instance.
		ActivityController<HeadEditActivity> head = Robolectric.buildActivity(HeadEditActivity.class,
				shadowOf(detail).getNextStartedActivity());
		JobScreens.open(head);
		// The editor is treated as ready once typeContent holds its two children.
		waitFor(() -> ((LinearLayout) head.get().findViewById(R.id.typeContent)).getChildCount() == 2);

		// tv_head brings up a menu. Menu item 1 leads to TempActivity, which asks for a picture
		// with ACTION_GET_CONTENT.
		head.get().findViewById(R.id.tv_head).performClick();
		LoggedInApi.pickMenuItem(1);
		Activity temp = show(TempActivity.class, shadowOf(head.get()).getNextStartedActivity());
		Intent pick = shadowOf(temp).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A generated 200 by 200 blue picture is returned as the gallery's result.
		Uri picture = Uri.fromFile(new File(ImageToolsTest.picture("avatar", 200, 200, Color.BLUE)));
		shadowOf(temp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		Intent crop = shadowOf(temp).getNextStartedActivity();
		// FixCropImageActivity is opened from the crop intent, and finishWithPath finishes it with
		// a result. That result is handed back to TempActivity just as a finished crop would be.
		Activity cropper = show(FixCropImageActivity.class, crop);
		ImageToolsTest.finishWithPath(cropper);
		shadowOf(temp).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		// HeadEditActivity is singleTask: the cropped picture comes back as a new intent
		head.newIntent(shadowOf(temp).getNextStartedActivity());

		// The upload completes asynchronously. In the end the session icon must equal the usericon
		// stored on the server for this user.
		waitFor(() -> !UserManager.getInstance().getIcon().isEmpty());
		assertEquals(api.server.getStore().users().get(me.userid).getString("usericon"), UserManager.getInstance().getIcon());
	}
}
