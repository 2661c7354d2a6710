/*
 * Hosts three store fragments in a ViewPager that stays in sync with a RadioGroup, opening on the
 * tab given by the "index" intent extra (default 0). onCreate sets the title, reads index, finds
 * the views, builds the pager and jumps to index, links both listeners, and then checks the
 * matching radio button. Checking a radio button pages to it. Selecting a page checks the radio
 * button at the same child position, which fires the group listener again for the page already
 * shown. Each onResume fetches user info from the server and stores it through UserManager.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.UserData;
import com.telrolor.network.GetUserInfoPage;

import java.util.ArrayList;

public class DressMallActivity extends BaseFragmentActivity {

	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private MallFragmentHead headFragment;
	private MallFragmentCard cardFragment;
	private MallFragmentBg bgFragment;
	/**
	 * Must be a valid child index of mRadioGroup. For any other value getChildAt returns null, and
	 * setChecked then throws.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.activity_dress_mall);

		initTitle();
		getData();
		initView();
		initViewPager();
		initPagerListener();
		// Runs after initPagerListener, so checking the button also fires the group listener. That
		// listener pages to the item already set in initViewPager.
		setViewPager();
	}

	private void getData() {
		index = getIntent().getIntExtra("index", 0);
	}

	private void setViewPager() {
		if (mRadioGroup != null) {
			// Assumes the group's child order matches the page order: child 0 is page 0, and so
			// on.
			RadioButton btn = (RadioButton) mRadioGroup.getChildAt(index);
			btn.setChecked(true);
		}
	}

	/* 标题 */
	private void initTitle() {
		initTitleBar();
		setTitle("个性装扮商城");
		setRightTitle("我的装扮");
		setRightTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DressMallActivity.this,
						MineDressActivity.class);
				startActivity(intent);
			}
		});
	}

	/* 布局 */
	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
	}

	private void initViewPager() {
		headFragment = new MallFragmentHead();
		bgFragment = new MallFragmentBg();
		cardFragment = new MallFragmentCard();
		// The add order (head, bg, card) fixes page positions 0, 1 and 2, which radio1, radio2 and
		// any other button map to.
		fragmentList.add(headFragment);
		fragmentList.add(bgFragment);
		fragmentList.add(cardFragment);
		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(),
				fragmentList);
		mViewPager.setAdapter(adapter);
		// A limit of 3 with only 3 pages keeps every fragment attached, so
		// FragmentStatePagerAdapter does not destroy and restore them while the user swipes.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setCurrentItem(index);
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

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Uses the page position as a child index, so the group must hold only the three
				// buttons, in page order.
				RadioButton btn = (RadioButton) mRadioGroup.getChildAt(arg0);
				btn.setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fragmentList != null) {
			// The adapter holds this same list instance, so clearing it also drops the adapter's
			// count to 0.
			fragmentList.clear();
			mViewPager.removeAllViews();
		}
		if (headFragment != null) {
			headFragment = null;
		}
		if (bgFragment != null) {
			bgFragment = null;
		}

		if (cardFragment != null) {
			cardFragment = null;
		}
	}

	private class MyPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Refers to the activity's list object itself, since the constructor stores the reference
		 * it is given.
		 */
		ArrayList<Fragment> fragmentList;

		public MyPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {

			// Returns the prebuilt instances rather than creating new fragments per position.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 获取用户信息
		getUserInfo();
	}

	/**
	 * 获取用户信息
	 */
	protected void getUserInfo() {
		GetUserInfoPage mPage = new GetUserInfoPage(
				new BaseHttpUtils.HttpCallBack<UserData>() {

					@Override
					public void onSuccess(UserData data) {
						// 保存用户信息到本地
						UserManager.getInstance().saveUserData(data);
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
					}
				});
		// A failure is ignored, so the data saved by an earlier success stays in place.
		mPage.post(mPage.getParams());
	}
}
