/*
 * Shows the list of users attached to the profile whose id comes in the "userId" fragment
 * argument, and keeps that list current. onActivityCreated inflates the layout, binds the views,
 * wraps the shared mData list in a UserAttentionAdapter, and then posts a GetAttentionUserPage
 * request; a successful response replaces the list contents through initData. The adapter has to
 * exist before loadData runs, because initData notifies it. The fragment also registers with
 * EventBus, so UserAttentionFragmentEvent posts can add or remove single entries, and it
 * unregisters in onDestroy.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.adapter.UserAttentionAdapter;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.UserAttentionFragmentEvent;
import com.telrolor.netbean.AttentionData;
import com.telrolor.network.GetAttentionUserPage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class UserAttentionFragment extends BaseFragment
{
	private ListView mListView;
	private LinearLayout emptyLayout;
	private UserAttentionAdapter mAdapter;
	/**
	 * The adapter holds this same list object, so every update mutates it in place and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<AttentionData> mData = new ArrayList<AttentionData>();
	
	private String userId = "";
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.fragment_user_attention);
		
		Bundle bd = getArguments();
		if (null != bd)
		{
			userId = bd.getString("userId");
		}
		
		initView();
		initAdapter();
		loadData();
		
		EventBus.getDefault().register(this);
	}
	
	private void initView()
	{
		mListView = (ListView) findViewById(R.id.mListView);
		emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
	}
	
	private void initAdapter()
	{
		mAdapter = new UserAttentionAdapter(getActivity(), mData, userId);
		mListView.setAdapter(mAdapter);
	}
	
	private void loadData()
	{
		GetAttentionUserPage http = new GetAttentionUserPage(new BaseHttpUtils.HttpCallBack<ArrayList<AttentionData>>()
		{
			@Override
			public void onSuccess(ArrayList<AttentionData> data)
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
	
	private void initData(ArrayList<AttentionData> data)
	{
		// Clearing first makes a repeated load replace the rows instead of appending to them; a
		// zero-length result shows emptyLayout instead.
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
	
	/**
	 * With greenrobot EventBus, the onEventMainThread name makes the bus deliver this on the UI
	 * thread, which the adapter update needs.
	 */
	public void onEventMainThread(UserAttentionFragmentEvent event)
	{
		switch (event.type)
		{
		// Type 1 puts the object at position 0, so the newest entry appears at the top. Type 2
		// removes the first element equal to the object. Other types change nothing.
		case 1:
			AttentionData data = (AttentionData) event.ob;
			mData.add(0, data);
			mAdapter.notifyDataSetChanged();
			break;
		case 2:
			AttentionData data2 = (AttentionData) event.ob;
			mData.remove(data2);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregistering stops the bus from delivering events to a destroyed fragment; the adapter
		// is detached and the list emptied after that.
		EventBus.getDefault().unregister(this);
		mListView.setAdapter(null);
		mData.clear();
	}
}
