/*
 * Drives the picture editing flow under Robolectric with native graphics. A picture picker opens
 * the stock background library, stock pictures are tapped once their files are in the disk cache,
 * and the editor's crop, filter, sticker and text tools are reached from it. Each screen is found
 * from the intent the previous one started and opened through JobScreens, with the clock moving
 * rather than idling. Stock lists come from a LoggedInApi server made before each test and stopped
 * after it. One chosen picture goes straight to the editor; two, with the stitch box checked, go
 * through the height adjuster first.
 */
package com.telrolor.ui;

import static com.telrolor.ui.JobScreens.forResult;
import static com.telrolor.ui.JobScreens.giveBack;
import static com.telrolor.ui.JobScreens.next;
import static com.telrolor.ui.JobScreens.shown;
import static com.telrolor.ui.LoggedInApi.waitForMoving;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.CheckBox;
import android.widget.ListAdapter;

import com.etsy.android.grid.StaggeredGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.photoselector.ui.PhotoSelectorActivity;
import com.telrolor.R;
import com.telrolor.netbean.BackPicData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Editing: stock backgrounds, the picture editor with its tools, and stitching pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditJobsTest {

	/**
	 * Made in start and stopped in stop, so every test binds the port and frees it again.
	 */
	private LoggedInApi api;

	@Before
	public void start() throws Exception {
		api = new LoggedInApi();
	}

	@After
	public void stop() {
		// Frees the port; without this the next test's LoggedInApi would wait on the bind until
		// its deadline.
		api.stop();
	}

	/** The stock library, from the picture picker that the note type picker opens. */
	static ImageBackgroundActivity stock() throws Exception {
		// The picker gets the extras the note type picker gives it: at most one picture, and the
		// image note type.
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class)
				.putExtra("key_max", 1).putExtra(SelectNoteTypePopupWindow.TYPE, SelectNoteTypePopupWindow.NOTE_TYPE_IMAGE);
		PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class, pick).setup().get();
		// The library button starts ImageBackgroundActivity; next waits for that intent and opens
		// the screen without idling the looper.
		picker.findViewById(R.id.photoselector_library).performClick();
		return next(picker, ImageBackgroundActivity.class);
	}

	/** Taps stock picture i of the first kind, once it is loaded (a tap takes the loaded file). */
	static void choose(ImageBackgroundActivity stock, int i) throws Exception {
		// shown waits until the fragment exists and has a view, since the fragment is attached
		// before its view is made.
		StaggeredGridView grid = (StaggeredGridView) shown(stock, ImageBackGroundItemFragment.class).findViewById(R.id.mGridView);
		// Exactly three stock pictures are expected; any other count fails as a timeout after 30
		// s.
		waitForMoving(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		ListAdapter pictures = grid.getAdapter();
		// The cell is built from the adapter, not taken from the grid, so it does not depend on
		// which rows the grid has laid out.
		android.view.View cell = pictures.getView(i, null, grid);
		String url = ((BackPicData) pictures.getItem(i)).picicon;
		// A tap takes the loaded file, so clicking before the picture reaches the disk cache would
		// choose nothing.
		waitForMoving(() -> DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache()) != null);
		cell.findViewById(R.id.image).performClick();
	}

	@Test
	public void oneStockPictureIsEditedWithEachToolThenComposed() throws Exception {
		ImageBackgroundActivity stock = stock();
		// Confirming with nothing chosen leaves the screen open and only shows the toast.
		stock.findViewById(R.id.right_title).performClick();
		assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
		choose(stock, 0);
		stock.findViewById(R.id.right_title).performClick();
		ImageEidtCenterActivity editor = next(stock, ImageEidtCenterActivity.class);
		// 600 ms of moving clock for the editor's delayed work before any tool is used.
		LoggedInApi.moveOn(600);

		editor.findViewById(R.id.cut_click).performClick();
		// forResult checks the queued request is for CropImageActivity and opens it; the request
		// stays queued until giveBack consumes it.
		Activity crop = forResult(editor, CropImageActivity.class);
		crop.findViewById(R.id.layout2).performClick();
		crop.findViewById(R.id.right_title).performClick();
		// The path the crop returns is the one the filter tool must receive next, which shows
		// giveBack delivered the result to the editor.
		String cropped = shadowOf(crop).getResultIntent().getStringExtra("path");
		giveBack(editor, crop);
		editor.findViewById(R.id.filter_click).performClick();
		// The filter, sticker and text tools are checked only by the intents they start; none of
		// those screens is opened here.
		Intent filter = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(ProcessImageActivity.class.getName(), filter.getComponent().getClassName());
		assertEquals(cropped, filter.getStringExtra("path"));
		editor.findViewById(R.id.sticker_click).performClick();
		assertEquals(StickerLibraryActivity.class.getName(),
				shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
		editor.findViewById(R.id.text_sticker_click).performClick();
		assertEquals(AmazingEditTextActivity.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

		editor.findViewById(R.id.right_title).performClick();
		Intent compose = shadowOf(editor).getNextStartedActivity();
		assertEquals(AddNoteActivity.class.getName(), compose.getComponent().getClassName());
		// Confirming sends the composed picture to AddNoteActivity; its file is decoded to check
		// it came out square within 5%.
		android.graphics.Bitmap picture = BitmapFactory.decodeFile(compose.getStringExtra("path"));
		assertEquals(1f, (float) picture.getWidth() / picture.getHeight(), 0.05f);
	}

	@Test
	public void twoStockPicturesAreStitchedAtTheChosenGap() throws Exception {
		ImageBackgroundActivity stock = stock();
		choose(stock, 0);
		choose(stock, 1);
		((CheckBox) stock.findViewById(R.id.checkBox)).setChecked(true);
		stock.findViewById(R.id.right_title).performClick();
		AdjustImageHeightActivity adjust = next(stock, AdjustImageHeightActivity.class);
		adjust.findViewById(R.id.right_title).performClick();
		// peek leaves the intent queued, so next below can still find and open it.
		Intent edit = shadowOf(adjust).peekNextStartedActivity();
		assertTrue(edit.hasExtra("intervalHeight"));
		ImageEidtCenterActivity editor = next(adjust, ImageEidtCenterActivity.class);
		// Twice the single-picture wait, for the editor to stitch two pictures before it is used.
		LoggedInApi.moveOn(1200);

		editor.findViewById(R.id.right_title).performClick();
		String path = shadowOf(editor).getNextStartedActivity().getStringExtra("path");
		// A missing path would make decodeFile below return null and fail less clearly.
		assertNotEquals(null, path);
		android.graphics.Bitmap stitched = BitmapFactory.decodeFile(path);
		// Two pictures of 9:16, one above the other.
		assertTrue(stitched.getHeight() > stitched.getWidth() * 3);
		assertTrue(new File(path).isFile());
	}
}
