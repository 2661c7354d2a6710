/*
 * Header view with an auto-scrolling banner pager and page indicator, fed from a list of
 * ScrollData. setViewPagerData shows and wires the pager when entries exist, and hides and
 * detaches it when the list is empty. The inner adapter builds one ImageView per entry up front
 * and reuses it for that position. Tapping a banner opens an album, a chapter or a web page
 * depending on the entry's imagetypes.
 */
package com.telrolor.ui;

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
import com.telrolor.utils.CommUtils;
import com.telrolor.view.AutoScrollViewPager;
import com.telrolor.view.CirclePageIndicator;

import java.util.ArrayList;

public class AlbumListHeaderView extends LinearLayout {
	private Context mContext;
	private AutoScrollViewPager mViewPager;
	private ArrayList<ScrollData> mData;
	private RelativeLayout headView;
	private CirclePageIndicator indicator;

	public AlbumListHeaderView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.album_list_header, this);
		mViewPager = (AutoScrollViewPager) findViewById(R.id.mViewPager);
		headView = (RelativeLayout) findViewById(R.id.headView);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
	}

	public void setViewPagerData(ArrayList<ScrollData> mData) {
		this.mData = mData;
		// A new adapter is built on every call, so the image views are made again for each new
		// list.
		if (mData.size() > 0) {
			headView.setVisibility(View.VISIBLE);
			ViewPagerAdapter adapter = new ViewPagerAdapter(mContext, mData);
			mViewPager.setAdapter(adapter);
			// Restarts the pager's auto scrolling once the new adapter is set; the indicator is
			// bound after that so it reads the new page count.
			mViewPager.onResume();
			indicator.setViewPager(mViewPager);
		} else {
			headView.setVisibility(View.GONE);
			// With no entries, the pager and the indicator are detached as well as hidden.
			mViewPager.setAdapter(null);
			indicator.setViewPager(null);
		}
	}

	private class ViewPagerAdapter extends PagerAdapter {
		private Context mContext;
		private ArrayList<ScrollData> mData;
		private ArrayList<ImageView> views;

		public ViewPagerAdapter(Context context, ArrayList<ScrollData> mData) {
			this.mContext = context;
			this.mData = mData;
			views = new ArrayList<ImageView>();
			// One full-size, stretched ImageView per entry, made before any page is shown.
			for (int i = 0; i < this.mData.size(); i++) {
				ImageView iv = new ImageView(mContext);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				iv.setLayoutParams(params);
				views.add(iv);
			}
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The cached view for this position is reused; its image and click handler are set
			// again each time the page is created.
			ImageView iv = views.get(position);
			final ScrollData sd = mData.get(position);
			CommUtils.setImage(sd.imageurl, iv,App.getHttpEmptyOption());
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// "0" opens AlbumDetailActivity1 with imageid as the album id, "1" opens
					// AlbumDetailActivity with imageid and a chapter from chapterid, and "2" opens
					// a web view with imageid as the URL; any other value does nothing.
					if(sd.imagetypes.equals("0")){
						Intent intent = new Intent(mContext, AlbumDetailActivity1.class);
						intent.putExtra("albumid", sd.imageid);
						mContext.startActivity(intent);
					}else if(sd.imagetypes.equals("1")){
						Intent intent = new Intent(mContext, AlbumDetailActivity.class);
						intent.putExtra("albumid", sd.imageid);
						intent.putExtra("chapter", CommUtils.IntegerObject(sd.chapterid));
						mContext.startActivity(intent);
					}else if(sd.imagetypes.equals("2")){
						Intent intent = new Intent(mContext, WebViewActivity.class);
						intent.putExtra("url", sd.imageid);
						mContext.startActivity(intent);
					}
				}
			});
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the cached view for this position; it stays in views and is added back on
			// the next instantiateItem.
			container.removeView(views.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity check
			// matches page and view.
			return view == object;
		}
	}
}
