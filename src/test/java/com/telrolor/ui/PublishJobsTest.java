/*
 * Tests the publish flow. It covers the note type popup on the main screen, TempActivity fetching
 * a picture from the gallery or the camera and cropping it, and the compose screens for notes,
 * diaries and cartoons. Compose screens are opened directly with the intent the picture editor
 * would pass, carrying a generated picture path and the note type, so the picking steps are not
 * repeated in every test. A screen started for a result is opened with forResult and its result
 * returned with giveBack, in that order. NATIVE graphics mode makes Robolectric draw real bitmaps,
 * so the generated pictures and crops hold pixels.
 */
package com.telrolor.ui;

import static com.telrolor.ui.JobScreens.forResult;
import static com.telrolor.ui.JobScreens.giveBack;
import static com.telrolor.ui.JobScreens.next;
import static com.telrolor.ui.JobScreens.own;
import static com.telrolor.ui.JobScreens.rows;
import static com.telrolor.ui.JobScreens.shown;
import static com.telrolor.ui.LoggedInApi.waitFor;
import static com.telrolor.ui.LoggedInApi.waitForMoving;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.photoselector.ui.PhotoSelectorActivity;
import com.telrolor.R;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.SquareFindData;
import com.telrolor.netbean.UserData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Publishing: the note types, getting a picture, and the compose screens of each type. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishJobsTest {

	private LoggedInApi api;

	@Before
	public void start() throws Exception {
		api = new LoggedInApi();
	}

	@After
	public void stop() {
		api.stop();
	}

	/** The note type picker of the main screen, once shown. */
	static View picker(MainActivity main) throws Exception {
		// Every call taps add_image again and waits until the newest popup is showing, so it still
		// works after an earlier pick has closed the popup.
		main.findViewById(R.id.add_image).performClick();
		waitForMoving(() -> {
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return pop != null && pop.isShowing();
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The intent the picture editor's "next" gives the compose screen of a note type. */
	static Intent edited(Class<?> screen, int type) {
		// The picture is a generated 300 by 400 file. As these tests pass it, note_type is 0 for a
		// note, 1 for a cartoon and 2 for a diary.
		return new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("path", ImageToolsTest.picture("note", 300, 400, 0xfff2739e)).putExtra("note_type", type);
	}

	static void submit(Activity compose) {
		// right_title is the publish button on every compose screen used here.
		compose.findViewById(R.id.right_title).performClick();
	}

	/** The card the user posted last, as the stand-in keeps it. */
	JSONObject lastCard() {
		// Relies on cards().all() keeping posting order. On an empty store get(-1) throws, so
		// callers always wait for a card first.
		java.util.List<JSONObject> cards = api.server.getStore().cards().all();
		return cards.get(cards.size() - 1);
	}

	@Test
	public void eachNoteTypeOpensItsScreen() throws Exception {
		UserData me = api.login("type-user", "小橘");
		MainActivity main = JobScreens.open(MainActivity.class, new Intent());
		int[] types = { R.id.image_layout, R.id.cartoon_layout, R.id.diary_layout };
		// The loop index is also the expected TYPE extra: image 0, cartoon 1 and diary 2 all start
		// PhotoSelectorActivity.
		for (int type = 0; type < types.length; type++) {
			picker(main).findViewById(types[type]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(PhotoSelectorActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(type, started.getIntExtra(SelectNoteTypePopupWindow.TYPE, -1));
		}
		// Videos are for level 5 and up; below, a prompt.
		picker(main).findViewById(R.id.video_layout).performClick();
		// A new user is below level 5, so the tap only raises an alert.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Only the saved UserManager session gets level "5", while the server is left as it was,
		// yet the next tap goes through.
		me.userlevel = "5";
		UserManager.getInstance().saveUserData(me);
		picker(main).findViewById(R.id.video_layout).performClick();
		// next checks that this tap went on to VideoRecordActivity.
		next(main, VideoRecordActivity.class);
	}

	@Test
	public void pictureFromGalleryOrCameraIsCroppedForTheCaller() throws Exception {
		// As the head editor asks: a picture from the gallery.
		Intent ask = new Intent(RuntimeEnvironment.getApplication(), TempActivity.class).putExtra("type", 1).putExtra("activity", 1);
		TempActivity temp = JobScreens.open(TempActivity.class, ask);
		// getNextStartedActivityForResult gives back the request TempActivity made, so its result
		// can be answered with that same intent.
		Intent gallery = shadowOf(temp).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File picture = new File(ImageToolsTest.picture("gallery", 300, 200, 0xff4fc3f7));
		shadowOf(temp).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The crop is started for a result. Pressing right_title finishes it, and giveBack returns
		// its result to TempActivity, which then starts the head editor with the cropped file in
		// "path".
		Activity crop = forResult(temp, FixCropImageActivity.class);
		crop.findViewById(R.id.right_title).performClick();
		giveBack(temp, crop);
		Intent head = shadowOf(temp).getNextStartedActivity();
		assertEquals(HeadEditActivity.class.getName(), head.getComponent().getClassName());
		assertTrue(new File(head.getStringExtra("path")).isFile());

		// As the background editor asks: a photo from the camera, into the file it names.
		ask = new Intent(RuntimeEnvironment.getApplication(), TempActivity.class).putExtra("type", 10).putExtra("activity", 2);
		temp = JobScreens.open(TempActivity.class, ask);
		Intent camera = shadowOf(temp).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A camera writes to EXTRA_OUTPUT and returns no data. The test therefore copies the
		// gallery picture into that file and answers RESULT_OK with a null intent.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(picture.toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(temp).receiveResult(camera, Activity.RESULT_OK, null);
		crop = forResult(temp, FixCropImageActivity.class);
		crop.findViewById(R.id.right_title).performClick();
		giveBack(temp, crop);
		assertEquals(BackgoundEditActivity.class.getName(), shadowOf(temp).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNoteIsPostedToACircleAndShowsInTheSquare() throws Exception {
		api.login("note-user", "小橘");
		AddNoteActivity note = JobScreens.open(AddNoteActivity.class, edited(AddNoteActivity.class, 0));
		GridView circles = (GridView) note.findViewById(R.id.mGridView);
		// Six circles must load into the grid before one can be picked.
		waitFor(() -> circles.getAdapter().getCount() == 6);
		// Position 2 is picked. Its name is read back from the adapter item, so the label check
		// does not depend on which circles the server returns.
		circles.getAdapter().getView(2, null, circles).findViewById(R.id.click).performClick();
		TextView toCircle = (TextView) note.findViewById(R.id.toCircle);
		String circle = ((com.telrolor.netbean.CircleData) circles.getAdapter().getItem(2)).circlename;
		assertEquals("同步到圈子:" + circle, toCircle.getText().toString());
		// Publishing without a title is refused with a toast.
		submit(note);
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());

		note.findViewById(R.id.tv_range).performClick();
		// RangeSetActivity is started for a result and row 2 is chosen. Row 2 shows in the range
		// label and is stored on the card as openshow "2".
		RangeSetActivity range = forResult(note, RangeSetActivity.class);
		((ListView) range.findViewById(R.id.mListView)).getChildAt(2).performClick();
		range.findViewById(R.id.right_title).performClick();
		giveBack(note, range);
		assertEquals("发布范围:仅自己可见", ((TextView) note.findViewById(R.id.tv_range)).getText().toString());
		((EditText) note.findViewById(R.id.title)).setText("晒太阳");
		((EditText) note.findViewById(R.id.content)).setText("午后的猫");
		submit(note);
		// Posting is asynchronous, so the test waits for the card before reading it.
		waitFor(() -> api.server.getStore().cards().all().size() == 1);
		JSONObject card = lastCard();
		assertEquals("2", card.getString("openshow"));
		assertEquals(((com.telrolor.netbean.CircleData) circles.getAdapter().getItem(2)).circleid, card.getString("circleid"));

		// After posting, the note screen goes on to MainActivity, whose square list shows the new
		// card's title.
		MainActivity main = next(note, MainActivity.class);
		ListView square = (ListView) shown(main, SquareFindFragment.class).findViewById(R.id.mListView);
		waitForMoving(() -> rows(square) == 1);
		assertEquals("晒太阳", ((SquareFindData) own(square).getItem(0)).headtitle);
	}

	@Test
	public void aDiaryNeedsATitleAndAnAlbumPickedOrMade() throws Exception {
		api.login("diary-user", "小橘");
		// The album made here has circle "6", so the picker opens with two rows: the make-new row
		// and this album.
		api.makeAlbum("6", "猫日记", "7");
		AddDiaryActivity diary = JobScreens.open(AddDiaryActivity.class, edited(AddDiaryActivity.class, 2));
		// The checks come in order: the title first, then the album once a title is present.
		submit(diary);
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) diary.findViewById(R.id.title)).setText("第一天");
		submit(diary);
		assertEquals("请选择专辑", ShadowToast.getTextOfLatestToast());

		diary.findViewById(R.id.albumLayout).performClick();
		SelectAlbumActivity pick = forResult(diary, SelectAlbumActivity.class);
		ListView albums = (ListView) pick.findViewById(R.id.mListView);
		// The first row makes a new album of the diary type; the list shows it on return.
		waitForMoving(() -> rows(albums) == 2);
		// Position 0 starts AddAlbumActivity for a result, with TYPE 2 for the diary.
		albums.performItemClick(null, 0, 0);
		Intent make = shadowOf(pick).getNextStartedActivityForResult().intent;
		assertEquals(AddAlbumActivity.class.getName(), make.getComponent().getClassName());
		assertEquals(2, make.getIntExtra(SelectNoteTypePopupWindow.TYPE, -1));
		// The album AddAlbumActivity would create is made through api instead. The OK result then
		// makes the picker reload, to three rows.
		String made = api.makeAlbum("6", "狗日记", "8");
		shadowOf(pick).receiveResult(make, Activity.RESULT_OK, new Intent());
		waitForMoving(() -> rows(albums) == 3);
		// Position 1 now holds the newer album, which is listed ahead of the one made first.
		albums.performItemClick(null, 1, 0);
		giveBack(diary, pick);
		assertEquals("专辑:　狗日记", ((TextView) diary.findViewById(R.id.album)).getText().toString());

		submit(diary);
		waitFor(() -> api.server.getStore().cards().all().size() == 1);
		JobScreens.started(diary, MainActivity.class);
		// The card goes to the picked album and also takes that album's circle, "6".
		assertEquals(made, lastCard().getString("albumid"));
		assertEquals("6", lastCard().getString("circleid"));
	}

	@Test
	public void aCartoonPageGoesIntoItsAlbumAtItsChapterAndPage() throws Exception {
		api.login("cartoon-user", "小橘");
		String albumid = api.makeAlbum("3", "长漫画", "1");
		AddCartoonActivity cartoon = JobScreens.open(AddCartoonActivity.class, edited(AddCartoonActivity.class, 1));
		((EditText) cartoon.findViewById(R.id.title)).setText("开始");
		// One tap on add1 and two on add2 raise chapter and page from 1-1 to 2-3, which the card
		// stores as stepandpage.
		cartoon.findViewById(R.id.add1).performClick();
		cartoon.findViewById(R.id.add2).performClick();
		cartoon.findViewById(R.id.add2).performClick();
		cartoon.findViewById(R.id.albumLayout).performClick();
		SelectAlbumActivity pick = forResult(cartoon, SelectAlbumActivity.class);
		ListView albums = (ListView) pick.findViewById(R.id.mListView);
		// Row 0 is the make-album row, so the one album made above sits at position 1.
		waitForMoving(() -> rows(albums) == 2);
		albums.performItemClick(null, 1, 0);
		giveBack(cartoon, pick);

		submit(cartoon);
		waitFor(() -> api.server.getStore().cards().all().size() == 1);
		JobScreens.started(cartoon, MainActivity.class);
		assertEquals(albumid, lastCard().getString("albumid"));
		assertEquals("2-3", lastCard().getString("stepandpage"));
		assertEquals("3", lastCard().getString("circleid"));
	}
}
