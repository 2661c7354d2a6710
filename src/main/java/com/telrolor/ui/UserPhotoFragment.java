/*
 * Hosts three child fragments in a swipeable pager for one user's profile and keeps the host
 * activity's sub-tab indicator in step with it. onActivityCreated reads userId and showCard from
 * the arguments, builds the pager, and may then jump to the second page. All three children get
 * the same bundle carrying userId. Only the second child is kept in a field, so setUserData and
 * refreshCard reach that page alone. The host activity is found by runtime type, either
 * MineDetailActivity or UserDetailActivity.
 */
package com.telrolor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.telrolor.R;
import com.telrolor.adapter.ViewPagerAdapter;
import com.telrolor.base.BaseFragment;
import com.telrolor.netbean.OtherUserData;
import com.telrolor.view.SubViewPager;

import java.util.ArrayList;

public class UserPhotoFragment extends BaseFragment {

	private SubViewPager mViewPager;
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

	private String userId = "";

	private boolean showCard = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setView has to run before initView, because findViewById looks the pager up inside this
		// layout.
		setView(R.layout.fragment_user_photo);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// If the arguments have no "userId", getString returns null and replaces the empty
			// default.
			userId = bundle.getString("userId");
			showCard = bundle.getBoolean("showCard");
		}

		initView();
		initViewPager();

		// Index 1 is the second child, UserPhotoChild2, which is the page that showCard() also
		// selects.
		if (showCard) {
			mViewPager.setCurrentItem(1);
		}
	}

	private void initView() {
		mViewPager = (SubViewPager) findViewById(R.id.mViewPager);
	}

	private UserPhotoChild2 chile2;

	private void initViewPager() {

		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		UserPhotoChild5 chile1 = new UserPhotoChild5();
		chile1.setArguments(bundle);
		chile2 = new UserPhotoChild2();
		chile2.setArguments(bundle);
		UserPhotoChild3 chile3 = new UserPhotoChild3();
		chile3.setArguments(bundle);

		fragmentList.add(chile1);
		fragmentList.add(chile2);
		fragmentList.add(chile3);

		ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList);
		mViewPager.setAdapter(adapter);
		// A limit of 4 is more than the three pages, so every page stays alive after it is first
		// created and keeps its state while swiping.
		mViewPager.setOffscreenPageLimit(4);

		mViewPager.setCurrentItem(0);

		// Runs after the adapter is set, so the host's indicator binds to a pager that already has
		// pages.
		initIndictior();

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTab(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Passes the page index to the host's sub-tab selector; hosts of any other type are ignored.
	 */
	public void setTab(int tab) {

		Activity activity = getActivity();
		if (activity instanceof MineDetailActivity) {
			((MineDetailActivity) activity).selectSubTab(tab);
		} else if (activity instanceof UserDetailActivity) {
			((UserDetailActivity) activity).selectSubTab(tab);
		}
	}

	private void initIndictior() {

		Activity activity = getActivity();
		if (activity instanceof MineDetailActivity) {
			((MineDetailActivity) activity).setViewPager(mViewPager);
		} else if (activity instanceof UserDetailActivity) {
			((UserDetailActivity) activity).setViewPager(mViewPager);
		}

	}

	/**
	 * Scrolls smoothly to the page; the listener's onPageSelected then calls setTab with the same
	 * index, which sends it back to the host.
	 */
	public void selectTab(int index) {
		mViewPager.setCurrentItem(index, true);
	}

	/**
	 * Does nothing until initViewPager has created chile2.
	 */
	public void setUserData(OtherUserData data) {
		if (chile2 != null) {
			chile2.setUserData(data);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(fragmentList!=null){
			fragmentList.clear();
			mViewPager.removeAllViews();
		}
	}

	public void showCard() {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(1);
		}
	}

	public void refreshCard() {
		if (chile2 != null) {
			chile2.refreshCard();
		}
	}

}
