/*
 * Runs the current user's profile screen: a MineHeaderView on top and a four-page pager below
 * (photos, followed users, fans, created albums), all built from one argument bundle. Header tabs
 * call selectTab to switch the page and recolor the counters, and the three photo sub-icons drive
 * both UserPhotoFragment.selectTab and selectSubTab. Profile data goes from GetUserInfoPage into
 * UserManager and back into the header, on creation, on RefreshHeadBgEvent and after a head
 * upload. Head images arrive through onActivityResult (pick or camera, then crop) or through
 * onNewIntent with type 10, and are scaled, Base64-encoded and posted.
 */
package com.telrolor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.adapter.ViewPagerAdapter;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.RefreshHeadBgEvent;
import com.telrolor.event.RefreshLoginStateEvent;
import com.telrolor.event.UserChangeEvent;
import com.telrolor.manager.ActivityUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.RuleData;
import com.telrolor.netbean.UserData;
import com.telrolor.network.AuthentRulesPage;
import com.telrolor.network.GetUserInfoPage;
import com.telrolor.network.UpUserPhotoPage;
import com.telrolor.utils.BASE64Encoder;
import com.telrolor.utils.CommUtils;
import com.telrolor.utils.CoverManager;
import com.telrolor.utils.FileUtils;
import com.telrolor.utils.PopupWindowUtils;
import com.telrolor.view.MineHeaderView;
import com.telrolor.view.UnAbleScrollViewPager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class MineDetailActivity extends BaseFragmentActivity{
	
	private UnAbleScrollViewPager mViewPager;
	private UserPhotoFragment userPhoto;
	private MineHeaderView mineHead;
	private ArrayList<Fragment> fragmentList=new ArrayList<Fragment>();
	
	/**
	 * Request codes that onActivityResult tells apart: SELECT_OK reads a Uri from data, CAMERA_OK
	 * reads the file at photoPath + fileName, and Cut_OK reads a path extra from the crop screen.
	 */
	private final int CAMERA_OK = 1003;
	private final int SELECT_OK = 1004;
	private final int Cut_OK = 1005;
	/**
	 * The camera file is found by joining photoPath and fileName as plain strings, so photoPath
	 * has to end with a separator.
	 */
	private final String photoPath=FileUtils.TEMP;
	private final String fileName="userhead.jpg";
	/**
	 * Read from the intent's showCard extra, false by default, and passed to every pager fragment
	 * as an argument.
	 */
	private boolean showCard=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_detial);
		// Registered here and unregistered in onDestroy; the onEventMainThread methods below are
		// the handlers it calls.
		EventBus.getDefault().register(this);
		initTitle();
		// Must run before initViewPager, because the fragments' arguments copy showCard when they
		// are built.
		getData(getIntent());
		initView();
		initViewPager();
		setListener();
		getUserInfo();
		// The user cover is shown only the first time; the flag is stored before showing it so it
		// does not appear again.
		if(!CoverManager.isHaveShow(this, "user")){
			CoverManager.setHadShow(this, "user");
			showCover(R.drawable.cover_user);
		}
		showCard(showCard);
	}
	
	private void getData(Intent intent){
		showCard=intent.getBooleanExtra("showCard", false);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getData(intent);
		showCard(showCard);
		onActivityForResult(intent);
	}
	
	// Uploads a head image whose path arrives with a new intent (type 10)
	private void onActivityForResult(Intent intent){
		// No extras means nothing to do; getInt gives 0 for a missing type, which matches no case,
		// and a type 10 intent must also carry a non-null path.
		Bundle bundle = intent.getExtras();
        if (bundle != null) {
            int type = bundle.getInt("type");
            switch (type) {
            	case 10:
            		String path=bundle.getString("path");
    				Uri uri=Uri.fromFile(new File(path));
    				upHeadImage(uri);
            		break;
            }
        }
	}
	
	private void initTitle(){
		initTitleBar();
		hideTitle();
	}
	
	private void initView(){
		mViewPager=(UnAbleScrollViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
		mineHead=(MineHeaderView) findViewById(R.id.id_stickynavlayout_topview);
		// Fills the header from stored user data before the network refresh in getUserInfo comes
		// back.
		mineHead.initHeadData();
	}

	private void initViewPager(){
		Bundle bundle=new Bundle();
		bundle.putString("userId", UserManager.getInstance().getUid());
		// The same Bundle goes to all four fragments, so they all receive the same userId and
		// showCard.
		bundle.putBoolean("showCard", showCard);
		userPhoto=new UserPhotoFragment();
		userPhoto.setArguments(bundle);
		UserAttentionFragment userAttention=new UserAttentionFragment();
		userAttention.setArguments(bundle);
		UserFansFragment userFans=new UserFansFragment();
		userFans.setArguments(bundle);
		UserCreateAlbumFragment userLiked=new UserCreateAlbumFragment();
		userLiked.setArguments(bundle);
		fragmentList.add(userPhoto);
		fragmentList.add(userAttention);
		fragmentList.add(userFans);
		fragmentList.add(userLiked);
		
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
		mViewPager.setAdapter(adapter);
		// A limit of 4 covers all four pages, so every fragment stays alive while switching tabs.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setCurrentItem(0);
	}
	
	private void setListener(){
		mineHead.btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mineHead.btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final PopupWindowUtils util=new PopupWindowUtils(MineDetailActivity.this);
				ArrayList<String> menulist=new ArrayList<String>();
				menulist.add("设置");
				menulist.add("返回广场");
				util.initPopuptWindow(menulist, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						util.hidePopupWindow();
						// Item 0 opens settings and any other item goes back to MainActivity, both
						// through ActivityUtils.
						if(position==0){
							Intent intent=new Intent(MineDetailActivity.this, SettingActivity.class);
							ActivityUtils.startActivity(MineDetailActivity.this, intent);
						}else{
							Intent intent=new Intent(MineDetailActivity.this, MainActivity.class);
							ActivityUtils.startActivity(MineDetailActivity.this, intent);
						}
					}
				});
				util.showPopupWindow();
			}
		});
		
		mineHead.mjf_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MineDetailActivity.this, WebViewActivity.class);
				intent.putExtra("url", "http://www.app.example/app/integral.html");
				intent.putExtra("title", "积分规则");
				startActivity(intent);
			}
		});
		
		mineHead.photoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(0);
			}
		});
		
		mineHead.attentionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(1);
			}
		});
		
		mineHead.fansLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(2);
			}
		});
		
		mineHead.albumLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(3);
			}
		});
		
		mineHead.authent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MineDetailActivity.this, PrivilegeActivity.class);
				startActivity(intent);
			}
		});
		
		mineHead.childImage1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The photo fragment's own tab and the header's sub-tab icons are switched
				// together so they stay in step.
				userPhoto.selectTab(0);
				selectSubTab(0);
			}
		});
		mineHead.childImage2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userPhoto.selectTab(1);
				selectSubTab(1);
			}
		});
		mineHead.childImage3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userPhoto.selectTab(2);
				selectSubTab(2);
			}
		});
		
		mineHead.logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditDress();
			}
		});
		
		// A tap on the header view itself opens the background editor.
		mineHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MineDetailActivity.this, BackgoundEditActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Makes sure the temp folder exists, then offers two items that both open TempActivity with
	 * activity 0: type 10 for taking a photo and type 1 for picking one. onNewIntent uploads the
	 * image when an intent with type 10 and a path reaches this activity.
	 */
	public void EditHead(){
		FileUtils.makesureFileExist(photoPath);
		final PopupWindowUtils util=new PopupWindowUtils(MineDetailActivity.this);
		ArrayList<String> menulist=new ArrayList<String>();
		menulist.add("拍萌照");
		menulist.add("选萌图");
		util.initPopuptWindow(menulist, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				util.hidePopupWindow();
				if(position==0){
					Intent intent=new Intent(MineDetailActivity.this, TempActivity.class);
					intent.putExtra("type", 10);
					intent.putExtra("activity", 0);
					startActivity(intent);
				}else{
					Intent intent=new Intent(MineDetailActivity.this, TempActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("activity", 0);
					startActivity(intent);
				}
			}
		});
		util.showPopupWindow();
	}
	
	public void EditDress(){
		Intent intent=new Intent(MineDetailActivity.this, HeadEditActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Switches the page without animation and recolors the header: the chosen tab's count and
	 * label get 0xfffff000 and the others 0xffffffff. Page 3 highlights agree_count together with
	 * albumText, and photoTab is visible only on page 0. An index with no case still reaches
	 * setCurrentItem but leaves the colors unchanged.
	 */
	private void selectTab(int index){
		mViewPager.setCurrentItem(index, false);
		switch (index) {
			case 0:
			mineHead.photoTab.setVisibility(View.VISIBLE);
			mineHead.photo_count.setTextColor(0xfffff000);
			mineHead.attention_count.setTextColor(0xffffffff);
			mineHead.fans_count.setTextColor(0xffffffff);
			mineHead.photoText.setTextColor(0xfffff000);
			mineHead.attentionText.setTextColor(0xffffffff);
			mineHead.fansText.setTextColor(0xffffffff);
			mineHead.agree_count.setTextColor(0xffffffff);
			mineHead.albumText.setTextColor(0xffffffff);
			break;
			case 1:
			mineHead.photoTab.setVisibility(View.GONE);
			mineHead.photo_count.setTextColor(0xffffffff);
			mineHead.attention_count.setTextColor(0xfffff000);
			mineHead.fans_count.setTextColor(0xffffffff);
			mineHead.photoText.setTextColor(0xffffffff);
			mineHead.attentionText.setTextColor(0xfffff000);
			mineHead.fansText.setTextColor(0xffffffff);
			mineHead.agree_count.setTextColor(0xffffffff);
			mineHead.albumText.setTextColor(0xffffffff);
			break;
			case 2:
			mineHead.photoTab.setVisibility(View.GONE);
			mineHead.photo_count.setTextColor(0xffffffff);
			mineHead.attention_count.setTextColor(0xffffffff);
			mineHead.fans_count.setTextColor(0xfffff000);
			mineHead.photoText.setTextColor(0xffffffff);
			mineHead.attentionText.setTextColor(0xffffffff);
			mineHead.fansText.setTextColor(0xfffff000);
			mineHead.agree_count.setTextColor(0xffffffff);
			mineHead.albumText.setTextColor(0xffffffff);
			break;
			case 3:
			mineHead.photoTab.setVisibility(View.GONE);
			mineHead.photo_count.setTextColor(0xffffffff);
			mineHead.attention_count.setTextColor(0xffffffff);
			mineHead.fans_count.setTextColor(0xffffffff);
			mineHead.photoText.setTextColor(0xffffffff);
			mineHead.attentionText.setTextColor(0xffffffff);
			mineHead.fansText.setTextColor(0xffffffff);
			mineHead.agree_count.setTextColor(0xfffff000);
			mineHead.albumText.setTextColor(0xfffff000);
			break;
		}
	}
	
	/**
	 * Moves the indicator and gives the chosen icon its selected drawable and the other two their
	 * plain ones; a tab outside 0 to 2 moves the indicator only.
	 */
	public void selectSubTab(int tab){
		mineHead.indictior.setCurrentItem(tab);
		switch (tab) {
		case 0:
			mineHead.childImage1.setImageResource(R.drawable.phtot_icon2_24);
			mineHead.childImage2.setImageResource(R.drawable.pictuer_icon_30);
			mineHead.childImage3.setImageResource(R.drawable.circle_icon_24);
			break;
		case 1:
			mineHead.childImage1.setImageResource(R.drawable.photo_icon_24);
			mineHead.childImage2.setImageResource(R.drawable.picture_icon2_27);
			mineHead.childImage3.setImageResource(R.drawable.circle_icon_24);
			break;
		case 2:
			mineHead.childImage1.setImageResource(R.drawable.photo_icon_24);
			mineHead.childImage2.setImageResource(R.drawable.pictuer_icon_30);
			mineHead.childImage3.setImageResource(R.drawable.circle_icon2_24);
			break;
		}
	}
	
	/**
	 * EventBus calls this on the main thread for UserChangeEvent, and it redraws the header from
	 * stored user data without a network call.
	 */
	public void onEventMainThread(UserChangeEvent event){
		mineHead.initHeadData();
	}
	
	/**
	 * A change in login state closes this screen.
	 */
	public void onEventMainThread(RefreshLoginStateEvent event){
		finish();
	}
	
	/**
	 * A background change fetches user info again so the header shows the new data.
	 */
	public void onEventMainThread(RefreshHeadBgEvent event){
		getUserInfo();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored, so data is never read after a cancel.
		if(resultCode==Activity.RESULT_OK){
			if(requestCode==SELECT_OK){
				Uri uri=data.getData();
				startCutActivity(uri);
			}else if(requestCode==CAMERA_OK){
				// The camera case builds its Uri from the fixed temp file, not from the returned
				// data.
				File file = new File(photoPath + fileName);
				Uri uri = Uri.fromFile(file);
				startCutActivity(uri);
			}else if(requestCode==Cut_OK){
				String path=data.getStringExtra("path");
				Uri uri=Uri.fromFile(new File(path));
				upHeadImage(uri);
			}
		}
	}
	
	/**
	 * The crop screen's result comes back under Cut_OK with a path extra, which onActivityResult
	 * then uploads.
	 */
	private void startCutActivity(Uri uri) {
		Intent intent = new Intent(this, FixCropImageActivity.class);
		intent.setData(uri);
		startActivityForResult(intent, Cut_OK);
	}
	
	/**
	 * Decodes the image through CommUtils.initImage with 480, turns it into bytes, Base64-encodes
	 * them and posts them with the user id. On success it fetches user info again so the header
	 * shows the new head image, and on failure it shows the server's message in a toast.
	 */
	private void upHeadImage(Uri uri){
		UpUserPhotoPage page=new UpUserPhotoPage(new BaseHttpUtils.HttpCallBack<String>() {
			@Override
			public void onSuccess(String data) {
				getUserInfo();
			}
			@Override
			public void onFailure(int errCode, String errMsg) {
				Toast.makeText(MineDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		});
		Bitmap bitmap=CommUtils.initImage(this, uri, 480);
		byte[] updata = CommUtils.Bitmap2Bytes(bitmap);
		// Recycled only after Bitmap2Bytes has produced updata; recycling earlier would hand a
		// recycled bitmap to the converter.
		bitmap.recycle();
		String upString = BASE64Encoder.encode(updata);
		page.post(page.getParams(UserManager.getInstance().getUid(), upString));
	}
	
	/**
	 * Sends two independent requests. The user-info reply is saved to UserManager, redraws the
	 * header and refreshes the photo fragment's card, and the rule reply's usertype sets the
	 * header's privilege mark. Neither request waits for the other, and failures of either are
	 * dropped without notice.
	 */
	protected void getUserInfo(){
		GetUserInfoPage page=new GetUserInfoPage(new BaseHttpUtils.HttpCallBack<UserData>() {
			@Override
			public void onSuccess(UserData data) {
				UserManager.getInstance().saveUserData(data);
				mineHead.initHeadData();
				if(userPhoto!=null){
					userPhoto.refreshCard();
				}
			}
			@Override
			public void onFailure(int errCode, String errMsg) {}
		});
		page.post(page.getParams());
		AuthentRulesPage page1=new AuthentRulesPage(new BaseHttpUtils.HttpCallBack<RuleData>() {
			@Override
			public void onSuccess(RuleData data) {
				mineHead.setPriviegeMark(data.usertype);
			}
			@Override
			public void onFailure(int errCode, String errMsg) {
				
			}
		});
		page1.post(page1.getParams());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs the register call in onCreate, so EventBus stops calling this activity's handlers
		// once it is destroyed.
		EventBus.getDefault().unregister(this);
		if(fragmentList!=null){
			fragmentList.clear();
			mViewPager.removeAllViews();
		}
	}
	
	/**
	 * Lowers the stored follow count by one, saves it and updates the header text; at 0 nothing
	 * changes, so the count never goes below zero. Example: "3" becomes "2".
	 */
	public void deleteAttentionCount(){
		UserData userData=UserManager.getInstance().getUserData();
		int count=CommUtils.IntegerObject(userData.attention);
		if(count>0){
			count--;
			userData.attention=""+count;
			UserManager.getInstance().saveUserData(userData);
			mineHead.attention_count.setText(""+count);
		}
	}
	
	/**
	 * Raises the stored follow count by one only when the parsed value is 0 or more, then saves it
	 * and updates the header text. Example: "0" becomes "1".
	 */
	public void addAttentionCount(){
		UserData userData=UserManager.getInstance().getUserData();
		int count=CommUtils.IntegerObject(userData.attention);
		if(count>=0){
			count++;
			userData.attention=""+count;
			UserManager.getInstance().saveUserData(userData);
			mineHead.attention_count.setText(""+count);
		}
	}
	
	/**
	 * Binds the header's sub-tab indicator to the given pager so the indicator follows that
	 * pager's pages.
	 */
	public void setViewPager(ViewPager mViewPager){
		mineHead.indictior.setViewPager(mViewPager);
	}
	
	private void showCard(boolean show){
	}
	
}
