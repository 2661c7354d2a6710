/*
 * Shows one series' albums on two swipeable pages, best and newest, with a RadioGroup above them
 * kept in step with the ViewPager. Both pages get the same id argument, and the buttons and pages
 * are linked both ways.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.telrolor.R;
import com.telrolor.adapter.ViewPagerAdapter;
import com.telrolor.base.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * The albums of one series (the "id" extra, titled with the "title" extra): the best ones
 * (SeriesHotFragment) and the newest (SeriesNewsFragment).
 */
public class SeriesDetailActivity extends BaseFragmentActivity {

	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_series);
		initTitleBar();
		String title = getIntent().getStringExtra("title");
		// A missing title extra shows an empty title.
		setTitle(title == null ? "" : title);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
		initViewPager(getIntent().getStringExtra("id"));
		initPagerListener();
	}

	private void initViewPager(String id) {
		Bundle bundle = new Bundle();
		// One Bundle serves both fragments, since both read the same id; a missing id extra is
		// stored as null.
		bundle.putString("id", id);
		Fragment hot = new SeriesHotFragment();
		hot.setArguments(bundle);
		Fragment news = new SeriesNewsFragment();
		news.setArguments(bundle);
		fragmentList.add(hot);
		fragmentList.add(news);
		mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragmentList));
		mViewPager.setOffscreenPageLimit(2);
	}

	private void initPagerListener() {
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// radio_left selects page 0 and any other id selects page 1, including -1 after
				// the group is cleared.
				mViewPager.setCurrentItem(checkedId == R.id.radio_left ? 0 : 1, true);
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The two listeners drive each other: checking the already-checked button or
				// selecting the current page raises no new event, which ends the round trip.
				mRadioGroup.check(position == 0 ? R.id.radio_left : R.id.radio_right);
			}
		});
	}
}
