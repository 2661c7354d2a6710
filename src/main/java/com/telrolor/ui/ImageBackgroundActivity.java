/*
 * Shows a tabbed picker of background images whose tab list comes from a network request, and
 * routes the user on to the next editing screen. onCreate reads the incoming extras, sets up the
 * title bar, finds the views and then posts the request. On success, each returned kind becomes a
 * ViewPagerItem, and the inner adapter turns each item into an ImageBackGroundItemFragment page.
 * Pages report chosen paths through addToImages into the inherited images list. The title button's
 * handler reads that list's size and the inherited checked flag to pick the next activity,
 * forwarding the Data and note_type extras unchanged.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.adapter.ViewPagerItem;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.BackKindData;
import com.telrolor.netbean.BackgroundListData;
import com.telrolor.netbean.CircleData;
import com.telrolor.network.GetBackgroundPage;
import com.telrolor.view.TabPageIndicator;

import java.util.ArrayList;

public class ImageBackgroundActivity extends BaseFragmentActivity {
	private TabPageIndicator  indicator ;
	private ViewPager mViewPager;
	/**
	 * Filled only by initData. The adapter keeps this same list instance, so the two always agree
	 * on count, titles and arguments.
	 */
	private ArrayList<ViewPagerItem> mData = new ArrayList<ViewPagerItem>();
	private CircleData circleData;
	/**
	 * Stays 0 when the intent has no extras. It is passed on as note_type without being read here.
	 */
	private int type = 0;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_image_background);
		GetData();
		initTitle();
		showImageLayout();
		// initView runs before loadData so that mViewPager and indicator exist when the success
		// callback builds the adapter.
		initView();
	    loadData();
	}
	
	private void GetData(){
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			circleData =(CircleData) bundle.getSerializable("Data");
			type = bundle.getInt("note_type");
		}
	}
	private void initTitle(){
		initTitleBar();
		setTitle("素材库");
		setRightTitle("下一步");
		setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Zero images shows a toast and one image opens ImageEidtCenterActivity. With more
				// than one image, AdjustImageHeightActivity opens only when checked is true,
				// otherwise ImageEidtCenterActivity. For example, three images with checked false
				// still go to the edit center.
				if(images.size()==0){
					Toast.makeText(ImageBackgroundActivity.this, "请选择照片", Toast.LENGTH_SHORT).show();
				}else if(images.size()==1){
					Intent into = new Intent();
					into.setClass(ImageBackgroundActivity.this, ImageEidtCenterActivity.class);
					// Data is attached only when non-null, so the next screen's
					// getSerializable("Data") returns null otherwise.
					if(circleData!=null){
						into.putExtra("Data", circleData);
					}
					into.putExtra("note_type", type);
					startActivity(into);
				}else if(images.size()>1){
					if(checked==true){
						Intent into = new Intent();
						into.setClass(ImageBackgroundActivity.this, AdjustImageHeightActivity.class);
						if(circleData!=null){
							into.putExtra("Data", circleData);
						}
						into.putExtra("note_type", type);
						startActivity(into);
					}else{
						Intent into = new Intent();
						into.setClass(ImageBackgroundActivity.this, ImageEidtCenterActivity.class);
						if(circleData!=null){
							into.putExtra("Data", circleData);
						}
						into.putExtra("note_type", type);
						startActivity(into);
					}
				}
			}
		});
	}
	
	private void initView(){
		indicator =(TabPageIndicator) findViewById(R.id.indicator);
		mViewPager=(ViewPager) findViewById(R.id.mViewPager);
	}
	
	private void initData(BackgroundListData data){
		// A null or empty kinds list adds nothing and never creates the adapter, so the pager
		// stays empty. Each item's index is its position as a string, so the third kind gets "2".
		if(data.kinds!=null&&data.kinds.size()>0){
			for (int i = 0; i < data.kinds.size(); i++) {
				BackKindData back = data.kinds.get(i);
				ViewPagerItem item = new ViewPagerItem();
				item.title = back.kindname;
				item.index = ""+i;
				item.kindid = back.kindid;
				
				mData.add(item);
			}
			initViewPagerAdapter();
		}
	}
	
	private void loadData(){
		showWaitDialog("加载中...");
		GetBackgroundPage page = new GetBackgroundPage(new BaseHttpUtils.HttpCallBack<BackgroundListData>() {

			@Override
			public void onSuccess(BackgroundListData data) {
				// The dialog is hidden on both outcomes. A failure shows no message and leaves the
				// pager without an adapter.
				hideWaitDialog();
				initData(data);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				hideWaitDialog();
			}
		});
		page.post(page.getParams(""));
	}
	
	private void initViewPagerAdapter(){
		// The limit equals the tab count, so every page is kept alive once created. For example,
		// with 5 kinds no page is ever destroyed while swiping. It is never 0 here, because
		// initData calls this only when kinds is non-empty.
		mViewPager.setOffscreenPageLimit(mData.size());
		ViewPagerAdapter mAdapter = new ViewPagerAdapter(getSupportFragmentManager(),mData);
        mViewPager.setAdapter(mAdapter);
        // The indicator is bound after setAdapter so it can read the tab titles through
        // getPageTitle.
        indicator.setViewPager(mViewPager);
	}
	
	 public class ViewPagerAdapter extends FragmentStatePagerAdapter {
		 
		 private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	        private ArrayList<ViewPagerItem> mList;
	 
	        public ViewPagerAdapter(FragmentManager fm,  ArrayList<ViewPagerItem> list) {
	            super(fm);
	            this.mList = list;
	        }

	        @Override
	        public Fragment getItem(int index) {
	        	 // Builds a fresh fragment each time the pager asks for a page. The fragment
	        	 // learns its tab only through the index and kindid arguments.
	        	 Fragment f = new ImageBackGroundItemFragment();
				 Bundle bundle = new Bundle();
	             bundle.putString("index", mList.get(index).index);
	             bundle.putString("kindid", mList.get(index).kindid);
				 f.setArguments(bundle);  //传递参数
	            return f;
	        }
	 
	        @Override
	        public int getCount() {
	            return mList.size();
	        }
	 
	        @Override
	        public CharSequence getPageTitle(int position) {
	            return mList.get(position).title;
	        }
	    }
	 
	 /**
	  * Public entry used to add a chosen path, delegating to the inherited addImage.
	  */
	 public void addToImages(String path){
		 addImage(path);
	 }

	@Override
	protected void onResume() {
		super.onResume();
		// initImages runs on every resume, including the return from the next screen, so the size
		// checks in the title handler see its result.
		initImages();
	}
}
