/*
 * Shows a user's cards in a paged grid, taking the user id from the "userId" argument.
 * onActivityCreated binds the views and attaches an adapter over the shared mData list. loadData
 * then requests the first page of 30 through GetCardByUserIdPage and installs a load-more handler
 * that requests the following pages. Every successful response advances pageIndex and goes to
 * initListData, which appends the notes and reports to the load-more container whether a full page
 * arrived.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.telrolor.R;
import com.telrolor.adapter.UserPhotoAdapter;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.MineNoteData;
import com.telrolor.netbean.MineNoteListData;
import com.telrolor.network.GetCardByUserIdPage;
import com.telrolor.view.ptr.LoadMoreContainer;
import com.telrolor.view.ptr.LoadMoreGridViewContainer;
import com.telrolor.view.ptr.LoadMoreHandler;

import java.util.ArrayList;

public class UserPhotoChild1 extends BaseFragment {

    private UserPhotoAdapter mAdapter;
    private GridView mGridView;
    private LinearLayout emptyLayout;

    private String userId = "";
    private ArrayList<MineNoteData> mData = new ArrayList<MineNoteData>();

    /**
     * Zero-based page to request next; it grows only on success, so a failed load-more asks for
     * the same page again. Example: once the first page arrives it becomes 1, so the next scroll
     * requests page 1.
     */
    private int pageIndex = 0;
    /**
     * Page size sent to the server; initListData compares against the literal 30, so both must
     * change together.
     */
    private final int pageCount = 30;

    private LoadMoreGridViewContainer loadMoreContainer;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
        loadMoreContainer = (LoadMoreGridViewContainer) findViewById(R.id.load_more_grid_view_container);
        loadMoreContainer.useDefaultHeader();
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter(){
        // The adapter holds the same mData list that initListData appends to, so
        // notifyDataSetChanged is enough to show new items.
        mAdapter = new UserPhotoAdapter(getActivity(),mData);
        mGridView.setAdapter(mAdapter);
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
        page.post(page.getParams(userId,(pageIndex)+"",pageCount+""));

        // The handler is installed only after the first request is sent; each time the container
        // asks for more, it posts with the current pageIndex.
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
                        // A failed page passes the same flags as a full page and leaves pageIndex
                        // unchanged.
                        loadMoreContainer.loadMoreFinish(false, true);
                    }

                });
                page.post(page.getParams(userId,(pageIndex)+"",pageCount+""));
            }
        });
    }

    /**
     * 数据列表加载回来后布局到列表中
     * @param listData
     */
    protected void initListData(MineNoteListData listData){
        // The second flag is true when the page holds 30 or more notes and false for a short or
        // null list: 30 notes gives true, 12 gives false.
        if(listData.notes != null && listData.notes.size() >= 30){
            loadMoreContainer.loadMoreFinish(false,true);
        }else{
            loadMoreContainer.loadMoreFinish(false,false);
        }
        // Notes are appended, never replaced, so earlier pages stay in the grid; a response with
        // no notes shows the empty layout instead.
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
