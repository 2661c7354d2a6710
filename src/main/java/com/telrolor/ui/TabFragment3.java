/*
 * Shows the user's conversations in a swipe-to-delete list with pull-to-refresh. Each refresh
 * posts a message-list request and replaces mData with the response. A swipe delete sends a delete
 * request and removes the row locally at once. EventBus keeps the list current: a
 * RefreshChatsEvent moves or inserts a conversation at the top, and a RefreshLoginStateEvent
 * triggers a refresh once a user is logged in. The fragment registers at the end of
 * onActivityCreated, after the views exist, and unregisters in onDestroy.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.telrolor.R;
import com.telrolor.adapter.MessageAdapper;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.RefreshChatsEvent;
import com.telrolor.event.RefreshLoginStateEvent;
import com.telrolor.manager.ActivityUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.MessageData;
import com.telrolor.network.DeleteMessagePage;
import com.telrolor.network.GetMessageListPage;
import com.telrolor.utils.CommUtils;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class TabFragment3 extends BaseFragment
{
	private SwipeMenuListView listView;
	private PtrClassicFrameLayout ptrFrameLayout;
	private MessageAdapper mAdapter;
	/**
	 * Backing list shared by reference with MessageAdapper; each change here is followed by
	 * notifyDataSetChanged so the rows match.
	 */
	private ArrayList<MessageData> mData = new ArrayList<MessageData>();
	private ImageView user;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.tab3_fragment);
		initView();
		initAdapter();
		initRefresh();
		EventBus.getDefault().register(this);
	}

	private void initView()
	{
		listView = (SwipeMenuListView) findViewById(R.id.mListView);
		listView.setFooterDividersEnabled(false);

		SwipeMenuCreator creator = new SwipeMenuCreator()
		{
			@Override
			public void create(SwipeMenu menu)
			{
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				// set item width
				deleteItem.setWidth(CommUtils.dip2px(getActivity(), 70));
				// set a icon
				deleteItem.setIcon(R.drawable.delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);
		// listen for menu item clicks
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
			{
				// The row is removed immediately. The delete request's callbacks do nothing, so
				// the list neither waits for nor reacts to the server's answer.
				deleteMessage(mData.get(position).otherid);
				mData.remove(position);
				mAdapter.notifyDataSetChanged();
				// false : close the menu; true : not close the menu
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Clears the row's messagenumber and redraws, then opens ChatActivity with the
				// conversation's otherid and othername as extras "id" and "name".
				mData.get(position).messagenumber = "";
				mAdapter.notifyDataSetChanged();
				Intent intent = new Intent(TabFragment3.this.getActivity(), ChatActivity.class);
				intent.putExtra("id", mData.get(position).otherid);
				intent.putExtra("name", mData.get(position).othername);
				startActivity(intent);
			}
		});

		ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
		ptrFrameLayout.setResistance(1.7f);
		ptrFrameLayout.disableWhenHorizontalMove(true);
		// A refresh needs a pull of 1.2 times the header height. With setPullToRefresh(false) it
		// starts on release rather than as soon as that distance is reached.
		ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrFrameLayout.setDurationToClose(200);
		ptrFrameLayout.setDurationToCloseHeader(300);
		ptrFrameLayout.setPullToRefresh(false);
		ptrFrameLayout.setKeepHeaderWhenRefresh(true);
		user = (ImageView) findViewById(R.id.user);
		user.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (UserManager.getInstance().getUserData() != null)
				{
					Intent intent = new Intent(TabFragment3.this.getActivity(), MineActivity.class);
					ActivityUtils.startActivity(TabFragment3.this.getActivity(), intent);
				}
				else
				{
					Intent intent = new Intent(TabFragment3.this.getActivity(), LoginActivity.class);
					ActivityUtils.startActivity(TabFragment3.this.getActivity(), intent);
				}
			}
		});
	}

	private void initAdapter()
	{
		mAdapter = new MessageAdapper(getActivity(), mData);
		listView.setAdapter(mAdapter);
	}

	private void initRefresh()
	{
		ptrFrameLayout.setLastUpdateTimeRelateObject(this);
		ptrFrameLayout.setPtrHandler(new PtrHandler()
		{
			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				// A fresh request is posted for every refresh. Both callbacks call refreshComplete
				// so the header also closes on failure, and a failure leaves mData unchanged.
				GetMessageListPage page = new GetMessageListPage(new BaseHttpUtils.HttpCallBack<ArrayList<MessageData>>()
				{
					@Override
					public void onSuccess(ArrayList<MessageData> data)
					{
						ptrFrameLayout.refreshComplete();
						initData(data);
					}

					@Override
					public void onFailure(int errCode, String errMsg)
					{
						ptrFrameLayout.refreshComplete();
					}
				});
				page.post(page.getParams());
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
			{
				// Refresh is allowed only while the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
		});

		// Triggers the first load automatically 100 ms after setup. The load goes through
		// onRefreshBegin, just like a manual pull.
		ptrFrameLayout.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				ptrFrameLayout.autoRefresh();
			}
		}, 100);
	}

	private void initData(ArrayList<MessageData> data)
	{
		// Replaces the contents wholesale, so an empty response leaves an empty list.
		mData.clear();
		if (data.size() > 0)
		{
			mData.clear();
			for (int i = 0; i < data.size(); i++)
			{
				mData.add(data.get(i));
			}
			mAdapter.notifyDataSetChanged();
		}
		else
		{
			mAdapter.notifyDataSetChanged();
		}
	}

	private void deleteMessage(String id)
	{
		DeleteMessagePage page = new DeleteMessagePage(new BaseHttpUtils.HttpCallBack<String>()
		{

			@Override
			public void onSuccess(String data)
			{
			}

			@Override
			public void onFailure(int errCode, String errMsg)
			{
			}
		});
		page.post(page.getParams(id));
	}

	/**
	 * EventBus delivers onEventMainThread handlers on the UI thread, so the list and adapter are
	 * changed there.
	 */
	public void onEventMainThread(RefreshChatsEvent event)
	{
		refreshList(event);
	}

	private void refreshList(RefreshChatsEvent event)
	{
		// Finds the conversation by otherid, updates its last message and time, and moves it to
		// index 0; with [A, B, C] and an event for C the list becomes [C, A, B]. break is needed
		// because the list was just reordered. When nothing matches, a new entry built from the
		// event's icon, id and name is inserted at the top.
		boolean isContainList = false;
		for (int i = 0; i < mData.size(); i++)
		{
			MessageData data = mData.get(i);
			if (data.otherid.equals(event.otherid))
			{
				isContainList = true;
				data.lastmessage = event.data.body;
				data.lasttime = event.data.messagetime;
				mData.remove(i);
				mData.add(0, data);
				mAdapter.notifyDataSetChanged();
				break;
			}
			else
			{
				mAdapter.notifyDataSetChanged();
			}
		}

		if (!isContainList)
		{
			MessageData data = new MessageData();
			data.lastmessage = event.data.body;
			data.lasttime = event.data.messagetime;
			data.othericon = event.icon;
			data.otherid = event.otherid;
			data.othername = event.name;
			mData.add(0, data);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void onEventMainThread(RefreshLoginStateEvent event)
	{
		// After a login-state change, reloads only when a user is now logged in.
		if (UserManager.getInstance().getUserData() != null)
		{
			refresh();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with register in onActivityCreated, so events stop reaching this fragment once it
		// is destroyed.
		EventBus.getDefault().unregister(this);
	}

	public void refresh()
	{
		// Same delayed autoRefresh as at startup, which runs the request in onRefreshBegin.
		ptrFrameLayout.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				ptrFrameLayout.autoRefresh();
			}
		}, 100);
	}
}
