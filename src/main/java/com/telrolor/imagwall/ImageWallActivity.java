/*
 * Full-screen image viewer. It reads an image list and a start index from the intent, fills a
 * HackyViewPager with BizPhotoWallAdapter and jumps to that index without animation.
 */
package com.telrolor.imagwall;

import android.os.Bundle;
import android.view.Window;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;

import java.util.ArrayList;

import uk.co.senab.photoview.HackyViewPager;

/**
 * 图片墙浏览
 * 
 */
public class ImageWallActivity extends BaseFragmentActivity {
	private HackyViewPager mViewPager;
	private ArrayList<String> imageList;
	private int index=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_wall_activity);
		initTitleBar();
		hideTitle();
		imageList=(ArrayList<String>) getIntent().getSerializableExtra("imagelist");
		index=getIntent().getIntExtra("index", 0);
		mViewPager = (HackyViewPager) findViewById(R.id.vp_photo_wall);
		// Without an "imagelist" extra the pager gets no adapter, but setCurrentItem still runs.
		if(imageList!=null){
			BizPhotoWallAdapter _Adapter = new BizPhotoWallAdapter(getSupportFragmentManager(), imageList);
			mViewPager.setAdapter(_Adapter);
		}
		mViewPager.setCurrentItem(index, false);
	}

}
