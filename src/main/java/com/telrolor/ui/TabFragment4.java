/*
 * Shows a list of circles in two sections, followed circles and hot circles, each led by a header
 * row, and keeps the list in step with follow changes and login changes. On creation the fragment
 * sets up its views, adapter and click handler, requests the list for the current user and
 * registers on the event bus. The response is stored in circleListData, and initData flattens it
 * into mData, which the adapter reads. Follow and unfollow events edit circleListData in place and
 * rebuild mData, so they act only once a response has arrived. The user icon opens the profile
 * screen when a user is stored and the login screen otherwise.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.adapter.CircleListAdapter;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.CircleAttentionChangeEvent;
import com.telrolor.event.RefreshLoginStateEvent;
import com.telrolor.manager.ActivityUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.CircleData;
import com.telrolor.netbean.CircleListData;
import com.telrolor.network.GetCircleInfoPage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

public class TabFragment4 extends BaseFragment {

	private ListView mListView;
	private CircleListAdapter mAdapter;
	/**
	 * Flattened rows the adapter shows; this same list object is handed to the adapter, so it is
	 * cleared and refilled rather than replaced.
	 */
	private ArrayList<CircleData> mData = new ArrayList<CircleData>();
	/**
	 * Last response from the server; it stays null until the first load succeeds, which is why the
	 * attention event handler returns early on null.
	 */
	private CircleListData circleListData;

	private ImageView user;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.tab4_fragment);

		initView();
		initAdapter();
		initListener();
		// false means the first load shows no wait dialog.
		loadData(false);
		EventBus.getDefault().register(this);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.mListView);
		user = (ImageView) findViewById(R.id.user);
	}

	private void initListener() {
		user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserManager.getInstance().getUserData()!=null) {
					Intent intent = new Intent(getActivity(),
							MineActivity.class);
					ActivityUtils.startActivity(getActivity(), intent);
				}else{
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					ActivityUtils.startActivity(getActivity(), intent);
				}
			}
		});
	}

	private void loadData(boolean showWait) {
		if (showWait) {
			showWaitDialog("加载中...");
		}
		// Copied into a final local so the anonymous callback can read it.
		final boolean showWait1 = showWait;
		GetCircleInfoPage page = new GetCircleInfoPage(
				new BaseHttpUtils.HttpCallBack<CircleListData>() {
					@Override
					public void onSuccess(CircleListData data) {
						if (showWait1) {
							hideWaitDialog();
						}
						circleListData = data;
						initData();
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
						if (showWait1) {
							hideWaitDialog();
						}
					}
				});
		// The current uid is sent with the request; the callback runs later, stores the response
		// in circleListData and rebuilds the rows.
		page.post(page.getParams(UserManager.getInstance().getUid()));
	}

	/**
	 * Builds mData as a header row with type 1 followed by the followed circles, then a header row
	 * with type 2 followed by the hot circles; a section that is null or empty gets no header. For
	 * example, 2 followed and 3 hot circles give 2+1+3+1 = 7 rows.
	 */
	private void initData() {
		mData.clear();
		if (circleListData.mycircles != null
				&& circleListData.mycircles.size() > 0) {
			CircleData data = new CircleData();
			data.type = 1;
			mData.add(data);
			for (int i = 0; i < circleListData.mycircles.size(); i++) {
				mData.add(circleListData.mycircles.get(i));
			}
		}
		if (circleListData.hotcircles != null
				&& circleListData.hotcircles.size() > 0) {
			CircleData data = new CircleData();
			data.type = 2;
			mData.add(data);
			for (int i = 0; i < circleListData.hotcircles.size(); i++) {
				mData.add(circleListData.hotcircles.get(i));
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private void initAdapter() {
		mAdapter = new CircleListAdapter(getActivity(), mData, this);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Puts a copy of the circle at the top of the followed list, marked as followed, then rebuilds
	 * the rows. The copy carries only the id, name, icon, count and introduction fields.
	 */
	public void addAttention(CircleData usdata) {
		if (circleListData.mycircles == null) {
			circleListData.mycircles = new ArrayList<CircleData>();
		}
		CircleData data = new CircleData();
		data.circleid = usdata.circleid;
		data.circlename = usdata.circlename;
		data.circleicon = usdata.circleicon;
		data.circlenum = usdata.circlenum;
		data.circleintroduce = usdata.circleintroduce;
		data.isAttention = true;
		data.inAttention = true;
		circleListData.mycircles.add(0, data);
		initData();
	}

	/**
	 * Removes every followed entry whose circleid equals the given one, going through the iterator
	 * so entries can be removed while walking, then rebuilds the rows.
	 */
	public void removeAttention(CircleData usdata) {
		Iterator<CircleData> sListIterator = circleListData.mycircles
				.iterator();
		while (sListIterator.hasNext()) {
			CircleData data = sListIterator.next();
			if (data.circleid.equals(usdata.circleid)) {
				sListIterator.remove();
			}
		}
		initData();
	}

	/**
	 * Applies a follow change made elsewhere: the followed list gains or loses the circle, and the
	 * first hot entry with the same id gets its isAttention flag set to match, so its row shows
	 * the new state.
	 */
	public void onEventMainThread(CircleAttentionChangeEvent event) {
		if (circleListData == null) {
			return;
		}
		if (event.data.isAttention) {
			addAttention(event.data);
			for (int i = 0; circleListData.hotcircles != null && i < circleListData.hotcircles.size(); i++) {
				CircleData data = circleListData.hotcircles.get(i);
				if (data.circleid.equals(event.data.circleid)) {
					data.isAttention = true;
					break;
				}
			}
		} else {
			removeAttention(event.data);
			for (int i = 0; circleListData.hotcircles != null && i < circleListData.hotcircles.size(); i++) {
				CircleData data = circleListData.hotcircles.get(i);
				if (data.circleid.equals(event.data.circleid)) {
					data.isAttention = false;
					break;
				}
			}
		}
		initData();
	}

	/**
	 * A login or logout fetches the list again, because the request is keyed by the current uid.
	 */
	public void onEventMainThread(RefreshLoginStateEvent event) {
		loadData(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onActivityCreated, so the bus stops delivering events to
		// this fragment.
		EventBus.getDefault().unregister(this);
	}

}
