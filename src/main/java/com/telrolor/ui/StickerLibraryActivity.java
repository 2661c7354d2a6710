/*
 * Shows sticker kinds as swipeable tabs. The flow starts by reading an optional serialized extra,
 * setting the title and finding the views, then posting a sticker-list request. On success it
 * builds one pager item per sticker kind and attaches a pager adapter and tab indicator, and each
 * page is a StickerItemFragment created from that kind's index and id. setResult(String) hands a
 * chosen path back to the caller and closes the screen. initView must run before the request
 * returns, because the success path uses mViewPager and indicator.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.telrolor.R;
import com.telrolor.adapter.ViewPagerItem;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.CircleData;
import com.telrolor.netbean.StickKindData;
import com.telrolor.netbean.StickerListData;
import com.telrolor.network.GetStickerPage;
import com.telrolor.view.TabPageIndicator;

import java.util.ArrayList;

public class StickerLibraryActivity extends BaseFragmentActivity
{
	private TabPageIndicator indicator;
	private ViewPager mViewPager;
	private CircleData circleData;
	/**
	 * One entry per sticker kind, appended by initData and shared by reference with
	 * ViewPagerAdapter, so the adapter reads whatever this list holds.
	 */
	private ArrayList<ViewPagerItem> mData = new ArrayList<ViewPagerItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_background);
		GetData();
		initTitle();
		initView();
		loadData();
	}

	private void GetData()
	{
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			// circleData stays null when the launching intent carries no extras.
			circleData = (CircleData) bundle.getSerializable("Data");
		}
	}

	private void initTitle()
	{
		initTitleBar();
		setTitle("贴纸");
	}

	private void initView()
	{
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
	}

	private void initData(StickerListData data)
	{
		// When kinds is null or empty no adapter is attached and the pager stays blank; the wait
		// dialog has already been hidden by the callback.
		if (data.kinds != null && data.kinds.size() > 0)
		{
			for (int i = 0; i < data.kinds.size(); i++)
			{
				StickKindData back = data.kinds.get(i);
				ViewPagerItem item = new ViewPagerItem();
				item.title = back.name;
				// index is the position as a string, so the third kind gets "2".
				item.index = "" + i;
				item.kindid = back.id;
				mData.add(item);
			}
			initViewPagerAdapter();
		}
	}

	private void loadData()
	{
		showWaitDialog("加载中...");
		GetStickerPage page = new GetStickerPage(new BaseHttpUtils.HttpCallBack<StickerListData>()
		{

			@Override
			public void onSuccess(StickerListData data)
			{
				hideWaitDialog();
				initData(data);
			}

			@Override
			public void onFailure(int errCode, String errMsg)
			{
				hideWaitDialog();
			}
		});
		page.post(page.getParams(""));
	}

	private void initViewPagerAdapter()
	{
		ViewPagerAdapter mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mData);
		mViewPager.setAdapter(mAdapter);
		indicator.setViewPager(mViewPager);
	}

	/**
	 * Builds a new StickerItemFragment for each position on demand. FragmentStatePagerAdapter may
	 * destroy off-screen pages and call getItem again later, so each page's data travels in its
	 * arguments bundle.
	 */
	public class ViewPagerAdapter extends FragmentStatePagerAdapter
	{
		private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
		private ArrayList<ViewPagerItem> mList;

		public ViewPagerAdapter(FragmentManager fm, ArrayList<ViewPagerItem> mList)
		{
			super(fm);
			this.mList = mList;
		}

		@Override
		public Fragment getItem(int index)
		{
			Fragment f = new StickerItemFragment();
			Bundle bundle = new Bundle();
			// The fragment reads "index" and "kindid" from these arguments, which survive
			// recreation.
			bundle.putString("index", mList.get(index).index);
			bundle.putString("kindid", mList.get(index).kindid);
			f.setArguments(bundle);
			return f;
		}

		@Override
		public int getCount()
		{
			return mList.size();
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// Tab labels for the indicator come from each kind's name.
			return mList.get(position).title;
		}
	}

	/**
	 * Wraps path under the key "path", returns it with RESULT_OK to the activity that started this
	 * one, and finishes.
	 */
	public void setResult(String path)
	{
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mData != null)
		{
			// Empties the list the adapter reads and detaches the page views as the activity is
			// torn down.
			mData.clear();
			mViewPager.removeAllViews();
		}
	}
}
