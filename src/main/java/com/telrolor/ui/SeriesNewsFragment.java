/*
 * Lists AlbumData for the series id taken from the fragment arguments, refreshing on a pull and
 * appending pages on scroll-to-end through GetAlbumsPage. The layout and flow match
 * SeriesHotFragment; the requests differ only in the last argument to getParams, which is "0"
 * here. Refresh and load-more both post a request built from pageIndex and id and hand the result
 * to initData. initData grows the list, bumps pageIndex and updates the load-more footer.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.adapter.AlbumAdapter;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.AlbumData;
import com.telrolor.network.GetAlbumsPage;
import com.telrolor.view.ptr.LoadMoreContainer;
import com.telrolor.view.ptr.LoadMoreHandler;
import com.telrolor.view.ptr.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * @最新
 */
public class SeriesNewsFragment extends BaseFragment {
    private ArrayList<AlbumData> mData = new ArrayList<AlbumData>();
    private AlbumAdapter mAdapter;
    private PtrClassicFrameLayout ptrFrameLayout;
    private LoadMoreListViewContainer loadMoreLayout;
    private ListView listView;
    /**
     * Number of non-empty pages received since the last refresh, sent as the page to request next.
     */
    private int pageIndex = 0;
    /**
     * Remains empty without arguments; becomes null if the arguments have no "id" key.
     */
    private String id = "";

    /**
     * setView has to run before the view lookups in initView, and getData before initRefresh, so
     * that the first request carries the id.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setView(R.layout.fragment_series_news);
        getData();
        initView();
        initAdapter();
        initRefresh();
    }

    private void getData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getString("id");
        }
    }

    private void initView() {

        listView = (ListView) findViewById(R.id.mListView);
        listView.setFooterDividersEnabled(false);
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
        loadMoreLayout = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);

        loadMoreLayout.useDefaultHeader();
        // Pull tuning: horizontal moves are ignored, resistance scales the drag, and a release
        // past 1.2 header heights refreshes. Close animations last 200 and 300 ms, and the header
        // stays shown during the request.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrameLayout.setDurationToClose(200);
        ptrFrameLayout.setDurationToCloseHeader(300);
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
    }

    private void initAdapter() {
        mAdapter = new AlbumAdapter(getActivity(),mData);
        listView.setAdapter(mAdapter);
    }

    private void initRefresh() {

        // Ties the classic header's last-update time to this fragment instance.
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reset before posting, so a refresh always asks for page 0, and a non-empty reply
                // moves the index to 1.
                pageIndex = 0;
                GetAlbumsPage page = new GetAlbumsPage(new BaseHttpUtils.HttpCallBack<ArrayList<AlbumData>>() {
                    @Override
                    public void onSuccess(ArrayList<AlbumData> data) {
                        ptrFrameLayout.refreshComplete();
                        initData(data, true);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // Closes the header only; the current items and the load-more footer are
                        // not touched.
                        ptrFrameLayout.refreshComplete();
                    }
                });

                page.post(page.getParams(""+pageIndex, "1", id,"0"));
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks listView itself, so pulling down works only when the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        loadMoreLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {

                GetAlbumsPage page = new GetAlbumsPage(new BaseHttpUtils.HttpCallBack<ArrayList<AlbumData>>() {
                    @Override
                    public void onSuccess(ArrayList<AlbumData> data) {
                        ptrFrameLayout.refreshComplete();
                        initData(data, false);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // Leaves pageIndex as it is, so the next scroll to the end retries the
                        // same page.
                        ptrFrameLayout.refreshComplete();
                        loadMoreLayout.loadMoreFinish(false, true);
                    }
                });

                page.post(page.getParams(""+pageIndex, "1", id,"0"));
            }
        });

        // Starts the first load 100 ms after setup by triggering the same path as a manual pull.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 100);
    }

    /**
     * Example: after two pages of 20, pageIndex is 2. A refresh returning 15 items clears all 40,
     * adds 15 and sets pageIndex to 1. An empty reply keeps pageIndex and passes false to
     * loadMoreFinish. Both branches call notifyDataSetChanged, so a cleared list is redrawn even
     * when nothing arrives.
     */
    private void initData(ArrayList<AlbumData> data, boolean isRefresh) {
        if (isRefresh) {
            mData.clear();
        }
        if (data.size() > 0) {
            pageIndex++;
            for (int i = 0; i < data.size(); i++) {
                mData.add(data.get(i));
            }
            loadMoreLayout.loadMoreFinish(false, true);
            mAdapter.notifyDataSetChanged();
        } else {
            loadMoreLayout.loadMoreFinish(false, false);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter from the ListView before emptying the shared list.
        listView.setAdapter(null);
        mData.clear();

    }

}
