/*
 * Tests three shared views on their own, each inside one bare activity. LoadMoreListViewContainer
 * is driven by scrolling a 60-row list, with loads counting each load-more request. The test
 * checks one request per page, re-arming after each finished page, and stopping when no more pages
 * remain. ProportionImageView is detached, attached again and then drawn. UnAbleScrollViewPager is
 * given a fast swipe and must stay on its first page.
 */
package com.telrolor.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.view.ptr.LoadMoreContainer;
import com.telrolor.view.ptr.LoadMoreHandler;
import com.telrolor.view.ptr.LoadMoreListViewContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/** Rules of the shared views that no screen test reaches. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
	/**
	 * JUnit creates a new instance for each test method, so every test gets its own set-up
	 * activity and a loads count starting at 0.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private int loads;

	private void scrollTo(ListView list, int position) {
		list.setSelection(position);
		// Runs the main looper's pending work, so the scroll callbacks fire before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loadMoreAsksOnceAtTheEndAndNotAfterNoMore() throws Exception {
		LoadMoreListViewContainer container = new LoadMoreListViewContainer(activity, null);
		ListView list = new ListView(activity);
		container.addView(list, new ViewGroup.LayoutParams(-1, -1));
		// onFinishInflate is protected and is normally run by inflation. The container is built in
		// code, so reflection runs that setup before the default header is added.
		Method finish = View.class.getDeclaredMethod("onFinishInflate");
		finish.setAccessible(true);
		finish.invoke(container);
		container.useDefaultHeader();
		container.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer c) {
				loads++;
			}
		});
		// Sixty rows make the list far longer than the screen, with 59 as its last position.
		String[] items = new String[60];
		java.util.Arrays.fill(items, "item");
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		activity.setContentView(container);
		shadowOf(Looper.getMainLooper()).idle();
		// Finishing with true as the second argument leaves more pages to load and arms the first
		// request.
		container.loadMoreFinish(false, true);

		scrollTo(list, 59);
		scrollTo(list, 0);
		scrollTo(list, 59);
		// The first reach of the end asks once. Leaving and reaching the end again while that page
		// is still loading does not ask again.
		assertEquals("once while the page loads", 1, loads);

		// Finishing the page re-arms the trigger, so the next reach of the end brings loads to 2.
		container.loadMoreFinish(false, true);
		scrollTo(list, 0);
		scrollTo(list, 59);
		assertEquals(2, loads);

		// With false as the second argument no more pages remain. Reaching the end asks nothing,
		// and the footer shows the no-more string.
		container.loadMoreFinish(false, false);
		scrollTo(list, 0);
		scrollTo(list, 59);
		assertEquals("not after no more", 2, loads);
		TextView footer = (TextView) container.findViewById(R.id.cube_views_load_more_default_footer_text_view);
		assertEquals(activity.getString(R.string.cube_views_load_more_loaded_no_more), footer.getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aProportionImageViewAttachedAgainDrawsWithoutItsFreedPicture() throws Exception {
		// A real 4x2 PNG is written to the cache directory, which is why native graphics mode is
		// used.
		File file = new File(activity.getCacheDir(), "picture.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		FrameLayout frame = new FrameLayout(activity);
		activity.setContentView(frame);
		ProportionImageView image = new ProportionImageView(activity);
		frame.addView(image);
		image.setBg(file.getPath(), 40);
		// Removing and re-adding the view detaches it and attaches it again before it is drawn.
		frame.removeView(image);
		frame.addView(image);
		// The test passes if drawing onto a 40x20 canvas throws nothing.
		image.draw(new Canvas(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void unAbleScrollViewPagerRefusesASwipe() {
		UnAbleScrollViewPager pager = new UnAbleScrollViewPager(activity, null);
		// Three plain pages, so a swipe would have a page to move to.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(activity);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		activity.setContentView(pager);
		// Lays the pager out, so the width and height used below are not zero.
		shadowOf(Looper.getMainLooper()).idle();

		// A quick swipe from right to left over most of the width.
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		// Starts at 90% of the width and makes 8 moves of 10% each, 10 ms apart, ending at 10%
		// after 90 ms. That is an 80% fling to the left.
		float x = pager.getWidth() * 0.9f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			x -= pager.getWidth() * 0.1f;
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();

		// The pager stays on page 0 after the swipe.
		assertEquals(0, pager.getCurrentItem());
	}
}
