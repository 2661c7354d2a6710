/*
 * Hosts two pages, a find page and an attention page, in a custom pager kept in step with a radio
 * group. Checking a button moves the pager, and selecting a page checks the radio child at the
 * same position. The attention page, the user icon and the add-friend icon all require a logged-in
 * user, meaning UserManager has user data; otherwise LoginActivity is opened. refresh() is
 * forwarded to the find page only while it is showing. onActivityCreated finds the views first,
 * because the pager and listener setup use them.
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
import com.telrolor.view.CustomViewPager;

import java.util.ArrayList;

public class TabFragment1 extends BaseFragment
{
	private CustomViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private ImageView user;
	private ImageView add_friend;

	private SquareFindFragment findFragment;
	private SquareAttentionFragment attentionFragment;

	/**
	 * Holds the two page instances in page order: find at 0, attention at 1. The adapter returns
	 * these same objects.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.tab1_fragment);
		initView();
		initViewPager();
		initPagerListener();
		initListener();
	}

	private void initView()
	{
		mViewPager = (CustomViewPager) findViewById(R.id.mViewPager);
		mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
		user = (ImageView) findViewById(R.id.user);
		add_friend = (ImageView) findViewById(R.id.add_friend);
	}

	private void initListener()
	{
		// Logged in opens MineActivity, otherwise LoginActivity.
		user.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (UserManager.getInstance().getUserData() != null)
				{
					Intent intent = new Intent(TabFragment1.this.getActivity(), MineActivity.class);
					ActivityUtils.startActivity(TabFragment1.this.getActivity(), intent);
				}
				else
				{
					Intent intent = new Intent(TabFragment1.this.getActivity(), LoginActivity.class);
					ActivityUtils.startActivity(TabFragment1.this.getActivity(), intent);
				}
			}
		});
		// Logged in opens AddFriendActivity through the fragment's own startActivity; otherwise it
		// opens LoginActivity.
		add_friend.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (UserManager.getInstance().getUserData() != null)
				{
					Intent intent = new Intent(TabFragment1.this.getActivity(), AddFriendActivity.class);
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(TabFragment1.this.getActivity(), LoginActivity.class);
					ActivityUtils.startActivity(TabFragment1.this.getActivity(), intent);
				}
			}
		});

	}

	private void initViewPager()
	{
		findFragment = new SquareFindFragment();
		attentionFragment = new SquareAttentionFragment();
		fragmentList.add(findFragment);
		fragmentList.add(attentionFragment);

		MyPagerAdapter adapter = new MyPagerAdapter(this.getChildFragmentManager(), getActivity(), fragmentList);
		mViewPager.setAdapter(adapter);
		// With only two pages, a limit of 2 keeps both fragments alive, so switching tabs never
		// rebuilds them.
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
				// radio_left maps to page 0, and any other checked id is treated as page 1.
				if (checkedId == R.id.radio_left)
				{
					mViewPager.setCurrentItem(0, true);
				}
				else
				{
					if (UserManager.getInstance().getUserData() != null)
					{
						mViewPager.setCurrentItem(1, true);
					}
					else
					{
						Intent intent = new Intent(TabFragment1.this.getActivity(), LoginActivity.class);
						ActivityUtils.startActivity(TabFragment1.this.getActivity(), intent);
						// Without a login, re-checking the left button undoes the tab selection.
						// That re-fires this listener with radio_left, which moves the pager back
						// to page 0.
						RadioButton button = (RadioButton) mRadioGroup.getChildAt(0);
						button.setChecked(true);
					}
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
				// Assumes the radio buttons are direct children in page order. Checking one fires
				// onCheckedChanged, which calls setCurrentItem for the page already shown. If page
				// 1 is reached while logged out, the login gate above sends the pager back to page
				// 0.
				RadioButton button = (RadioButton) mRadioGroup.getChildAt(arg0);
				button.setChecked(true);
			}
		});
	}

	/**
	 * Returns the prebuilt instances from the shared list, so the two pages keep their state. Page
	 * titles are empty strings.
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

	public void refresh()
	{
		// Acts only on page 0. findFragment is null until initViewPager has run.
		if (mViewPager.getCurrentItem() == 0 && findFragment != null)
		{
			findFragment.refresh();
		}
	}
}
