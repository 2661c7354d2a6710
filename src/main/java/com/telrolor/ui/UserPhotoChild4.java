/*
 * Shows the cards a user has collected in a grid, loaded once by GetCollectCardPage for the
 * "userId" argument. Unlike the paged fragments, it has no load-more handler and sends no page
 * parameters. initListData appends the single response to mData and refreshes the adapter. A
 * failed request is ignored, which leaves the grid as it was.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.telrolor.R;
import com.telrolor.adapter.UserPhotoCollectionAdapter;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.MineNoteData;
import com.telrolor.netbean.MineNoteListData;
import com.telrolor.network.GetCollectCardPage;

import java.util.ArrayList;

public class UserPhotoChild4 extends BaseFragment {

    private UserPhotoCollectionAdapter mAdapter;
    private GridView mGridView;
    private LinearLayout emptyLayout;

    private String userId = "";
    private ArrayList<MineNoteData> mData = new ArrayList<MineNoteData>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reuses the layout of UserPhotoChild1; only its grid and empty layout are looked up here.
        setView(R.layout.fragment_photo_child1);
        Bundle bundle = getArguments();
        if (bundle != null)
            userId = bundle.getString("userId");
        initView();
        initAdapter();
        loadData();
    }

    /**
     * 初始化UI
     */
    private void initView(){
        mGridView = (GridView) findViewById(R.id.mListView);
        emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter(){
        mAdapter = new UserPhotoCollectionAdapter(getActivity(),mData);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * 从网络加载数据
     */
    private void loadData(){
        GetCollectCardPage page = new GetCollectCardPage(new BaseHttpUtils.HttpCallBack<MineNoteListData>() {

            @Override
            public void onSuccess(MineNoteListData result) {
                initListData(result);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }

        });
        // Only the user id is sent, so the whole collection comes back in one response.
        page.post(page.getParams(userId));
    }

    /**
     * 数据列表加载回来后布局到列表中
     * @param listData
     */
    protected void initListData(MineNoteListData listData){
        // A null or empty notes list shows the empty layout; otherwise every note is appended in
        // server order and the grid is redrawn.
        if (listData.notes != null && listData.notes.size() > 0){
            for (int i =0 ;i<listData.notes.size();i++){
                mData.add(listData.notes.get(i));
            }
            mAdapter.notifyDataSetChanged();
        }
        else
            emptyLayout.setVisibility(View.VISIBLE);
    }

}
