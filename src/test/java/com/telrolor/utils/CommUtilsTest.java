/*
 * Unit tests of helpers in CommUtils and ImageFilterUtils: the table from credit to level,
 * unzipping into a folder, colour filters on a bitmap, and the formatting of server time strings.
 * They run under Robolectric so that Bitmap and Color work, and the zip test writes into a
 * TemporaryFolder that is removed after the test.
 */
package com.telrolor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CommUtilsTest {

	/**
	 * A fresh folder for each test, deleted afterwards, so the zip and its output never collide
	 * between runs.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void levelAndItsTopFollowTheCredit() {
		// Credit 0 is level 1. getAllcredit gives the top of the level that holds the credit: 50
		// lies in level 1, whose top is 200, and 200 starts level 2, whose top is 500.
		assertEquals(1, CommUtils.getLevel(0));
		assertEquals(200, CommUtils.getAllcredit(50));
		assertEquals(2, CommUtils.getLevel(200));
		assertEquals(500, CommUtils.getAllcredit(200));
		// Levels run up to 12; 29999 still lies in level 11.
		assertEquals(11, CommUtils.getLevel(29999));
		// The last level: its top is the credit itself, so the bar is full.
		assertEquals(12, CommUtils.getLevel(45000));
		assertEquals(45000, CommUtils.getAllcredit(45000));
	}

	@Test
	public void unZipFolderExtractsFilesAndFolders() throws Exception {
		File zip = tmp.newFile("scene.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// A directory entry ends with "/". Putting the next entry closes the previous one, and
		// close finishes the archive.
		out.putNextEntry(new ZipEntry("frames/"));
		out.putNextEntry(new ZipEntry("frames/a.png"));
		out.write("frame-a".getBytes(StandardCharsets.UTF_8));
		out.close();

		File dir = new File(tmp.getRoot(), "scene");
		// The target folder does not exist yet, so unZipFolder has to create it along with the
		// frames subfolder.
		assertTrue(CommUtils.unZipFolder(zip.getPath(), dir.getPath()));

		File frame = new File(dir, "frames/a.png");
		assertEquals("frame-a", new String(Files.readAllBytes(frame.toPath()), StandardCharsets.UTF_8));
		// A zip file that does not exist gives false rather than an exception.
		assertFalse(CommUtils.unZipFolder(new File(tmp.getRoot(), "none.zip").getPath(), dir.getPath()));
	}

	@Test
	public void filtersChangeThePixels() {
		Bitmap src = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		// A 2 by 2 bitmap in a single colour, so any pixel stands for all of them.
		src.eraseColor(Color.rgb(200, 80, 40));

		// ProcessImageActivity's black and white preset: no saturation.
		int gray = ImageFilterUtils.filterBitmap(src, 0f, 1f, 0f).getPixel(1, 1);
		assertEquals(Color.red(gray), Color.green(gray));
		assertEquals(Color.green(gray), Color.blue(gray));

		// Brightness 61 lifts every colour; the source is left as it was.
		int bright = ImageFilterUtils.filterBitmap(src, 61f, 1f, 1f).getPixel(0, 0);
		// Each channel gains 61 and is clamped at 255: 200 becomes 255, 80 becomes 141 and 40
		// becomes 101.
		assertEquals(Color.rgb(255, 141, 101), bright);
		// The filter returns a new bitmap and leaves the source's pixels unchanged.
		assertEquals(Color.rgb(200, 80, 40), src.getPixel(0, 0));
	}

	@Test
	public void serverTimesAreNormalisedAndOtherTextKept() {
		// fomartTime drops the trailing ".0" fraction.
		assertEquals("2016-03-01 12:05:09", CommUtils.fomartTime("2016-03-01 12:05:09.0"));
		// fomartDate keeps only the date, the part before the space.
		assertEquals("2016-03-01", CommUtils.fomartDate("2016-03-01 12:05:09"));
		// RecFriendData passes the sex code through fomartDate.
		assertEquals("1", CommUtils.fomartDate("1"));
		assertEquals("03-01", CommUtils.getDateFormat("yyyy-MM-dd HH:mm:ss", "MM-dd",
				CommUtils.fomartTime("2016-03-01 12:05:09")));
		// Text that does not parse with the input pattern comes back unchanged.
		assertEquals("abc", CommUtils.getDateFormat("yyyy-MM-dd HH:mm:ss", "MM-dd", "abc"));
	}
}
