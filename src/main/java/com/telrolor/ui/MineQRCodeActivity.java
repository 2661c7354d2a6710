/*
 * Shows the user's QR card: avatar, name, a sex mark and a QR bitmap generated from a URL
 * containing the user id from UserManager. The two title-bar buttons both draw qrcode_layout into
 * a new bitmap and save it as a JPEG under FileUtils.TEMP; the first then opens a share popup for
 * that file, and the second shows a toast and registers the file with the media store. The
 * generated QR bitmap is kept in a field so onDestroy can recycle it.
 */
package com.telrolor.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.CommUtils;
import com.telrolor.utils.FileUtils;
import com.telrolor.utils.ImageShareUtils;

public class MineQRCodeActivity extends BaseFragmentActivity{

	private ImageView logo;
	private ImageView iv_qrcode, iv_sex;
	private TextView name;
	private LinearLayout qrcode_layout;
	/**
	 * Kept so onDestroy can recycle it; it is the bitmap shown in iv_qrcode.
	 */
	private Bitmap qrcode;
	/**
	 * Prefix for saved snapshots; each file name appends the current time in milliseconds plus
	 * ".jpg".
	 */
	private String folderPath = FileUtils.TEMP;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_qrcode);
		initTitle();
		initView();
		initData();
	}
	
	private void initTitle(){
		initTitleBar();
		setTitle("我的二维码");
		setRightImageRes(R.drawable.qrcode_share);
		setRightSecImageRes(R.drawable.qrcode_save);
		setRightBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Bitmap.createBitmap rejects a zero width or height, so this needs qrcode_layout
				// to be laid out before the button is pressed.
				Bitmap b= Bitmap.createBitmap(qrcode_layout.getWidth(), qrcode_layout.getHeight(),Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(b);
				// Draws the whole layout, including avatar, name and sex mark, into the bitmap,
				// not only the QR image.
				qrcode_layout.draw(c);
				String path = folderPath + System.currentTimeMillis() + ".jpg";
				// 保存图片
				CommUtils.saveBitmapToFile(b, path);
				// The file is saved and registered with the media store before the share popup is
				// given its path.
				CommUtils.updateMeida(MineQRCodeActivity.this, path);
				ImageShareUtils imageShareUtils = new ImageShareUtils(
						MineQRCodeActivity.this, path);
				imageShareUtils.initPopuptWindow();
				imageShareUtils.showPopupWindow();

			}
		});
		
		setRightSecBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bitmap b= Bitmap.createBitmap(qrcode_layout.getWidth(), qrcode_layout.getHeight(),Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(b);
				qrcode_layout.draw(c);
				String path = folderPath + System.currentTimeMillis() + ".jpg";
				// 保存图片
				CommUtils.saveBitmapToFile(b, path);
				// The toast shows the folder, not the full file name.
				Toast.makeText(MineQRCodeActivity.this, "图片已保存在"+folderPath, Toast.LENGTH_SHORT).show();
				CommUtils.updateMeida(MineQRCodeActivity.this, path);
			}
		});
	}
	
	private void initView(){
		logo = (ImageView)findViewById(R.id.logo);
		name = (TextView)findViewById(R.id.name);
		iv_qrcode = (ImageView)findViewById(R.id.iv_qrcode);
		iv_sex = (ImageView)findViewById(R.id.iv_sex);
		qrcode_layout = (LinearLayout)findViewById(R.id.qrcode_layout);
	}
	private void initData(){
		CommUtils.setImage(UserManager.getInstance().getIcon(), logo);
		name.setText(UserManager.getInstance().getUserName());
		// The QR content is a fixed URL with the user id appended, so each account gets its own
		// code.
		qrcode = CommUtils.createQRImage("http://www.dressapp.example/user.htm?mengxiuuserid="
				+ UserManager.getInstance().getUid());
		iv_qrcode.setImageBitmap(qrcode);
		String sex = UserManager.getInstance().getSexCode();
		// The sex code "1" selects man_mark and "2" selects women_mark; any other value clears the
		// image.
		if(sex.equals("1")){
			iv_sex.setImageResource(R.drawable.man_mark);
		} else if(sex.equals("2")){
			iv_sex.setImageResource(R.drawable.women_mark);
		} else {
			iv_sex.setImageBitmap(null);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check avoids recycling the same bitmap twice.
		if(qrcode != null && !qrcode.isRecycled()){
			qrcode.recycle();
		}
	}
}
