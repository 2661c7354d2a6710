/*
 * Collects suggestion text and sends it through FeedbackPage when the right title button is
 * tapped. Input that is blank after trimming only shows a toast and sends no request. Otherwise a
 * wait dialog is shown. On success the server's message is toasted and the screen closes. On
 * failure the error is toasted and the screen stays open, so the text can be sent again.
 */
package com.telrolor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.network.FeedbackPage;

/**
 * 意见反馈界面
 * 
 * 
 */
public class FeedbackActivity extends BaseFragmentActivity {

	private EditText edit;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.activity_feedback);

		initTitle();
		initView();
	}

	/* 标题 */
	private void initTitle() {
		initTitleBar();
		setTitle("我的建议");
		setRightTitle("发送");
		setRightTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed first, so whitespace-only input counts as empty.
				String report = edit.getText().toString().trim();
				if (report.equals("")) {
					Toast.makeText(FeedbackActivity.this, "建议不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// 提交反馈
					showWaitDialog("请稍后...");
					FeedbackPage mPage = new FeedbackPage(
							new BaseHttpUtils.HttpCallBack<String>() {

								@Override
								public void onSuccess(String data) {
									hideWaitDialog();
									Toast.makeText(FeedbackActivity.this, data,
											0).show();
									finish();
								}

								@Override
								public void onFailure(int errCode, String errMsg) {
									hideWaitDialog();
									Toast.makeText(FeedbackActivity.this,
											errMsg, 0).show();
								}
							});
					// Sends the trimmed text, not the raw field contents.
					mPage.post(mPage.getParams(report));
				}
			}
		});
	}

	/* 布局 */
	private void initView() {
		edit = (EditText) findViewById(R.id.edit);
	}
}
