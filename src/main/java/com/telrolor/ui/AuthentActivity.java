/*
 * Form for applying for artist or writer verification, depending on the isAuthor extra. The user
 * picks works in NoteSelectActivity, which returns them as a list shown in a non-touchable grid.
 * Submitting checks the contact fields, the chosen works and the agreement box, then posts the
 * identity type, contacts and pipe-joined note ids through SubmitAuthentPage. On success the
 * server message is shown and MineDetailActivity is opened.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.adapter.MyWorksAdapter;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.MineNoteData;
import com.telrolor.network.SubmitAuthentPage;
import com.telrolor.view.ScrollGridView;

import java.util.ArrayList;

public class AuthentActivity extends BaseFragmentActivity {
	/**
	 * Read from the intent with a default of true. It selects the title and the hint text, decides
	 * the identity type sent on submit, and is passed on to the work selector.
	 */
	private boolean isAuthor = true;
	
	private RelativeLayout addNote;
	private LinearLayout emptyLayout;
	private TextView showText;
	private ScrollGridView mGridView;
	
	private EditText et_tel;
	private EditText et_qq;
	private EditText et_email;
	private TextView submit;
	private CheckBox contract_check;
	private TextView contract_text;

	/**
	 * Request code that onActivityResult matches to tell the work-selection result apart from
	 * others.
	 */
	private final int SELECT_CODE = 101;
	private MyWorksAdapter mAdapter;
	/**
	 * The same list instance is shared with the adapter; initLayout replaces its contents in place
	 * so the adapter sees the change after notifyDataSetChanged.
	 */
	private ArrayList<MineNoteData> mData = new ArrayList<MineNoteData>();
	private String text = "在弹出来的页面\n选择三个最合适的作品吧";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authent);
		initTitle();
		initView();
		initAdapter();
		initListener();
	}

	private void initTitle() {
		isAuthor = getIntent().getBooleanExtra("isAuthor", true);
		initTitleBar();
		if(isAuthor)
			setTitle("画师认证申请");
		else 
			setTitle("写手认证申请");
	}

	private void initView() {
		addNote = (RelativeLayout)findViewById(R.id.addNote);
		emptyLayout = (LinearLayout)findViewById(R.id.emptyLayout);
		mGridView = (ScrollGridView)findViewById(R.id.mGridView);
		showText = (TextView)findViewById(R.id.showText);
		submit = (TextView)findViewById(R.id.submit);
		
		et_tel = (EditText)findViewById(R.id.et_tel);
		et_qq = (EditText)findViewById(R.id.et_qq);
		et_email = (EditText)findViewById(R.id.et_email);
		contract_check = (CheckBox)findViewById(R.id.contract_check);
		contract_text = (TextView)findViewById(R.id.contract_text);
		
		// Touch is turned off so the grid only displays the chosen works.
		mGridView.setEnableTouch(false);
		// The selection hint replaces the layout's default text only for artists.
		if(isAuthor)
		showText.setText(text);
	}
	
	private void initAdapter() {
		mAdapter = new MyWorksAdapter(this, mData);
		mGridView.setAdapter(mAdapter);
	}

	private void initListener() {
		addNote.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AuthentActivity.this,NoteSelectActivity.class);
				intent.putExtra("isAuthor", isAuthor);
				startActivityForResult(intent, SELECT_CODE);
			}
		});
		
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = et_tel.getText().toString();
				String qq = et_qq.getText().toString();
				String email = et_email.getText().toString();
				// Either phone or QQ is enough, and email is required. The checks run in order,
				// and the first one that fails shows its toast and stops the submit.
				if(TextUtils.isEmpty(tel)&&TextUtils.isEmpty(qq)) {
					Toast.makeText(AuthentActivity.this, "请填写QQ或者电话", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(TextUtils.isEmpty(email)) {
					Toast.makeText(AuthentActivity.this, "请填写邮箱", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(mData.size() == 0) {
					Toast.makeText(AuthentActivity.this, "请添加作品", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(!contract_check.isChecked()) {
					Toast.makeText(AuthentActivity.this, "请勾选同意大触认证协议", Toast.LENGTH_SHORT).show();
					return;
				}
				
				
				// The callback is built before the request is sent; on success it opens the detail
				// page without finishing this form.
				SubmitAuthentPage page = new SubmitAuthentPage(new BaseHttpUtils.HttpCallBack<String>() {

					@Override
					public void onSuccess(String data) {
						Toast.makeText(AuthentActivity.this, data, Toast.LENGTH_SHORT).show();
						
						Intent intent=new Intent(AuthentActivity.this,MineDetailActivity.class);
						startActivity(intent);
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
						Toast.makeText(AuthentActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
					
				});
				
				// Identity type "0" means artist and "1" means writer.
				String identytype = "0";
				if(!isAuthor) {
					identytype = "1";
				}
				String noteid = getNotes();
				
				page.post(page.getParams(identytype, qq, tel, email, noteid));
			}
		});
		
		contract_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AuthentActivity.this,ContractActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Joins the ids of the chosen works with "|" and no trailing separator, e.g. 12, 34, 56 gives
	 * "12|34|56"; an empty list gives an empty string.
	 */
	protected String getNotes() {
		String id = "";
		for(int i = 0;i<mData.size();i++) {
			id += mData.get(i).noteid;
			if(i!=mData.size()-1) {
				id += "|";
			}
		}
		return id;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The selector's list is read from the "Data" extra only when the result is OK and matches
		// the request code.
		if(resultCode == RESULT_OK && requestCode == SELECT_CODE) {
			ArrayList<MineNoteData> list = (ArrayList<MineNoteData>) data.getSerializableExtra("Data");
			initLayout(list);
		}
	}
	
	public void initLayout(ArrayList<MineNoteData> list) {
		// A null or empty result shows the empty layout but leaves mData as it was, so the earlier
		// selection is still what gets submitted.
		if(list!=null&&list.size()>0) {
			emptyLayout.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			mData.clear();
			mData.addAll(list);
			mAdapter.notifyDataSetChanged();
		}else {
			emptyLayout.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
		}
	}
}
