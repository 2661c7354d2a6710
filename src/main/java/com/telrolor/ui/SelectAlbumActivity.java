/*
 * Lets the user pick one of their albums and return it to the caller, or create a new album first.
 * The note type from the intent decides which album set GetMyAlbumPage fetches. Loading runs only
 * through the pull-to-refresh frame: loadData installs its handler, and autoRefresh fires it after
 * 100 ms, both at start and after AddAlbumActivity returns RESULT_OK. A pick goes back as a
 * Serializable extra named "data" with RESULT_OK, and the activity then finishes.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.adapter.MyAlbumAdapter;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.MyAlbumData;
import com.telrolor.network.GetMyAlbumPage;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectAlbumActivity extends BaseFragmentActivity{

	private ListView listView;
	private MyAlbumAdapter mAdapter;
	private ArrayList<MyAlbumData> mData = new ArrayList<MyAlbumData>();
	private PtrClassicFrameLayout ptrFrameLayout;
	/**
	 * Stays NOTE_TYPE_IMAGE unless the starting intent has extras. In that case it is read from
	 * TYPE, and Bundle.getInt gives 0 for a missing key, which equals NOTE_TYPE_IMAGE.
	 */
	private int type = SelectNoteTypePopupWindow.NOTE_TYPE_IMAGE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_album);
		getData();
		initTitle();
		initView();
		initListener();
		initAdapter();
		loadData();
	}

	private void getData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getInt(SelectNoteTypePopupWindow.TYPE);
		}
	}

	private void initTitle() {
		initTitleBar();
		setTitle("选择专辑");
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.mListView);
		listView.setFooterDividersEnabled(false);
		ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
		ptrFrameLayout.setResistance(1.7f);
		ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrFrameLayout.setDurationToClose(200);
		ptrFrameLayout.setDurationToCloseHeader(1000);
		// With false, the refresh starts when the pull is released, not as soon as the pull passes
		// 1.2 times the header height.
		ptrFrameLayout.setPullToRefresh(false);
		ptrFrameLayout.setKeepHeaderWhenRefresh(true);
	}

	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position 0 is the create-album entry, so album rows are shifted by one: for
				// example, position 3 returns mData.get(2).
				if (position==0){
					Intent intent = new Intent(SelectAlbumActivity.this,AddAlbumActivity.class);
					intent.putExtra(SelectNoteTypePopupWindow.TYPE, type);
					startActivityForResult(intent, 100);
				}else{
					Intent data = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", (Serializable) mData.get(position-1));
					data.putExtras(bundle);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}

	private void initAdapter() {
		mAdapter = new MyAlbumAdapter(this, mData);
		listView.setAdapter(mAdapter);

	}

	private void loadData() {
		ptrFrameLayout.setLastUpdateTimeRelateObject(this);
		ptrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				GetMyAlbumPage page = new GetMyAlbumPage(new BaseHttpUtils.HttpCallBack<ArrayList<MyAlbumData>>() {
					
					public void onSuccess(ArrayList<MyAlbumData> data) {
						ptrFrameLayout.refreshComplete();
						initData(data);
					}

					@Override
					public void onFailure(int errType, String errMsg) {
						ptrFrameLayout.refreshComplete();
						
					}
					
				});
				// "3" is sent for every type except NOTE_TYPE_DIARY, which sends "6".
				String types = "3";
				if (type == SelectNoteTypePopupWindow.NOTE_TYPE_DIARY){
					 types = "6";
				}
				page.post(page.getParams(types));
				
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull is allowed only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
		});
		// autoRefresh calls onRefreshBegin above, which makes the request. The 100 ms delay posts
		// it to the frame's queue, so it runs after onCreate has returned.
		ptrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrameLayout.autoRefresh();
			}
		}, 100);
	}

	private void initData(ArrayList<MyAlbumData> data) {
		mData.clear();
		mData.addAll(data);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 comes only from the create-album row. On RESULT_OK the list reloads the
		// same way it does at start.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				ptrFrameLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						ptrFrameLayout.autoRefresh();
					}
				}, 100);

			}
		}

	}

}
