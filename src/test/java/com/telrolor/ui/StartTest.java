/*
 * Starts the program as the launcher would. It resolves the launcher activity through the package
 * manager, waits for the preference picker to fill, skips it, and then opens each of
 * MainActivity's four tabs. Native graphics mode makes drawing real, so picture can save each
 * screen as a PNG file. The assertions check each tab's fragment by tag, class and visibility.
 */
package com.telrolor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.telrolor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start, as the README's start command runs it: the API stand-in, then the
 * manifest's launcher, through the preference picker to the four tabs of MainActivity. The first
 * screen is drawn to target/screens/first-screen.png, and each tab beside it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/**
	 * Session that serves the screens' data during the test; it is stopped afterwards.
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

	/** Gives the screen a second to load its data and pictures. */
	private static void settle() throws Exception {
		// Twenty rounds of pump plus a 50 ms sleep, about one second in all, give background loads
		// time to finish and their results time to run.
		for (int i = 0; i < 20; i++) {
			LoggedInApi.pump();
			Thread.sleep(50);
		}
	}

	/** Draws the screen into target/screens/NAME.png, once its pictures had a moment to load, and says where. */
	static File picture(Activity activity, String name) throws Exception {
		settle();
		// Drawing the decor view captures the whole window, not just the content area.
		View v = activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// The path is relative to the working directory; mkdirs creates target/screens on first
		// use.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the " + name + ": " + file.getAbsolutePath());
		return file;
	}

	@Test
	public void theLauncherLeadsThroughThePickerToTheFourTabs() throws Exception {
		// The launch intent comes from the manifest, so the test follows whatever activity the
		// manifest names instead of a fixed class.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final Activity picker = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		final GridView preferences = (GridView) picker.findViewById(R.id.mGridView);
		// Waits for at least one preference in the adapter so the first picture shows a filled
		// grid.
		LoggedInApi.waitFor(() -> preferences.getAdapter() != null && preferences.getAdapter().getCount() > 0);
		picture(picker, "first-screen");

		// unselect leaves the picker without choosing and starts MainActivity.
		picker.findViewById(R.id.unselect).performClick();
		Intent next = shadowOf(picker).getNextStartedActivity();
		FragmentActivity main = JobScreens.open(MainActivity.class, next);
		// The square's one-time guide cover lies over the screen until it is tapped.
		settle();
		main.findViewById(R.id.coverImage).performClick();
		// Tabs and fragments pair by index. Tab i+1's fragment is looked up under the tag "tab"
		// plus that number, so R.id.tab3 pairs with TabFragment3 under "tab3".
		int[] tabs = { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4 };
		Class<?>[] fragments = { TabFragment1.class, TabFragment2.class, TabFragment3.class, TabFragment4.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// Pumping lets the fragment transaction queued by the click run before the lookup.
			LoggedInApi.pump();
			Fragment shown = main.getSupportFragmentManager().findFragmentByTag("tab" + (i + 1));
			assertEquals(fragments[i], shown.getClass());
			assertTrue(shown.isVisible());
			picture(main, "tab" + (i + 1));
		}
	}
}
