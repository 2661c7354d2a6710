/*
 * Profile screen for one user, whose id arrives in the "userId" intent extra. onCreate runs in a
 * fixed order: it reads the id, sets up the title bar, binds the header and pager, builds four tab
 * fragments that carry the id, wires the header clicks, and then requests the profile. Header tab
 * clicks move the pager through selectTab, which also recolours the header labels. The photo
 * sub-icons drive both UserPhotoFragment and the header indicator. The follow button decides what
 * to send from its own label and posts NoteDetailAttentionChangeEvent on success. name, icon and
 * imageUrl stay empty until the profile response arrives.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.adapter.ViewPagerAdapter;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.NoteDetailAttentionChangeEvent;
import com.telrolor.imagwall.ImageWallActivity;
import com.telrolor.manager.ActivityUtils;
import com.telrolor.netbean.OtherUserData;
import com.telrolor.network.GetOtherUserPage;
import com.telrolor.network.SetUserAttentionPage;
import com.telrolor.view.UnAbleScrollViewPager;
import com.telrolor.view.UserDetailHeaderView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class UserDetailActivity extends BaseFragmentActivity
{
	/**
	 * The order of this list sets the pager indices: 0 photos, 1 attention, 2 fans, 3 albums.
	 * selectTab's cases rely on this order.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private UserDetailHeaderView mineHead;
	/**
	 * Kept as a field because the sub-icon clicks and the profile callback both call into this
	 * fragment.
	 */
	private UserPhotoFragment userPhoto;
	
	private String userId = "";
	private String name = "";
	private String icon = "";
	
	private String imageUrl = "";
	
	private UnAbleScrollViewPager mViewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail1);
		
		// This has to run before initViewPager, since each fragment receives userId in its
		// arguments when it is created.
		getData();
		initTitle();
		initView();
		initViewPager();
		setListener();
		
		getUserInfo();
	}
	
	private void getData()
	{
		Bundle bd = getIntent().getExtras();
		if (null != bd)
		{
			userId = bd.getString("userId");
		}
	}
	
	private void initTitle()
	{
		initTitleBar();
		hideTitle();
	}
	
	private void initView()
	{
		mViewPager = (UnAbleScrollViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
		mineHead = (UserDetailHeaderView) findViewById(R.id.id_stickynavlayout_topview);
	}
	
	private void initViewPager()
	{
		// One Bundle is shared by all four fragments. UserCreateAlbumFragment also reads "showAdd"
		// from it, which is absent here, so Bundle.getBoolean gives false.
		Bundle bd = new Bundle();
		bd.putString("userId", userId);
		userPhoto = new UserPhotoFragment();
		userPhoto.setArguments(bd);
		UserAttentionFragment userAttention = new UserAttentionFragment();
		userAttention.setArguments(bd);
		UserFansFragment userFans = new UserFansFragment();
		userFans.setArguments(bd);
		UserCreateAlbumFragment userLiked = new UserCreateAlbumFragment();
		userLiked.setArguments(bd);
		fragmentList.add(userPhoto);
		fragmentList.add(userAttention);
		fragmentList.add(userFans);
		fragmentList.add(userLiked);
		ViewPagerAdapter adapter = new ViewPagerAdapter(
				getSupportFragmentManager(), fragmentList);
		mViewPager.setAdapter(adapter);
		// A limit of 4 covers the three other pages, so every fragment is created up front and
		// stays alive; each one loads its data once when it is created.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setCurrentItem(0);
	}
	
	private void setListener()
	{
		mineHead.btn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		// Opens the settings screen through ActivityUtils without extras, while msg_layout below
		// starts it with an "id" extra.
		mineHead.btn_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(UserDetailActivity.this,
						UserMsgSetActivity.class);
				ActivityUtils.startActivity(UserDetailActivity.this, intent);
			}
		});
		
		mineHead.photoLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectTab(0);
			}
		});
		mineHead.attentionLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectTab(1);
			}
		});
		mineHead.fansLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectTab(2);
			}
		});
		mineHead.albumLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectTab(3);
			}
		});
		
		// Each of the three sub-icons switches UserPhotoFragment's inner tab and mirrors the same
		// index on the header through selectSubTab.
		mineHead.childImage1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				userPhoto.selectTab(0);
				selectSubTab(0);
			}
		});
		mineHead.childImage2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				userPhoto.selectTab(1);
				selectSubTab(1);
			}
		});
		mineHead.childImage3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				userPhoto.selectTab(2);
				selectSubTab(2);
			}
		});
		
		// Passes a one-item list holding imageUrl, which is "" until the profile response has been
		// applied.
		mineHead.logo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ArrayList<String> list = new ArrayList<String>();
				list.add(imageUrl);
				Intent intent = new Intent(UserDetailActivity.this,
						ImageWallActivity.class);
				intent.putExtra("imagelist", list);
				startActivity(intent);
			}
		});
		
		mineHead.attention.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The current state is read from the button label. If it reads "取消关注", the call is
				// addAttention(userId, false); on success the label becomes "添加关注" and the event
				// carries "0". Otherwise the call is addAttention(userId, true), the label becomes
				// "取消关注" and the event carries "1". A failure keeps the label and shows the server
				// message in a toast. The wait dialog is hidden in both callbacks.
				if (mineHead.attention.getText().toString().equals("取消关注"))
				{
					showWaitDialog("取消关注...");
					SetUserAttentionPage http = new SetUserAttentionPage(
							new BaseHttpUtils.HttpCallBack<String>()
							{
								@Override
								public void onSuccess(String data)
								{
									hideWaitDialog();
									mineHead.attention.setText("添加关注");
									
									EventBus.getDefault().post(new NoteDetailAttentionChangeEvent(userId, "0"));
								}
								
								@Override
								public void onFailure(int errCode, String errMsg)
								{
									hideWaitDialog();
									Toast.makeText(UserDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
								}
							});
					http.post(http.addAttention(userId, false));
				} else
				{
					showWaitDialog("添加关注...");
					SetUserAttentionPage http = new SetUserAttentionPage(
							new BaseHttpUtils.HttpCallBack<String>()
							{
								@Override
								public void onSuccess(String data)
								{
									hideWaitDialog();
									mineHead.attention.setText("取消关注");
									
									EventBus.getDefault().post(new NoteDetailAttentionChangeEvent(userId, "1"));
								}
								
								@Override
								public void onFailure(int errCode, String errMsg)
								{
									hideWaitDialog();
									Toast.makeText(UserDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
								}
							});
					http.post(http.addAttention(userId, true));
				}
			}
		});
		
		mineHead.chat.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// name and icon are filled only by initHeadData, so a tap before the profile loads
				// sends empty strings.
				Intent chat = new Intent(UserDetailActivity.this, ChatActivity.class);
				chat.putExtra("id", userId);
				chat.putExtra("name", name);
				chat.putExtra("icon", icon);
				startActivity(chat);
			}
		});
		
		mineHead.msg_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(UserDetailActivity.this,
						UserMsgSetActivity.class);				
				intent.putExtra("id", userId);				
				startActivity(intent);
			}
		});
	}
	
	private void selectTab(int index)
	{
		// Jumps to the page without animation, then recolours the header. The selected tab's
		// labels use opaque yellow 0xfffff000 and the rest use opaque white 0xffffffff. The
		// photoTab sub-icon row is visible only for index 0. Index 3 highlights agree_count and
		// albumText. An index outside 0–3 changes the page but leaves the colours as they were.
		mViewPager.setCurrentItem(index, false);
		switch (index)
		{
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
	
	public void selectSubTab(int position)
	{
		// Moves the header indicator, then gives the chosen icon its highlighted drawable and the
		// other two their plain ones. For example, position 1 shows picture_icon2_27 and plain
		// icons for images 1 and 3. Any other position moves the indicator only.
		mineHead.indictior.setCurrentItem(position);
		switch (position)
		{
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
		default:
			break;
		}
	}
	
	/**
	 * 获取个人信息
	 */
	protected void getUserInfo()
	{
		// On success, the header is filled first and then the same data goes to userPhoto. A
		// failure leaves the header unchanged.
		GetOtherUserPage http = new GetOtherUserPage(new BaseHttpUtils.HttpCallBack<OtherUserData>()
		{
			@Override
			public void onSuccess(OtherUserData data)
			{
				initHeadData(data);
				userPhoto.setUserData(data);
			}
			
			@Override
			public void onFailure(int errCode, String errMsg)
			{
				
			}
		});
		http.post(http.getParams(userId));
	}
	
	/**
	 * 加载个人信息
	 */
	protected void initHeadData(OtherUserData data)
	{
		// Caches the fields that later clicks need: name and icon for the chat screen, and the
		// same icon URL as imageUrl for the image viewer.
		name = data.username;
		icon = data.usericonurl;
		
		imageUrl = data.usericonurl;
		
		mineHead.initHeadData(data);
	}
	
	/**
	 * Lets a caller attach its own ViewPager to the header indicator that selectSubTab moves.
	 */
	public void setViewPager(ViewPager viewPager)
	{
		mineHead.indictior.setViewPager(viewPager);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops the fragment references and the pager's child views when the screen is destroyed.
		if (fragmentList != null)
		{
			fragmentList.clear();
			mViewPager.removeAllViews();
		}
	}
}
