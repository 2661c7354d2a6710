/*
 * Lists the albums of the profile given by the "userId" argument, and picks the request by whether
 * that id belongs to the signed-in user. onActivityCreated reads the arguments, binds the views,
 * attaches a MineAlbumAdapter over the shared mData list, and then calls loadData. Either
 * request's success callback feeds initData, which refills mData and notifies the adapter. The
 * adapter must be set before loading, because initData calls it.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.adapter.MineAlbumAdapter;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.MyAlbumData;
import com.telrolor.netbean.UserData;
import com.telrolor.network.GetMyAlbumPage;
import com.telrolor.network.GetUserAlbumsPage;

import java.util.ArrayList;

public class UserCreateAlbumFragment extends BaseFragment
{
	private ListView mListView;
	private LinearLayout emptyLayout;
	private MineAlbumAdapter mAdapter;
	/**
	 * The adapter reads this same list, so it is refilled in place and never reassigned.
	 */
	private ArrayList<MyAlbumData> mData = new ArrayList<MyAlbumData>();
	
	private String userId = "";
	private boolean showAdd = false;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.fragment_mine_album);
		
		Bundle bd = getArguments();
		if (null != bd)
		{
			userId = bd.getString("userId");
			showAdd = bd.getBoolean("showAdd");
		}
		
		initView();
		initAdapter();
		loadData();
	}
	
	private void initView()
	{
		mListView = (ListView) findViewById(R.id.mListView);
		emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
	}
	
	private void initAdapter()
	{		
		mAdapter = new MineAlbumAdapter(getActivity(), mData);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * This is public, so a caller can trigger a reload; each successful response replaces the
	 * previous rows.
	 */
	public void loadData()
	{
		UserData userData = UserManager.getInstance().getUserData();
		// The own-album request runs only when a user is signed in and their userid equals userId.
		// It posts "0" together with the id. In every other case, including no signed-in user, the
		// request for another user's albums runs with the id alone.
		if (null != userData && userData.userid.equals(userId))
		{
			GetMyAlbumPage http = new GetMyAlbumPage(new BaseHttpUtils.HttpCallBack<ArrayList<MyAlbumData>>()
			{
				@Override
				public void onSuccess(ArrayList<MyAlbumData> data)
				{
					initData(data);
				}
				
				@Override
				public void onFailure(int errCode, String errMsg)
				{
					
				}
			});
			http.post(http.getParams("0", userId));
		} else
		{
			GetUserAlbumsPage http = new GetUserAlbumsPage(new BaseHttpUtils.HttpCallBack<ArrayList<MyAlbumData>>()
			{
				@Override
				public void onSuccess(ArrayList<MyAlbumData> data)
				{
					initData(data);
				}
				
				@Override
				public void onFailure(int errCode, String errMsg)
				{
					
				}
			});
			http.post(http.getParams(userId));
		}
	}
	
	private void initData(ArrayList<MyAlbumData> data)
	{
		// Clearing first makes a reload replace the rows; an empty response shows emptyLayout.
		mData.clear();
		if (data.size() > 0)
		{
			for (int i = 0; i < data.size(); i++)
			{
				mData.add(data.get(i));
			}
		} else
		{
			emptyLayout.setVisibility(View.VISIBLE);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Detaches the adapter and empties the shared list when the fragment goes away.
		mListView.setAdapter(null);
		mData.clear();
	}
}
