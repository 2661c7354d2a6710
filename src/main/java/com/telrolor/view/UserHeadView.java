/*
 * Shows a head picture as two stacked ImageViews inflated from a layout: an inner image and a
 * cover overlay drawn over it. onMeasure records the width, and every URL or resource setter posts
 * its work 30 ms later so that width is usually known by then. The setters then inset the inner
 * image by 22% of that width on each side and load the pictures. The GIF setters release any
 * GifDrawable left on the cover's background before loading a new one.
 */
package com.telrolor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draretia.universalimageloader.core.GifImageLoader;
import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.utils.CommUtils;

import pl.droidsonroids.gif.GifDrawable;

public class UserHeadView extends RelativeLayout {

	private Context mContext;
	private ImageView image;
	private ImageView cover;
	/**
	 * Width from the last onMeasure call; it stays 0 until the first measure pass, so margins
	 * computed earlier come out as 0.
	 */
	private float width;
	public UserHeadView(Context context) {
		super(context);
		init(context, null);
	}

	public UserHeadView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public UserHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_user_head, this);
		image = (ImageView) findViewById(R.id.gif_image);
		cover = (ImageView) findViewById(R.id.gif_cover);
	}
	public void setImage(int recId) {
		image.setImageResource(recId);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Stores the size from the incoming spec rather than the measured width; with an
		// UNSPECIFIED spec this can be 0.
		width = MeasureSpec.getSize(widthMeasureSpec);
	}
	public void setUrl(final String imageUrl, final String gifUrl) {
		// The 30 ms delay gives layout a chance to run first, so setImageMargin sees a measured
		// width.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				CommUtils.setImage(imageUrl, image,App.getUserDefaultLogo());
				setImageMargin(true);
				// The old GIF background is released before a new GIF is loaded into the cover.
				clearBg();
				GifImageLoader.getInstance().displayImage(gifUrl, cover);
			}
		}, 30);
	}
	public void setImageUrl(final int resid, final String gifUrl) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setImageMargin(true);
				image.setImageResource(resid);
				CommUtils.setImage("drawable://"+resid, image,App.getEmptyOption());
				CommUtils.setImage(gifUrl, cover,App.getHttpEmptyOption());
			}
		}, 30);
	}


	public void setImageUrl(final String imageurl, final String gifUrl) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setImageMargin(true);
				CommUtils.setImage(imageurl,image,App.getEmptyOption());
				// The cover gets the PNG form of the GIF address, computed by getStaticGif.
				CommUtils.setImage(getStaticGif(gifUrl),cover,App.getHttpEmptyOption());
			}
		}, 30);
	}
	/**
	 * Replaces everything from the last dot with ".png", e.g. "a/b.gif" becomes "a/b.png". With no
	 * dot, substring(0, -1) throws; on null the call throws too. Both exceptions are swallowed and
	 * the input is returned unchanged.
	 */
	public String getStaticGif(String gifUrl){
		try {
			String imageUrl = gifUrl.substring(0,gifUrl.lastIndexOf("."));
			gifUrl = imageUrl+ ".png";
		} catch (Exception e) {
		}
		return gifUrl;
	}
	public void setImageUrl(final String Url) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setImageMargin(true);
				CommUtils.setImage(Url, image,App.getUserDefaultLogo());
			}
		}, 30);
	}

	public void setGifUrl(final String gifUrl) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setImageMargin(true);
				clearBg();
				GifImageLoader.getInstance().displayImage(gifUrl,cover);
			}
		}, 30);
	}
	/**
	 * Detaches the background before recycling it, so the view never draws a recycled drawable.
	 * Only a GifDrawable is recycled; other backgrounds are just removed.
	 */
	protected void clearBg(){
		Drawable d = cover.getBackground();
		cover.setBackgroundDrawable(null);
		if (d != null && d instanceof GifDrawable) {
			GifDrawable gd = (GifDrawable) d;
			gd.recycle();
		}
	}
	/**
	 * With margin true, each side gets 22% of the recorded width: a width of 100 gives 22 px per
	 * side, leaving 56 px for the image. With false, all margins are reset to 0. The cast needs
	 * the image's parent to be a RelativeLayout, and null params leave the image untouched.
	 */
	public void setImageMargin(boolean margin){
		if(margin){
			RelativeLayout.LayoutParams params = (LayoutParams) image.getLayoutParams();
			if(params!=null){
				int marginWidth =(int) (width*0.22);
				params. leftMargin = marginWidth;
				params. rightMargin = marginWidth;
				params. topMargin = marginWidth;
				params. bottomMargin = marginWidth;
				image.setLayoutParams(params);
			}
		}else{
			RelativeLayout.LayoutParams params = (LayoutParams) image.getLayoutParams();
			if(params!=null){
				params. leftMargin = 0;
				params. rightMargin = 0;
				params. topMargin = 0;
				params. bottomMargin = 0;
				image.setLayoutParams(params);
			}

		}
	}
}
