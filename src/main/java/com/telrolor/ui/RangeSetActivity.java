/*
 * Lets the user pick a publishing range from three fixed labels shown through RangeSetAdapter. The
 * right-title button returns the adapter's selected int under "type" with RESULT_OK.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telrolor.R;
import com.telrolor.adapter.RangeSetAdapter;
import com.telrolor.base.BaseFragmentActivity;

public class RangeSetActivity extends BaseFragmentActivity {

    private ListView mListView;
    private RangeSetAdapter mAdapter;

    private String[] array = {"公开并保存到相册", "仅保存到相册", "仅自己可见" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_range);

        initTitle();
        initView();
        // initAdapter must follow initView because it sets the adapter on mListView.
        initAdapter();
    }

    private void initTitle() {
        initTitleBar();
        setTitle("发布范围");
        setRightTitle("完成");
        setRightTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                // The caller gets only this int, not the label; whatever getSelect reports is
                // passed through unchanged.
                bundle.putInt("type", mAdapter.getSelect());
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.mListView);
    }

    private void initAdapter() {
        mAdapter = new RangeSetAdapter(this, array);
        mListView.setAdapter(mAdapter);
    }
}
