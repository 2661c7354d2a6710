/*
 * Keeps a three-page pager and a radio group in step. Checking a button moves the pager, and a
 * swipe checks the matching button, whose listener then asks the pager for the page it already
 * shows. Button i of the group stands for page i, so the group's children and fragmentList must
 * keep the same order.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telrolor.R;
import com.telrolor.adapter.ViewPagerAdapter;
import com.telrolor.base.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * The dresses the user owns: head pendants, backgrounds and cards, one page each, in the pager and
 * radio group of the dress mall's layout.
 */
public class MineDressActivity extends BaseFragmentActivity {

	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dress_mall);
		initTitleBar();
		setTitle("我的装扮");
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
		initViewPager();
		// The listeners are set first, so checking the first button below also moves the pager to
		// page 0.
		initPagerListener();
		((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
	}

	private void initViewPager() {
		// In the order of the radio buttons.
		fragmentList.add(new MineDressFragmentHead());
		fragmentList.add(new MineDressFragmentBg());
		fragmentList.add(new MineDressFragmentCard());
		mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragmentList));
		// A limit of 3 covers both other pages from any page, so none of the three fragments is
		// destroyed while swiping.
		mViewPager.setOffscreenPageLimit(3);
	}

	private void initPagerListener() {
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radio1) {
					mViewPager.setCurrentItem(0, true);
				} else if (checkedId == R.id.radio2) {
					mViewPager.setCurrentItem(1, true);
				} else {
					mViewPager.setCurrentItem(2, true);
				}
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			// The position is used as the group's child index, so every child at those indexes
			// must be a RadioButton for the cast to hold.
			@Override
			public void onPageSelected(int position) {
				((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
			}
		});
	}
}
