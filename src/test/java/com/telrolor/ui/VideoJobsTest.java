/*
 * Tests the program's video features: recording parts and joining them, picking a scene, choosing
 * a stored video by album, and posting and playing a video. recorder logs in a level 5 user and
 * opens VideoRecordActivity from the note type picker. record presses the record button twice
 * around a real sleep. The Videos provider and video together build a media library for the test
 * whose files exist on disk with a known first frame, and the players and metadata retriever are
 * Robolectric shadows configured per test.
 */
package com.telrolor.ui;

import static com.telrolor.ui.JobScreens.next;
import static com.telrolor.ui.JobScreens.own;
import static com.telrolor.ui.JobScreens.rows;
import static com.telrolor.ui.JobScreens.shown;
import static com.telrolor.ui.LoggedInApi.waitForMoving;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.telrolor.R;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.UserData;
import com.telrolor.utils.FileUtils;
import com.telrolor.video.VideoAlbumModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

/** Video: recording on the camera stand-in, choosing a stored video, uploading and playing one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoJobsTest {

	/**
	 * A fresh session for each test; each test logs in its own user through it.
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

	/** The recorder, opened from the note type picker by a user of level 5. */
	VideoRecordActivity recorder() throws Exception {
		UserData me = api.login("video-user", "小橘");
		// The level is set and saved through UserManager before MainActivity opens, so the screens
		// see level 5 from the start.
		me.userlevel = "5";
		UserManager.getInstance().saveUserData(me);
		MainActivity main = JobScreens.open(MainActivity.class, new Intent());
		PublishJobsTest.picker(main).findViewById(R.id.video_layout).performClick();
		return next(main, VideoRecordActivity.class);
	}

	/** Records a part of about ms milliseconds (the camera stand-in records in real time). */
	static void record(VideoRecordActivity recorder, long ms) throws Exception {
		View button = recorder.findViewById(R.id.btn_record);
		LinearLayout bar = (LinearLayout) recorder.findViewById(R.id.video_new_seekbar);
		// Counting the bar's children before the press shows whether this is the first part: an
		// empty bar means nothing has been recorded yet.
		int parts = bar.getChildCount();
		button.performClick();
		// The first part starts after a count of three.
		LoggedInApi.moveOn(parts == 0 ? 3500 : 0);
		// The sleep uses real time because recording runs in real time; ms sets roughly how long
		// the part is.
		Thread.sleep(ms);
		button.performClick();
		// Each part ends with a black mark on the bar after its red one.
		waitForMoving(() -> bar.getChildCount() == parts + 2);
	}

	@Test
	public void partsAreRecordedJoinedAndComposed() throws Exception {
		VideoRecordActivity recorder = recorder();
		// Two parts of 600 ms each, about 1.2 s together.
		record(recorder, 600);
		record(recorder, 600);
		// btn_mask ends recording and starts AddVideoActivity with the joined file's path in
		// "path".
		recorder.findViewById(R.id.btn_mask).performClick();

		Intent compose = shadowOf(recorder).getNextStartedActivity();
		assertEquals(AddVideoActivity.class.getName(), compose.getComponent().getClassName());
		Movie joined = MovieCreator.build(compose.getStringExtra("path"));
		Track track = joined.getTracks().get(0);
		// Duration divided by timescale gives seconds; a duration of 1200 at a timescale of 1000
		// is 1.2 s. The check only asks for more than 1.0 to allow for start and stop lag, yet it
		// still fails if only one part was joined.
		double seconds = (double) track.getDuration() / track.getTrackMetaData().getTimescale();
		assertTrue("joined " + seconds, seconds > 1.0);
	}

	@Test
	public void scenesComeFromTheServerAndDownloadWhenChosen() throws Exception {
		VideoRecordActivity recorder = recorder();
		LinearLayout kinds = (LinearLayout) recorder.findViewById(R.id.scene_type_content);
		LinearLayout scenes = (LinearLayout) recorder.findViewById(R.id.scene_content);
		// The server supplies two scene kinds and two scenes, and both rows must be built before
		// one is chosen.
		waitForMoving(() -> kinds.getChildCount() == 2 && scenes.getChildCount() == 2);
		View scene = scenes.getChildAt(0);
		scene.performClick();
		// The cover over a scene disappears once its download has finished.
		waitForMoving(() -> scene.findViewById(R.id.tv_cover).getVisibility() == View.GONE);
	}

	/** MediaStore for the test: videos a and b in the album "Camera", c and tiny (under the 10 KB cut-off) in "Movies", made by video(). */
	public static class Videos extends ContentProvider {
		/**
		 * Each row holds a file name and a bucket name; tiny is the only one whose reported size
		 * falls under the cut-off.
		 */
		static final String[][] ROWS = { { "a", "Camera" }, { "b", "Camera" }, { "c", "Movies" }, { "tiny", "Movies" } };

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// The cursor has exactly the columns the query asks for, in that order, so the
			// screen's projection decides the layout.
			MatrixCursor cursor = new MatrixCursor(columns);
			for (String[] video : ROWS) {
				// With selection args, only videos whose bucket equals the first arg pass; with no
				// args, all four are returned.
				if (args != null && !args[0].equals(video[1])) {
					continue; // the only selection asked: the bucket's name
				}
				Object[] row = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					// DATA points at the file video() wrote under FileUtils.TEMP, SIZE is 100 for
					// tiny and 20000 for the others, and every other column gets 0L.
					row[i] = columns[i].equals(MediaStore.Video.Media.DATA) ? FileUtils.TEMP + video[0] + ".mp4"
							: columns[i].equals(MediaStore.Video.Media.BUCKET_DISPLAY_NAME) ? video[1]
							: columns[i].equals(MediaStore.Video.Media.SIZE) ? (video[0].equals("tiny") ? 100L : 20000L) : 0L;
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Nothing needs setting up; returning true marks the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aStoredVideoIsChosenByAlbum() throws Exception {
		for (String[] video : Videos.ROWS) {
			// tiny is written with 20000 bytes like the rest; only the provider's SIZE of 100 puts
			// it under the cut-off.
			video(video[0], 20000);
		}
		// Registered under MediaStore.AUTHORITY, so the screen's MediaStore queries reach Videos.
		Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
		VideoRecordActivity recorder = recorder();
		recorder.findViewById(R.id.btn_local).performClick();
		VideoSelectActivity select = next(recorder, VideoSelectActivity.class);
		GridView videos = (GridView) select.findViewById(R.id.mGridView);
		// Three of the four videos appear in the grid, because tiny is left out by its size.
		waitForMoving(() -> videos.getAdapter().getCount() == 3);
		select.findViewById(R.id.tv_album_ar).performClick();
		ListView albums = (ListView) select.findViewById(R.id.lv_ablum_ar);
		waitForMoving(() -> albums.getAdapter().getCount() == 3);
		for (int i = 0; i < albums.getAdapter().getCount(); i++) {
			// Finds Movies by name rather than by position, since the screen decides the album
			// order.
			if (((VideoAlbumModel) albums.getAdapter().getItem(i)).getName().equals("Movies")) {
				albums.performItemClick(null, i, i);
			}
		}
		// Movies then shows only c, because tiny is still left out.
		waitForMoving(() -> videos.getAdapter().getCount() == 1);
		videos.performItemClick(null, 0, 0);
		assertEquals(FileUtils.TEMP + "c.mp4", JobScreens.started(select, AddVideoActivity.class).getStringExtra("path"));
	}

	/** A "video" file of that many bytes, with its first frame known to the retriever. */
	static String video(String name, int bytes) throws Exception {
		File file = new File(FileUtils.TEMP + name + ".mp4");
		byte[] data = new byte[bytes];
		// The random generator is seeded with the byte count, so files of equal size get equal
		// content. The bytes are not a real video, which is why the frame is registered with the
		// retriever.
		new Random(bytes).nextBytes(data);
		Files.write(file.toPath(), data);
		Bitmap frame = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
		// The retriever returns this 160 by 90 frame at time 0 for this path.
		ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(file.getPath()), 0, frame);
		return file.getPath();
	}

	static void post(AddVideoActivity compose, String title) {
		((EditText) compose.findViewById(R.id.title)).setText(title);
		// right_title sends the post.
		compose.findViewById(R.id.right_title).performClick();
	}

	@Test
	public void aVideoUpToTenMegabytesIsPostedWithItsFirstFrameAndPlaysThroughTheProxy() throws Exception {
		api.login("video-poster", "小橘");
		// The players of the compose screen and the square take any source of a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Intent big = new Intent(RuntimeEnvironment.getApplication(), AddVideoActivity.class)
				.putExtra("path", video("big", 11 * 1024 * 1024)).putExtra("isZip", false);
		AddVideoActivity compose = JobScreens.open(AddVideoActivity.class, big);
		post(compose, "太大了");
		waitForMoving(() -> "视频文件过大，无法上传".equals(ShadowToast.getTextOfLatestToast()));

		String path = video("clip", 20000);
		Intent shot = new Intent(RuntimeEnvironment.getApplication(), AddVideoActivity.class)
				.putExtra("path", path).putExtra("isZip", false);
		AddVideoActivity clip = JobScreens.open(AddVideoActivity.class, shot);
		post(clip, "小视频");
		// Success shows as the next activity started by the compose screen; only after that is the
		// store checked.
		waitForMoving(() -> shadowOf(clip).peekNextStartedActivity() != null);
		List<JSONObject> cards = api.server.getStore().cards().all();
		assertEquals(1, cards.size());
		// notetype "5" is expected for the video card, and a non-empty imgurl shows that its first
		// frame was uploaded as the picture.
		assertEquals("5", cards.get(0).getString("notetype"));
		assertNotEquals("", cards.get(0).getString("imgurl"));

		// In the square, a tap plays the video through the caching proxy.
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
		MainActivity main = next(clip, MainActivity.class);
		ListView square = (ListView) shown(main, SquareFindFragment.class).findViewById(R.id.mListView);
		waitForMoving(() -> rows(square) == 1);
		own(square).getView(0, null, square).findViewById(R.id.image).performClick();
		// The shadow's DataSource holds the URL in its private dataSource field, which is read by
		// reflection.
		String played = ReflectionHelpers.getField(player[0].getDataSource(), "dataSource");
		assertTrue(played, played.startsWith("http://127.0.0.1:"));
		assertFalse(played, played.startsWith(RuntimeEnvironment.getApplication().getString(R.string.api_host)));
		byte[] got;
		try (InputStream in = new URL(played).openStream()) {
			got = in.readAllBytes();
		}
		// Reading through the proxy must return exactly the bytes of the uploaded file.
		assertArrayEquals(Files.readAllBytes(new File(path).toPath()), got);
	}
}
