/*
 * Shows the current user's albums in a two-page pager, with the radio group and the pager kept in
 * step in both directions. Page 0 lists albums the user created and page 1 albums they follow. The
 * title bar's right button opens a two-item popup that starts AddAlbumActivity for a result under
 * request code 100, and a RESULT_OK return makes the created-albums fragment reload. onCreate runs
 * initView before initViewPager and initPagerListener because both use the views it looks up.
 */
package com.telrolor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telrolor.R;
import com.telrolor.adapter.ViewPagerAdapter;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.PopupWindowUtils;

import java.util.ArrayList;

public class MineAlbumActivity extends BaseFragmentActivity {
	
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;
	/**
	 * Page order is fixed here: index 0 is createFragment and index 1 is attentionFragment,
	 * matching the radio group's child order that onPageSelected relies on.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private UserAttentionAlbumFragment attentionFragment;
	/**
	 * Kept as a field so onActivityResult can ask it to reload after an album is added.
	 */
	private UserCreateAlbumFragment createFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_album);
		initTitle();
		initView();
		initViewPager();
		initPagerListener();
	}
	
	private void initTitle(){
		initTitleBar();
		setTitle("我的专辑");
		setRightTitle("新建");
		setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final PopupWindowUtils util=new PopupWindowUtils(MineAlbumActivity.this);
				ArrayList<String> menulist=new ArrayList<String>();
				menulist.add("专辑连载");
				menulist.add("萌宠日记");
				util.initPopuptWindow(menulist, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						util.hidePopupWindow();
						// Item 0 sends note_type 1 and any other item sends note_type 2; both use
						// request code 100, the code onActivityResult checks.
						if(position==0){
							Intent intent=new Intent(MineAlbumActivity.this, AddAlbumActivity.class);
							intent.putExtra("note_type", 1);
							startActivityForResult(intent, 100);
						}else{
							Intent intent=new Intent(MineAlbumActivity.this, AddAlbumActivity.class);
							intent.putExtra("note_type", 2);
							startActivityForResult(intent, 100);
						}
					}

					
				});
				util.showPopupWindow();
			}
		});
	}
	
	private void initView(){
		mViewPager=(ViewPager) findViewById(R.id.mViewPager);
		mRadioGroup=(RadioGroup) findViewById(R.id.mRadioGroup);
	}
	
	private void initViewPager(){
		Bundle bundle=new Bundle();
		// Only the created-albums fragment gets arguments, the current user's id and showAdd true;
		// the followed-albums fragment is created without any.
		bundle.putString("userId", UserManager.getInstance().getUid());
		bundle.putBoolean("showAdd", true);
		createFragment=new UserCreateAlbumFragment();
		createFragment.setArguments(bundle);
		
		attentionFragment=new UserAttentionAlbumFragment();
		fragmentList.add(createFragment);
		fragmentList.add(attentionFragment);
		
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
		mViewPager.setAdapter(adapter);
		// With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
		// rebuild either one.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setCurrentItem(0);
	}
	
	private void initPagerListener(){
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than radio_left goes to page 1.
				if(checkedId==R.id.radio_left){
					mViewPager.setCurrentItem(0, true);
				}else{
					mViewPager.setCurrentItem(1, true);
				}
			}
		});
		// The page index doubles as the radio group's child index, so swiping to page 1 checks the
		// second child; that check fires onCheckedChanged again, which only re-selects the page
		// already shown.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				((RadioButton)mRadioGroup.getChildAt(index)).setChecked(true);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the add-album screen reloads the list; a cancelled one
		// leaves it as it is.
		if(requestCode==100&&resultCode==Activity.RESULT_OK){
			createFragment.loadData();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The page list and the pager's child views are cleared after super.onDestroy.
		if(fragmentList!=null){
			fragmentList.clear();
			mViewPager.removeAllViews();
		}
		if(attentionFragment!=null){
			attentionFragment=null;
		}
		if(createFragment!=null){
			createFragment=null;
		}
	}
	
}
