/*
 * Shows one conversation as a list that grows upward: on create it reads the peer's id, name and
 * icon from the intent extras, then requests a page of messages keyed by pageIndex and id. The
 * first load and each pull-down refresh both hand the returned page to initData. initData puts the
 * page at the front of mData, moves pageIndex to the new front item's messageid, and fills a
 * missing name or icon from a message whose ismine is "0". Sending appends a locally built message
 * to mData and posts a RefreshChatsEvent on the default EventBus. The order in onCreate matters:
 * getData must run before initTitle and initAdapter, which read id and name, and initView before
 * initAdapter and initListener, which use its views.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.adapter.MessageDetailAdapter;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.RefreshChatsEvent;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.MessageDetailData;
import com.telrolor.network.GetMessageDetailPage;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.PullDownListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 聊天主界面
 *
 */
public class ChatActivity extends BaseFragmentActivity implements PullDownListView.OnRefreshListioner {

    private ListView mListView;
    private EditText et_content;
    private TextView tv_send;
    private PullDownListView mPullDownView;
    private MessageDetailAdapter mAdapter;

    /**
     * Peer id from the extras; given to the adapter and to every page request.
     */
    private String id = "";
    /**
     * Title text; may still be empty after getData and is then filled by initData from a message.
     */
    private String name = "";
    private String icon = "";
    /**
     * Cursor for the next older page: empty on the first request, afterwards the messageid of
     * mData's item at index 0.
     */
    private String pageIndex = "";
    /**
     * Messages in display order, shared with the adapter, so every change here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<MessageDetailData> mData = new ArrayList<MessageDetailData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        getData();
        initTitle();
        initView();
        initAdapter();
        initListener();
        loadData();
    }

    /**
     * 获取消息内容
     */
    private void loadData() {
        // On success the page goes through initData; a failure leaves the list unchanged.
        GetMessageDetailPage request = new GetMessageDetailPage(new BaseHttpUtils.HttpCallBack<ArrayList<MessageDetailData>>() {

            @Override
            public void onSuccess(ArrayList<MessageDetailData> t) {
                initData(t);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }
        });
        request.post(request.getParams(pageIndex, id));
    }

    private void initAdapter() {
        // The adapter receives this activity's mData list and the peer id, so getData must already
        // have set id.
        mAdapter = new MessageDetailAdapter(ChatActivity.this, mData, id);
        mListView.setAdapter(mAdapter);
    }

    private void getData() {
        // Without extras the three fields keep their empty defaults; a missing key makes getString
        // return null instead.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            id = args.getString("id");
            name = args.getString("name");
            icon = args.getString("icon");
        }
    }

    private void initTitle() {
        initTitleBar();
        setTitle(name);
    }

    private void initView() {
        et_content = (EditText) findViewById(R.id.et_content);
        tv_send = (TextView) findViewById(R.id.tv_send);
        mListView = (ListView) findViewById(R.id.mListView);
        mPullDownView = (PullDownListView) findViewById(R.id.pullDownList);
        // Pull-down gestures call this activity's onRefresh; setMore(false) leaves load-more off,
        // matching the empty onLoadMore.
        mPullDownView.setRefreshListioner(this);

        mPullDownView.setRefresh(true);
        mPullDownView.setMore(false);
    }

    private void initListener() {
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text shows the first label and an empty box shows the second; clearing the
                // box after a send switches it back.
                String text = et_content.getText().toString();
                if (text.length() > 0) {
                    tv_send.setText("发送");
                } else {
                    tv_send.setText("取消");
                }
            }
        });

        tv_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString();
                // Sends 1 to 200 characters and clears the box; 201 or more only shows the length
                // toast, 0 only the empty toast.
                if ((content != null) && (content.length() > 0)
                        && (content.length() <= 200)) {
                    sendMessage(content);
                    et_content.setText("");
                }
                if ((content != null) && (content.length() > 200)) {
                    Toast.makeText(ChatActivity.this, "消息内容过长",
                            Toast.LENGTH_SHORT).show();
                } else if ((content == null)
                        || ((content != null) && (content.length() == 0))) {
                    Toast.makeText(ChatActivity.this, "消息不能为空",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 发送消息
     */
    protected void sendMessage(String content) {
        // Builds the message locally: messageid is the current time in milliseconds as a string,
        // and ismine "1" marks it as the user's own, the opposite of the "0" that initData looks
        // for.
        MessageDetailData data = new MessageDetailData();
        data.body = content;
        data.messageid = System.currentTimeMillis()+"";
        data.iconurl = UserManager.getInstance().getIcon();
        data.username = UserManager.getInstance().getUserName();
        data.ismine = "1";
        data.displaytime = "0";
        data.sendStadus = 1;
        data.messagetime = CommUtils.getCurrentTime();
        // Appended at the end so it shows last, whereas loaded pages are inserted at the front.
        mData.add(data);

        refreshChatsList(data);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新处理
     */
    @Override
    public void onRefresh() {
        // Uses the same request as loadData with the current cursor; onRefreshComplete runs on
        // both outcomes so the indicator always stops.
        GetMessageDetailPage request = new GetMessageDetailPage(new BaseHttpUtils.HttpCallBack<ArrayList<MessageDetailData>>() {

            @Override
            public void onSuccess(ArrayList<MessageDetailData> t) {
                mPullDownView.onRefreshComplete();
                initData(t);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mPullDownView.onRefreshComplete();
            }
        });
        request.post(request.getParams(pageIndex, id));
    }

    /**
     * 数据填充
     */
    protected void initData(ArrayList<MessageDetailData> data) {
        // A page of fewer than 20 items is treated as the oldest one and turns pull-down off; 20
        // or more keeps it on.
        if (data.size() < 20) {
            mPullDownView.setRefresh(false);
        } else {
            mPullDownView.setRefresh(true);
        }
        for (int i = 0; i < data.size(); i++) {
            // Inserting each item at index 0 reverses the page: page [a, b, c] before old items
            // [x] gives [c, b, a, x].
            mData.add(0, data.get(i)); //逐条叠加到前面
        }
        if (mData.size() > 0) {
            pageIndex = mData.get(0).messageid;
        }
        // Only runs when name or icon is missing; the loop keeps going, so the last message with
        // ismine "0" wins.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(icon)) {
            for (int i = 0; i < mData.size(); i++) {
                MessageDetailData mtdt = mData.get(i);
                if (mtdt.ismine.equals("0")) {
                    name = mtdt.username;
                    icon = mtdt.iconurl;
                    setTitle(name);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // Example: a 20-item page onto 5 items gives 25, and 21 < 25 selects 21; a first page of
        // 20 gives 20, so 20 is selected.
        if (data.size() + 1 < mData.size()) {
            mListView.setSelection(data.size() + 1); //保持在新加载内容的上一条
        } else {
            mListView.setSelection(data.size());
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * 刷新聊天列表
     */
    public void refreshChatsList(MessageDetailData multiGroupData) {
        // Sends the current id, name and icon, so a name found in initData is included.
        EventBus.getDefault().post(new RefreshChatsEvent(id, name, icon, multiGroupData));
    }

}
