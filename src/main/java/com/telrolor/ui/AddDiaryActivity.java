/*
 * Lets the user publish the image whose file path arrives in the starting intent, together with a
 * title, optional text, an album choice and two counters. On submit, a background thread decodes
 * and compresses the image, Base64-encodes it and passes it with its height/width ratio to a
 * main-thread Handler, which sends the upload request. On success it posts a refresh event, opens
 * the main screen, and keeps or deletes the local file according to a stored preference. The album
 * is chosen in a separate picker screen, and its id must come back through onActivityResult before
 * a submit is accepted.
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

public class AddDiaryActivity extends BaseFragmentActivity{
	
private EditText title,content;	
private ImageView image;
private TextView album,classText;
private LinearLayout albumLayout;
private EditText count1,count2;
private TextView delete1,add1,delete2,add2;

/**
 * Read once in onCreate; the same file feeds the preview, the upload and the final keep-or-delete
 * step.
 */
private String path;
/**
 * Starts empty, and submit rejects an empty id, so the album picker must return a result first.
 */
private String albumid="";


@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.activity_add_cartoon);
	// The submit listener only reads the view fields when clicked, so wiring it before initView
	// has assigned them is harmless.
	initTitle();
	path=getIntent().getStringExtra("path");
	
	GetData();
	initView();
	initListener();
}

private void GetData() {
	getIntent().getExtras();
}


private void initTitle(){
	initTitleBar();
	setTitle("发布");
	setRightTitle("提交");
	setRightTitleClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final String message=content.getText().toString().trim();
			final String headtitle=title.getText().toString().trim();
			final String counts1=count1.getText().toString();
			final String counts2=count2.getText().toString();
			
			// Title is checked before album, and only these two are required; the text and both
			// counters are sent as they stand.
			if(TextUtils.isEmpty(headtitle)){
				Toast.makeText(AddDiaryActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();	
			}else if(TextUtils.isEmpty(albumid)){
				Toast.makeText(AddDiaryActivity.this, "请选择专辑", Toast.LENGTH_SHORT).show();	
			}else{
				// Created inside a click handler on the main thread, so handleMessage and the
				// request it starts run there too.
				final Handler handler = new Handler(){
				 @Override
				 public void handleMessage(Message msg) {
					 super.handleMessage(msg);
					 Bundle bundle=msg.getData();
					 String imagedata=bundle.getString("image");
					 String imgmul=bundle.getString("imgmul");
					 AddCardPage page= new AddCardPage(new BaseHttpUtils.HttpCallBack<String>() {
						 @Override
						 public void onSuccess(String data) {
							 EventBus.getDefault().post(new SquareFindRefreshEvent());
							 Intent intent =new Intent(AddDiaryActivity.this, MainActivity.class);
							 startActivity(intent);
							 
							 // Defaults to true when the preference was never written, so the file
							 // is kept and passed to updateMeida unless the user turned saving
							 // off.
							 boolean save=PrefUtils.getPrefBoolean(AddDiaryActivity.this, "isSave", true);
							 if(save){
								 CommUtils.updateMeida(AddDiaryActivity.this, path);
							 }else{
									FileUtils.deleteTheFile(path);
							 }
						 }
						 
						  @Override
						  public void onFailure(int errCode, String errMsg) {
							   hideWaitDialog();
							   Toast.makeText(AddDiaryActivity.this, errMsg, Toast.LENGTH_SHORT).show();
						  }
					});
					// The two counters are joined with a hyphen, e.g. "2" and "3" become "2-3";
					// the other literal arguments are passed unchanged.
					page.post(page.getParams("6", message, "", imagedata, imgmul, headtitle, albumid, counts1+"-"+counts2));
				}};
				 // The dialog is shown before the worker starts; the failure callback is where it
				 // is hidden again.
				 showWaitDialog("正在上传中...");
				 Thread thread=new Thread(){
				 @Override
				 public void run() {
					 super.run();
					 // Decoding and scaling run off the main thread because they can take long on
					 // large photos.
					 Bitmap bitmap=CommUtils.initImage(AddDiaryActivity.this, path,CommUtils.getImageWidth(AddDiaryActivity.this));
					 // The cast comes before the division so the ratio keeps its fraction, e.g.
					 // 1200 high by 800 wide gives 1.5 rather than 1.
					 float imgmul=(float)bitmap.getHeight()/bitmap.getWidth();
					 byte[] updata=CommUtils.checkImageSize(bitmap);
					 // Only the compressed bytes are used after this, so the bitmap's pixel memory
					 // is released straight away.
					 bitmap.recycle();
						
					 String imagedata=BASE64Encoder.encode(updata);
					 Message msg=handler.obtainMessage();
					 Bundle bundle=new Bundle();
					 bundle.putString("image", imagedata);
					 // The ratio travels as text in the Bundle, e.g. "1.5", and is forwarded to
					 // getParams as a string.
					 bundle.putString("imgmul", imgmul + "");
					 msg.setData(bundle);
					 handler.sendMessage(msg);
				}};
				thread.start();
			}
}});}


@SuppressWarnings("deprecation")
private void initView() {
	image=(ImageView) findViewById(R.id.image);
	
	content=(EditText) findViewById(R.id.content);
	title=(EditText) findViewById(R.id.title);
	
	delete1 = (TextView) findViewById(R.id.delete1);
	delete2 = (TextView) findViewById(R.id.delete2);
	add1 = (TextView) findViewById(R.id.add1);
	add2 = (TextView) findViewById(R.id.add2);
	count1 = (EditText) findViewById(R.id.count1);
	count2 = (EditText) findViewById(R.id.count2);
	
	albumLayout = (LinearLayout) findViewById(R.id.albumLayout);
	album=(TextView) findViewById(R.id.album);
	classText=(TextView) findViewById(R.id.classText);
	
	// The prefix turns the plain file path into a file URI for the image loader.
	CommUtils.setImage("file://"+path, image,App.getEmptyOption());
}

private void initListener() {
	albumLayout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AddDiaryActivity.this, SelectAlbumActivity.class);
			// Request code 100 is the one onActivityResult checks; note_type 2 is passed to the
			// picker unchanged.
			intent.putExtra("note_type", 2);
			startActivityForResult(intent, 100);
		}
	});
	 delete1.setOnClickListener(new View.OnClickListener() {
		
			//解析字符串为int;
			@Override
			public void onClick(View v) {
				String counts=count1.getText().toString();
				// The decrement stops at 1: "3" becomes 2, while "1" stays 1.
				int count=CommUtils.IntegerObject(counts);
				if(count>1){
					count--;
				}
				count1.setText(count+"");
			}
		});	
	
	  add1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String counts=count1.getText().toString();
				int count=CommUtils.IntegerObject(counts);
				// There is no upper bound; each tap adds one to whatever value the text parses to.
				count++;
				count1.setText(count+"");
			}
		});	
	  
	  delete2.setOnClickListener(new View.OnClickListener() {
			
			//解析字符串为int;
			@Override
			public void onClick(View v) {
				String counts=count2.getText().toString();
				// Same floor-of-1 rule as the first counter, applied to the second field.
				int count=CommUtils.IntegerObject(counts);
				if(count>1){
					count--;
				}
				count2.setText(count+"");
			}
		});	
		
		  add2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String counts=count2.getText().toString();
					int count=CommUtils.IntegerObject(counts);
					count++;
					count2.setText(count+"");
				}
			});	  
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Only the album picker started with request code 100 is handled here.
	if(requestCode==100&&resultCode==RESULT_OK){
		Bundle bundle= data.getExtras();
		if(bundle!=null){
			// The picker returns a serialized MyAlbumData under "data"; its id unlocks submit, and
			// its name and kinds are shown after a full-width space.
			MyAlbumData albumData=(MyAlbumData) bundle.getSerializable("data");
			albumid=albumData.albumid;
			album.setText("专辑:　"+albumData.name);
			classText.setText("分类:　"+albumData.kinds);
		}
	}
}
}
