/*
 * Loads the followed users once in onCreate through GetAttentionUserPage and shows them through
 * MineFriendAdapter. The adapter reads the same mData list that the callback refills, and the
 * empty layout is shown when the list is empty or the request fails.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.adapter.MineFriendAdapter;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.AttentionData;
import com.telrolor.network.GetAttentionUserPage;

import java.util.ArrayList;

/**
 * My friends: the users the signed-in user follows.
 */
public class MineFriendActivity extends BaseFragmentActivity {

	private ListView mListView;
	private LinearLayout emptyLayout;
	private MineFriendAdapter mAdapter;
	private ArrayList<AttentionData> mData = new ArrayList<AttentionData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_friend);
		initTitleBar();
		setTitle("我的好友");
		mListView = (ListView) findViewById(R.id.mListView);
		emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
		// The same user id goes both to the adapter and to the request.
		String userid = UserManager.getInstance().getUid();
		mAdapter = new MineFriendAdapter(this, mData, userid);
		mListView.setAdapter(mAdapter);
		loadData(userid);
	}

	private void loadData(String userid) {
		GetAttentionUserPage page = new GetAttentionUserPage(new BaseHttpUtils.HttpCallBack<ArrayList<AttentionData>>() {

			@Override
			public void onSuccess(ArrayList<AttentionData> data) {
				// The list is cleared and refilled in place rather than replaced, because the
				// adapter holds this very list.
				mData.clear();
				mData.addAll(data);
				mAdapter.notifyDataSetChanged();
				emptyLayout.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				// On failure the rows already shown stay as they are; only the empty layout is
				// made visible.
				emptyLayout.setVisibility(View.VISIBLE);
			}
		});
		page.post(page.getParams(userid));
	}
}
