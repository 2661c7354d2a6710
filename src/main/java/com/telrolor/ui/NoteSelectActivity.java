/*
 * Lets the user pick a fixed number of their own notes from a grid and returns them to the calling
 * screen. The number, min, is 3 when the "isAuthor" extra is true or absent, and 5 when it is
 * false; the adapter's Max gets the same value. Notes are loaded for the current uid and appended
 * into the list the adapter already holds.
 */
package com.telrolor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.adapter.NoteSelectAdapter;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils.HttpCallBack;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.MineNoteData;
import com.telrolor.netbean.MineNoteListData;
import com.telrolor.network.GetCardByUserIdPage;

import java.util.ArrayList;

public class NoteSelectActivity extends BaseFragmentActivity {
	private GridView mGridView;
	private NoteSelectAdapter mAdapter;
	private boolean isAuthor = true;
	private ArrayList<MineNoteData> mData = new ArrayList<MineNoteData>();
	/**
	 * Default count, lowered to 3 in initTitle for authors.
	 */
	private int min=5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_select);
		// initTitle must run before initAdapter, because it sets min, which initAdapter copies
		// into the adapter's Max.
		initTitle();
		initView();
		initAdapter();
		loadData();
	}

	private void initTitle() {
		isAuthor = getIntent().getBooleanExtra("isAuthor", true);
		initTitleBar();
		if(isAuthor){
			min = 3;
		}
		initTitleBar();
		setTitle("选择作品");
		setRightTitle("确定");
		setRightTitleClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<MineNoteData> lists = mAdapter.getSelects();
				// The selection size must equal min exactly. For example, with min 3, selecting 2
				// shows the toast instead of returning.
				if (lists.size() == min) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The caller reads the chosen notes from the "Data" extra along with
					// RESULT_OK.
					bundle.putSerializable("Data", lists);
					intent.putExtras(bundle);
					NoteSelectActivity.this.setResult(Activity.RESULT_OK,
							intent);
					NoteSelectActivity.this.finish();
				} else {
					Toast.makeText(NoteSelectActivity.this,
							"请选择至少"+min+"个作品", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.mGridView);
	}

	private void initAdapter() {
		// The adapter keeps mData itself, so initListData appends in place and then notifies it.
		mAdapter = new NoteSelectAdapter(this, mData);
		mAdapter.Max = min;
		mGridView.setAdapter(mAdapter);
	}
	/**
	 * 加载我的作品
	 */
	private void loadData() {
		showWaitDialog("");
		GetCardByUserIdPage page = new GetCardByUserIdPage(new HttpCallBack<MineNoteListData>() {

			@Override
			public void onSuccess(MineNoteListData t) {
				hideWaitDialog();
				initListData(t);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				hideWaitDialog();
			}
		});
		page.post(page.getParams(UserManager.getInstance().getUid(), "0",
				"20000"));
	}
	protected void initListData(MineNoteListData t) {
		// A null or empty notes list leaves the grid unchanged.
		if(t.notes!=null&&t.notes.size()>0){
			for(int i=0;i<t.notes.size();i++){
				mData.add(t.notes.get(i));
			}
			mAdapter.notifyDataSetChanged();
		}
	}
}
