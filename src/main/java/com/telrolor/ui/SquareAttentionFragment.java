/*
 * Shows a pull-to-refresh, load-more list of posts fetched one page at a time through
 * GetCardInfoPage with "0" as the second parameter. A single SquareFindAdapter renders the shared
 * list mData. A pull or auto refresh resets pageIndex to 0 and replaces mData, a load-more
 * appends, and each successful response advances pageIndex. EventBus events raised elsewhere
 * change entries in mData in place and notify the adapter. That is why registration comes after
 * the views and adapter are built in onActivityCreated and is undone in onDestroy.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.adapter.SquareFindAdapter;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.AddCommentEvent;
import com.telrolor.event.DeleteNoteEvent;
import com.telrolor.event.NoteDetailAttentionChangeEvent;
import com.telrolor.event.RefreshLoginStateEvent;
import com.telrolor.netbean.SquareFindData;
import com.telrolor.network.GetCardInfoPage;
import com.telrolor.view.ptr.LoadMoreContainer;
import com.telrolor.view.ptr.LoadMoreHandler;
import com.telrolor.view.ptr.LoadMoreListViewContainer;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class SquareAttentionFragment extends BaseFragment {

    /**
     * The same list instance is handed to the adapter in init and is only cleared and appended to
     * here, never reassigned, so the adapter keeps reading the current contents.
     */
    private ArrayList<SquareFindData> mData = new ArrayList<SquareFindData>();

    private ListView listView;

    private PtrClassicFrameLayout ptrFrameLayout;

    private LoadMoreListViewContainer loadMoreLayout;

    private SquareFindAdapter mAdapter;


    /**
     * Next page to request. A refresh asks for page 0 and moves it to 1; two later load-mores ask
     * for pages 1 and 2, leaving it at 3.
     */
    private int pageIndex = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: setView must precede the findViewById calls in initView, init needs the
        // views initView found, and registering last means no event reaches a handler before
        // mAdapter exists.
        setView(R.layout.find_fragment);
        initView();
        init();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.mListView);
        listView.setFooterDividersEnabled(false);
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
        loadMoreLayout = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        loadMoreLayout.useDefaultHeader();
        // A refresh fires once the header is pulled to 1.2 times its height. With
        // setPullToRefresh(false) it fires on release rather than mid-pull, and the header stays
        // visible while loading.
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrameLayout.setDurationToClose(200);
        ptrFrameLayout.setDurationToCloseHeader(1000);
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);

    }

    /**
     * A page of 10 or more items is taken to mean more may follow, so load-more stays enabled; a
     * page of 7 marks the end. isClear true (refresh) replaces mData and false (load-more)
     * appends. An empty refresh result empties the list and disables load-more.
     */
    private void initData(ArrayList<SquareFindData> beans, boolean isClear) {
        if (beans.size() >= 10) {
            loadMoreLayout.loadMoreFinish(false, true);
        } else {
            loadMoreLayout.loadMoreFinish(false, false);
        }
        if (isClear) {
            mData.clear();
            for (int i = 0; i < beans.size(); i++) {
                mData.add(beans.get(i));
            }
        } else {
            for (int i = 0; i < beans.size(); i++) {
                mData.add(beans.get(i));
            }
        }
        // The divider line is shown only once there is content.
        if (mData.size() > 0) loadMoreLayout.showLine();
        mAdapter.notifyDataSetChanged();

    }

    private void init() {
        mAdapter = new SquareFindAdapter(getActivity(), mData);
        mAdapter.setClassName(getClass().getName());

        // Ties the header's last-update time to this fragment.
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Reset before building the request, so a refresh always asks for page 0 whatever
                // was loaded before.
                pageIndex = 0;
                GetCardInfoPage mTask = new GetCardInfoPage(new BaseHttpUtils.HttpCallBack<ArrayList<SquareFindData>>() {

                    @Override
                    public void onSuccess(ArrayList<SquareFindData> data) {
                        // pageIndex advances only on success, so a failed load-more asks for the
                        // same page again.
                        pageIndex++;
                        ptrFrameLayout.refreshComplete();
                        initData(data, true);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        ptrFrameLayout.refreshComplete();
                        // A failed refresh reports no more data, which turns off load-more until
                        // the next successful refresh.
                        loadMoreLayout.loadMoreFinish(false, false);
                    }
                });
                mTask.post(mTask.getParams(pageIndex + "", "0", ""));

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when listView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        listView.setAdapter(mAdapter);
        loadMoreLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                GetCardInfoPage mTask1 = new GetCardInfoPage(new BaseHttpUtils.HttpCallBack<ArrayList<SquareFindData>>() {
                    @Override
                    public void onSuccess(ArrayList<SquareFindData> data) {
                        pageIndex++;
                        ptrFrameLayout.refreshComplete();
                        initData(data, false);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        ptrFrameLayout.refreshComplete();
                        // Unlike a failed refresh, a failed load-more keeps hasMore true so the
                        // user can try loading again.
                        loadMoreLayout.loadMoreFinish(false, true);
                    }
                });
                mTask1.post(mTask1.getParams(pageIndex + "", "0", ""));

            }

        });
        // Posted on the frame's message queue, so the first page is loaded through the normal
        // refresh path after onActivityCreated returns.
        ptrFrameLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 100);

    }

    /**
     * Only a login triggers a reload from page 0; events with isLogin false are ignored.
     */
    public void onEventMainThread(RefreshLoginStateEvent event){
        if(event.isLogin){
            ptrFrameLayout.autoRefresh();
        }
    }
    /**
     * Every post by that author is updated, not just the first, because one author can appear
     * several times in the list.
     */
    public void onEventMainThread(NoteDetailAttentionChangeEvent event) {
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                SquareFindData data = mData.get(i);
                if (data.autheruserid.equals(event.userid)) {
                    data.userStatus = event.attention;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(AddCommentEvent event) {
        // The adapter is tagged with this class name in init, so only comments raised from this
        // fragment's list are applied. The index is checked against the current size because the
        // list may have been refreshed since.
        if (event.className.equals(getClass().getName()) && event.index < mData.size()) {
            SquareFindData data = mData.get(event.index);
            data.addTextComment(event.data);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first post with a matching id; the break also stops the loop before indices
     * shift after the removal.
     */
    public void onEventMainThread(DeleteNoteEvent event) {
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                SquareFindData data = mData.get(i);
                if (data.notesid.equals(event.id)) {
                    mData.remove(i);
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Image display on the adapter is switched off while paused and back on in onResume.
        mAdapter.setShowImage(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdapter.setShowImage(true);
    }

}
