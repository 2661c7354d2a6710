/*
 * Lets the user publish one photo, given by the "path" intent extra, as a titled post, optionally
 * to a circle. onCreate reads the extras, binds the views and attaches the adapter. When no circle
 * was passed in, it also fetches the user's hot circles into the grid. Submitting checks the
 * title, then compresses and Base64-encodes the image on a worker thread. The worker hands the
 * result to a main-thread Handler, which sends the AddCardPage request along with the range chosen
 * through RangeSetActivity.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.adapter.AddNoteAdapter;
import com.telrolor.base.App;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.CircleDetailRefreshEvent;
import com.telrolor.event.SquareFindRefreshEvent;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.CircleData;
import com.telrolor.netbean.CircleListData;
import com.telrolor.network.AddCardPage;
import com.telrolor.network.GetCircleInfoPage;
import com.telrolor.utils.BASE64Encoder;
import com.telrolor.utils.CommUtils;
import com.telrolor.utils.FileUtils;
import com.telrolor.utils.PrefUtils;
import com.telrolor.view.ScrollGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AddNoteActivity extends BaseFragmentActivity {
    private ScrollGridView mGridView;
    private AddNoteAdapter mAdapter;
    // 图片地址
    private String path;
    // 图
    private ImageView image;
    // 数据
    private ArrayList<CircleData> mData = new ArrayList<CircleData>();
    // 同步到圈子
    private TextView toCircle;
    // 内容
    private EditText content;
    private CircleData circleData;
    private TextView tv_range;
    // 标题
    private EditText title;
    /**
     * Only 1 and 2 reach the server, as the string "1" or "2"; with -1 the submit button just
     * navigates away and sends nothing.
     */
    private int range = 1;//1:公开并保存;2:仅自己可见;-1:仅保存到相册

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
        initTitle();
        // 获得拍照图片路径
        path = this.getIntent().getStringExtra("path");
        // GetData must run before initView, which reads circleData to label the circle row.
        // initAdapter must run before loadData, because the loaded data ends in
        // mAdapter.notifyDataSetChanged.
        GetData();
        initView();
        initAdapter();
        loadData();
    }

    /**
     * Only the "Data" extra is read. If it is absent, circleData stays null, and the circle must
     * then come from the grid selection.
     */
    private void GetData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            circleData = (CircleData) bundle.getSerializable("Data");
        }
    }

    private void initTitle() {
        initTitleBar();
        setTitle("发布");
        setRightTitle("提交");
        setRightTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With range -1 nothing is encoded or uploaded. The screen simply returns to
                // circle detail if it was opened from a circle, or to the main screen otherwise.
                if (range == -1){
                    if (circleData != null) {
                        Intent intent = new Intent(AddNoteActivity.this,
                                CircleDetailActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(AddNoteActivity.this,
                                MainActivity.class);
                        startActivity(intent);
                    }
                }else {
                    // The circle id comes from the circle passed in if there is one, else from the
                    // adapter's item at its index; if neither gives data, the empty string is
                    // posted.
                    String circleid = "";
                    if (circleData != null) {
                        circleid = circleData.circleid;
                    } else {
                        CircleData data = mAdapter.getItem(mAdapter.index);
                        if (data != null) {
                            circleid = data.circleid;
                        }
                    }
                    final String circleid1 = circleid;
                    final String message = content.getText().toString().trim();
                    final String headtitle = title.getText().toString().trim();
                    // Only the title is required; an empty message after trimming is still posted.
                    if (TextUtils.isEmpty(headtitle)) {
                        Toast.makeText(AddNoteActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    final String videodata = "";
                    // The Handler is built on the main thread during the click, so its messages
                    // run there. This lets the worker thread below hand off its result, and the
                    // request and toasts then happen on the UI thread.
                    final Handler handler = new Handler() {
                        public void handleMessage(android.os.Message msg) {
                            super.handleMessage(msg);
                            Bundle bundle = msg.getData();
                            final String imagedata = bundle
                                    .getString("image");
                            final String imgmul = bundle.getString("imgmul");
                            AddCardPage page = new AddCardPage(
                                    new BaseHttpUtils.HttpCallBack<String>() {

                                        @Override
                                        public void onSuccess(String data) {
                                            // When opened from a circle, both the circle detail
                                            // and square lists are told to refresh; otherwise only
                                            // the square list is.
                                            if (circleData != null) {
                                                EventBus.getDefault().post(
                                                        new CircleDetailRefreshEvent());
                                                EventBus.getDefault().post(
                                                        new SquareFindRefreshEvent());
                                                Intent intent = new Intent(
                                                        AddNoteActivity.this,
                                                        CircleDetailActivity.class);
                                                startActivity(intent);
                                            } else {
                                                EventBus.getDefault()
                                                        .post(new SquareFindRefreshEvent());
                                                Intent intent = new Intent(
                                                        AddNoteActivity.this,
                                                        MainActivity.class);
                                                startActivity(intent);
                                            }
                                            // The "isSave" preference counts as true when unset.
                                            // If true, the photo at path is passed to
                                            // CommUtils.updateMeida after the upload; otherwise
                                            // the local file is deleted.
                                            boolean isSave = PrefUtils.getPrefBoolean(
                                                    AddNoteActivity.this, "isSave", true);
                                            if (isSave){
                                                CommUtils.updateMeida(AddNoteActivity.this, path);
                                            }else {
                                                FileUtils.deleteTheFile(path);
                                            }
                                        }

                                        @Override
                                        public void onFailure(int errCode,
                                                              String errMsg) {
                                            // Failure closes the wait dialog so the user can
                                            // submit again, and the typed title and content stay
                                            // in their fields.
                                            hideWaitDialog();
                                            Toast.makeText(AddNoteActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                            page.post(page.getParams(circleid1, message,
                                    videodata, imagedata, imgmul, headtitle, "" + range));
                        }

                        ;
                    };
                    // The wait dialog is shown before the worker starts, so it covers both the
                    // compression time and the request time.
                    showWaitDialog("正在上传中...");
                    new Thread() {
                        public void run() {
                            super.run();
                            // 图片压缩处理
                            Bitmap bmp = CommUtils.initImage(
                                    AddNoteActivity.this, path,
                                    CommUtils.getImageWidth(AddNoteActivity.this));
                            // The ratio is height over width as floats. For example, a bitmap 1080
                            // wide and 1920 high gives 1.7777778, sent as the string "1.7777778"
                            // under "imgmul".
                            float height = bmp.getHeight();
                            float width = bmp.getWidth();
                            float imgmul = height / width;

                            byte[] imagedata1 = CommUtils.checkImageSize(bmp);
                            // The bitmap is recycled only after checkImageSize has produced its
                            // bytes, because those bytes are all that gets encoded and sent.
                            bmp.recycle();
                            String imagedata = BASE64Encoder.encode(imagedata1);
                            final android.os.Message msg = handler
                                    .obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("image", imagedata);
                            bundle.putString("imgmul", imgmul + "");
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }

                        ;
                    }.start();
                }
            }
        });
    }

    private void initView() {
        image = (ImageView) findViewById(R.id.image);
        toCircle = (TextView) findViewById(R.id.toCircle);
        content = (EditText) findViewById(R.id.content);
        title = (EditText) findViewById(R.id.title);
        tv_range = (TextView) findViewById(R.id.tv_range);
        mGridView = (ScrollGridView) findViewById(R.id.mGridView);
        // 设置图片
        CommUtils.setImage("file://" + path, image,
                App.getEmptyOption());
        if (circleData != null) {
            toCircle.setText("同步到圈子:"
                    + circleData.circlename);
        }
        tv_range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddNoteActivity.this, RangeSetActivity.class);
                // Request code 100 is the one onActivityResult matches when it reads back the
                // range choice.
                startActivityForResult(intent,100);
            }
        });
    }

    private void initAdapter() {
        mAdapter = new AddNoteAdapter(this, mData, toCircle);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Hot circles are fetched only when no circle was passed in, since only then must the user
     * choose one from the grid; the current user's uid is the only parameter.
     */
    private void loadData() {
        if (circleData == null) {
            GetCircleInfoPage page = new GetCircleInfoPage(
                    new BaseHttpUtils.HttpCallBack<CircleListData>() {

                        @Override
                        public void onSuccess(CircleListData data) {
                            initData(data);
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            Toast.makeText(AddNoteActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
            page.post(page.getParams(UserManager.getInstance().getUid()));
        }
    }

    private void initData(CircleListData data) {
        // Clearing first makes a repeated load replace the list instead of appending to it. The
        // first hot circle's name becomes the default label; with no circles the label is left as
        // it was.
        mData.clear();
        if (data.hotcircles != null && data.hotcircles.size() > 0) {
            for (int i = 0; i < data.hotcircles.size(); i++) {
                mData.add(data.hotcircles.get(i));
            }
        }
        if (mData.size() > 0) {
            toCircle.setText("同步到圈子:"
                    + mData.get(0).circlename);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned "type" maps to range as follows: 0 gives 1, 2 gives 2, and any other value
        // gives -1. A bundle without "type" reads as 0 through Bundle.getInt, which selects range
        // 1. Cancelled results leave both range and the label unchanged.
        if (resultCode == RESULT_OK && requestCode== 100) {
            Bundle bundle = data.getExtras();
            if (bundle!=null){
                int type = bundle.getInt("type");
                if (type ==0){
                    range = 1;
                    tv_range.setText("发布范围:公开并保存到相册");
                }else if (type ==2){
                    range = 2;
                    tv_range.setText("发布范围:仅自己可见");
                }else {
                    range = -1;
                    tv_range.setText("发布范围:仅保存到相册");
                }
            }
        }
    }
}
