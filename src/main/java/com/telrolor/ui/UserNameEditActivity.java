/*
 * Lets the user edit one text field of their profile, chosen by the integer "type" extra: 0 the
 * nickname, 2 the address, 3 the signature. onCreate reads the extra, binds the EditText, then
 * sets up the title bar. Its right "完成" button trims the input, uploads it through
 * UpdateUserInfoPage and shows a wait dialog. On success the matching field of the cached user
 * data in UserManager is overwritten, a UserChangeEvent is posted on the default EventBus and the
 * activity closes. On failure the server message is shown and the screen stays open.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.UserChangeEvent;
import com.telrolor.manager.UserManager;
import com.telrolor.network.UpdateUserInfoPage;

import de.greenrobot.event.EventBus;

public class UserNameEditActivity extends BaseFragmentActivity {

    private EditText edit;
    /**
     * Selects both the title and hint shown and which field is sent and updated; when the activity
     * has no extras it stays 0, the nickname.
     */
    private int type = 0;   // 0 萌称   2 地址   3 签名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit);
        // Order matters: initData sets type before initTitle branches on it, and initView binds
        // edit before initTitle writes into it.
        initData();
        initView();
        initTitle();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            type = bundle.getInt("type");
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        initTitleBar();
        if (type == 0){
            setTitle("我的萌称");
            // Only the nickname is prefilled from the cached user; the cursor is then placed after
            // its last character, so typing appends.
            edit.setText(UserManager.getInstance().getUserData().nickname);
            Editable etext = edit.getText();
            edit.setSelection(etext.length());
        }
        else if (type == 2){
            setTitle("我的萌址");
            edit.setHint("请输入你的地址");
        }
        else if (type == 3){
            setTitle("我的萌签");
            edit.setHint("请输入你的个性萌签");
        }
        setRightTitle("完成");
        setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty and is rejected before any request is
                // made.
                final String name = edit.getText().toString().trim();
                if (name.equals(""))
                    Toast.makeText(UserNameEditActivity.this,"萌称不能为空哦",Toast.LENGTH_SHORT).show();
                else{
                    showWaitDialog("正在上传中...");
                    UpdateUserInfoPage page = new UpdateUserInfoPage(new BaseHttpUtils.HttpCallBack<String>() {

                        @Override
                        public void onSuccess(String result) {
                            hideWaitDialog();
                            Toast.makeText(UserNameEditActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            // The local cache is changed only after the server accepts the value,
                            // and the event is posted afterwards so subscribers read the new
                            // value.
                            if (type == 0)
                                UserManager.getInstance().getUserData().nickname = name;
                            else if (type == 2)
                                UserManager.getInstance().getUserData().useraddress = name;
                            else if (type == 3)
                                UserManager.getInstance().getUserData().signature = name;
                            EventBus.getDefault().post(new UserChangeEvent());
                            finish();
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            hideWaitDialog();
                            Toast.makeText(UserNameEditActivity.this,errMsg,Toast.LENGTH_SHORT).show();
                        }

                    });
                    // The type goes as a string (2 becomes "2"), together with the current uid and
                    // the trimmed text.
                    page.post(page.getParams(UserManager.getInstance().getUid(),type+"",name));

                }
            }
        });
    }

    private void initView() {
        edit = (EditText) findViewById(R.id.edit);
    }

}
