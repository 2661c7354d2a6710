package com.telrolor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.UserData;
import com.telrolor.network.GetUserInfoPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The first screens on the base activity: about, feedback and editing a profile text. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

	private LoggedInApi api;

	@Before
	public void start() throws Exception {
		api = new LoggedInApi();
	}

	@After
	public void stop() {
		api.stop();
	}

	private static void send(Activity activity, String text) {
		((EditText) activity.findViewById(R.id.edit)).setText(text);
		activity.findViewById(R.id.right_title).performClick();
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheAgreement() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("v1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		about.findViewById(R.id.agreement).performClick();
		Intent next = shadowOf(about).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(WebViewActivity.class, next).setup();
	}

	@Test
	public void feedbackRefusesEmptyTextAndPostsARealOne() throws Exception {
		api.login("feedback-user", "小萌");
		final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		send(feedback, "  ");
		assertEquals("建议不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		send(feedback, "希望多一些贴纸");
		LoggedInApi.waitFor(feedback::isFinishing);
	}

	@Test
	public void nicknameIsUploadedAndHeldByUserManager() throws Exception {
		api.login("name-user", "旧名字");
		Intent intent = new Intent().putExtra("type", 0);
		UserNameEditActivity edit = Robolectric.buildActivity(UserNameEditActivity.class, intent).setup().get();
		send(edit, "新名字");
		LoggedInApi.waitFor(edit::isFinishing);

		assertEquals("新名字", UserManager.getInstance().getUserName());
		LoggedInApi.Answer<UserData> info = new LoggedInApi.Answer<>();
		GetUserInfoPage page = new GetUserInfoPage(info);
		page.post(page.getParams());
		assertEquals("新名字", info.await().nickname);
	}
}
