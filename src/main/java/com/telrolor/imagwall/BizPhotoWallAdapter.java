/*
 * Pages through a list of image URL strings, building a fresh BizPhotoWallFragment for each
 * position with its URL stored under "url".
 */
package com.telrolor.imagwall;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 照片墙适配器
 *
 */
public class BizPhotoWallAdapter extends FragmentStatePagerAdapter {

	private List<String> mItems = new ArrayList<String>();

	public BizPhotoWallAdapter(FragmentManager pFm, List<String> pItems) {
		super(pFm);
		// The caller's list reference is kept rather than copied, so later changes show up in
		// getCount and getItem.
		mItems = pItems;
	}

	@Override
	public BizPhotoWallFragment getItem(int pPosition) {
		BizPhotoWallFragment _Fragment = new BizPhotoWallFragment();
		Bundle _Bundle = new Bundle();
		_Bundle.putString("url", mItems.get(pPosition));
		_Fragment.setArguments(_Bundle);
		return _Fragment;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}
	
	/**
	 * POSITION_NONE makes the pager drop and rebuild every page when notifyDataSetChanged is
	 * called.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
