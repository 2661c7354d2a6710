/*
 * Backs a FragmentPagerAdapter with a fixed list of fragment instances; the pager calls getItem
 * only when it has no fragment for a position yet, and reuses that fragment afterwards.
 */
package com.telrolor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a tabbed screen, one fixed fragment per page in the order of the list.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mFragmentList;

	public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		this.mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives a pager with no pages.
		return mFragmentList == null ? 0 : mFragmentList.size();
	}
}
