/*
 * Builds a new album from a name, description, author, category and cover image, then creates it
 * on the server. The cover goes through a chain of result activities: a picked image is cropped at
 * a 16:9 ratio, then passed to the image edit screen. When that screen returns, the cover is
 * uploaded as Base64, and the returned id is kept in imageid. The category screen returns kinds
 * and a display name. The confirm button validates all five values and posts the album. On success
 * the screen finishes with RESULT_OK.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.network.CreateAlbumPage;
import com.telrolor.network.UpAlbumImagePage;
import com.telrolor.utils.BASE64Encoder;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.FixedRatioImageView;

/**
 * 添加专辑
 */

public class AddAlbumActivity extends BaseFragmentActivity {

	/**
	 * Request codes for the image picker and the crop screen; 100 (category) and 101 (image edit)
	 * are used as literals.
	 */
	private final int SELECT_OK = 1004;
	private final int Cut_OK = 1005;

	private FixedRatioImageView logo;
	private EditText et_name;
	private EditText et_detail;
	private EditText et_author;
    private TextView classText;

	private LinearLayout classLayout;

	private String path;
	private String imageid;
	private String kinds = "";
	/**
	 * note_type from the starting intent; it is forwarded to the category picker and chooses the
	 * album type sent on creation.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_album);
		getData();
		initTitle();
		initView();
		initListener();
	}
	private void getData(){
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			// getInt yields 0 when the key is absent, which keeps the default type.
			type = bundle.getInt("note_type");
		}
	}
	private void initTitle() {
		initTitleBar();
		setTitle("新建专辑");
		setRightTitle("确定");
		setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String name = et_name.getText().toString().trim();
				String info = et_detail.getText().toString().trim();
				String author = et_author.getText().toString().trim();
				// Fields are checked in this order, and only the first missing one is reported.
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(AddAlbumActivity.this, "请填写名称", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(info)) {
					Toast.makeText(AddAlbumActivity.this, "请填写描述",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(author)) {
					Toast.makeText(AddAlbumActivity.this, "请填写作者",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(kinds)) {
					Toast.makeText(AddAlbumActivity.this, "请选择分类",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(imageid)) {
					Toast.makeText(AddAlbumActivity.this, "请设置专辑封面",
							Toast.LENGTH_SHORT).show();
				} else {
					showWaitDialog("");
					CreateAlbumPage page = new CreateAlbumPage(new BaseHttpUtils.HttpCallBack<String>() {
						@Override
						public void onSuccess(String result) {
                            hideWaitDialog();
							Toast.makeText(AddAlbumActivity.this, "创建成功",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							finish();
						}
						@Override
						public void onFailure(int errCode, String errMsg) {
							hideWaitDialog();
							Toast.makeText(AddAlbumActivity.this, errMsg, Toast.LENGTH_SHORT).show();
						}
					});
					// A note_type of 2 sends "6"; any other value, such as 0 or 1, sends "3".
					String types = "3";
					if(type==2){
						types = "6";
					}
					page.post(page.getParams(types, imageid, name,info,author,kinds,"",""));
				}
			}
		});
	}

	private void initView() {
		logo = (FixedRatioImageView) findViewById(R.id.logo);
		et_name = (EditText) findViewById(R.id.name);
		et_detail = (EditText) findViewById(R.id.detail);
		et_author = (EditText) findViewById(R.id.author);
		classLayout = (LinearLayout) findViewById(R.id.classLayout);
		classText = (TextView) findViewById(R.id.classText);
	}

	private void initListener() {
		logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, SELECT_OK);
			}
		});
		classLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AddAlbumActivity.this, SelectClassActivity.class);
				intent.putExtra("note_type", type);
				startActivityForResult(intent, 100);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Cancelled results are ignored, so the earlier cover, path and category stay in place.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_OK) {
				Uri uri = intent.getData();
				startCutActivity(uri);
			} else if (requestCode == Cut_OK) {
				// This path is only passed on to the edit screen; the path read from result 101
				// replaces it and is the one uploaded.
				path = intent.getStringExtra("path");
				toImageCenter();
			} else if (requestCode == 101) {
				path = intent.getStringExtra("path");
				initHeadImage();
			} else if(requestCode==100){
				// kinds is the value sent to the server, while kindsName is only shown in the
				// label.
				kinds = intent.getStringExtra("kinds");
				String s = intent.getStringExtra("kindsName");
				classText.setText("分类:　"+s);
			}
		}
	}
	private void toImageCenter(){
		Intent intent = new Intent(this, ImageEidtCenterActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("forResult",true);
		startActivityForResult(intent, 101);
	}
	private void initHeadImage() {
		// The preview is shown from the local file right away, before the upload finishes.
		CommUtils.setImage("file://" + path, logo);
		// The image is decoded through CommUtils.initImage with 480 and turned into bytes. The
		// bitmap is recycled as soon as the bytes exist, since only they are uploaded.
		Bitmap bitmap = CommUtils.initImage(this, path, 480);
		byte[] updata = CommUtils.Bitmap2Bytes(bitmap);
		bitmap.recycle();
		final String upString = BASE64Encoder.encode(updata);
		UpAlbumImagePage page = new UpAlbumImagePage(new BaseHttpUtils.HttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {
			    // The server's reply becomes the cover id; on failure, any earlier imageid is
			    // kept.
			    imageid = result;
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				Toast.makeText(AddAlbumActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		});
		page.post(page.getParams(upString));
	}
	private void startCutActivity(Uri uri) {
		Intent intent = new Intent(this, FixCropImageActivity.class);
		intent.setData(uri);
		// The crop screen receives 16 and 9 as its width and height extras, matching the 16:9
		// cover ratio.
		intent.putExtra("width", 16);
		intent.putExtra("height", 9);
		startActivityForResult(intent, Cut_OK);
	}
}
