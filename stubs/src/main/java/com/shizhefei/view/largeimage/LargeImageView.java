// Stand-in for com.shizhefei.view.largeimage.LargeImageView (shows a large picture file): the picture is decoded at a size the screen can show, not in tiles.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LargeImageView extends ImageView {

	/** The tallest bitmap drawn, in pixels: more than that a canvas may refuse. */
	private static final int MAX_HEIGHT = 4096;

	public LargeImageView(Context context) {
		super(context);
	}

	public LargeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** Shows the picture file at path; then onImageLoadFinished gets its full size. */
	public void setImage(String path) {
		BitmapFactory.Options size = new BitmapFactory.Options();
		Bitmap bitmap = decode(getContext(), path, size);
		super.setImageBitmap(bitmap);
		if (bitmap != null) {
			onImageLoadFinished(size.outWidth, size.outHeight);
		}
	}

	/** Called once a picture of imageWidth by imageHeight pixels is shown. */
	public void onImageLoadFinished(int imageWidth, int imageHeight) {
	}

	/**
	 * Decodes the file at path, halved as often as needed to be no wider than the screen and no
	 * taller than MAX_HEIGHT; size gets the file's own width and height. Null when unreadable.
	 */
	static Bitmap decode(Context context, String path, BitmapFactory.Options size) {
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, size);
		int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Unlike the library, which keeps full detail for the visible part, the whole file is
		// shrunk: 4000 by 3000 on a 1080-wide screen ends at inSampleSize 4, giving 1000 by 750.
		while (size.outWidth / options.inSampleSize > maxWidth || size.outHeight / options.inSampleSize > MAX_HEIGHT) {
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(path, options);
	}
}
