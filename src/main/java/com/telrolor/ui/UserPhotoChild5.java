/*
 * Shows a user's cards as a list whose rows each hold up to three notes, paged thirty at a time
 * through GetCardByUserIdPage for the "userId" argument. onActivityCreated requests page 0, and a
 * load-more handler asks for the following pages. Each success increments pageIndex before
 * initListData runs. initListData packs the flat list of notes into MineNoteArray rows and appends
 * them to mData, which the adapter shares. onDestroy detaches the adapter and clears the rows.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.adapter.UserPhotoAdapter5;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.MineNoteArray;
import com.telrolor.netbean.MineNoteListData;
import com.telrolor.network.GetCardByUserIdPage;
import com.telrolor.view.ptr.LoadMoreContainer;
import com.telrolor.view.ptr.LoadMoreHandler;
import com.telrolor.view.ptr.LoadMoreListViewContainer;

import java.util.ArrayList;

public class UserPhotoChild5 extends BaseFragment {

    private UserPhotoAdapter5 mAdapter;
    private ListView mListView;
    private LinearLayout emptyLayout;

    private String userId = "";
    /**
     * Each entry is one row of up to three notes, not a single note, so its size is about a third
     * of the notes loaded.
     */
    private ArrayList<MineNoteArray> mData = new ArrayList<MineNoteArray>();

    private int pageIndex = 0;
    /**
     * Thirty is a multiple of three, so a full page fills exactly ten rows and leaves no partial
     * row between pages.
     */
    private final int pageCount = 30;

    private LoadMoreListViewContainer loadMoreContainer;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setView(R.layout.fragment_photo_child5);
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
        mListView = (ListView) findViewById(R.id.mListView);
        emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        loadMoreContainer.useDefaultHeader();
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter(){
        mAdapter = new UserPhotoAdapter5(getActivity(),mData);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 从网络加载数据
     */
    private void loadData(){
        GetCardByUserIdPage page = new GetCardByUserIdPage(new BaseHttpUtils.HttpCallBack<MineNoteListData>() {

            @Override
            public void onSuccess(MineNoteListData result) {
                pageIndex++;
                initListData(result);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }

        });
        page.post(page.getParams(userId, (pageIndex) + "", pageCount + ""));

        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                GetCardByUserIdPage page = new GetCardByUserIdPage(new BaseHttpUtils.HttpCallBack<MineNoteListData>() {

                    @Override
                    public void onSuccess(MineNoteListData result) {
                        pageIndex++;
                        initListData(result);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // Qualified with the outer class because the handler's parameter is also
                        // named loadMoreContainer; this call targets the field.
                        UserPhotoChild5.this.loadMoreContainer.loadMoreFinish(false, true);
                    }

                });
                page.post(page.getParams(userId, (pageIndex) + "", pageCount + ""));
            }
        });
    }

    /**
     * 数据列表加载回来后布局到列表中
     * @param listData
     */
    protected void initListData(MineNoteListData listData){
        // A page of 30 or more notes sets the second flag true; a short or null list sets it
        // false.
        if(listData.notes != null && listData.notes.size() >= 30){
            loadMoreContainer.loadMoreFinish(false, true);
        }else{
            loadMoreContainer.loadMoreFinish(false, false);
        }
        // A row never spans two responses, because each call starts a new row at index 0.
        MineNoteArray noteArray = null;
        if (listData.notes != null && listData.notes.size() > 0){
            for (int i =0 ;i<listData.notes.size();i++){
                // i % 3 picks the slot: 0 opens a new row and adds it to mData at once, while 1
                // and 2 fill the row opened just before. Example: 7 notes give rows [0,1,2],
                // [3,4,5] and [6], and the last row has data2 and data3 unset.
                if (i % 3 == 0){
                    noteArray = new MineNoteArray();
                    noteArray.data1 = listData.notes.get(i);
                    mData.add(noteArray);
                }
                else if (i % 3 == 1){
                    noteArray.data2 = listData.notes.get(i);
                }
                else if (i % 3 == 2){
                    noteArray.data3 = listData.notes.get(i);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        else{
            // An empty response shows the empty layout only when no rows exist yet, so a final
            // empty page after earlier ones keeps the list visible.
            if (mData.size() == 0)
                emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter from the list view, then drops the rows it was showing.
        mListView.setAdapter(null);
        mData.clear();
    }

}
