/*
 * Walks the verification chain MineActivity, PrivilegeActivity, AuthentIntroActvity and
 * AuthentActivity, showing each screen from the intent its predecessor's button starts. The form's
 * rules are checked through toasts: a missing QQ or phone, then too few chosen works. The works
 * screen's result is fed back to the form with receiveResult. After a successful submit, the
 * privilege screen must show the author entry disabled while the editer entry stays enabled.
 */
package com.telrolor.ui;

import static com.telrolor.ui.LoggedInApi.opens;
import static com.telrolor.ui.LoggedInApi.waitFor;
import static com.telrolor.ui.ProfileJobsTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.telrolor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Artist verification: the rules, the intro, the form with contacts and chosen works. */
@RunWith(RobolectricTestRunner.class)
public class AuthentJobsTest {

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
	public void anArtistAppliesWithContactsAndThreeWorks() throws Exception {
		// Three cards give NoteSelectActivity exactly the minimum number of works.
		api.login("artist-me", "阿花");
		for (int i = 0; i < 3; i++) {
			api.postCard("作品" + i);
		}
		MineActivity mine = show(MineActivity.class, null);
		PrivilegeActivity privilege = show(PrivilegeActivity.class, opens(mine, R.id.layout_authent, PrivilegeActivity.class));
		AuthentIntroActvity intro = show(AuthentIntroActvity.class, opens(privilege, R.id.author, AuthentIntroActvity.class));
		AuthentActivity form = show(AuthentActivity.class, opens(intro, R.id.authent, AuthentActivity.class));
		show(ContractActivity.class, opens(form, R.id.contract_text, ContractActivity.class));

		((EditText) form.findViewById(R.id.et_email)).setText("hua@example.com");
		// An email alone is refused; the form asks for QQ or phone first.
		form.findViewById(R.id.submit).performClick();
		assertEquals("请填写QQ或者电话", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_qq)).setText("10001");

		form.findViewById(R.id.addNote).performClick();
		Intent choose = shadowOf(form).getNextStartedActivity();
		Activity works = show(NoteSelectActivity.class, choose);
		GridView grid = (GridView) works.findViewById(R.id.mGridView);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		// fewer than three works are refused
		for (int i = 0; i < 3; i++) {
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.image).performClick();
			// The title is pressed after each pick, so the first two presses get the minimum
			// toast. The third press succeeds and shows none, which leaves that toast as the
			// latest.
			works.findViewById(R.id.right_title).performClick();
		}
		assertEquals("请选择至少3个作品", ShadowToast.getTextOfLatestToast());
		// The works screen's result code and intent are handed back to the form as if that screen
		// had finished.
		shadowOf(form).receiveResult(choose, shadowOf(works).getResultCode(), shadowOf(works).getResultIntent());
		((CheckBox) form.findViewById(R.id.contract_check)).setChecked(true);
		form.findViewById(R.id.submit).performClick();
		// Submitting is asynchronous, so the test waits until a next activity, MineDetailActivity,
		// has been started.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals(MineDetailActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());

		// while it waits, the author entry is closed
		PrivilegeActivity again = show(PrivilegeActivity.class, null);
		// A freshly shown PrivilegeActivity needs time to learn the pending status, so the
		// disabled author entry is polled for.
		waitFor(() -> !again.findViewById(R.id.author).isEnabled());
		assertTrue(again.findViewById(R.id.editer).isEnabled());
	}
}
