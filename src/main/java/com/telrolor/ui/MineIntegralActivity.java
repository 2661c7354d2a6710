/*
 * Shows the user's points screen: a header with credit totals, a tab strip and a two-page
 * ViewPager holding IntegarlRecFragment and IntegralNormalFragment. onCreate sets the layout,
 * builds the title bar with an action that opens DressMallActivity, looks up the views and wires
 * the pager, then asks GetUserInfoPage for fresh user data. The page-change listener forwards
 * every pager event to the tab view, so tabs and pages stay in step. When the user info arrives it
 * is stored in UserManager and the credit totals are written into the header.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.UserData;
import com.telrolor.network.GetUserInfoPage;
import com.telrolor.view.IntegralHeaderView;
import com.telrolor.view.IntegralTabHeaderView;

import java.util.ArrayList;

public class MineIntegralActivity extends BaseFragmentActivity{

	private IntegralHeaderView headView;
    private IntegralTabHeaderView tabView;
    private ViewPager mViewPager;
    
    /**
     * Pages in display order: index 0 is the rec fragment and index 1 the normal fragment, which
     * is also the tab index passed to selectTab.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
    private IntegralNormalFragment allFragment;
    private IntegarlRecFragment recFragment;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_integral);
		initTitle();
		initView();
		// The pager can only be wired after initView has looked up mViewPager and tabView.
		initPageAdapter();
		getUserInfo();
	}

	private void initTitle(){
		initTitleBar();
		setTitle("我的积分");
		setRightTitle("兑换");
		
		setRightTitleClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MineIntegralActivity.this, DressMallActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void initView(){
		headView = (IntegralHeaderView)findViewById(R.id.id_stickynavlayout_topview);
	    tabView = (IntegralTabHeaderView)findViewById(R.id.id_stickynavlayout_indicator);

        mViewPager = (ViewPager)findViewById(R.id.id_stickynavlayout_viewpager);
	}

	private void initPageAdapter(){
		recFragment = new IntegarlRecFragment();
		allFragment = new IntegralNormalFragment();
        fragmentList.add(recFragment);
        fragmentList.add(allFragment);

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(),fragmentList);

        mViewPager.setAdapter(adapter);
        // The tab view is bound to the pager before the listener is set below, and both start on
        // index 0.
        tabView.setViewPager(mViewPager);
        // A limit of 2 covers both pages, so neither fragment is torn down when the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);
        tabView.selectTab(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageSelected(int position) {
				// selectTab and onPageSelected are both called, so the tab view updates its
				// selection and its own page state.
				tabView.selectTab(position);
				tabView.onPageSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				tabView.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				tabView.onPageScrollStateChanged(state);				
			}        	
        });
	}
	
	private class MyPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Replaced in the constructor by the activity's list, so pages are the same fragment
		 * instances the activity created.
		 */
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

		public MyPagerAdapter(FragmentManager fm,ArrayList<Fragment> list) {
			super(fm);
			fragmentList = list;
		}

		public Fragment getItem(int position) {
			// Hands back the stored instance for each position rather than creating a new
			// fragment.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Always empty; the tab strip draws the labels, not the pager.
			return "";
		}
	}
	
	protected void getUserInfo() {
		GetUserInfoPage page = new GetUserInfoPage(
				new BaseHttpUtils.HttpCallBack<UserData>() {

					@Override
					public void onSuccess(UserData data) {
						// The user data is saved in UserManager before display, so other screens
						// reading UserManager see the refreshed values.
						UserManager.getInstance().saveUserData(data);						
						// The header text combines the accumulated total, usercredit, with the
						// currently usable amount, usernowcredit.
						headView.setCredit("累计积分:" + data.usercredit + "　可用积分:" + data.usernowcredit);
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
									
					}
				});
		page.post(page.getParams());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the list also empties the adapter's pages, since the adapter holds this same
		// list.
		if(fragmentList != null){
			fragmentList.clear();
			mViewPager.removeAllViews();
		}
	}
}
