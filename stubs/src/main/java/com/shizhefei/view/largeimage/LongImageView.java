// Stand-in for com.shizhefei.view.largeimage.LongImageView (shows a long picture file): the picture is decoded at a size the screen can show, not in tiles.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LongImageView extends ImageView {

	public LongImageView(Context context) {
		super(context);
	}

	public LongImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LongImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shows the picture file at path. */
	public void setImage(String path) {
		setImageBitmap(LargeImageView.decode(getContext(), path, new BitmapFactory.Options()));
	}
}
