/*
 * Recommended-follows screen: GetRecFriendsPage fills mData, a list shared with the grid's
 * RecAttentionAdapter, and each entry's checked flag records the user's choice. The check-all box
 * sets every flag at once. The follow button joins the checked user ids, sends them with
 * AddAttentionsPage, and then offers a dialog to go back or load a fresh batch. The change button
 * reloads the list, replacing all current entries and their checks.
 */
package com.telrolor.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.adapter.RecAttentionAdapter;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.RecFriendData;
import com.telrolor.network.AddAttentionsPage;
import com.telrolor.network.GetRecFriendsPage;

import java.util.ArrayList;

/**
 * 
 * 推荐关注
 */
public class RecAttentionActivity extends BaseFragmentActivity {

    private GridView gridView;
    private RecAttentionAdapter mAdapter;
    /**
     * This same list instance is handed to the adapter, so it is refilled in place rather than
     * replaced.
     */
    private ArrayList<RecFriendData> mData = new ArrayList<>();

    private CheckBox  check_all;
    private ImageButton back;
    private TextView tv_attention;
    private TextView tv_change;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rec_attention);
        initTitle();
        initView();
        initListener();
        initAdapter();
        loadData();
    }

    private void initTitle() {
        initTitleBar();
        hideTitle();
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridView);
        tv_change=(TextView) findViewById(R.id.tv_change);
        check_all=(CheckBox) findViewById(R.id.check_all);
        back=(ImageButton) findViewById(R.id.back);
        tv_attention=(TextView) findViewById(R.id.tv_attention);

        hideTitle();
    }
    
    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            
            }
        });
        
        tv_attention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               
                // An empty string means nothing is checked, and then no request is sent.
                String users = getAttentionUsers();
                if (TextUtils.isEmpty(users)) {
                    Toast.makeText(RecAttentionActivity.this, "请先选择想关注的小萌萌", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both callbacks hide the wait dialog, so every follow request ends with it
                // dismissed.
                showWaitDialog("");
                AddAttentionsPage page = new AddAttentionsPage(new BaseHttpUtils.HttpCallBack<String>() {

                    @Override
                    public void onSuccess(String data) {
                        hideWaitDialog();
                        showDialog();
                     
                        
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        hideWaitDialog();
                        Toast.makeText(RecAttentionActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    }
                });
                page.post(page.getParams(users));

            }
        });
        
        tv_change.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                loadData();
            }
        });
        
        check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Unchecking the box clears every entry's flag, including flags the user set
                    // by hand.
                    changeCheck(true);
                }else {
                    changeCheck(false);
                }
            }
        });
        
    }

  
    /**
     * mAdapter already exists when this runs, because the listener fires only on user input, after
     * onCreate has run initAdapter.
     */
    private void changeCheck(boolean isChecked) {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).checked=isChecked;
        }
     mAdapter.notifyDataSetChanged();
        
    }

    /**
     * Joins the userid of each checked entry with "/" in list order, with no leading or trailing
     * separator. Example: entries 12 (checked), 34 (unchecked) and 56 (checked) give "12/56"; with
     * none checked the result is "".
     */
    protected String getAttentionUsers() {
        String users = "";
        for (int i = 0; i < mData.size(); i++) {
            RecFriendData data = mData.get(i);
            if (data.checked) {
                if (users.equals("")) {
                    users = data.userid;
                } else {
                    users += "/" + data.userid;
                }

            }
        }
        return users;
    }

    private void initAdapter() {
        mAdapter = new RecAttentionAdapter(this, mData);
        gridView.setAdapter(mAdapter);
    }

    /**
     * Shows a wait dialog during the request. On failure the current list stays as it was.
     */
    private void loadData() {

        showWaitDialog("");
        GetRecFriendsPage page = new GetRecFriendsPage(new BaseHttpUtils.HttpCallBack<ArrayList<RecFriendData>>() {

            @Override
            public void onSuccess(ArrayList<RecFriendData> data) {
                hideWaitDialog();
                initData(data);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                hideWaitDialog();

            }
        });
        page.post(page.getParams());
    }

    /**
     * Clearing and refilling the shared list, then notifying, makes the adapter show the new
     * batch. Checked flags come from the new objects, while check_all keeps its current state.
     */
    protected void initData(ArrayList<RecFriendData> data) {
        mData.clear();
        mData.addAll(data);
        mAdapter.notifyDataSetChanged();

    }
    
    
    /**
     * 成功关注
     */
    private void showDialog() {

        // The window content is replaced with dialog_default only after show().
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();

        Window window = alertDialog.getWindow();

        window.setContentView(R.layout.dialog_default);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
        TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
        TextView tv_empty = (TextView) window.findViewById(R.id.tv_empty);
        TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);

        tv_title.setText("成功捕获萌萌哒小伙伴！");
        tv_msg.setVisibility(View.GONE);
        tv_empty.setVisibility(View.VISIBLE);

        tv_no.setText("返回");
        tv_yes.setText("关注更多");

        // tv_no dismisses the dialog and also closes this screen.
        tv_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });

        // tv_yes keeps the screen open and fetches a new batch of recommendations.
        tv_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
              loadData();
            }
        });

        // Cancelling, for example with the back key, only dismisses the dialog; the activity stays
        // open.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

}
