/*
 * Stacks three equal-weight child image views vertically, and the first child holds references to
 * the other two. The layout sets its own height from a ratio of the screen width. Images are
 * handed only to the first child, through CommUtils.setImage.
 */
package com.telrolor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrolor.utils.CommUtils;

public class AutoFitLayout extends LinearLayout {
	
	private ChildImageView iv0;
	private ChildImageView iv1;
	private ChildImageView iv2;
	private int windowWidth;
	private double size = 0;
	
	public AutoFitLayout(Context context) {
		super(context);
		init(context);
	}
	
	public AutoFitLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		setOrientation(LinearLayout.VERTICAL);
		windowWidth =  getResources().getDisplayMetrics().widthPixels;
		// Fill-parent heights with weight 1 on each child share the layout's height equally among
		// the three.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1);
		iv0 = new ChildImageView(0, context);
		addView(iv0, params);
		iv1 = new ChildImageView(1, context);
		addView(iv1, params);
		iv2 = new ChildImageView(2, context);
		addView(iv2, params);
		iv0.setIv1(iv1);
		iv0.setIv2(iv2);
	}
	
	
	public void setImage(String url){
		CommUtils.setImage(url, iv0, true);
	}
	
	/**
	 * Only a positive ratio changes the size, for example 1080 * 1.5 = 1620 pixels high; zero or a
	 * negative ratio leaves the layout params unchanged.
	 */
	public void setSize(double imgmul){
		size = imgmul;
		Log.d("", "dev:imgmul:"+imgmul);
		if(imgmul > 0){
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.width = windowWidth;
			lp.height = (int) (windowWidth *imgmul);
			setLayoutParams(lp);
		}
		
	}
	
		
	/**
	 * Child slot that keeps its position index and, for the first child, links to its two
	 * siblings.
	 */
	class ChildImageView extends ImageView {

		private BitmapRegionDecoder mDecoder;
		private Bitmap bm;
		private ChildImageView iv1;
		private ChildImageView iv2;
		private int index;
		private Rect src;
		private Rect dst;
		private Paint paint;

		public ChildImageView(int index, Context context) {
			super(context);
			this.index = index;
			src = new Rect();
			dst = new Rect();
			paint = new Paint();
			
		}

		/**
		 * Stores the bitmap in bm without passing it to ImageView, so the base class's own image
		 * stays as it was.
		 */
		public void setImageBitmap(Bitmap bm){
			this.bm = bm;
		}

		
		public void setIv1(ChildImageView iv1) {
			this.iv1 = iv1;
		}
		
		public void setIv2(ChildImageView iv2) {
			this.iv2 = iv2;
		}

	}
}
