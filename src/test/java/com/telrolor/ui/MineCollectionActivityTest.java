package com.telrolor.ui;

import static com.telrolor.ui.LoggedInApi.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.telrolor.R;
import com.telrolor.netbean.MineNoteData;
import com.telrolor.network.SetCollectPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My collection shows the cards I collected, and no others. */
@RunWith(RobolectricTestRunner.class)
public class MineCollectionActivityTest {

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
	public void collectedCardsShow() throws Exception {
		api.login("collect-author", "小橘");
		String kept = api.postCard("晒太阳");
		api.postCard("打哈欠");
		api.login("collect-me", "阿花");
		LoggedInApi.Answer<String> collected = new LoggedInApi.Answer<>();
		SetCollectPage collect = new SetCollectPage(collected);
		collect.post(collect.addCollect(kept, true));
		collected.await();

		MineCollectionActivity activity = Robolectric.buildActivity(MineCollectionActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.mGridView);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(kept, ((MineNoteData) grid.getAdapter().getItem(0)).noteid);
	}
}
