/*
 * Shows the current user's collected notes in a grid, loaded once when the screen is created.
 * loadData posts GetCollectCardPage with the user's id. On success, initListData appends each
 * returned note to mData, the list the adapter was built on, and notifies the adapter, or shows
 * emptyLayout when nothing came back. Failures are ignored, so the grid stays empty.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.telrolor.R;
import com.telrolor.adapter.UserPhotoCollectionAdapter;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.MineNoteData;
import com.telrolor.netbean.MineNoteListData;
import com.telrolor.network.GetCollectCardPage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MineCollectionActivity extends BaseFragmentActivity {
	
	private String userId="";
	/**
	 * Shared with mAdapter by reference, so new rows appear only after notifyDataSetChanged.
	 */
	private ArrayList<MineNoteData> mData=new ArrayList<MineNoteData>();
	private GridView mGridView;
	private LinearLayout emptyLayout;
	private UserPhotoCollectionAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_collection);
		initTitleBar();
		setTitle("我的收藏");
		initView();
		initAdapter();
		loadData();
	}

	
	private void initView(){
		mGridView=(GridView) findViewById(R.id.mGridView);
		emptyLayout=(LinearLayout) findViewById(R.id.emptyLayout);
	}
	
	private void initAdapter(){
		mAdapter=new UserPhotoCollectionAdapter(this, mData);
		mGridView.setAdapter(mAdapter);
	}
	
	private void loadData(){
		GetCollectCardPage page=new GetCollectCardPage(new BaseHttpUtils.HttpCallBack<MineNoteListData>() {
			@Override
			public void onSuccess(MineNoteListData data) {
				initListData(data);
			}
			@Override
			public void onFailure(int errCode, String errMsg) {}
		});
		page.post(page.getParams(UserManager.getInstance().getUid()));
	}
	
	protected void initListData(MineNoteListData data){
		// A null list and an empty list both show the empty layout, and items are appended rather
		// than replacing earlier ones.
		if(data.notes!=null&&data.notes.size()>0){
			for(int i=0;i<data.notes.size();i++){
				mData.add(data.notes.get(i));
			}
			mAdapter.notifyDataSetChanged();
		}else{
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mGridView.setAdapter(null);
		mData.clear();
	}
}
