/*
 * Two-tab header that drives an attached ViewPager. Tapping a tab moves the pager and recolors the
 * labels, while the host forwards pager callbacks into the underline indicator through the three
 * onPage methods. setViewPager should be called before taps are meant to switch pages; until then
 * a tap only recolors the labels.
 */
package com.telrolor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolor.R;

public class IntegralTabHeaderView extends LinearLayout implements View.OnClickListener{
	
	private Context mContext;
	private RelativeLayout tab_rec,tab_all;
	private TextView tv_rec,tv_normal;
	private ViewPager mViewPager;
	private UnderlinePageIndicator indictior;
	
	public IntegralTabHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IntegralTabHeaderView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.integral_tab_head, this);
		initView();
		initListener();
	}

	private void initView() {
		tab_rec = (RelativeLayout) findViewById(R.id.tab_rec);
		tab_all = (RelativeLayout) findViewById(R.id.tab_all);
		tv_rec = (TextView) findViewById(R.id.tv_rec);
		tv_normal = (TextView) findViewById(R.id.tv_normal);
		indictior = (UnderlinePageIndicator) findViewById(R.id.pageIndecator);
		// The underline color comes from the title background color resource rather than a fixed
		// value.
		indictior.setSelectedColor(getResources().getColor(R.color.title_bg));
	}
	
	private void initListener(){
		tab_rec.setOnClickListener(this);
		tab_all.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Tab 0 is the tab_rec area and tab 1 is the tab_all area. The pager index and the
		// selectTab index are kept equal, so adding a tab means updating both switches.
		switch(v.getId()){
			case R.id.tab_rec:
				if(mViewPager!=null)
					mViewPager.setCurrentItem(0,true);
				selectTab(0);
				break;
			case R.id.tab_all:
				if(mViewPager!=null)
					mViewPager.setCurrentItem(1,true);
				selectTab(1);
				break;
		}
	}
	
	// highlights the selected tab's label, greys out the other one
	public void selectTab(int tab){
		switch(tab){
			case 0:
				tv_rec.setTextColor(0xfff2739e);
				tv_normal.setTextColor(0xff999999);
				break;
			case 1:
				tv_rec.setTextColor(0xff999999);
				tv_normal.setTextColor(0xfff2739e);
				break;
		}
	}
	
	/**
	 * Keeps the pager for tab taps and hands it to the indicator so the underline tracks the same
	 * pages.
	 */
	public void setViewPager(ViewPager pager){
		this.mViewPager = pager;
		indictior.setViewPager(pager);
	}
	
	/**
	 * Nothing here registers as a pager listener. The host must relay its page events to these
	 * three methods for the underline to move.
	 */
	public void onPageSelected(int position) {
		indictior.onPageSelected(position);
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		indictior.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	public void onPageScrollStateChanged(int state) {
		indictior.onPageScrollStateChanged(state);
	}
}
