/*
 * Walks the settings screens in the order a user taps them: main screen, MineActivity, the
 * preference picker, SettingActivity and the pages it leads to, ending with logout. The single
 * test keeps one session throughout, so each later step sees what earlier steps changed. That
 * includes the picked preference, the cleared cache and finally the logged-out user. clean answers
 * the cache dialog and reads the toast that results.
 */
package com.telrolor.ui;

import static com.telrolor.ui.LoggedInApi.opens;
import static com.telrolor.ui.LoggedInApi.settle;
import static com.telrolor.ui.LoggedInApi.waitFor;
import static com.telrolor.ui.ProfileJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.telrolor.R;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The settings, reached as the user goes: square tab, "mine", the settings button; about and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

	private LoggedInApi api;

	@Before
	public void start() throws Exception {
		api = new LoggedInApi();
	}

	@After
	public void stop() {
		api.stop();
	}

	/** Answers the clean-cache dialog with "立即清理" and gives the toast. */
	private static String clean(SettingActivity setting) throws Exception {
		// Cleared first, so waitFor only sees the toast from this clean and not one left over from
		// earlier.
		ShadowToast.reset();
		setting.findViewById(R.id.layout_clear).performClick();
		// In this dialog the cleaning action sits on the negative button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void settingsShowTheUserAndLeadToTheirPagesAndTheLogout() throws Exception {
		api.login("setting-user", "小萌");
		MainActivity main = JobScreens.open(MainActivity.class, new Intent());
		settle(main);
		MineActivity mine = JobScreens.open(MineActivity.class,
				opens(main, R.id.user, MineActivity.class));

		// The preferences again: the picker returns without opening MainActivity.
		PreferenceSetActivity picker = JobScreens.open(PreferenceSetActivity.class,
				opens(mine, R.id.layout_hobby, PreferenceSetActivity.class));
		final GridView grid = (GridView) picker.findViewById(R.id.mGridView);
		// Six preference tiles load. Clicking the second one, at index 1, stores "2" as
		// UserPreference.
		waitFor(() -> grid.getChildCount() == 6);
		grid.getChildAt(1).performClick();
		picker.findViewById(R.id.selected).performClick();
		assertTrue(picker.isFinishing());
		// Opened from the mine screen, the picker finishes without starting another screen.
		assertNull(shadowOf(picker).getNextStartedActivity());
		assertEquals("2", PrefUtils.getPrefString(picker, "UserPreference", ""));

		SettingActivity setting = JobScreens.open(SettingActivity.class,
				opens(mine, R.id.title_right_img_1, SettingActivity.class));
		assertEquals("小萌", text(setting, R.id.user_name));
		assertEquals("保密", text(setting, R.id.user_sex));
		assertEquals("未填写", text(setting, R.id.user_location));

		// 4096 bytes written to the cache dir give the first clean a KB figure. The second clean
		// finds nothing and reports 0B.
		try (FileOutputStream out = new FileOutputStream(new File(setting.getCacheDir(), "old.jpg"))) {
			out.write(new byte[4096]);
		}
		String cleaned = clean(setting);
		assertTrue(cleaned, cleaned.matches("为您清理出[0-9.]+KB的空间"));
		assertEquals("为您清理出0B的空间", clean(setting));

		WebViewActivity agreement = JobScreens.open(WebViewActivity.class,
				opens(setting, R.id.layout_agreement, WebViewActivity.class));
		assertEquals("服务协议", text(agreement, R.id.title_text));
		AboutActivity about = JobScreens.open(AboutActivity.class,
				opens(setting, R.id.layout_about, AboutActivity.class));
		assertEquals("v1.0", text(about, R.id.tv_version));
		JobScreens.open(WebViewActivity.class, opens(about, R.id.agreement, WebViewActivity.class));
		FeedbackActivity feedback = JobScreens.open(FeedbackActivity.class,
				opens(setting, R.id.layout_feedback, FeedbackActivity.class));
		((EditText) feedback.findViewById(R.id.edit)).setText("  ");
		feedback.findViewById(R.id.right_title).performClick();
		assertEquals("建议不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.edit)).setText("希望多一些贴纸");
		feedback.findViewById(R.id.right_title).performClick();
		waitFor(feedback::isFinishing);

		// Logout goes to MainActivity, finishes the settings screen and clears the session, so the
		// user button then leads to LoginActivity.
		opens(setting, R.id.app_exit, MainActivity.class);
		assertTrue(setting.isFinishing());
		assertNull(UserManager.getInstance().getUserData());
		opens(main, R.id.user, LoginActivity.class);
	}
}
