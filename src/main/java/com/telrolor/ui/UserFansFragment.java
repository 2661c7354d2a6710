/*
 * Lists the users connected to the profile given by the "userId" argument, using the
 * GetAttentionedUserPage request and the same row adapter and layout as the attention tab.
 * onActivityCreated binds the views, attaches a UserAttentionAdapter over the shared mData list,
 * and then loads; a successful response refills the list through initData. This fragment does not
 * register with EventBus, so the list changes only when it loads.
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
import com.telrolor.netbean.AttentionData;
import com.telrolor.network.GetAttentionedUserPage;

import java.util.ArrayList;

public class UserFansFragment extends BaseFragment
{
	private ListView mListView;
	private LinearLayout emptyLayout;
	private UserAttentionAdapter mAdapter;
	/**
	 * The adapter reads this same list object, so updates mutate it in place and then notify the
	 * adapter.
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
		GetAttentionedUserPage http = new GetAttentionedUserPage(new BaseHttpUtils.HttpCallBack<ArrayList<AttentionData>>()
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
		// Clearing first lets a reload replace the rows; an empty response makes emptyLayout
		// visible.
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
		// Detaches the adapter and empties the shared list on destroy.
		mListView.setAdapter(null);
		mData.clear();
	}
}
