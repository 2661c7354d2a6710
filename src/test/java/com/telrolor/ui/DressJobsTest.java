/*
 * Exercises the dress mall and its editors under Robolectric, against LoggedInApi's server, with
 * GIF drawables shadowed. Points are earned by posting accept-task requests directly. Exchanges
 * then go through the mall's dialogs, which the test reads back through ShadowDialog's latest
 * dialog. The head, background and card editors save a URL into the server's user record, and the
 * tests check that record through the store. A fourth test checks that the square's first row
 * opens the shop's web page.
 */
package com.telrolor.ui;

import static com.telrolor.ui.LoggedInApi.fragment;
import static com.telrolor.ui.LoggedInApi.opens;
import static com.telrolor.ui.LoggedInApi.waitFor;
import static com.telrolor.ui.ProfileJobsTest.list;
import static com.telrolor.ui.ProfileJobsTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.UserData;
import com.telrolor.network.AcceptTaskPage;
import com.telrolor.network.PayDressPage;
import com.telrolor.view.AutoScrollViewPager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.api.Store;

/** The dress mall: dresses exchanged for points, listed as mine and worn; and the shop. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifDrawable.class, instrumentedPackages = "pl.droidsonroids.gif")
public class DressJobsTest {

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

	/** A view of the dialog shown last. */
	static TextView dialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null until some dialog has been shown. dialogText passes that null on, which is
		// why the waits compare with "text".equals(...) rather than calling equals on the result.
		return dialog == null ? null : (TextView) dialog.getWindow().findViewById(id);
	}

	static String dialogText(int id) {
		TextView view = dialog(id);
		return view == null ? null : view.getText().toString();
	}

	/** Receives a high task of the catalogue, which brings its points. */
	static void earn(String task) throws Exception {
		// Posts the accept-task request outside any screen and blocks on the Answer until the
		// server replies. Task "1" leaves the user with 100 points, as the credit checks below
		// show.
		LoggedInApi.Answer<String> got = new LoggedInApi.Answer<>();
		AcceptTaskPage accept = new AcceptTaskPage(got);
		accept.post(accept.getParams(task));
		got.await();
	}

	private JSONObject user(UserData me) {
		// Reads the user's record, keyed by userid, straight from the server's store. The saves
		// below are checked there rather than on screen.
		return api.server.getStore().users().get(me.userid);
	}

	@Test
	public void aHeadDressIsRefusedWithoutPointsThenExchangedListedAndWorn() throws Exception {
		UserData me = api.login("dress-me", "阿花");
		MineActivity mine = show(MineActivity.class, null);
		// The mall is kept as a controller, not only shown, so the test can pause and resume it
		// after earning points.
		ActivityController<DressMallActivity> mall = Robolectric.buildActivity(DressMallActivity.class,
				opens(mine, R.id.layout_dress, DressMallActivity.class));
		JobScreens.open(mall);
		ListView heads = list(mall.get(), MallFragmentHead.class);
		// the two kinds of head dress below the banner
		waitFor(() -> JobScreens.rows(heads) == 2);
		AutoScrollViewPager banner = (AutoScrollViewPager) fragment(mall.get(), MallFragmentHead.class).getView().findViewById(R.id.mViewPager);
		// The banner's adapter is set once its data arrives, so the wait checks for null before it
		// counts the single page.
		waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 1);
		// Row 1 is the second kind of head dress. The same row view is clicked again after points
		// are earned.
		View ears = heads.getAdapter().getView(1, null, heads);
		assertEquals("猫耳头饰", ((TextView) ears.findViewById(R.id.tv_name)).getText().toString());
		ears.findViewById(R.id.exchange).performClick();
		// With no points yet, exchange shows a refusal dialog instead of a confirmation.
		assertEquals("您的积分不足", dialogText(R.id.tv_msg));

		earn("1");
		// the mall reads the user's points again whenever it shows
		mall.pause().resume();
		// The resume re-reads the user's points, and earn("1") has brought 100.
		waitFor(() -> UserManager.getInstance().getNowCredit() == 100);
		ears.findViewById(R.id.exchange).performClick();
		dialog(R.id.tv_yes).performClick();
		waitFor(() -> "兑换成功".equals(dialogText(R.id.tv_title)));
		// The exchange cost all 100 points, so the server record falls back to 0.
		assertEquals(0, user(me).getInt("usernowcredit"));
		// Confirming the success dialog also starts the mine-dress screen, which is taken from the
		// mall's started intents below.
		dialog(R.id.tv_yes).performClick();
		// an exchanged dress is not offered again
		Dialog done = ShadowDialog.getLatestDialog();
		heads.getAdapter().getView(1, null, heads).findViewById(R.id.exchange).performClick();
		// A fresh row's exchange button opens no new dialog, so the latest dialog is still the
		// same object.
		assertSame(done, ShadowDialog.getLatestDialog());

		MineDressActivity dresses = show(MineDressActivity.class, shadowOf(mall.get()).getNextStartedActivity());
		ListView mineList = list(dresses, MineDressFragmentHead.class);
		waitFor(() -> JobScreens.rows(mineList) == 1);
		View owned = mineList.getAdapter().getView(0, null, mineList);
		((LinearLayout) owned.findViewById(R.id.content)).getChildAt(1).performClick();
		// Tapping the owned dress in the second child of its content opens the head editor.
		HeadEditActivity head = show(HeadEditActivity.class, shadowOf(dresses).getNextStartedActivity());
		// Waits until the save label turns opaque white, 0xffffffff, before pressing it.
		waitFor(() -> ((TextView) head.findViewById(R.id.tv_save)).getCurrentTextColor() == 0xffffffff);
		head.findViewById(R.id.tv_save).performClick();
		waitFor(() -> "保存成功".equals(dialogText(R.id.tv_title)));
		// The saved pendant URL now sits in the user's server record.
		assertFalse(user(me).getString("pendanturl").isEmpty());

		// a refresh that brings no dresses empties the list that showed one
		Store.Table exchanges = api.server.getStore().table("dressExchanges", "exchangeid");
		// Deletes this user's only exchange row from the store, so the next refresh returns no
		// dresses.
		exchanges.remove(exchanges.first("userid", me.userid).getString("exchangeid"));
		((PtrFrameLayout) fragment(dresses, MineDressFragmentHead.class).getView().findViewById(R.id.load_more_list_view_ptr_frame)).autoRefresh();
		// Checks the list's shown children rather than the adapter count: the rows on screen must
		// go.
		waitFor(() -> mineList.getChildCount() == 0);
	}

	@Test
	public void aBackgroundChosenOnMyProfileIsSavedAndShownInItsHeader() throws Exception {
		UserData me = api.login("bg-me", "阿花");
		// Earns from tasks "1" and "2", then pays with PayDressPage, awaiting its answer the same
		// way earn does.
		earn("1");
		earn("2");
		LoggedInApi.Answer<String> paid = new LoggedInApi.Answer<>();
		PayDressPage pay = new PayDressPage(paid);
		pay.post(pay.getParams("3", "1"));
		paid.await();
		MineDetailActivity detail = show(MineDetailActivity.class, null);
		// Tapping the profile's top view starts the background editor, which is read from the
		// started intents.
		detail.findViewById(R.id.id_stickynavlayout_topview).performClick();
		BackgoundEditActivity edit = show(BackgoundEditActivity.class, shadowOf(detail).getNextStartedActivity());
		LinearLayout pictures = (LinearLayout) edit.findViewById(R.id.content);
		// Two pictures are offered, and the second is the one chosen.
		waitFor(() -> pictures.getChildCount() == 2);
		pictures.getChildAt(1).performClick();
		edit.findViewById(R.id.tv_save).performClick();
		waitFor(() -> "保存成功".equals(dialogText(R.id.tv_title)));
		// The URL saved on the server is what the profile header must show once it fetches the
		// user again.
		String url = user(me).getString("backgroundurl");
		assertFalse(url.isEmpty());
		// RefreshHeadBgEvent: my profile fetches me again
		waitFor(() -> url.equals(UserManager.getInstance().getBack()));
	}

	@Test
	public void aCardIsExchangedInTheMallBeforeItIsWorn() throws Exception {
		UserData me = api.login("card-me", "阿花");
		earn("1");
		MineActivity mine = show(MineActivity.class, null);
		DressMallActivity mall = show(DressMallActivity.class, opens(mine, R.id.layout_dress, DressMallActivity.class));
		// radio3 switches the mall to its card tab.
		mall.findViewById(R.id.radio3).performClick();
		ListView cards = list(mall, MallFragmentCard.class);
		waitFor(() -> JobScreens.rows(cards) == 2);
		// An item click on the first card of row 1's gallery opens the card editor.
		AdapterView<?> gallery = (AdapterView<?>) cards.getAdapter().getView(1, null, cards).findViewById(R.id.gallery);
		gallery.performItemClick(null, 0, 0);
		CardEditActivity card = show(CardEditActivity.class, shadowOf(mall).getNextStartedActivity());
		waitFor(() -> ((LinearLayout) card.findViewById(R.id.content)).getChildCount() == 2);
		// Saving a card that has not been exchanged yet is refused with a message pointing to the
		// mall.
		card.findViewById(R.id.right_title).performClick();
		waitFor(() -> "您需要到商城兑换后才能使用".equals(dialogText(R.id.tv_msg)));
		dialog(R.id.tv_yes).performClick();
		Intent toMall = shadowOf(card).getNextStartedActivity();
		// Confirming starts the mall with "index" 2, the card tab that radio3 showed above.
		assertEquals(2, toMall.getIntExtra("index", 0));

		DressMallActivity cardMall = show(DressMallActivity.class, toMall);
		ListView cards2 = list(cardMall, MallFragmentCard.class);
		// Waits for both card rows and for the 100 points from earn("1"), so that the exchange is
		// not refused.
		waitFor(() -> JobScreens.rows(cards2) == 2 && UserManager.getInstance().getNowCredit() == 100);
		cards2.getAdapter().getView(1, null, cards2).findViewById(R.id.exchange).performClick();
		dialog(R.id.tv_yes).performClick();
		waitFor(() -> "兑换成功".equals(dialogText(R.id.tv_title)));
		// The same editor now saves, because the card is owned.
		card.findViewById(R.id.right_title).performClick();
		waitFor(() -> "保存成功".equals(dialogText(R.id.tv_title)));
		dialog(R.id.tv_yes).performClick();
		// Confirming "保存成功" starts a screen with "showCard" set to true.
		assertEquals(true, shadowOf(card).getNextStartedActivity().getBooleanExtra("showCard", false));
		assertFalse(user(me).getString("backcardurl").isEmpty());
	}

	@Test
	public void theShopOpensFromTheSquareForAUser() throws Exception {
		api.login("shop-me", "阿花");
		MainActivity main = JobScreens.open(MainActivity.class, new Intent());
		ListView square = list(main, SquareFindFragment.class);
		// The first row of the square's list opens the shop screen.
		square.getAdapter().getView(0, null, square).performClick();
		YouZanActivity shop = show(YouZanActivity.class, shadowOf(main).getNextStartedActivity());
		WebView page = (WebView) shop.findViewById(R.id.mWebView);
		// The web view loads asynchronously, so the test waits for any URL before it compares the
		// exact one.
		waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
		assertEquals("https://wap.koudaitong.com/v2/showcase/homepage?alias=SHOP_ALIAS", shadowOf(page).getLastLoadedUrl());
	}
}
