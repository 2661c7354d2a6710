/*
 * Moves the job tests from screen to screen as the system would. started finds the intent an
 * activity fired, open brings the matching activity up without idling the looper, and forResult
 * with giveBack carry a result back to the caller. All waits go through LoggedInApi.waitForMoving,
 * so a moving pull-to-refresh list never blocks them. The list helpers read a list's own adapter,
 * so header and footer views do not shift row positions.
 */
package com.telrolor.ui;

import static com.telrolor.ui.LoggedInApi.waitForMoving;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;


/** Going from screen to screen in the job tests, as the system would. */
class JobScreens {

	/** The view of the fragment of that class in the activity, once it is shown. */
	static View shown(FragmentActivity activity, Class<? extends Fragment> type) throws Exception {
		// Both checks are needed: a fragment is attached before its view is made.
		waitForMoving(() -> LoggedInApi.fragment(activity, type) != null && LoggedInApi.fragment(activity, type).getView() != null);
		return LoggedInApi.fragment(activity, type).getView();
	}

	/** A list's own adapter, without its headers and footers. */
	static ListAdapter own(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// For a list with one header, row 0 of the own adapter is position 1 of getAdapter.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/**
	 * Scrolls a list to its last item as a user's scroll arrives there: from its rows laid out away
	 * from the end. A load-more list asks for its next page on arriving at its end, so a jump made
	 * before the list has laid out its new rows (its end still in view from before) asks for nothing.
	 */
	static void scrollToEnd(ListView list) throws Exception {
		// Waits until layout is done and the last item is out of view, so the jump below arrives
		// at the end as a scroll would.
		waitForMoving(() -> !list.isLayoutRequested() && list.getLastVisiblePosition() < list.getCount() - 1);
		list.setSelection(list.getCount() - 1);
	}

	static int rows(ListView list) {
		// A list without an adapter counts as no rows, so waits can poll it before it is set.
		return own(list) == null ? 0 : own(list).getCount();
	}

	/** The text of a view of row i of a list's own adapter. */
	static String text(ListView list, int i, int id) {
		// Builds a fresh row from the adapter; the view of id must be a TextView.
		return ((TextView) own(list).getView(i, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Starts an activity as setup() does, but without running the main looper until it is idle:
	 * a pull-to-refresh list whose load ends meanwhile scrolls its header back by posting itself
	 * again and again while the clock stands still, so the looper is never idle. The clock then
	 * moves on a little, as the first frames would.
	 */
	static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
		return open(Robolectric.buildActivity(type, intent));
	}

	/** open, for a screen whose controller the test keeps (to pause it later). */
	static <T extends Activity> T open(ActivityController<T> controller) throws Exception {
		// The lifecycle steps one by one, leaving out the final idle that setup() would run.
		T activity = controller.create().start().postCreate(null).resume().get();
		// The window is made visible as visible() would: the base application type, mDecor set,
		// then makeVisible.
		activity.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
		ReflectionHelpers.setField(Activity.class, activity, "mDecor", activity.getWindow().getDecorView());
		ReflectionHelpers.callInstanceMethod(Activity.class, activity, "makeVisible");
		LoggedInApi.moveOn(50);
		// Resizing the window root lays the screen out at the window's size; the moves before and
		// after let its first frames run.
		ShadowViewRootImpl root = Shadow.extract(activity.getWindow().getDecorView().getViewRootImpl());
		root.callDispatchResized();
		LoggedInApi.moveOn(50);
		return activity;
	}

	/** The intent of the next activity of that class that from starts (others on the way are passed). */
	static Intent started(Activity from, Class<?> type) throws Exception {
		// A one-element array so the lambda can store what it finds.
		Intent[] found = new Intent[1];
		waitForMoving(() -> {
			// Takes started intents in order until one matches; those passed over are consumed and
			// cannot be found later. When none is queued it gives false, so the wait moves the
			// clock and tries again.
			while (found[0] == null) {
				Intent intent = shadowOf(from).getNextStartedActivity();
				if (intent == null) {
					return false;
				}
				if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
					found[0] = intent;
				}
			}
			return true;
		});
		return found[0];
	}

	/** Starts the next activity of that class that from started. */
	static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		return open(type, started(from, type));
	}

	/** Starts the activity that from started for a result; giveBack hands the result back. */
	static <T extends Activity> T forResult(Activity from, Class<T> type) throws Exception {
		// peek leaves the request queued; giveBack later takes it with getNext.
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	static void giveBack(Activity from, Activity done) {
		// The finished screen must have set RESULT_OK; its result intent is then delivered against
		// the caller's request.
		assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, shadowOf(done).getResultIntent());
	}
}
