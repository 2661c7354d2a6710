/*
 * Decides at startup whether to show a preference picker or go straight to MainActivity, using a
 * stored "first_pref" flag and an "isSet" intent extra that marks a deliberate visit to edit
 * preferences. When the picker shows, GetPreferences fetches the options and PreAdapter fills the
 * grid. On confirm, the adapter's selection string is stored under "UserPreference". Both the
 * confirm and skip buttons then either just finish, when isSet is true so the user returns to the
 * caller, or open MainActivity on a first run.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.adapter.PreAdapter;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.PreData;
import com.telrolor.network.GetPreferences;
import com.telrolor.utils.PrefUtils;

import java.util.ArrayList;

public class PreferenceSetActivity extends BaseFragmentActivity {

    private GridView mGridView;
    private PreAdapter mAdapter;

    private ImageView unselect;
    private ImageView selected;

    private final String FIRST_PREF = "first_pref";
    /**
     * True when the launching intent carried isSet=true. getData fills it, so getData must run
     * before onCreate's branch reads it.
     */
    private boolean isSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        // The flag defaults to true, so the picker shows on a fresh install. It is cleared below,
        // so a later plain launch (first false, isSet false) redirects at once without inflating a
        // layout.
        boolean first = PrefUtils.getPrefBoolean(PreferenceSetActivity.this, FIRST_PREF, true);

        if (!first && !isSet) {
            Intent intent = new Intent(PreferenceSetActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            PrefUtils.setPrefBoolean(PreferenceSetActivity.this, FIRST_PREF, false);
            setContentView(R.layout.activity_pre_set);
            initTitleBar();
            hideTitle();
            initView();
            initListener();
            loadData();

            // This runs on every pass through this branch, edit visits included, so "first_date"
            // holds the time the picker was last shown.
            long date = System.currentTimeMillis();
            PrefUtils.setPrefLong(PreferenceSetActivity.this, "first_date", date);
       
        }
    };

    private void getData() {

        isSet = getIntent().getBooleanExtra("isSet", false);
    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.mGridView);
        unselect = (ImageView) findViewById(R.id.unselect);
        selected = (ImageView) findViewById(R.id.selected);
    }

    private void initAdapter(ArrayList<PreData> data) {
        mAdapter = new PreAdapter(PreferenceSetActivity.this, data);
        mGridView.setAdapter(mAdapter);
    }

    private void initListener() {
        unselect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isSet) {
                    finish();
                } else {
                    Intent intent = new Intent(PreferenceSetActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });

        selected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mAdapter stays null until GetPreferences succeeds. After a failed load it is
                // still null, so this button does nothing.
                if (mAdapter != null) {
                    String select = mAdapter.getSelect();
                    // isEmpty treats both null and "" from getSelect as no selection; either keeps
                    // the user here and shows a toast.
                    if (TextUtils.isEmpty(select)) {
                        Toast.makeText(PreferenceSetActivity.this, "至少选择一个哦", Toast.LENGTH_SHORT).show();
                    } else {
                        if (isSet) {
                            PrefUtils.setPrefString(PreferenceSetActivity.this, "UserPreference", select);
                            finish();
                        } else {
                            PrefUtils.setPrefString(PreferenceSetActivity.this, "UserPreference", select);
                            Intent intent = new Intent(PreferenceSetActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }
                }
            }
        });
    }

    private void loadData() {
        GetPreferences page = new GetPreferences(new BaseHttpUtils.HttpCallBack<ArrayList<PreData>>() {

            @Override
            public void onSuccess(ArrayList<PreData> data) {
                initAdapter(data);

            }

            // Failure is ignored: the grid stays empty and only the skip button leads on.
            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
        page.post(page.getParams());

    }
}
