/*
 * Shows the same kind of paged post list as the attention list, with several differences. A header
 * image sits above the list and opens the login screen when no user data is loaded, or another
 * activity when a user is loaded. Requests pass "-1" as the second parameter, and a successful
 * refresh builds a new adapter instead of notifying the old one. The first successful refresh ever
 * shows a cover overlay, recorded by CoverManager under "square" so it is not shown again. Image
 * loaders pause while the list scrolls, and extra EventBus events trigger a refresh or attach
 * image comments. refresh() lets callers start a reload from page 0.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.draretia.universalimageloader.core.GifImageLoader;
import com.telrolor.R;
import com.telrolor.adapter.SquareFindAdapter;
import com.telrolor.base.App;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.AddCommentEvent;
import com.telrolor.event.AddEmotionEvent;
import com.telrolor.event.DeleteNoteEvent;
import com.telrolor.event.NoteDetailAttentionChangeEvent;
import com.telrolor.event.SquareFindRefreshEvent;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.SquareFindData;
import com.telrolor.network.GetCardInfoPage;
import com.telrolor.utils.CommUtils;
import com.telrolor.utils.CoverManager;
import com.telrolor.view.FixedRatioImageView;
import com.telrolor.view.ptr.LoadMoreContainer;
import com.telrolor.view.ptr.LoadMoreHandler;
import com.telrolor.view.ptr.LoadMoreListViewContainer;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class SquareFindFragment extends BaseFragment {

    private ArrayList<SquareFindData> mData = new ArrayList<SquareFindData>();

    private ListView listView;

    private PtrClassicFrameLayout ptrFrameLayout;

    private LoadMoreListViewContainer loadMoreLayout;

    private SquareFindAdapter mAdapter;

    private FixedRatioImageView headView;

    /**
     * Next page to request: reset to 0 by a refresh and advanced by one on each successful
     * response.
     */
    private int pageIndex = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setView(R.layout.find_fragment);
        initView();
        init();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        headView = new FixedRatioImageView(getActivity(),0.313f);
        listView = (ListView) findViewById(R.id.mListView);
        // The header is added here, before init calls setAdapter, because initView runs first in
        // onActivityCreated.
        listView.addHeaderView(headView);
        CommUtils.setImage("http://img.photoapp.example/upload/uploads/pic/shop/moeshop.jpg", headView, App.getHttpEmptyOption());

        listView.setFooterDividersEnabled(false);
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
        loadMoreLayout = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        loadMoreLayout.useDefaultHeader();
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrameLayout.setDurationToClose(200);
        ptrFrameLayout.setDurationToCloseHeader(300);
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
        // pause image loading while the list is scrolling
        loadMoreLayout.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Zero is the idle scroll state, so both loaders resume only once scrolling stops
                // and stay paused during touch scrolling and flings.
                if (scrollState == 0) {
                    ImageLoader.getInstance().resume();
                    GifImageLoader.getInstance().resume();
                } else {
                    ImageLoader.getInstance().pause();
                    GifImageLoader.getInstance().pause();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login state is checked at click time, so the header needs no rebinding when the
                // user logs in or out.
                if (UserManager.getInstance().getUserData()==null) {
                    Intent intent =new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent =new Intent(getContext(),YouZanActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData(ArrayList<SquareFindData> beans, boolean isClear) {
        // A page of 10 or more items keeps load-more enabled; a shorter page, such as 4 items,
        // marks the end.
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
        if (mData.size() > 0) loadMoreLayout.showLine();
        // A refresh replaces the adapter with a new one over the same mData and attaches it. The
        // class name tag must be set again because it lives on the adapter. mAdapter then points
        // to the attached instance, so the event handlers and onPause/onResume act on it.
        if (isClear){
            mAdapter = new SquareFindAdapter(getActivity(), mData);
            mAdapter.setClassName(getClass().getName());
            listView.setAdapter(mAdapter);
        }else {
            mAdapter.notifyDataSetChanged();
        }


    }

    private void init() {
        mAdapter = new SquareFindAdapter(getActivity(), mData);
        mAdapter.setClassName(getClass().getName());

        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Reset before the request is built, so every refresh starts again from page 0.
                pageIndex = 0;
                GetCardInfoPage mTask = new GetCardInfoPage(new BaseHttpUtils.HttpCallBack<ArrayList<SquareFindData>>() {
                    @Override
                    public void onSuccess(ArrayList<SquareFindData> data) {
                        pageIndex++;
                        ptrFrameLayout.refreshComplete();
                        initData(data, true);
                        // The flag is stored before the cover is shown, so the overlay appears at
                        // most once. The cast requires the host activity to be a
                        // BaseFragmentActivity.
                        if (!CoverManager.isHaveShow(getActivity(), "square")) {
                            CoverManager.setHadShow(getActivity(), "square");
                            ((BaseFragmentActivity) getActivity()).showCover(R.drawable.cover_square);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        ptrFrameLayout.refreshComplete();
                        // A failed refresh reports no more data, which disables load-more.
                        loadMoreLayout.loadMoreFinish(false, false);
                    }
                });
                mTask.post(mTask.getParams(pageIndex + "", "-1", ""));

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when listView is at its top.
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
                        // pageIndex advances only on success, so a failed load-more asks for the
                        // same page again.
                        pageIndex++;
                        ptrFrameLayout.refreshComplete();
                        initData(data, false);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        ptrFrameLayout.refreshComplete();
                        // hasMore stays true after a failed load-more so the user can try again.
                        loadMoreLayout.loadMoreFinish(false, true);
                    }
                });
                mTask1.post(mTask1.getParams(pageIndex + "", "-1", ""));

            }

        });


        // Posted with a 300 ms delay, so the first page loads through the normal refresh path
        // after onActivityCreated returns.
        ptrFrameLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 300);


    }

    /**
     * Same path as a manual pull: pageIndex goes back to 0 and the list is replaced on success.
     */
    public void refresh() {
        ptrFrameLayout.autoRefresh();
    }

    public void onEventMainThread(AddEmotionEvent event) {
        // Like AddCommentEvent, only stickers posted from this fragment are applied.
        if (event.className.equals(getClass().getName()) && event.index < mData.size()) {
            SquareFindData data = mData.get(event.index);
            // Stickers are attached as image comments, while AddCommentEvent adds text comments.
            data.addImageComment(event.data);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(AddCommentEvent event) {
        if (event.className.equals(getClass().getName()) && event.index < mData.size()) {
            SquareFindData data = mData.get(event.index);
            data.addTextComment(event.data);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(SquareFindRefreshEvent event) {
        // Reloads whenever this event arrives, with no condition on its contents.
        ptrFrameLayout.autoRefresh();
    }
    /**
     * Every post by that author gets the new follow status, since one author can appear several
     * times.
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
    /**
     * Removes the first post with a matching id; the break stops the loop before indices shift.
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
        // Image display is switched off while paused and back on in onResume.
        mAdapter.setShowImage(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdapter.setShowImage(true);
    }

}
