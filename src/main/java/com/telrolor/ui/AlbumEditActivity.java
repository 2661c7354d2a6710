/*
 * Lets the user edit an existing album passed in the launching intent, change its cover, pick a
 * category, and save, resubmit or delete it. The intent's album fills the form and sets kinds and
 * type; the title-bar confirm button checks the form and saves it through CreateAlbumPage. A cover
 * change runs as a chain of activity results: the system picker, a 16:9 crop screen, then an image
 * edit screen. After that the image is uploaded and the returned id is kept in imageid for the
 * next save. A successful confirm save or cover change posts RefreshAlbumEvent on the EventBus.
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
import com.telrolor.base.App;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.RefreshAlbumEvent;
import com.telrolor.netbean.AlbumDetailData;
import com.telrolor.network.CreateAlbumPage;
import com.telrolor.network.DeleteAlbumPage;
import com.telrolor.network.UpAlbumImagePage;
import com.telrolor.utils.BASE64Encoder;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.FixedRatioImageView;

import de.greenrobot.event.EventBus;

public class AlbumEditActivity extends BaseFragmentActivity {

	private TextView finish;
	private TextView delete;
	private FixedRatioImageView logo;
	private EditText et_name;
	private EditText et_detail;
	private EditText et_author;
	private LinearLayout classLayout;
	private TextView classText;
	private AlbumDetailData album;
	
	private final int SELECT_OK = 1004;
    private final int Cut_OK= 1005;
    /**
     * Local file path of the cover, set by the crop and edit results.
     */
    private String path = "";
    /**
     * Server id of the uploaded cover; it stays empty until the upload succeeds, so a save before
     * that sends an empty image id.
     */
    private String imageid = "";
	
	/**
	 * Category id, taken from the album and replaced by the category picker; the confirm button
	 * refuses to save while it is empty.
	 */
	private String kinds = "";
	/**
	 * Album type copied from the album; it chooses the note_type sent to the category picker and
	 * is passed with every save.
	 */
	private String type="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_album);
		getData();
		initTitle();
		initView();
		initListener();
		initData();
	}

	private void getData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// album stays null when the intent has no extras, and the click handlers read album.id
			// without a check, so this screen must be started with "Data".
			album = (AlbumDetailData) bundle.getSerializable("Data");
		}
	}

	private void initTitle() {
		initTitleBar();
		setTitle("编辑专辑");
		setRightTitle("确定");
		setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = et_name.getText().toString().trim();
				final String info = et_detail.getText().toString().trim();
				final String author = et_author.getText().toString().trim();
				// The checks run in order and stop at the first empty field, so each tap shows at
				// most one toast.
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(AlbumEditActivity.this, "请填写名称",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(info)) {
					Toast.makeText(AlbumEditActivity.this, "请填写描述",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(author)) {
					Toast.makeText(AlbumEditActivity.this, "请填写作者",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(kinds)) {
					Toast.makeText(AlbumEditActivity.this, "请选择分类",
							Toast.LENGTH_SHORT).show();
				} else {
					showWaitDialog("");
					CreateAlbumPage page = new CreateAlbumPage(
							new BaseHttpUtils.HttpCallBack<String>() {
								@Override
								public void onSuccess(String data) {
									hideWaitDialog();
									Toast.makeText(AlbumEditActivity.this,
											"修改成功", Toast.LENGTH_SHORT).show();
									// The event carries the new name and description with an empty
									// image path.
									EventBus.getDefault().post(new RefreshAlbumEvent(name,info,""));
									finish();
								}

								@Override
								public void onFailure(int errCode, String errMsg) {
									hideWaitDialog();
									Toast.makeText(AlbumEditActivity.this,
											errMsg, Toast.LENGTH_SHORT).show();
								}
							});
					// Sends the edited fields plus the uploaded image id, the album id and an
					// empty final argument.
					page.post(page.getParams(type, imageid, name, info, author,
							kinds,album.id,""));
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
		finish = (TextView) findViewById(R.id.finish);
		delete = (TextView) findViewById(R.id.delete);
	}

	private void initListener() {
		logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
                intent.setType("image/*");  
                startActivityForResult(intent, SELECT_OK);
			}
		});

		classLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int noteType = 2;
				// Type "3" maps to note type 1; every other type, including empty, maps to 2.
				if(type.equals("3")){
					noteType = 1;
				}else{
					noteType = 2;
				}
				Intent intent = new Intent(AlbumEditActivity.this,SelectClassActivity.class);
				intent.putExtra("note_type", noteType);
				// Request code 100 is handled in onActivityResult, which stores the chosen kinds
				// id and shows its name.
				startActivityForResult(intent, 100);
			}
		});

		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWaitDialog("");
				CreateAlbumPage page = new CreateAlbumPage(
						new BaseHttpUtils.HttpCallBack<String>() {
							@Override
							public void onSuccess(String data) {
								hideWaitDialog();
								Toast.makeText(AlbumEditActivity.this,
										"修改成功", Toast.LENGTH_SHORT).show();
								finish();
							}

							@Override
							public void onFailure(int errCode, String errMsg) {
								hideWaitDialog();
								Toast.makeText(AlbumEditActivity.this, errMsg,
										Toast.LENGTH_SHORT).show();
							}
						});
				// Re-sends the album's stored values, not the form's edits, with an empty image id
				// and "1" as the final argument.
				page.post(page.getParams(type, "", album.albumname,album.albuminfo, album.albumauthor,album.albumkindsid,album.id,"1"));

			}
		});
		
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWaitDialog("请稍后...");
				DeleteAlbumPage page = new DeleteAlbumPage(
						new BaseHttpUtils.HttpCallBack<String>() {
					@Override
					public void onSuccess(String data) {
						hideWaitDialog();
						Toast.makeText(AlbumEditActivity.this, data,
								Toast.LENGTH_SHORT).show();
						finish();	
					}
					@Override
					public void onFailure(int errCode, String errMsg) {
						hideWaitDialog();
						Toast.makeText(AlbumEditActivity.this, errMsg,
								Toast.LENGTH_SHORT).show();
					}
				});
				// On success the server's reply text is shown as the toast before the screen
				// closes.
				page.post(page.getParams(album.id));
			}
		});
		

	}

	private void initData() {
		if (album != null) {
			et_name.setText(album.albumname);
			et_detail.setText(album.albuminfo);
			et_author.setText(album.albumauthor);
			classText.setText(album.albumkinds);
			kinds = album.albumkindsid;
			CommUtils.setImage(album.albumimg, logo);
			type = album.type;
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. The codes chain the cover flow: SELECT_OK leads to the
        // crop screen, Cut_OK to the image edit screen under code 101, and 101 to the upload; 100
        // is the category picker.
        if (resultCode == RESULT_OK) {
        	if(requestCode == SELECT_OK){
        		Uri uri = data.getData();
        		startCutActivity(uri);
        	}else if(requestCode == Cut_OK){
        		path = data.getStringExtra("path");
        		toImageCenter();
        	}else if(requestCode == 101){
        		path = data.getStringExtra("path");
        		initHeadImage();
        	}else if(requestCode == 100){
        		kinds = data.getStringExtra("kinds");
    			String kindsName = data.getStringExtra("kindsName");
    			classText.setText("分类:　" + kindsName);
        	}
        }
    }
	
	private void toImageCenter(){
        Intent intent = new Intent(this, ImageEidtCenterActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("forResult", true);
        startActivityForResult(intent, 101);
    }
	
	
	private void initHeadImage(){
		EventBus.getDefault().post(new RefreshAlbumEvent("","",path));
		// The local file is shown at once, before the upload answers.
		CommUtils.setImage("file://" + path, logo, App.getUserDefaultLogo());
		// Decodes the file through CommUtils.initImage with 480 as its size argument, turns it
		// into bytes and then Base64 for the request; the bitmap is recycled once its bytes are
		// taken.
		Bitmap bitmap = CommUtils.initImage(this,path,480);
		byte[] updata = CommUtils.Bitmap2Bytes(bitmap);
		bitmap.recycle();
        String upString = BASE64Encoder.encode(updata);
        UpAlbumImagePage page = new UpAlbumImagePage(new BaseHttpUtils.HttpCallBack<String>() {
			@Override
			public void onSuccess(String data) {
				// The upload reply is kept as the image id for the next confirm-button save.
				imageid = data;
			}
			@Override
			public void onFailure(int errCode, String errMsg) {
				Toast.makeText(AlbumEditActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		});
		page.post(page.getParams(upString));
	}
	
	private void startCutActivity(Uri uri){
    	Intent intent = new Intent(this, FixCropImageActivity.class);
        intent.setData(uri);
        // Asks the crop screen for a 16:9 ratio.
        intent.putExtra("width", 16);
        intent.putExtra("height", 9);
        startActivityForResult(intent, Cut_OK);
    }
}
