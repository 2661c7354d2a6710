/*
 * Hosts a cartoon page and a diary page in a pager kept in step with a radio group. Checking a
 * button moves the pager, and selecting a page checks the radio child at the same index. Unlike
 * the other tabs, both pages open without a login. Only the user icon checks UserManager: a
 * logged-in user goes to MineActivity and anyone else to LoginActivity. Views are found before the
 * pager and listeners are set up, since both use them.
 */
package com.telrolor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telrolor.R;
import com.telrolor.base.BaseFragment;
import com.telrolor.manager.ActivityUtils;
import com.telrolor.manager.UserManager;

import java.util.ArrayList;

public class TabFragment2 extends BaseFragment
{
	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private ImageView user;

	private CartoonFragment cartionFragment;
	private DiaryFragment diaryFragment;

	/**
	 * The two pages in order, cartoon at 0 and diary at 1, created once and shared with the
	 * adapter.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.tab2_fragment);
		initView();
		initViewPager();
		initPagerListener();
		initListener();
	}

	private void initView()
	{
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
		user = (ImageView) findViewById(R.id.user);
	}

	private void initListener()
	{
		user.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (UserManager.getInstance().getUserData() != null)
				{
					Intent intent = new Intent(TabFragment2.this.getActivity(), MineActivity.class);
					ActivityUtils.startActivity(TabFragment2.this.getActivity(), intent);
				}
				else
				{
					Intent intent = new Intent(TabFragment2.this.getActivity(), LoginActivity.class);
					ActivityUtils.startActivity(TabFragment2.this.getActivity(), intent);
				}
			}
		});
	}

	private void initViewPager()
	{
		cartionFragment = new CartoonFragment();
		diaryFragment = new DiaryFragment();
		fragmentList.add(cartionFragment);
		fragmentList.add(diaryFragment);

		MyPagerAdapter adapter = new MyPagerAdapter(this.getChildFragmentManager(), getActivity(), fragmentList);
		mViewPager.setAdapter(adapter);
		// A limit of 2 covers both pages, so neither is destroyed when switching.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setCurrentItem(0);
	}

	private void initPagerListener()
	{
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// radio_left selects page 0, and every other checked id selects page 1.
				if (checkedId == R.id.radio_left)
				{
					mViewPager.setCurrentItem(0, true);
				}
				else
				{
					mViewPager.setCurrentItem(1, true);
				}
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageSelected(int arg0)
			{
				// Page index doubles as the radio child index. Checking it re-enters
				// onCheckedChanged, which asks for the page already current.
				RadioButton button = (RadioButton) mRadioGroup.getChildAt(arg0);
				button.setChecked(true);
			}
		});
	}

	/**
	 * Serves the same two fragment instances from the shared list instead of creating new ones.
	 * Page titles are empty strings.
	 */
	private class MyPagerAdapter extends FragmentStatePagerAdapter
	{
		ArrayList<Fragment> fragmentList;

		public MyPagerAdapter(FragmentManager fm, Activity mActivity, ArrayList<Fragment> list)
		{
			super(fm);
			fragmentList = list;
		}

		@Override
		public Fragment getItem(int position)
		{
			return fragmentList.get(position);
		}

		@Override
		public int getCount()
		{
			return fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return "";
		}

	}
}
