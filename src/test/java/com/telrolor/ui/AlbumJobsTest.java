/*
 * Runs album flows end to end. LoggedInApi logs in and seeds albums and pages on the server, and
 * JobScreens opens screens and finds fragments, rows and texts. waitForMoving polls while time
 * moves on, until asynchronous loads land. cartoons switches MainActivity to the works tab and
 * returns its loaded list, and collect posts a collect request without the UI. Native graphics
 * mode lets the cover test decode and measure real bitmaps.
 */
package com.telrolor.ui;

import static com.telrolor.ui.JobScreens.forResult;
import static com.telrolor.ui.JobScreens.giveBack;
import static com.telrolor.ui.JobScreens.next;
import static com.telrolor.ui.JobScreens.own;
import static com.telrolor.ui.JobScreens.rows;
import static com.telrolor.ui.JobScreens.shown;
import static com.telrolor.ui.JobScreens.text;
import static com.telrolor.ui.LoggedInApi.waitForMoving;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.netbean.ScrollData;
import com.telrolor.network.AddCollectAlbumPage;
import com.telrolor.view.AutoScrollViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** The album jobs: the works tab, an album's pages, collecting, making and editing albums. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumJobsTest {

	private LoggedInApi api;

	@Before
	public void start() throws Exception {
		api = new LoggedInApi();
	}

	@After
	public void stop() {
		api.stop();
	}

	/** The main screen on the works tab, with its cartoon list loaded. */
	static ListView cartoons(MainActivity main) throws Exception {
		// tab2 is the works tab. The wait ensures at least one row has arrived before callers
		// start counting rows.
		main.findViewById(R.id.tab2).performClick();
		ListView list = (ListView) shown(main, CartoonFragment.class).findViewById(R.id.mListView);
		waitForMoving(() -> rows(list) > 0);
		return list;
	}

	/**
	 * Collects the album as whoever is logged in, outside the UI.
	 */
	static void collect(String albumid) throws Exception {
		LoggedInApi.Answer<String> done = new LoggedInApi.Answer<>();
		AddCollectAlbumPage page = new AddCollectAlbumPage(done);
		page.post(page.addCollection(albumid, true));
		// await blocks until the reply arrives, so the collection exists before the caller's next
		// step.
		done.await();
	}

	@Test
	public void worksTabShowsKindsBannerAlbumsByTypeAndLoadsMore() throws Exception {
		api.login("cartoon-author", "小橘");
		// 21 albums of type "3" is one more than a list page, so the end-of-list load has exactly
		// one album to add.
		for (int i = 0; i < 21; i++) {
			api.makeAlbum("3", "漫画" + i, "1");
		}
		// The type "6" album must not show in the cartoon list. It is the single row the diary
		// list expects later.
		api.makeAlbum("6", "猫日记", "7");
		MainActivity main = JobScreens.open(MainActivity.class, new Intent());
		ListView list = cartoons(main);
		// A page of 20 albums of type "3", under the banner, the kinds and the title.
		waitForMoving(() -> rows(list) == 20);
		View cartoon = shown(main, CartoonFragment.class);
		AutoScrollViewPager banner = (AutoScrollViewPager) cartoon.findViewById(R.id.mViewPager);
		// The banner and the kinds load separately from the list, so each one is awaited on its
		// own.
		waitForMoving(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 5);
		LinearLayout kinds = (LinearLayout) cartoon.findViewById(R.id.content);
		waitForMoving(() -> kinds.getChildCount() == 6);

		// Scrolling to the end requests the next page, which brings the 21st album.
		JobScreens.scrollToEnd(list);
		waitForMoving(() -> rows(list) == 21);

		// radio_right switches the works tab to DiaryFragment.
		main.findViewById(R.id.radio_right).performClick();
		ListView diaries = (ListView) shown(main, DiaryFragment.class).findViewById(R.id.mListView);
		waitForMoving(() -> rows(diaries) == 1);
		assertEquals("猫日记", text(diaries, 0, R.id.albumName));
	}

	@Test
	public void aScriptBannerOpensItsAlbumAtItsChapter() throws Exception {
		Activity works = JobScreens.open(Activity.class, new Intent());
		AlbumListHeaderView header = new AlbumListHeaderView(works);
		ScrollData script = new ScrollData();
		// imagetypes "1" with imageid "12|3" must open album "12" at chapter 3, as the extras
		// asserted below show.
		script.parse(new JSONObject().put("imagetypes", "1").put("imageid", "12|3"));
		// No login is used here: the header builds its pager from the given data, and a click only
		// starts an activity.
		header.setViewPagerData(new ArrayList<>(Collections.singletonList(script)));
		ViewPager pager = (ViewPager) header.findViewById(R.id.mViewPager);
		((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();

		Intent opened = shadowOf(works).getNextStartedActivity();
		assertEquals(AlbumDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("12", opened.getStringExtra("albumid"));
		assertEquals(3, opened.getIntExtra("chapter", -1));
	}

	@Test
	public void aKindOpensItsAlbumsBestAndNewest() throws Exception {
		api.login("series-author", "小橘");
		// This makes two albums of kind "2" and one of kind "1". Collecting best makes it lead the
		// hot list, while the album made after it leads the newest list.
		String best = api.makeAlbum("3", "收藏多的", "2");
		api.makeAlbum("3", "最新的", "2");
		api.makeAlbum("3", "别的分类", "1");
		collect(best);
		MainActivity main = JobScreens.open(MainActivity.class, new Intent());
		cartoons(main);
		LinearLayout kinds = (LinearLayout) shown(main, CartoonFragment.class).findViewById(R.id.content);
		waitForMoving(() -> kinds.getChildCount() == 6);
		// The kinds with the most albums come first.
		kinds.getChildAt(0).performClick();

		SeriesDetailActivity series = next(main, SeriesDetailActivity.class);
		assertEquals("搞笑", ((TextView) series.findViewById(R.id.title_text)).getText().toString());
		ListView hot = (ListView) shown(series, SeriesHotFragment.class).findViewById(R.id.mListView);
		ListView news = (ListView) shown(series, SeriesNewsFragment.class).findViewById(R.id.mListView);
		// Both lists hold only the two kind-"2" albums; the kind-"1" album stays out.
		waitForMoving(() -> rows(hot) == 2 && rows(news) == 2);
		assertEquals("收藏多的", text(hot, 0, R.id.albumName));
		assertEquals("最新的", text(news, 0, R.id.albumName));
	}

	@Test
	public void anAlbumsPagesLoadBothWays() throws Exception {
		api.login("pages-author", "小橘");
		String albumid = api.makeAlbum("3", "长漫画", "1");
		// Two chapters of four pages each, eight pages in all.
		for (int chapter = 1; chapter <= 2; chapter++) {
			for (int page = 1; page <= 4; page++) {
				api.postPage(albumid, chapter + "-" + page);
			}
		}
		MainActivity main = JobScreens.open(MainActivity.class, new Intent());
		ListView list = cartoons(main);

		// Into the album: its info page, then chapter 1 from the start, loading more downwards.
		own(list).getView(0, null, list).findViewById(R.id.intoAlbum).performClick();
		AlbumDetailActivity1 album = next(main, AlbumDetailActivity1.class);
		View info = shown(album, AlbumDetailInfoFragment.class);
		LinearLayout chapters = (LinearLayout) info.findViewById(R.id.itemContent);
		waitForMoving(() -> chapters != null && chapters.getChildCount() == 1);
		chapters.getChildAt(0).findViewById(R.id.leftLayout).performClick();
		ListView pages = (ListView) shown(album, AlbumDetailChapterFragment.class).findViewById(R.id.mListView);
		// The first load shows 5 rows, and the end-of-list load brings the count to 8.
		waitForMoving(() -> rows(pages) == 5);
		JobScreens.scrollToEnd(pages);
		waitForMoving(() -> rows(pages) == 8);

		// The album's row opens at its last page; pulling down loads the pages before it.
		own(list).getView(0, null, list).findViewById(R.id.click).performClick();
		album = next(main, AlbumDetailActivity1.class);
		View chapter = shown(album, AlbumDetailChapterFragment.class);
		ListView last = (ListView) chapter.findViewById(R.id.mListView);
		// Opening at the last page shows one row. Each pull then loads earlier pages, taking the
		// count from 1 to 6 and then to 8.
		waitForMoving(() -> rows(last) == 1);
		in.srain.cube.views.ptr.PtrFrameLayout pull = (in.srain.cube.views.ptr.PtrFrameLayout) chapter
				.findViewById(R.id.load_more_list_view_ptr_frame);
		// A pull, once the header of the last load is back.
		LoggedInApi.moveOn(1500);
		pull.autoRefresh();
		waitForMoving(() -> rows(last) == 6);
		// The second pull needs the same 1500 ms wait as the first before autoRefresh.
		LoggedInApi.moveOn(1500);
		pull.autoRefresh();
		waitForMoving(() -> rows(last) == 8);
	}

	@Test
	public void collectingAnAlbumShowsItAmongTheFollowed() throws Exception {
		api.login("collect-author", "小橘");
		api.makeAlbum("3", "好看的漫画", "1");
		// Switching to a second user turns the first user's album into one to collect. The reader
		// also gets an album of their own for the made list.
		api.login("collect-reader", "阿花");
		api.makeAlbum("6", "我的日记", "7");
		MainActivity main = JobScreens.open(MainActivity.class, new Intent());
		ListView list = cartoons(main);
		own(list).getView(0, null, list).findViewById(R.id.intoAlbum).performClick();
		AlbumDetailActivity1 album = next(main, AlbumDetailActivity1.class);
		TextView action = (TextView) shown(album, AlbumDetailInfoFragment.class).findViewById(R.id.action);
		// The action text changes from "+收藏" to "已收藏", which is how the test knows the collect
		// reply arrived.
		waitForMoving(() -> "+收藏".equals(action.getText().toString()));
		action.performClick();
		waitForMoving(() -> "已收藏".equals(action.getText().toString()));

		MineAlbumActivity mine = JobScreens.open(MineAlbumActivity.class, new Intent());
		ListView made = (ListView) shown(mine, UserCreateAlbumFragment.class).findViewById(R.id.mListView);
		ListView followed = (ListView) shown(mine, UserAttentionAlbumFragment.class).findViewById(R.id.mListView);
		// Made and followed albums live in separate fragments, and each must hold exactly one
		// album.
		waitForMoving(() -> rows(made) == 1 && rows(followed) == 1);
		assertEquals("我的日记", text(made, 0, R.id.title));
		assertEquals("好看的漫画", text(followed, 0, R.id.title));
	}

	@Test
	public void makingAnAlbumNeedsANameAndTakesACoverAndKind() throws Exception {
		api.login("album-maker", "小橘");
		MineAlbumActivity mine = JobScreens.open(MineAlbumActivity.class, new Intent());
		// The right title opens a menu, and its first item starts AddAlbumActivity.
		mine.findViewById(R.id.right_title).performClick();
		LoggedInApi.pickMenuItem(0);
		AddAlbumActivity add = forResult(mine, AddAlbumActivity.class);
		// Saving with an empty name is refused by a toast.
		add.findViewById(R.id.right_title).performClick();
		assertEquals("请填写名称", ShadowToast.getTextOfLatestToast());

		// The cover: a picture from the gallery, cropped to 16:9, then through the editor.
		add.findViewById(R.id.logo).performClick();
		Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File picture = new File(ImageToolsTest.picture("cover", 320, 240, 0xff81c784));
		// Handing back a file URI of a 320x240 picture as the gallery result starts the crop
		// screen.
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		FixCropImageActivity crop = forResult(add, FixCropImageActivity.class);
		Bitmap cover = BitmapFactory.decodeFile(ImageToolsTest.finishWithPath(crop));
		// The cropped cover must be close to 16:9, about 1.78, within 0.03.
		assertEquals(16f / 9f, (float) cover.getWidth() / cover.getHeight(), 0.03f);
		giveBack(add, crop);
		ImageEidtCenterActivity editor = forResult(add, ImageEidtCenterActivity.class);
		LoggedInApi.moveOn(600);
		editor.findViewById(R.id.right_title).performClick();
		giveBack(add, editor);
		// The upload is checked in the server store: the albumCovers table must hold exactly one
		// row.
		waitForMoving(() -> api.server.getStore().table("albumCovers", "imageid").all().size() == 1);

		add.findViewById(R.id.classLayout).performClick();
		SelectClassActivity kinds = forResult(add, SelectClassActivity.class);
		GridView grid = (GridView) kinds.findViewById(R.id.mGridView);
		waitForMoving(() -> grid.getAdapter().getCount() == 6);
		// Choosing position 1 of the kinds grid is what makes the saved album's kinds "2", checked
		// at the end.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.click).performClick();
		kinds.findViewById(R.id.right_title).performClick();
		giveBack(add, kinds);

		((EditText) add.findViewById(R.id.name)).setText("我的新专辑");
		((EditText) add.findViewById(R.id.detail)).setText("每周更新");
		((EditText) add.findViewById(R.id.author)).setText("小橘");
		add.findViewById(R.id.right_title).performClick();
		// The add screen finishes only after its save completes. giveBack then returns its result
		// to MineAlbumActivity before the made list is counted.
		waitForMoving(add::isFinishing);
		giveBack(mine, add);
		ListView made = (ListView) shown(mine, UserCreateAlbumFragment.class).findViewById(R.id.mListView);
		waitForMoving(() -> rows(made) == 1);
		assertEquals("我的新专辑", text(made, 0, R.id.title));
		assertEquals("2", api.server.getStore().albums().all().get(0).getString("kinds"));
	}

	@Test
	public void editingAnAlbumRefreshesItsPageAndDeletingRemovesIt() throws Exception {
		api.login("album-editor", "小橘");
		String albumid = api.makeAlbum("3", "旧名字", "1");
		// A banner of type "1" opens this page at a chapter.
		Intent banner = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class)
				.putExtra("albumid", albumid).putExtra("chapter", 0);
		AlbumDetailActivity album = JobScreens.open(AlbumDetailActivity.class, banner);
		TextView action = (TextView) album.findViewById(R.id.action);
		// Waiting for "编辑" ensures the album has loaded before the action is clicked.
		waitForMoving(() -> "编辑".equals(action.getText().toString()));
		action.performClick();

		AlbumEditActivity edit = next(album, AlbumEditActivity.class);
		((EditText) edit.findViewById(R.id.name)).setText("新名字");
		edit.findViewById(R.id.right_title).performClick();
		waitForMoving(edit::isFinishing);
		TextView name = (TextView) album.findViewById(R.id.album_name);
		// After the edit screen finishes, the still-open album page must show the new name without
		// being reopened.
		waitForMoving(() -> "新名字".equals(name.getText().toString()));

		action.performClick();
		edit = next(album, AlbumEditActivity.class);
		edit.findViewById(R.id.delete).performClick();
		waitForMoving(edit::isFinishing);
		// Deletion is checked in the server store: the album id no longer resolves.
		assertNull(api.server.getStore().albums().get(albumid));
	}
}
