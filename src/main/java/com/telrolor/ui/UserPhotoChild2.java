/*
 * Lists a user's cards in a paged ListView, twenty per page, through GetCardByUserIdPage, using
 * the "userId" argument. The first page is requested in onActivityCreated and a load-more handler
 * fetches later pages. Each success bumps pageIndex and appends the notes through initListData.
 * When the shown user is the logged-in one, the adapter is told that deletion is allowed. Outside
 * callers can pass profile data with setUserData or redraw with refreshCard, and onDestroy
 * detaches the adapter and empties the list.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.adapter.MineNoteAdapter;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.MineNoteData;
import com.telrolor.netbean.MineNoteListData;
import com.telrolor.netbean.OtherUserData;
import com.telrolor.network.GetCardByUserIdPage;
import com.telrolor.view.ptr.LoadMoreContainer;
import com.telrolor.view.ptr.LoadMoreHandler;
import com.telrolor.view.ptr.LoadMoreListViewContainer;

import java.util.ArrayList;

public class UserPhotoChild2 extends BaseFragment {

    private MineNoteAdapter mAdapter;
    private ListView mListView;
    private LinearLayout emptyLayout;
    private ArrayList<MineNoteData> mData = new ArrayList<MineNoteData>();
    private String userId = "";
    /**
     * Set only in initAdapter, when userId equals the current UserManager uid; the adapter
     * receives it once, at construction.
     */
    private boolean canDelete = false;

    /**
     * Next page to request; it advances only after a successful response, so a failed load-more
     * retries the same index.
     */
    private int pageIndex = 0;
    private final int pageCount = 20;

    private LoadMoreListViewContainer loadMoreLayout;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setView(R.layout.fragment_photo_child2);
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
        loadMoreLayout = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        loadMoreLayout.useDefaultHeader();
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter(){
        if (userId.equals(UserManager.getInstance().getUid()))
            canDelete = true;
        mAdapter = new MineNoteAdapter(getActivity(), mData, canDelete,userId);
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

        // Each scroll-triggered load builds a fresh request with the pageIndex current at that
        // moment.
        loadMoreLayout.setLoadMoreHandler(new LoadMoreHandler() {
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
                        // Failure reports the same flags as a full page and leaves pageIndex where
                        // it was.
                        loadMoreLayout.loadMoreFinish(false, true);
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
        // The 20 here mirrors pageCount: a full page of 20 sets the second flag true and fewer
        // sets it false. notes is read without a null check, so this method expects the response
        // to carry a list.
        if(listData.notes.size() >= 20){
            loadMoreLayout.loadMoreFinish(false, true);
        }else{
            loadMoreLayout.loadMoreFinish(false, false);
        }
        // New notes are appended after earlier pages; an empty page shows the empty layout.
        if (listData.notes.size() > 0){
            for (int i = 0; i < listData.notes.size(); i++){
                mData.add(listData.notes.get(i));
            }
            mAdapter.notifyDataSetChanged();
        }
        else{
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls straight into mAdapter, so it only works after onActivityCreated has built the
     * adapter.
     */
    public void setUserData(OtherUserData data){
        mAdapter.setUserData(data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter from the list view, then empties mData, which the adapter shares.
        mListView.setAdapter(null);
        mData.clear();
    }

    /**
     * 刷新卡片
     */
    public void refreshCard(){
        // The null check lets this run before onActivityCreated; it redraws the existing rows
        // without fetching anything.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

}
