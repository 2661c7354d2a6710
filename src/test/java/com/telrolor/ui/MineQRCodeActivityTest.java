/*
 * Opens MineQRCodeActivity for a logged-in user and decodes the QR bitmap shown in its ImageView
 * with ZXing, checking that it holds the user's page address with the userid. It then taps save
 * and checks that exactly one new file appears in FileUtils.TEMP, along with the toast naming that
 * folder.
 */
package com.telrolor.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telrolor.R;
import com.telrolor.netbean.UserData;
import com.telrolor.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The QR card: it leads to the user's page and is saved as a picture. */
@RunWith(RobolectricTestRunner.class)
public class MineQRCodeActivityTest {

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
	public void cardEncodesTheUsersPageAndIsSaved() throws Exception {
		UserData me = api.login("qr-me", "阿花");
		MineQRCodeActivity activity = Robolectric.buildActivity(MineQRCodeActivity.class).setup().get();

		ImageView code = (ImageView) activity.findViewById(R.id.iv_qrcode);
		// The cast requires the ImageView to hold a BitmapDrawable. Any other drawable throws
		// ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// getPixels fills the array row by row with a stride of the width, which is the ARGB
		// layout RGBLuminanceSource reads.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// HybridBinarizer turns the luminance into black and white for QRCodeReader. decode throws
		// if it finds no code, which fails the test.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		assertEquals("http://www.dressapp.example/user.htm?mengxiuuserid=" + me.userid, text);

		// listFiles returns null when the folder does not exist yet. That case counts as zero
		// files, so the save must add exactly one file either way.
		File[] before = new File(FileUtils.TEMP).listFiles();
		activity.findViewById(R.id.title_right_img_2).performClick();
		assertEquals("图片已保存在" + FileUtils.TEMP, ShadowToast.getTextOfLatestToast());
		assertEquals((before == null ? 0 : before.length) + 1, new File(FileUtils.TEMP).listFiles().length);
	}
}
