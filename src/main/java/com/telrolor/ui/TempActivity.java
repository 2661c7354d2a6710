/*
 * Short-lived screen that gets a photo from the camera or the gallery, passes it through the crop
 * screen, and then opens the editor screen the caller chose. The intent's "type" extra picks the
 * source and its "activity" extra picks the destination. A missing type, or any result other than
 * RESULT_OK, finishes the activity. The camera writes to a fixed file in the temp folder, which is
 * read back when the camera returns.
 */
package com.telrolor.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Window;

import com.telrolor.utils.FileUtils;

import java.io.File;

public class TempActivity extends Activity {
	/**
	 * Values for the "activity" extra, naming the screen opened after cropping.
	 */
	public static final int ACTIVITY_MINE_DETAIL=0;
	public static final int ACTIVITY_HEAD=1;
	public static final int ACTIVITY_BG=2;
	/**
	 * Values for the "type" extra.
	 */
	public static final int TYPE_PHOTO_SELECT=1;
	public static final int TYPE_PHOTO_CAMERA=10;
	/**
	 * Request codes that tell onActivityResult which step has finished.
	 */
	private final int CAMERA_OK=1003;
	private final int SELECT_OK=1004;
	private final int Cut_OK=1005;
	private int type=0;
	private final String photoPath=FileUtils.TEMP;
	private final String fileName="userhead.jpg";
	private int activity=0;
	  @Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		type = this.getIntent().getIntExtra("type", -1);
		activity= this.getIntent().getIntExtra("activity", -1);
		// Without a type extra there is nothing to do; an unknown type reaches doAction and starts
		// nothing.
		if(type==-1){
			this.finish();
		}else{
			this.doAction(type);
		}
		
	}
	private void doAction(int what){
		switch (what) {
		case TYPE_PHOTO_SELECT:
			this.toSelect();
			break;
		case TYPE_PHOTO_CAMERA:
			this.toCamera();
			break;
		default:
			break;
		}
	}
	private void toCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera is told to write the full image to this file; the same path is rebuilt when
		// the result comes back.
		File f=new File(photoPath+fileName);
        Uri uri=Uri.fromFile(f);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		this.startActivityForResult(intent,CAMERA_OK);
	}
	private void toSelect() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		this.startActivityForResult(intent,SELECT_OK);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_OK) {
				// The gallery returns the chosen image's Uri in the result intent.
				Uri uri=data.getData();
				this.startCutActivity(uri);
			} else if (requestCode == CAMERA_OK) {
				File file=new File(photoPath+fileName);
				Uri uri=Uri.fromFile(file);
				this.startCutActivity(uri);
			} else if(requestCode==Cut_OK){
				// The crop screen returns the path of the cropped file, which is passed on with
				// type TYPE_PHOTO_CAMERA whatever the source was.
				String path=data.getStringExtra("path");
				Bundle bundle=new Bundle();
				bundle.putInt("type", TYPE_PHOTO_CAMERA);
				bundle.putString("path", path);
				this.startMainActivity(bundle);
			}
		}else{
			this.finish();
		}
	}
	private void startCutActivity(Uri uri){
		Intent intent=new Intent(this,FixCropImageActivity.class);
		intent.setData(uri);
		this.startActivityForResult(intent, Cut_OK);
	} 
	/**
	 * Opens the screen named by the activity extra and finishes. For any other value, including
	 * the default -1, nothing is opened and this activity stays.
	 */
	private void startMainActivity(Bundle bundle) {
		if(activity==ACTIVITY_MINE_DETAIL){
			Intent intent = new Intent(TempActivity.this,MineDetailActivity.class);
			intent.putExtras(bundle);
			this.startActivity(intent);
			this.finish();
		} else if(activity==ACTIVITY_HEAD){
			Intent intent = new Intent(TempActivity.this,HeadEditActivity.class);
			intent.putExtras(bundle);
			this.startActivity(intent);
			this.finish();
		} else if(activity==ACTIVITY_BG){
			Intent intent = new Intent(TempActivity.this,BackgoundEditActivity.class);
			intent.putExtras(bundle);
			this.startActivity(intent);
			this.finish();
		}
	}
}
