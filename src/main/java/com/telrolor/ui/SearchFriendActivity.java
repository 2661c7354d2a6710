/*
 * Lets the user type a search term and lists the matching users returned by SearchUserPage. A
 * search starts only from the keyboard's search action or an Enter key and goes through search(),
 * whose success callback refills mData, the list the adapter was built with. A tapped row opens
 * MineDetailActivity when its userid matches the signed-in user, and UserDetailActivity otherwise.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.adapter.SearchUserAdapter;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.ActivityUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.SearchUserData;
import com.telrolor.netbean.UserData;
import com.telrolor.network.SearchUserPage;

import java.util.ArrayList;

public class SearchFriendActivity extends BaseFragmentActivity {

	private ListView mListView;
	private SearchUserAdapter mAdapter;
	private ArrayList<SearchUserData> mData = new ArrayList<SearchUserData>();
	private EditText et_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friend);
		initTitleBar();
		setTitle("搜索好友");
		initView();
		initAdapter();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.mListView);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both the search action and Enter return true, marking the event handled even
				// when the term is empty; other actions return false and keep their default
				// handling.
				boolean flag = false;
				// event can be null for editor actions, hence the check before reading its key
				// code.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// The term is trimmed, so one made only of spaces counts as empty and shows a
					// toast instead of searching.
					String key = et_search.getText().toString().trim();
					if (TextUtils.isEmpty(key)){
						Toast.makeText(SearchFriendActivity.this, "请填写查询条件", Toast.LENGTH_SHORT).show();
					
					}else{
						search(key);
					}
					flag = true;
				}
				return flag;
			}
		});

	}

	private void initAdapter() {
		mAdapter = new SearchUserAdapter(this, mData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				
				UserData ud = UserManager.getInstance().getUserData();
				// When no user is stored, ud is null and every row goes to UserDetailActivity.
				// equals is called on the stored userid, so that field must not be null.
				if (ud!=null&&ud.userid.equals(mData.get(position).userid)){
					Intent intent = new Intent(SearchFriendActivity.this, MineDetailActivity.class);
					ActivityUtils.startActivity(SearchFriendActivity.this, intent);
				}else{
					
					Intent intent = new Intent(SearchFriendActivity.this, UserDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userId", mData.get(position).userid);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

	}

	private void search(String key) {
		showWaitDialog("");
		SearchUserPage page = new SearchUserPage(new BaseHttpUtils.HttpCallBack<ArrayList<SearchUserData>>() {

			@Override
			public void onSuccess(ArrayList<SearchUserData> data) {
				hideWaitDialog();
				initData(data);

			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				hideWaitDialog();
				// The server's message is shown as given, and the rows from the previous search
				// stay in place.
				Toast.makeText(SearchFriendActivity.this, errMsg, Toast.LENGTH_SHORT).show();

			}

		});

		page.post(page.getParams(key));

	}

	protected void initData(ArrayList<SearchUserData> data) {
		Log.d("", "dev:size:" + data.size());
		// Results replace the list in place so the adapter keeps the same instance; an empty
		// result clears the list.
		mData.clear();
		mData.addAll(data);
		mAdapter.notifyDataSetChanged();

	}
}
