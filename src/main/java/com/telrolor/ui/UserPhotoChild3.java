/*
 * Shows the circles a user belongs to, fetched in one request by GetCircleInfoPage for the
 * "userId" argument. The first load runs without a dialog. After that the fragment listens on the
 * default EventBus and reloads, with a wait dialog, whenever a CircleAttentionChangeEvent arrives.
 * Each response is stored in circleListData and initData rebuilds mData from it, so reloads
 * replace the list rather than append to it. onDestroy unregisters from the bus and releases the
 * list.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.adapter.UserCircleListAdapter;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.CircleAttentionChangeEvent;
import com.telrolor.netbean.CircleData;
import com.telrolor.netbean.CircleListData;
import com.telrolor.network.GetCircleInfoPage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class UserPhotoChild3 extends BaseFragment {

    /**
     * Holds the last response received; initData reads mycircles from it.
     */
    private CircleListData circleListData;
    private UserCircleListAdapter mAdapter;
    private ListView mListView;
    private LinearLayout emptyLayout;
    private ArrayList<CircleData> mData = new ArrayList<CircleData>();
    private String userId = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setView(R.layout.fragment_photo_child3);
        Bundle bundle = getArguments();
        if (bundle != null)
            userId = bundle.getString("userId");
        initView();
        initAdapter();
        loadData(false);
        // Registered after the first request is sent, and unregistered in onDestroy so events stop
        // reaching this fragment.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化UI
     */
    private void initView(){
        mListView = (ListView) findViewById(R.id.mListView);
        emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter(){
        mAdapter = new UserCircleListAdapter(getActivity(),mData);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 从网络加载数据
     */
    private void loadData(final boolean showWait){
        // showWait is false for the initial load and true for event-driven reloads; when the
        // dialog was shown, it is hidden on both success and failure.
        if (showWait)
            showWaitDialog("加载中...");
        GetCircleInfoPage page = new GetCircleInfoPage(new BaseHttpUtils.HttpCallBack<CircleListData>() {

            @Override
            public void onSuccess(CircleListData result) {
                if (showWait)
                    hideWaitDialog();
                circleListData = result;
                initData();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (showWait)
                    hideWaitDialog();
            }

        });
        page.post(page.getParams(userId));
    }

    /**
     * 数据列表加载回来后布局到列表中
     */
    private void initData(){
        // Clearing first makes each load a full replacement, so a reload after leaving a circle
        // drops that circle from the list.
        mData.clear();
        if (circleListData.mycircles != null && circleListData.mycircles.size() > 0){
            for(int i =0;i<circleListData.mycircles.size();i++){
                mData.add(circleListData.mycircles.get(i));
            }
        }
        else{
            emptyLayout.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 关注圈子change
     * @param event
     */
    public void onEventMainThread(CircleAttentionChangeEvent event){
        // EventBus calls this by its method name on the main thread, so the reload can touch views
        // directly.
        loadData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mListView.setAdapter(null);
        mData.clear();
    }

}
