/*
 * Fetches category lists with GetKindsPage, shows one of them in a grid, and returns the chosen
 * categories to the caller. The note type from the intent decides both which list is shown and the
 * selection limit: NOTE_TYPE_CARTOON uses the first list with a maximum of 3, and any other type
 * uses the second list with a maximum of 1. The right title button turns the adapter's selected
 * positions into an id string and a name string, then finishes with RESULT_OK.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.adapter.ClassKindsAdapter;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.ClassKindsListData;
import com.telrolor.netbean.ClassKindsOfCircle;
import com.telrolor.network.GetKindsPage;

import java.util.ArrayList;

public class SelectClassActivity extends BaseFragmentActivity {

	private GridView mGridView;
	private ClassKindsAdapter mAdapter;
	private ArrayList<ClassKindsOfCircle> mData = new ArrayList<ClassKindsOfCircle>();
	private int type = SelectNoteTypePopupWindow.NOTE_TYPE_IMAGE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_class);
		GetData();
		initTitle();
		initView();
		initAdapter();
		loadData();
	}

	private void GetData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getInt(SelectNoteTypePopupWindow.TYPE);

		}

	}

	private void initTitle() {
		initTitleBar();
		setTitle("选择分类");

		setRightTitle("确定");
		setRightTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getSelect holds positions in mData, not ids. An empty selection yields an empty
				// kinds string and a toast instead of a result.
				String kinds = getKinds(mAdapter.getSelect());
				String kindsName = getKindsName(mAdapter.getSelect());
				if (TextUtils.isEmpty(kinds)) {
					Toast.makeText(SelectClassActivity.this, "请选择至少一个分类", Toast.LENGTH_SHORT).show();
				} else {
					Intent data = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("kinds", kinds);
					bundle.putString("kindsName", kindsName);
					data.putExtras(bundle);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}

	/**
	 * Joins the selected items' ids with "|". Positions [2, 5] give the id of mData[2] + "|" + the
	 * id of mData[5], one position gives its id alone, and an empty list returns "".
	 */
	protected String getKinds(ArrayList<Integer> select) {
		String kinds = "";
		if (select.size() > 1) {

			for (int i = 0; i < select.size(); i++) {
				if (select.size() - 1 == i) {
					kinds += mData.get(select.get(i)).id;
				} else {
					kinds += mData.get(select.get(i)).id + "|";
				}
			}
		} else if (select.size() == 1) {
			kinds = mData.get(select.get(0)).id;
		}
		return kinds;
	}

	/**
	 * Same join as getKinds, but it uses kindname and a single space as the separator.
	 */
	protected String getKindsName(ArrayList<Integer> select) {
		String kinds = "";
		if (select.size() > 1) {

			for (int i = 0; i < select.size(); i++) {
				if (select.size() - 1 == i) {
					kinds += mData.get(select.get(i)).kindname;
				} else {
					kinds += mData.get(select.get(i)).kindname + " ";
				}
			}
		} else if (select.size() == 1) {
			kinds = mData.get(select.get(0)).kindname;
		}
		return kinds;
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.mGridView);

	}

	private void initAdapter() {
		mAdapter = new ClassKindsAdapter(this, mData);
		if (type == SelectNoteTypePopupWindow.NOTE_TYPE_CARTOON) {
			mAdapter.setMaxCount(3);
		} else {
			mAdapter.setMaxCount(1);
		}
		mGridView.setAdapter(mAdapter);
	}

	private void initData(ClassKindsListData data) {
		// Null or empty kinds leave mData unchanged, and so does a non-cartoon type with only one
		// list; the adapter is notified either way.
		if (data.kinds != null && data.kinds.size() > 0) {
			ArrayList<ClassKindsOfCircle> pics;
			if (type == SelectNoteTypePopupWindow.NOTE_TYPE_CARTOON) {
				pics = data.kinds.get(0).pics;
			} else if (data.kinds.size() > 1) {
				pics = data.kinds.get(1).pics;
			} else {
				pics = null;
			}
			if (pics != null) {
				for (int i = 0; i < pics.size(); i++) {
					// Rows are appended to mData without clearing it first; loadData runs once,
					// from onCreate.
					mData.add(pics.get(i));
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private void loadData() {
		showWaitDialog("加载中...");
		GetKindsPage page = new GetKindsPage(new BaseHttpUtils.HttpCallBack<ClassKindsListData>() {
			public void onSuccess(ClassKindsListData data) {
				hideWaitDialog();
				initData(data);
			}

			@Override
			public void onFailure(int errType, String errMsg) {
				hideWaitDialog();

			}

		});
		page.post(page.getParams(""));

	}

}
