/*
 * Lists dress groups from the server under a banner header, with pull-to-refresh, using the
 * mall_fragment_card layout and the card adapter. Setup runs the layout, views, adapter and
 * refresh handler in sequence, and a posted task starts the first refresh 100 ms later without a
 * user pull. Each refresh sends the argument "2" to both the group and banner requests; the group
 * reply replaces the shared mData rows and closes the refresh, while the banner reply only updates
 * the header.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.adapter.DressMallAdapterCard;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.DressGroup;
import com.telrolor.netbean.ScrollData;
import com.telrolor.network.GetDressPage;
import com.telrolor.network.GetMallBannerPage;
import com.telrolor.view.MallHeaderView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class MallFragmentCard extends BaseFragment {


    private ListView listView;
    private MallHeaderView headView;
    private PtrClassicFrameLayout ptrFrameLayout;
    private DressMallAdapterCard mAdapter;
    private ArrayList<DressGroup> mData = new ArrayList<DressGroup>();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setView(R.layout.mall_fragment_card);
        initView();
        initAdapter();
        initRefresh();
    }


    private void initView() {
        listView = (ListView) findViewById(R.id.mListView);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
        // Horizontal drags, such as swipes on the header's pager, are not turned into pulls.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        // Resistance 1.7 makes the content trail the finger when pulling.
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrameLayout.setDurationToClose(200);
        ptrFrameLayout.setDurationToCloseHeader(300);
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
    }

    private void initAdapter() {
        headView = new MallHeaderView(getActivity());
        // The header is added before the adapter is set, so it stays above the first dress row.
        listView.addHeaderView(headView);
        mAdapter = new DressMallAdapterCard(getActivity(), mData);
        listView.setAdapter(mAdapter);
    }

    private void initRefresh() {
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                GetDressPage page = new GetDressPage(new BaseHttpUtils.HttpCallBack<ArrayList<DressGroup>>() {
                    @Override
                    public void onSuccess(ArrayList<DressGroup> result) {
                        ptrFrameLayout.refreshComplete();
                        initData(result);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // A failed group request still ends the refresh, and the rows already
                        // shown stay as they were.
                        ptrFrameLayout.refreshComplete();

                    }
                });
                page.post(page.getParams("2"));

				
				// Banner errors are dropped silently, leaving the header unchanged.
				GetMallBannerPage page1 = new GetMallBannerPage(new BaseHttpUtils.HttpCallBack<ArrayList<ScrollData>>() {
                    @Override
                    public void onSuccess(ArrayList<ScrollData> result) {
                        headView.setViewPagerData(result);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                    }
                });
                page1.post(page1.getParams("2"));
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        // The first load is posted 100 ms ahead rather than run here, and autoRefresh then calls
        // onRefreshBegin as a manual pull would.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 100);
    }

    private void initData(ArrayList<DressGroup> result) {
        // Clears before copying, so each reply fully replaces the rows; an empty reply leaves
        // none, and the adapter is notified either way. result must not be null.
        mData.clear();
        if (result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                mData.add(result.get(i));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the adapter and emptying mData leaves no rows held once the fragment is
        // destroyed.
        listView.setAdapter(null);
        mData.clear();
    }
}
