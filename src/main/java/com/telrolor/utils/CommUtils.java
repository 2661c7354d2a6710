/*
 * Stateless static helpers shared by the app's screens; nothing here keeps state between calls.
 * Pictures are read in up to three steps: a bounds-only decode gives the size, sampleSize picks a
 * power-of-two shrink, and scaleToWidth or createScaledBitmap gives the exact size. The download
 * methods each start their own thread, write through download or copyFile, and report to the
 * caller's Handler with the MSG_DOWNLOAD_ codes, so results arrive on that Handler's thread. The
 * date helpers share parseServerTime and TIME_FORMAT, and the level helpers both read
 * LEVEL_CREDITS.
 */
package com.telrolor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.telrolor.base.App;
import com.telrolor.manager.FontManager;
import com.telrolor.netbean.Font;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Shared helpers: image display and decoding, sizes, dates, numbers from text, downloads, the
 * user's level, QR codes and unzipping.
 */
public class CommUtils {

	/** Handler message: a download finished; obj is the saved path. */
	public static final int MSG_DOWNLOAD_OK = 10000;
	/** Handler message: a download failed. */
	public static final int MSG_DOWNLOAD_FAIL = 10001;
	/** Handler message: download progress; arg1 is the percent received. */
	public static final int MSG_DOWNLOAD_PROGRESS = 10002;

	/** The server's time format. */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** Largest upload picture, in KB. */
	private static final int MAX_UPLOAD_KB = 300;

	/**
	 * Credit needed to leave each level: LV1 is below 200, LV2 below 500, ... LV11 below 30000,
	 * and LV12 (the last, see MineLevelActivity) is 30000 and more.
	 */
	private static final int[] LEVEL_CREDITS = { 200, 500, 1000, 2000, 3500, 5500, 8000, 11000,
			15000, 20000, 30000 };

	// ---------------------------------------------------------------- image display

	/**
	 * Shows a server picture with the app's default options.
	 */
	public static void setImage(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view, App.getHttpEmptyOption());
	}

	public static void setImage(String url, ImageView view, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	/**
	 * Decodes the picture at the given size instead of the view's.
	 */
	public static void setImage(String url, ImageView view, DisplayImageOptions options,
			ImageSize size) {
		// Wrapping the view in ImageViewAware lets the given size, not the view's measured size,
		// decide the decode size; both listeners are left null.
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(view), options, size, null,
				null);
	}

	/**
	 * large: a big picture for the tiled views (AutoFitImageView, LargeImageView), which decode it
	 * from the disk cache; it is kept on disk and not in the memory cache.
	 */
	public static void setImage(String url, ImageView view, boolean large) {
		DisplayImageOptions options = App.getHttpEmptyOption();
		if (large) {
			// cloneFrom keeps the default placeholders and other settings; only the two cache
			// switches differ.
			options = new DisplayImageOptions.Builder().cloneFrom(options).cacheInMemory(false)
					.cacheOnDisk(true).build();
		}
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	/**
	 * The size of the small pictures of a four-column grid.
	 */
	public static ImageSize getSmallImageSize() {
		// A quarter of the display width, square: a 1080-pixel-wide screen gives 270 x 270.
		int width = getScreenWidth() / 4;
		return new ImageSize(width, width);
	}

	/**
	 * The address a note's grid cell loads. The server has no thumbnail address of its own here,
	 * so it is the note's picture; imgmul (height / width) needs no other address.
	 */
	public static String getImageUrl(String url, double imgmul) {
		return url == null ? "" : url;
	}

	public static void setTypeface(TextView view, String path) {
		try {
			view.setTypeface(Typeface.createFromFile(path));
		} catch (RuntimeException e) {
			// A broken font file keeps the current typeface.
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------- sizes

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/**
	 * The width pictures are decoded and uploaded at: the display's width.
	 */
	public static int getImageWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel for positive values: 3 dip at
		// density 2.625 is 7.875, plus 0.5 is 8.375, giving 8.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	// ---------------------------------------------------------------- decoding

	/**
	 * The file's picture no wider than width (keeping its shape), or null when it can't be read.
	 */
	public static Bitmap initImage(Context context, String path, int width) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
		// allocated; an unreadable file leaves outWidth at -1, so sampleSize returns 1 and the
		// second decode returns null.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		opt.inSampleSize = sampleSize(opt.outWidth, width);
		opt.inJustDecodeBounds = false;
		// scaleToWidth passes a null bitmap straight through, so an unreadable file ends as null.
		return scaleToWidth(BitmapFactory.decodeFile(path, opt), width);
	}

	/**
	 * The same for a content or file Uri.
	 */
	public static Bitmap initImage(Context context, Uri uri, int width) {
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			// The stream is opened again because the bounds pass has already read through the
			// first one.
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opt);
			in.close();
			opt.inSampleSize = sampleSize(opt.outWidth, width);
			opt.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opt);
			in.close();
			return scaleToWidth(bitmap, width);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The file's picture no wider than the display.
	 */
	public static Bitmap initImage(String path, Context context) {
		return initImage(context, path, getImageWidth(context));
	}

	/**
	 * The file's picture scaled to exactly width x height.
	 */
	public static Bitmap initImage1(String path, int width, int height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		// The sample is chosen from the width alone, so the exact scale below may still stretch
		// the picture.
		opt.inSampleSize = sampleSize(opt.outWidth, width);
		opt.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
		// With a width or height of 0 or less, sampleSize gives 1 and the full-size picture is
		// returned unscaled.
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		// createScaledBitmap can hand back the same object when no scaling is needed, so the
		// source is recycled only when a new bitmap was made.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * A photo for editing: no wider than the display and turned upright by its EXIF orientation.
	 * Null when it can't be read.
	 */
	public static Bitmap getBitmap(Context context, String path) {
		Bitmap bitmap = initImage(path, context);
		int degree = getImagedigree(path);
		// Mirrored or unmarked photos give 0 and come back as decoded.
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/**
	 * Height divided by width of the picture at path, read from its bounds only; 0 when it can't
	 * be read.
	 */
	public static float getImgmul(String path, Context context) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		if (opt.outWidth <= 0) {
			return 0;
		}
		return (float) opt.outHeight / opt.outWidth;
	}

	/**
	 * The clockwise turn (0, 90, 180 or 270) that the photo's EXIF orientation asks for.
	 */
	public static int getImagedigree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// The mirrored and transposed orientations fall to the default and give 0, so such
			// photos are left as stored.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * The largest power of two that keeps the decoded width at or above reqWidth: for 4000 and
	 * 1080, 4000 / 2 = 2000 still reaches 1080 but 4000 / 4 = 1000 does not, so 2; the exact size
	 * then comes from scaling. A reqWidth of 0 or less gives 1.
	 */
	private static int sampleSize(int srcWidth, int reqWidth) {
		int sample = 1;
		while (reqWidth > 0 && srcWidth / (sample * 2) >= reqWidth) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * Shrinks to the given width, keeping the shape; it never enlarges, and a null bitmap or a
	 * width of 0 or less comes back as it is.
	 */
	private static Bitmap scaleToWidth(Bitmap bitmap, int width) {
		if (bitmap == null || width <= 0 || bitmap.getWidth() <= width) {
			return bitmap;
		}
		// Height in proportion, rounded: 2000 x 1500 to width 1080 gives 1500 * 1080 / 2000 = 810;
		// Math.max keeps a very wide picture at least 1 pixel high.
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	// ---------------------------------------------------------------- bytes and files

	/**
	 * JPEG bytes for an upload.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * PNG bytes (a share thumbnail); the bitmap is recycled when needRecycle.
	 */
	public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Recycling comes after compress, when the bytes are already in out; once recycled, the
		// caller can no longer use the bitmap.
		if (needRecycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * JPEG bytes of an upload picture, no more than MAX_UPLOAD_KB.
	 */
	public static byte[] checkImageSize(Bitmap bitmap) {
		return checkImageSize(bitmap, MAX_UPLOAD_KB);
	}

	/**
	 * JPEG bytes of at most maxKb KB: the quality drops in steps of 10 until they fit (or reach
	 * 10).
	 */
	public static byte[] checkImageSize(Bitmap bitmap, int maxKb) {
		int quality = 100;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// maxKb is in KB, so 300 allows 307200 bytes. At most ten compressions run (100, 90, ...
		// 10); if quality 10 is still too large, those bytes are returned anyway.
		while (out.size() > maxKb * 1024 && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}

	/**
	 * PNG bytes of at most maxKb KB: PNG has no quality, so the picture shrinks by a fifth until
	 * it fits. The given bitmap is left as it is.
	 */
	public static byte[] checkPNGImageSize(Bitmap bitmap, int maxKb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		Bitmap current = bitmap;
		// Each round keeps four fifths of both sides by integer division: 1000 x 800 becomes 800 x
		// 640, then 640 x 512. The side check ends the loop before a side could reach 0.
		while (out.size() > maxKb * 1024 && current.getWidth() > 1 && current.getHeight() > 1) {
			Bitmap smaller = Bitmap.createScaledBitmap(current, current.getWidth() * 4 / 5,
					current.getHeight() * 4 / 5, true);
			if (current != bitmap) {
				current.recycle();
			}
			current = smaller;
			out.reset();
			current.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		if (current != bitmap) {
			current.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * The whole file, or null when it can't be read.
	 */
	public static byte[] File2byte(String path) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			IoUtils.copyStream(in, out, null);
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			IoUtils.closeSilently(in);
		}
	}

	public static void saveBitmapToFile(Bitmap bitmap, String path) {
		saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
	}

	public static void saveBitmapToPNGFile(Bitmap bitmap, String path) {
		saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG);
	}

	private static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		File file = new File(path);
		// Missing folders are created first, so a path into a new folder can be written.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(format, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeSilently(out);
		}
	}

	/**
	 * Tells the media store about a new file so that gallery apps show it.
	 */
	public static void updateMeida(Context context, String path) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}

	/**
	 * The text after the last dot of the file name, or "" when it has none.
	 */
	public static String getFileExtName(String path) {
		// The folder part is cut off first, so a dot in a folder name is not taken: "a.b/file"
		// gives "" and "a/b.tar.gz" gives "gz".
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/**
	 * Extracts every entry of the zip file into outPath (folders included). Entries that would
	 * land outside outPath are skipped. Returns false when the zip can't be read.
	 */
	public static boolean unZipFolder(String zipFile, String outPath) {
		ZipInputStream in = null;
		try {
			File outDir = new File(outPath);
			outDir.mkdirs();
			in = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File target = new File(outDir, entry.getName());
				// Each entry's canonical path must start with outDir's canonical path plus a
				// separator: a name such as "../x" resolves beside outDir and is skipped, and so
				// is an entry that resolves to outDir itself.
				if (!target.getCanonicalPath().startsWith(outDir.getCanonicalPath() + File.separator)) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent folders are created for each file too, since a zip need not list its
				// folders as entries.
				target.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(target);
				try {
					// ZipInputStream reports the end of the current entry as end of stream, so
					// this copies just one entry and leaves the zip positioned for getNextEntry.
					IoUtils.copyStream(in, out, null);
				} finally {
					out.close();
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			IoUtils.closeSilently(in);
		}
	}

	// ---------------------------------------------------------------- downloads

	/**
	 * Saves a picture into FileUtils.TEMP (from the image cache when it is there) on a worker
	 * thread, then sends MSG_DOWNLOAD_OK with the path, or MSG_DOWNLOAD_FAIL.
	 */
	public static void loadDownImage(final String url, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				// The query is dropped before the extension is read: "pic.png?w=100" gives "png";
				// no extension, or one longer than four letters, falls back to "jpg".
				String ext = getFileExtName(url.split("\\?")[0]);
				if (ext.length() == 0 || ext.length() > 4) {
					ext = "jpg";
				}
				String path = FileUtils.TEMP + FileUtils.convertFilenameFromUrl(url) + "." + ext;
				boolean ok;
				// The disk cache is asked only when ImageLoader has been set up; otherwise, or
				// when the picture is not cached, it is fetched again.
				File cached = ImageLoader.getInstance().isInited() ? DiskCacheUtils.findInCache(
						url, ImageLoader.getInstance().getDiskCache()) : null;
				if (cached != null) {
					ok = copyFile(cached, new File(path));
				} else {
					ok = download(url, path, null);
				}
				sendResult(handler, ok, path);
			}
		}.start();
	}

	/**
	 * Downloads url to savePath on a worker thread (a third-party head picture that is then
	 * uploaded), then sends MSG_DOWNLOAD_OK with the path, or MSG_DOWNLOAD_FAIL.
	 */
	public static void DownAndUpFile(final String url, final String savePath,
			final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				sendResult(handler, download(url, savePath, null), savePath);
			}
		}.start();
	}

	/**
	 * Downloads a font into FileUtils.FONT on a worker thread, sending MSG_DOWNLOAD_PROGRESS as it
	 * goes. When done the font gets its path and joins FontManager's saved list before
	 * MSG_DOWNLOAD_OK is sent; a failure sends MSG_DOWNLOAD_FAIL.
	 */
	public static void downloadFile(final Font font, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				// Same query stripping as loadDownImage, but any extension length is kept and only
				// a missing one becomes "ttf".
				String ext = getFileExtName(font.url.split("\\?")[0]);
				if (ext.length() == 0) {
					ext = "ttf";
				}
				String path = FileUtils.FONT + FileUtils.convertFilenameFromUrl(font.url) + "."
						+ ext;
				boolean ok = download(font.url, path, handler);
				// The font is marked finished and added to FontManager before the OK message is
				// sent, so the handler already finds it in the saved list.
				if (ok) {
					font.path = path;
					font.isLoading = false;
					font.progress = 100;
					FontManager.getInstance().addFont(font);
				}
				sendResult(handler, ok, path);
			}
		}.start();
	}

	/**
	 * OK carries the path as obj; FAIL carries nothing, so a handler must not read obj on failure.
	 */
	private static void sendResult(Handler handler, boolean ok, String path) {
		if (ok) {
			handler.obtainMessage(MSG_DOWNLOAD_OK, path).sendToTarget();
		} else {
			handler.obtainMessage(MSG_DOWNLOAD_FAIL).sendToTarget();
		}
	}

	/**
	 * Fetches url into path (through path + ".tmp", so a broken download never looks finished).
	 * With a handler, each new whole percent is sent as MSG_DOWNLOAD_PROGRESS.
	 */
	private static boolean download(String url, String path, Handler progress) {
		File file = new File(path);
		File part = new File(path + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Times are in milliseconds: 15 seconds to connect, and 30 seconds without data before
			// a read throws.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status but 200 counts as failure; the finally block still closes the connection.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// getContentLength is -1 when the server sends no length; then total > 0 fails and no
			// progress is sent.
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			long done = 0;
			int last = -1;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				if (progress != null && total > 0) {
					// Kept in long: at 50,000,000 bytes received, done * 100 is 5,000,000,000,
					// beyond the int range.
					int percent = (int) (done * 100 / total);
					// Only a change of whole percent is sent; last starts at -1, so the first
					// chunk always sends a message, and many small reads within one percent send
					// just one.
					if (percent != last) {
						last = percent;
						progress.obtainMessage(MSG_DOWNLOAD_PROGRESS, percent, 0).sendToTarget();
					}
				}
			}
			// The file is closed before the rename so all bytes are written, and out is set to
			// null so the finally block does not close it again.
			out.close();
			out = null;
			file.delete();
			return part.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			IoUtils.closeSilently(in);
			IoUtils.closeSilently(out);
			// After a successful rename the .tmp file no longer exists; otherwise this removes a
			// partial download, so a failed attempt leaves nothing behind.
			part.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static boolean copyFile(File from, File to) {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			to.getParentFile().mkdirs();
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			// True only after the whole copy; an I/O error on either side returns false.
			IoUtils.copyStream(in, out, null);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			IoUtils.closeSilently(in);
			IoUtils.closeSilently(out);
		}
	}

	// ---------------------------------------------------------------- text, numbers and dates

	/**
	 * The whole number in the text, or 0 when it holds none.
	 */
	public static int IntegerObject(String text) {
		try {
			// trim allows surrounding spaces, so " 42 " gives 42. Null, "4.5", empty text and
			// numbers outside the int range throw, which gives 0.
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * The number in the text, or 0 when it holds none.
	 */
	public static float floatObject(String text) {
		try {
			return Float.parseFloat(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * The day ("yyyy-MM-dd") of a server time; text that is no time comes back unchanged.
	 */
	public static String fomartDate(String time) {
		Date date = parseServerTime(time);
		// A new format is made on each call because SimpleDateFormat can't be shared between
		// threads; Locale.US keeps the digits Western on any device.
		return date == null ? time : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	/**
	 * A server time as "yyyy-MM-dd HH:mm:ss" (the form getDateFormat's callers read): a SQL time
	 * loses its fraction ("2016-03-01 12:00:00.0"), and a Unix time in seconds or milliseconds is
	 * written out. Text that is no time comes back unchanged.
	 */
	public static String fomartTime(String time) {
		Date date = parseServerTime(time);
		return date == null ? time : new SimpleDateFormat(TIME_FORMAT, Locale.US).format(date);
	}

	/**
	 * value read with fromPattern and written with toPattern; unchanged when it doesn't match.
	 */
	public static String getDateFormat(String fromPattern, String toPattern, String value) {
		try {
			Date date = new SimpleDateFormat(fromPattern, Locale.US).parse(value);
			return new SimpleDateFormat(toPattern, Locale.US).format(date);
		} catch (ParseException e) {
			return value;
		} catch (RuntimeException e) {
			return value;
		}
	}

	/**
	 * Now, in the server's time format.
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date());
	}

	/**
	 * Now, in the server's time format (a comment's time).
	 */
	public static String getTime() {
		return getCurrentTime();
	}

	private static Date parseServerTime(String time) {
		if (time == null) {
			return null;
		}
		String text = time.trim();
		// Ten digits are Unix seconds and are multiplied by 1000; thirteen are milliseconds and
		// used as they are. Any other digit count is not read as a Unix time.
		if (text.matches("\\d{10}|\\d{13}")) {
			long value = Long.parseLong(text);
			return new Date(text.length() == 10 ? value * 1000 : value);
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
			// Non-lenient parsing rejects out-of-range fields such as month 13 or minute 61
			// instead of rolling them into the next unit.
			format.setLenient(false);
			// Only this exact shape is accepted, with an optional fraction of any length;
			// substring(0, 19) drops the fraction before parsing.
			if (text.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}(\\.\\d+)?")) {
				return format.parse(text.substring(0, 19));
			}
		} catch (ParseException e) {
		}
		return null;
	}

	// ---------------------------------------------------------------- level

	/**
	 * The level (1 to 12) that a total credit reaches; see LEVEL_CREDITS.
	 */
	public static int getLevel(int credit) {
		int level = 1;
		// Counts the bounds the credit has reached: 600 reaches 200 and 500, so the level is 3;
		// 30000 or more reaches all eleven, giving 12; any credit below 200, negative too, gives
		// 1.
		for (int bound : LEVEL_CREDITS) {
			if (credit >= bound) {
				level++;
			}
		}
		return level;
	}

	/**
	 * The credit that ends the level of this credit (the "of" in "credit / all"). On the last level
	 * it is the credit itself, so the progress shows full.
	 */
	public static int getAllcredit(int credit) {
		// Returns the first bound above the credit, which relies on LEVEL_CREDITS rising: 600
		// gives 1000, 199 gives 200, 200 gives 500.
		for (int bound : LEVEL_CREDITS) {
			if (credit < bound) {
				return bound;
			}
		}
		return credit;
	}

	// ---------------------------------------------------------------- QR code

	/**
	 * A black on white QR code of the text, half the screen wide; null if it can't be encoded.
	 */
	public static Bitmap createQRImage(String text) {
		int size = getScreenWidth() / 2;
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(
					EncodeHintType.class);
			// The UTF-8 hint lets non-ASCII text be encoded; MARGIN 1 keeps the quiet border
			// around the code one module wide.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
					hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major order: pixel (x, y) sits at y * width + x, matching setPixels with
					// stride width; set cells are opaque black, the rest opaque white.
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
