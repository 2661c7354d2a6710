/*
 * Shows the privilege description screen with two entries, author and editer, that both open
 * AuthentIntroActvity; the "isAuthor" extra tells it which kind of authentication to introduce.
 * After AuthentRulesPage returns the user's status, initBtn disables whichever entries no longer
 * apply. Until then, or if the request fails, both entries stay enabled.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.RuleData;
import com.telrolor.network.AuthentRulesPage;

/**
 * 授权认证
 * 
 */
public class PrivilegeActivity extends BaseFragmentActivity {

    private TextView author;
    private TextView editer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privilege);
        initTitleBar();
        setTitle("特权说明");

        initView();
        initListener();
        loadData();

    }

    private void initView() {
        author = (TextView) findViewById(R.id.author);
        editer = (TextView) findViewById(R.id.editer);
    }

    private void initListener() {
        author.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivilegeActivity.this, AuthentIntroActvity.class);
                intent.putExtra("isAuthor", true);
                startActivity(intent);
            }
        });

        editer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivilegeActivity.this, AuthentIntroActvity.class);
                intent.putExtra("isAuthor", false);
                startActivity(intent);
            }
        });
    }

    private void loadData() {
        AuthentRulesPage page = new AuthentRulesPage(new BaseHttpUtils.HttpCallBack<RuleData>() {

            @Override
            public void onSuccess(RuleData data) {
                initBtn(data);
            }

            // The empty handler leaves both entries clickable.
            @Override
            public void onFailure(int errCode, String errMsg) {
            }
        });
        page.post(page.getParams());

    }

    /**
     * usertype "3" disables both entries. identystatus "1" or usertype "1" disables author, and
     * identystatus "2" or usertype "2" disables editer. Example: identystatus "0" with usertype
     * "2" matches only the second test, so author stays enabled and editer is disabled.
     */
    protected void initBtn(RuleData data) {
        if (data.identystatus.equals("1") || data.usertype.equals("1") || data.usertype.equals("3")) {
            author.setEnabled(false);
        }

        if (data.identystatus.equals("2") || data.usertype.equals("2") || data.usertype.equals("3")) {
            editer.setEnabled(false);
        }

    }
}
