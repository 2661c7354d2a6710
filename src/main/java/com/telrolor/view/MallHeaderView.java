/*
 * Banner header for the mall list. setViewPagerData builds an inner adapter of full-size images
 * over an auto-scrolling pager with a dot indicator, or hides the whole header when the list is
 * empty. Tapping a banner image opens one of three editor screens chosen by its image type,
 * passing the kind and image ids as extras.
 */
package com.telrolor.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.netbean.ScrollData;
import com.telrolor.ui.BackgoundEditActivity;
import com.telrolor.ui.CardEditActivity;
import com.telrolor.ui.HeadEditActivity;
import com.telrolor.utils.CommUtils;

import java.util.ArrayList;

public class MallHeaderView extends LinearLayout {
	
	private Context mContext;
	private RelativeLayout headView;
	private AutoScrollViewPager mViewPager;
	private CirclePageIndicator indicator;
	private ArrayList<ScrollData> mData;

	public MallHeaderView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.album_list_header, this);
		mViewPager = (AutoScrollViewPager) findViewById(R.id.mViewPager);
		headView = (RelativeLayout) findViewById(R.id.headView);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
	}
	
	/**
	 * Data must not be null, since its size is read first. An empty list collapses the header and
	 * detaches both the adapter and the indicator instead of showing a blank pager.
	 */
	public void setViewPagerData(ArrayList<ScrollData> data){
		mData = data;
		if(mData.size()>0){
			headView.setVisibility(View.VISIBLE);
			ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(mContext, data);
			mViewPager.setAdapter(pagerAdapter);
			// onResume runs only after the new adapter is in place. The indicator is bound last so
			// it sees the pager with its final adapter.
			mViewPager.onResume();
			indicator.setViewPager(mViewPager);
		}else{
			headView.setVisibility(View.GONE);
			mViewPager.setAdapter(null);
			indicator.setViewPager(null);
		}
	}
	
	private class ViewPagerAdapter extends PagerAdapter{
		private Context mContext;
		private ArrayList<ScrollData> mData;
		/**
		 * One ImageView per item is built up front. instantiateItem and destroyItem both look
		 * views up by position, so this list must keep the same length and order as mData.
		 */
		private ArrayList<ImageView> views;
		
		public ViewPagerAdapter(Context context,ArrayList<ScrollData> data){
			mContext = context;
			mData = data;
			views = new ArrayList<ImageView>();
			for(int i=0;i<mData.size();i++){
				ImageView iv = new ImageView(mContext);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				views.add(iv);
			}
		}
		
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same view object is reused each time a position is instantiated, and its image
			// and click listener are set again on each reuse.
			ImageView iv = views.get(position);
			final ScrollData sd = mData.get(position);
			CommUtils.setImage(sd.imageurl, iv, App.getHttpEmptyOption());
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// image type decides which editor opens: 0 head, 1 background, 2 card
					if(sd.imagetypes.equals("0")){
						Intent intent = new Intent(mContext, HeadEditActivity.class);
						intent.putExtra("kindid",sd.kindid);
						intent.putExtra("imgid", sd.imageid);
						mContext.startActivity(intent);
					}else if(sd.imagetypes.equals("1")){
						Intent intent = new Intent(mContext, BackgoundEditActivity.class);
						intent.putExtra("kindid",sd.kindid);
						intent.putExtra("imgid", sd.imageid);
						mContext.startActivity(intent);
					}else if(sd.imagetypes.equals("2")){
						Intent intent = new Intent(mContext, CardEditActivity.class);
						intent.putExtra("kindid",sd.kindid);
						intent.putExtra("imgid", sd.imageid);
						mContext.startActivity(intent);
					}
				}
			});
			container.addView(iv);
			return iv;
		}
		
		@Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        // Removes the cached view for the position rather than the passed object. Both are the
	        // same instance, because instantiateItem returns the cached view.
	        container.removeView(views.get(position));
	    }
	}
}
