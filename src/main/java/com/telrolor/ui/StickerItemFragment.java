/*
 * Loads one sticker category, whose kindid comes from the fragment arguments, through
 * GetStickerPage. The response is flattened into pics for StickerListAdapter as a title row per
 * group followed by rows of up to four picture URLs. A progress indicator is shown before the
 * request and removed on both success and failure. onDestroy detaches the adapter and empties
 * pics.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.adapter.StickerListAdapter;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.StickerListData;
import com.telrolor.netbean.StickerListItem;
import com.telrolor.netbean.StickerPicListData;
import com.telrolor.network.GetStickerPage;

import java.util.ArrayList;

public class StickerItemFragment extends BaseFragment {
    private String index = "0";
    private String kindid = "";
    private boolean isRefresh = false;
    private ListView mListView;
    private StickerListAdapter mAdapter;

    public ArrayList<StickerListItem> pics = new ArrayList<StickerListItem>();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setView(R.layout.fragment_sticker);
        initView();
        initAdapter();
        // Arguments are read before loadData so the request uses the passed kindid; without
        // arguments it stays an empty string.
        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getString("index");
            kindid = bundle.getString("kindid");
        }
        showProgress();
        loadData();
    }


    private void initView() {
        mListView = (ListView) findViewById(R.id.mListView);
    }

    private void initAdapter() {
        mAdapter = new StickerListAdapter(getActivity(), pics);
        mListView.setAdapter(mAdapter);
    }

    private void loadData() {
        GetStickerPage mTask = new GetStickerPage(new BaseHttpUtils.HttpCallBack<StickerListData>() {
            @Override
            public void onSuccess(StickerListData data) {
                removeProgress();
                initData(data);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                removeProgress();
            }
        });
        // Only kindid is sent with the request.
        mTask.post(mTask.getParams(kindid));
    }

    /**
     * A group with 6 pictures yields a title row, one row with url1 to url4 from j = 0 to 3, and
     * one row with only url1 and url2 from j = 4 and 5. j % 4 == 0 creates a row and adds it at
     * once, and the next three indices fill that same object. A group with no pictures adds only
     * its title row. Rows are appended, never cleared.
     */
    protected void initData(StickerListData data) {
        if (data.pics!=null) {
            for (int i=0;i<data.pics.size();i++) {
                StickerPicListData picData = data.pics.get(i);
                StickerListItem titleItem = new StickerListItem();
                titleItem.isTitle = true;
                titleItem.title = picData.name;
                pics.add(titleItem);
                if (picData.pics != null) {
                    // group the pictures into rows of four
                    StickerListItem item =null;
                    for (int j=0;j<picData.pics.size();j++) {
                        if (j%4==0) {
                            item =new StickerListItem();
                            item.url1 = picData.pics.get(j).url;
                            pics.add(item);
                        }else if (j%4==1) {
                            item.url2= picData.pics.get(j).url;
                        }else if (j%4==2) {
                            item.url3= picData.pics.get(j).url;
                        }else if (j%4==3) {
                            item.url4= picData.pics.get(j).url;
                        }
                    }
                }
            }
        }
    // Notified even when the response has no groups, so the list reflects whatever pics holds.
    mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is detached before pics is emptied, so the ListView no longer reads from the
        // list being cleared.
        mListView.setAdapter(null);
        pics.clear();
    }


}
