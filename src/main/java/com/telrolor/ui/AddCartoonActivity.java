/*
 * Publishes an image card into a chosen album. The image file path comes from the starting intent
 * and is previewed immediately. An album picked through SelectAlbumActivity supplies albumid and
 * the album and category labels. Two counters, each adjusted by minus and plus buttons, are sent
 * together as "first-second". On submit, a worker thread decodes the image, measures its
 * height-to-width ratio and Base64-encodes it. It hands the result to a main-thread Handler, which
 * posts the card. On success, a refresh event is broadcast and MainActivity is opened. The local
 * file is then either registered with the media store or deleted, depending on the isSave
 * preference.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.SquareFindRefreshEvent;
import com.telrolor.netbean.MyAlbumData;
import com.telrolor.network.AddCardPage;
import com.telrolor.utils.BASE64Encoder;
import com.telrolor.utils.CommUtils;
import com.telrolor.utils.FileUtils;
import com.telrolor.utils.PrefUtils;

import de.greenrobot.event.EventBus;

/**
 * 添加卡片
 */

public class AddCartoonActivity extends BaseFragmentActivity {

	/**
	 * Stays empty until an album is picked, and submit refuses to proceed while it is empty.
	 */
	private String albumid = "";
	

	private EditText title, content, count1, count2;
	private ImageView image;
	private TextView delete1, delete2, add1, add2, album,classText;
	private LinearLayout albumLayout;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_cartoon);
		initTitle();
		// path must be read before initView, which displays it.
		path = getIntent().getStringExtra("path");

		GetData();
		initView();
		initListener();

	}

	private void GetData() {
		getIntent().getExtras();
	}

	private void initTitle() {
		initTitleBar();
		setTitle("发布");
		setRightTitle("提交");
		setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String message = content.getText().toString().trim();
				final String headtitle = title.getText().toString().trim();
				// The counters are sent untrimmed, joined as counts1 + "-" + counts2; for example,
				// 2 and 5 become "2-5".
				String counts1 = count1.getText().toString();
				String counts2 = count2.getText().toString();
				if (TextUtils.isEmpty(headtitle)) {
					Toast.makeText(AddCartoonActivity.this, "标题不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(albumid)) {
					Toast.makeText(AddCartoonActivity.this, "请选择专辑",
							Toast.LENGTH_SHORT).show();
				} else {
					// receives the encoded image from the worker thread and posts the card
					Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							Bundle bundle = msg.getData();
							final String imagedata = bundle.getString("image");
							final String imgmul = bundle.getString("imgmul");
							AddCardPage page = new AddCardPage(new BaseHttpUtils.HttpCallBack<String>() {
								@Override
								public void onSuccess(String result) {
									EventBus.getDefault().post(new SquareFindRefreshEvent());
									Intent intent = new Intent(AddCartoonActivity.this, MainActivity.class);
								    startActivity(intent);
									// isSave defaults to true when the preference was never set,
									// so the image is kept and registered by default.
									boolean isSave = PrefUtils.getPrefBoolean(AddCartoonActivity.this,"isSave",true);
									if(isSave){
										CommUtils.updateMeida(AddCartoonActivity.this,path);
									}else{
										// When isSave is false, the local image file is deleted
										// once the card is posted.
										FileUtils.deleteTheFile(path);
									}
								}

								@Override
								public void onFailure(int errCode, String errMsg) {
                                    hideWaitDialog();
									Toast.makeText(AddCartoonActivity.this, errMsg,
											Toast.LENGTH_SHORT).show();
								}
							});
							page.post(page.getParams("3", message, "", imagedata, imgmul,headtitle,albumid,counts1+"-"+counts2));
						}
					};

					showWaitDialog("正在上传中...");
					// Decoding, compressing and encoding run off the main thread; only the
					// finished strings cross back through the handler.
					new Thread() {
						@Override
						public void run() {
							super.run();
							Bitmap bitmap = CommUtils.initImage(AddCartoonActivity.this, path, CommUtils.getImageWidth(AddCartoonActivity.this));
							// The ratio is height divided by width; for example, a 1080×1920
							// bitmap gives 1.7777778, which is sent as a string.
							float imgmul = (float) ((float) bitmap.getHeight() / (float) bitmap.getWidth());
							byte[] updata = CommUtils.checkImageSize(bitmap);
							// The bitmap is recycled only after checkImageSize has produced the
							// bytes, which are all that is uploaded.
							bitmap.recycle();
							final String imagedata = BASE64Encoder.encode(updata);
							Message msg = handler.obtainMessage();
							Bundle bundle = new Bundle();
							bundle.putString("image", imagedata);
							bundle.putString("imgmul", imgmul+"");
							msg.setData(bundle);
							handler.sendMessage(msg);
						}

					}.start();
				}
			}
		});
	}

	private void initView() {

		image = (ImageView) findViewById(R.id.image);

		content = (EditText) findViewById(R.id.content);
		title = (EditText) findViewById(R.id.title);
		delete1 = (TextView) findViewById(R.id.delete1);
		delete2 = (TextView) findViewById(R.id.delete2);
		add1 = (TextView) findViewById(R.id.add1);
		add2 = (TextView) findViewById(R.id.add2);
		count1 = (EditText) findViewById(R.id.count1);
		count2 = (EditText) findViewById(R.id.count2);
		albumLayout = (LinearLayout) findViewById(R.id.albumLayout);
		album = (TextView) findViewById(R.id.album);
		classText = (TextView) findViewById(R.id.classText);

		CommUtils.setImage("file://" + path, image, App.getEmptyOption());
	}

	private void initListener() {
		albumLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AddCartoonActivity.this,
						SelectAlbumActivity.class);
				intent.putExtra("note_type", 1);
				startActivityForResult(intent, 100);
			}
		});
		delete1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String counts = count1.getText().toString();
				int count = CommUtils.IntegerObject(counts);
				// The count floors at 1: "3" becomes 2, while "1" stays 1.
				if (count > 1) {
					count = count - 1;
				}
				count1.setText("" + count);
			}
		});
		add1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String counts = count1.getText().toString();
				int count = CommUtils.IntegerObject(counts);
				// Increments have no upper bound.
				count = count + 1;
				count1.setText("" + count);
			}
		});
		delete2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String counts = count2.getText().toString();
				int count = CommUtils.IntegerObject(counts);
				if (count > 1) {
					count = count - 1;
				}
				count2.setText("" + count);
			}
		});
		add2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String counts = count2.getText().toString();
				int count = CommUtils.IntegerObject(counts);
				count = count + 1;
				count2.setText("" + count);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only a successful album pick, request 100, is handled here.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				MyAlbumData mad = (MyAlbumData) bundle.getSerializable("data");
				// Setting albumid is what allows the submit check to pass.
				albumid = mad.albumid;
				album.setText("专辑:　"+mad.name);
				// The category is shown as the album's raw kinds value.
				classText.setText("分类:　"+mad.kinds);
			}
		}
	}

}
