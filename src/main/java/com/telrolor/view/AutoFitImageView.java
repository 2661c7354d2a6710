/*
 * Shows an image through LargeImageView at the screen width, with its height taken from a given
 * ratio or, when none is set, from the loaded image's aspect. Callers set url first, because
 * setImageBitmap ignores the bitmap it receives and instead loads the file that the image loader
 * has cached for that url.
 */
package com.telrolor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.shizhefei.view.largeimage.LargeImageView;

import java.io.File;

/**
 *自适应的图片
 */
@SuppressLint("NewApi")
public class AutoFitImageView extends LargeImageView {
	
	private int windowWidth;
	private double size = 0;
	private String url = "";
	
	public AutoFitImageView(Context context) {
		super(context);
		init(context);
	}
	
	public AutoFitImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	
	public AutoFitImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	private void init(Context context){
		windowWidth =  getResources().getDisplayMetrics().widthPixels;
	}
	
	
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		
		// If the url has no file in the disk cache, nothing is loaded.
		File f = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
		if(f!=null){
			setImage(f.getAbsolutePath());
		}
	}
	
	/**
	 * A positive ratio gives height = width times ratio, for example 1080 * 0.75 = 810; zero or a
	 * negative ratio gives a square. Layout params must already be assigned.
	 */
	public void setSize(double imgmul){
		size = imgmul;
		
		if(imgmul > 0){
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.width = windowWidth;
			lp.height = (int) (windowWidth *imgmul);
			setLayoutParams(lp);
		}else{
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.width = windowWidth;
			lp.height = windowWidth;
			setLayoutParams(lp);
		}
	}
	
	@Override
	public void onImageLoadFinished(final int imageWidth, final int imageHeight) {
		super.onImageLoadFinished(imageWidth, imageHeight);
		
		// Posted so the code runs on the UI thread and getWidth reflects layout. Only when no size
		// was set is the height taken from the image aspect; for example, width 1080 with an 800
		// by 600 image gives 810.
		post(new Runnable() {
			
			@Override
			public void run() {
		
				
				if (size == 0) {
					int vw = getWidth();
					ViewGroup.LayoutParams lp = getLayoutParams();
					lp.height = (int) (vw * 1.0f * imageHeight/ imageWidth);
					setLayoutParams(lp);
				}
				
				
			}
		});
		
	}
	
	
	public void setUrl(String url){
		this.url = url;
	}
	
		

}
