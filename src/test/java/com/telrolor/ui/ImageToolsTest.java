/*
 * Opens each picture tool activity directly with the extras its callers put, on single-colour PNGs
 * written under FileUtils.TEMP, and checks what comes back by decoding the file and reading
 * pixels. Tools that end through the title bar's right button are finished with finishWithPath,
 * which also asserts RESULT_OK. Tests whose screens fetch lists or files start their own
 * LoggedInApi and stop it in finally; the others need no server. Picture caches are cleared before
 * every test. Where a screen lays itself out on every frame, the choreographer is paused and
 * frames are let through by hand with frames().
 */
package com.telrolor.ui;

import static com.telrolor.ui.LoggedInApi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrolor.R;
import com.telrolor.imagwall.ImageWallActivity;
import com.telrolor.utils.CommUtils;
import com.telrolor.utils.FileUtils;
import com.telrolor.utils.ImageFilterUtils;
import com.telrolor.view.AmazingEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;

/** The picture tools, each started with the extras its callers put, on pictures made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageToolsTest {

	/**
	 * Universal Image Loader outlives a test; a new stand-in serves other pictures under the
	 * addresses of the last one, so what was cached goes.
	 */
	@Before
	public void forgetCachedPictures() {
		ImageLoader.getInstance().clearMemoryCache();
		// Both caches go: a picture left on disk would be loaded again under the same address.
		ImageLoader.getInstance().clearDiskCache();
	}

	/** A picture file of one colour. */
	static String picture(String name, int width, int height, int color) {
		// ARGB_8888 keeps the colour exact, so the tests can compare pixels with == after decoding
		// a PNG.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// The path comes from the name alone, so two calls with one name write the same file.
		String path = FileUtils.TEMP + name + ".png";
		CommUtils.saveBitmapToPNGFile(bitmap, path);
		return path;
	}

	/** Taps the title bar's right button and gives the "path" the screen returned. */
	static String finishWithPath(Activity activity) {
		activity.findViewById(R.id.right_title).performClick();
		// isFinishing shows the tap closed the screen rather than only showing a message.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent().getStringExtra("path");
	}

	static int screenWidth() {
		// The width of Robolectric's display in pixels.
		return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
	}

	@Test
	public void filterChangesTheImage() throws Exception {
		String path = picture("filter", 200, 150, Color.rgb(120, 100, 80));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProcessImageActivity.class);
		intent.putExtra("path", path);
		Activity activity = Robolectric.buildActivity(ProcessImageActivity.class, intent).setup().get();
		ImageView shown = (ImageView) activity.findViewById(R.id.gpuimage);
		// The second thumbnail applies its filter to the picture shown.
		activity.findViewById(R.id.gpuimage2).performClick();
		// The filtered picture replaces the original on the screen.
		waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(100, 75) != Color.rgb(120, 100, 80));

		String result = finishWithPath(activity);
		// The result is a new file; the input at path is left as it was.
		assertNotEquals(path, result);
		Bitmap filtered = BitmapFactory.decodeFile(result);
		assertEquals(200, filtered.getWidth());
		assertEquals(150, filtered.getHeight());
		// The second thumbnail's filter, on the whole picture.
		Bitmap expected = ImageFilterUtils.filterBitmap(BitmapFactory.decodeFile(path), 18.0f, 0.99f, 0.95f);
		// With a single-colour input every pixel matches, so the centre stands for the whole
		// picture.
		assertEquals(expected.getPixel(100, 75), filtered.getPixel(100, 75));
	}

	@Test
	public void stickerPlacedAndSavedIsAJpegOfTheInputsSize() throws Exception {
		// The composite is as wide as the screen, so the picture is too.
		int width = screenWidth();
		// A 4:3 picture; with integer division a width of 320 gives 240.
		int height = width * 3 / 4;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class);
		intent.putExtra("path", picture("sticker_bg", width, height, Color.BLUE));
		StickerActivity activity = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
		// The screen puts the picture up half a second after it opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// No sticker chosen yet: nothing to save.
		assertEquals(View.GONE, activity.findViewById(R.id.right_title).getVisibility());

		// add asks the sticker library for a result; the test answers with its own 40x40 red
		// picture instead of running the library.
		activity.findViewById(R.id.add).performClick();
		Intent library = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(StickerLibraryActivity.class.getName(), library.getComponent().getClassName());
		Intent chosen = new Intent().putExtra("path", picture("sticker", 40, 40, Color.RED));
		shadowOf(activity).receiveResult(library, Activity.RESULT_OK, chosen);
		// Running the looper after the result places the sticker, which makes the save button
		// shown.
		shadowOf(Looper.getMainLooper()).idle();

		String result = finishWithPath(activity);
		BitmapFactory.Options kind = new BitmapFactory.Options();
		// With inJustDecodeBounds only the header is read, so outMimeType gives the saved format
		// without decoding pixels.
		kind.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(result, kind);
		assertEquals("image/jpeg", kind.outMimeType);
		Bitmap saved = BitmapFactory.decodeFile(result);
		assertEquals(width, saved.getWidth());
		assertEquals(height, saved.getHeight());
		// The sticker starts in the middle of the picture's first square; the corner stays blue.
		int middle = saved.getPixel(width / 2, Math.min(width, height) / 2);
		// Bounds rather than exact values, since JPEG changes colours a little; the corner at (2,
		// 2) must still be mostly blue.
		assertTrue(Color.red(middle) > 200 && Color.blue(middle) < 60);
		assertTrue(Color.blue(saved.getPixel(2, 2)) > 200);
	}

	@Test
	public void textStickerComesBackAsAPath() throws Exception {
		// The editor lays its panel out again on every layout pass: frames wait for the clock, from
		// the start (switched on later, a frame already asked for may never come).
		ShadowChoreographer.setPaused(true);
		int width = screenWidth();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextStickerActivity.class);
		intent.putExtra("path", picture("text_bg", width, width, Color.WHITE));
		// A square white picture, so the sticker shows wherever it lands in the middle.
		TextStickerActivity activity = Robolectric.buildActivity(TextStickerActivity.class, intent).setup().get();
		// The screen puts the picture up half a second after it opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		activity.findViewById(R.id.add).performClick();
		// The text editor is started without a request code; the test builds it by hand from that
		// intent.
		Intent editor = shadowOf(activity).getNextStartedActivity();
		AmazingEditTextActivity text = Robolectric.buildActivity(AmazingEditTextActivity.class, editor).setup().get();
		// Lets the paused choreographer lay out the editor before text is set.
		frames();
		AmazingEditText amazing = (AmazingEditText) text.findViewById(R.id.amazingView);
		amazing.setText("萌萌哒");
		text.findViewById(R.id.right_title).performClick();
		assertTrue(text.isFinishing());

		Bitmap saved = BitmapFactory.decodeFile(finishWithPath(activity));
		assertEquals(width, saved.getWidth());
		// Some pixel of the sticker's area is no longer the white of the picture.
		boolean drawn = false;
		// Scans the middle quarter of the square and stops at the first non-white pixel; a width
		// of 320 checks x and y from 120 to 199.
		for (int x = width * 3 / 8; x < width * 5 / 8 && !drawn; x++) {
			for (int y = width * 3 / 8; y < width * 5 / 8 && !drawn; y++) {
				drawn = saved.getPixel(x, y) != Color.WHITE;
			}
		}
		assertTrue(drawn);
	}

	@Test
	public void stickerLibraryShowsKindsAsTabsAndReturnsThePickedSticker() throws Exception {
		LoggedInApi api = new LoggedInApi();
		try {
			// The kinds and pictures come from the server started above.
			StickerLibraryActivity activity = Robolectric.buildActivity(StickerLibraryActivity.class).setup().get();
			ViewPager pager = (ViewPager) activity.findViewById(R.id.mViewPager);
			// The adapter is set only after the kinds are loaded.
			waitFor(() -> pager.getAdapter() != null);
			assertEquals(2, pager.getAdapter().getCount());
			assertEquals("表情", pager.getAdapter().getPageTitle(0));

			// The first kind's groups: a title row, then rows of up to four pictures.
			waitFor(() -> {
				ListView list = (ListView) pager.findViewById(R.id.mListView);
				return list != null && list.getCount() == 5;
			});
			// The first picture of the first picture row, the title row being above it.
			View firstPicture = pager.findViewById(R.id.mListView).findViewById(R.id.image1);
			// A tap counts once the picture is in the disk cache.
			waitFor(() -> {
				// The click is repeated inside the wait: a tap before the file is cached is
				// ignored, so the loop ends with the first tap that finishes the screen.
				firstPicture.performClick();
				return activity.isFinishing();
			});

			assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
			Bitmap sticker = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("path"));
			// The size and centre pixel the server's sticker picture must have, read from the file
			// the screen returned.
			assertEquals(128, sticker.getWidth());
			assertEquals(0xFFFFEB3B, sticker.getPixel(64, 64));
		} finally {
			api.stop();
		}
	}

	@Test
	public void textEditorTakesAFontAndAFrameFromTheStandIn() throws Exception {
		LoggedInApi api = new LoggedInApi();
		try {
			// Paused before the screen is built, so its frames run only when frames() lets them.
			ShadowChoreographer.setPaused(true);
			AmazingEditTextActivity activity = Robolectric.buildActivity(AmazingEditTextActivity.class).setup().get();
			AmazingEditText text = (AmazingEditText) activity.findViewById(R.id.amazingView);
			text.setText("Mm");
			activity.findViewById(R.id.font).performClick();
			ListView fonts = (ListView) activity.findViewById(R.id.fontListView).findViewById(R.id.mListView);
			waitFor(() -> {
				frames();
				// Each round lets frames through before counting, since the rows appear only on a
				// drawn frame.
				return fonts.getChildCount() == 2;
			});
			// The text as drawn before the font, to compare with after.
			Bitmap before = text.createBitmap();
			// The stand-in's font: downloaded (the row says so once its file is there), then chosen.
			fonts.getChildAt(1).findViewById(R.id.download).performClick();
			waitFor(() -> {
				frames();
				// The row's size label changes once the font file is stored.
				return ((TextView) fonts.getChildAt(1).findViewById(R.id.size)).getText().toString().equals("已下载");
			});
			fonts.getChildAt(1).performClick();
			// Choosing the downloaded font must change how the text is drawn.
			assertFalse(before.sameAs(text.createBitmap()));

			activity.findViewById(R.id.frame).performClick();
			GridView frames = (GridView) activity.findViewById(R.id.frameGridView).findViewById(R.id.mGridView);
			TextFrameGridView frameGrid = (TextFrameGridView) activity.findViewById(R.id.frameGridView);
			waitFor(() -> {
				frames();
				// Also waits for the third frame's file, so the tap below has a picture to set.
				return frames.getCount() == 5 && frameGrid.getImageFile(2) != null;
			});
			// No row view is passed; position and id 2 pick the third frame.
			frames.performItemClick(null, 2, 2);
			Bitmap frame = ((BitmapDrawable) text.getBackground()).getBitmap();
			// The frame set as the text's background is checked at its centre.
			assertEquals(0xFFFFF59D, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
		} finally {
			api.stop();
		}
	}

	/** Lets the paused choreographer draw a few frames. */
	static void frames() {
		// 50 ms, about three frames of 16 ms each.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	@Test
	public void bigImageShowsTheNotesCachedPicture() throws Exception {
		// The square opens it for a note whose picture it has shown, so the picture is in the disk cache.
		String url = "http://pictures.test/big.png";
		try (FileInputStream in = new FileInputStream(picture("big", 200, 600, Color.MAGENTA))) {
			// Saved under the note's address, so the screen finds it in the disk cache without
			// fetching anything.
			ImageLoader.getInstance().getDiskCache().save(url, in, null);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigImageActivity.class);
		intent.putExtra("url", url);
		Activity activity = Robolectric.buildActivity(BigImageActivity.class, intent).setup().get();

		// Read straight after setup with no waiting, so the screen must show the cached picture at
		// once.
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap();
		assertEquals(200, shown.getWidth());
		// (100, 300) is the centre of the 200x600 picture.
		assertEquals(Color.MAGENTA, shown.getPixel(100, 300));
	}

	@Test
	public void imageWallPagesThroughTheListFromTheChosenOne() throws Exception {
		ArrayList<String> list = new ArrayList<>();
		list.add("file://" + picture("wall0", 60, 60, Color.RED));
		list.add("file://" + picture("wall1", 60, 60, Color.GREEN));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageWallActivity.class);
		intent.putExtra("imagelist", list);
		// Index 1 picks the second picture to start on.
		intent.putExtra("index", 1);
		Activity activity = Robolectric.buildActivity(ImageWallActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_photo_wall);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		// The page in view shows the second picture.
		waitFor(() -> {
			// The pager also keeps neighbouring pages, so every child is checked for the green
			// one.
			for (int i = 0; i < pager.getChildCount(); i++) {
				ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.image);
				if (image.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1) == Color.GREEN) {
					return true;
				}
			}
			return false;
		});
	}
}
