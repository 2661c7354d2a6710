/*
 * Edits one working image, after first stitching several chosen images into a single vertical
 * strip when needed. The path field always names the current working file. Each editing sub-screen
 * (crop, filter) returns a new path through onActivityResult, which resets the StickerControlView
 * background, while sticker results and EventBus bitmaps are added as sticker views on top.
 * mHandler defers work by 500 ms: message 1 loads path as the background, and message 0 first
 * renders the stitched puzzleView to a file. The title button saves the composed bitmap and either
 * returns its path to the caller or opens a note, cartoon or diary screen chosen by type.
 */
package com.telrolor.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.event.CreateBitmapEvent;
import com.telrolor.netbean.CircleData;
import com.telrolor.utils.CommUtils;
import com.telrolor.utils.CoverManager;
import com.telrolor.utils.FileUtils;
import com.telrolor.view.ProportionImageView;
import com.telrolor.view.StickerControlView;
import com.telrolor.view.StickerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class ImageEidtCenterActivity extends BaseFragmentActivity{
	private StickerControlView image;
	private LinearLayout parentView;
	private LinearLayout puzzleView;
	private LinearLayout cut_click;
	private LinearLayout cut_layout;
	private LinearLayout filter_click;
	private LinearLayout sticker_click;
	private LinearLayout text_sticker_click;
	/**
	 * Request codes matched in onActivityResult. A TAKE_STICKER result adds a sticker, while the
	 * other codes replace the background.
	 */
	private final int EDIT_OK = 101;
	private final int CUT_OK = 102;
	private final int STICKER_OK = 103;
	private final int TAKE_STICKER = 1001;
	/**
	 * File names are appended straight onto this prefix with no separator added.
	 */
	private final String photoPath = FileUtils.TEMP ;
	/**
	 * Gap in pixels between stitched images at full screen width. initImageContentHeight scales it
	 * down with the strip width.
	 */
	private int intervalHeight = 10; //拼图长和短图片之间的间距
	private CircleData circleData;
	private int type = 0;//0 AddNote  1 AddCartoon  2 AddDiary
	private String path ;
	/**
	 * When true, the screen edits only the path extra, ignores the images list, and hands its
	 * result back with setResult.
	 */
	private boolean forResult = false;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_image_edit);
		// GetData must run before initView, because initView branches on forResult and may use
		// path.
		GetData();
		initTitle();
		initView();
		initListener();
		// The key is marked as shown before the cover is displayed, so the cover appears only on
		// the first visit.
		if (!CoverManager.isHaveShow(this, "stick")) {
			CoverManager.setHadShow(this, "stick");
			showCover(R.drawable.cover_stick);
        }
		EventBus.getDefault().register(this);
	}
	
	private void intoCut(){
		// Opens the crop screen only when the ratio from getImgmul is below 0.74 or above 1.35.
		// For example, 0.5 triggers cropping while 1.0 does not.
		float mul = CommUtils.getImgmul(path, this);
		if(mul<0.74||mul>1.35){
			Intent into = new Intent(ImageEidtCenterActivity.this,CropImageActivity.class);
			into.putExtra("path", path);
			startActivityForResult(into, CUT_OK);
		}
	}
	
	private void GetData(){
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			circleData =(CircleData) bundle.getSerializable("Data");
			// Keeps the default of 10 unless the caller supplies a value.
			if(bundle.containsKey("intervalHeight"))
				intervalHeight = bundle.getInt("intervalHeight");
			type = bundle.getInt("note_type");
			forResult = bundle.getBoolean("forResult");
			path = bundle.getString("path");
		}
	}
	
	private void initTitle(){
		initTitleBar();
		setTitle("编辑图片");
		setRightTitle("下一步");
		setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file name is the current time in milliseconds, so two saves in the same
				// millisecond would share a name.
				String fileName = System.currentTimeMillis()+".jpg";
				Bitmap bitmap = image.createBitmap();
				String filePath = photoPath+fileName;
				// If the composed bitmap still matches the original, nothing is written and the
				// existing path is handed on instead.
				if(!image.isOriginal(bitmap)){
					CommUtils.saveBitmapToFile(bitmap, filePath);
					bitmap.recycle();
				}else{
					filePath = path;
				}
				if(forResult){
					Intent data = new Intent();
					data.putExtra("path", filePath);
					setResult(RESULT_OK, data);
					ImageEidtCenterActivity.this.finish();
				}else{
					// Types 0, 1 and 2 open the note, cartoon and diary screens respectively. Any
					// other value leaves the user on this screen.
					switch (type) {
					case 0:
						Intent into = new Intent();
						into.setClass(ImageEidtCenterActivity.this, AddNoteActivity.class);
						into.putExtra("path", filePath);
						if(circleData!=null){
							into.putExtra("Data", circleData);
						}
						into.putExtra("note_type", type);
						startActivity(into);
						break;
					case 1:
						Intent into1 = new Intent();
						into1.setClass(ImageEidtCenterActivity.this, AddCartoonActivity.class);
						into1.putExtra("path", filePath);
						if(circleData!=null){
							into1.putExtra("Data", circleData);
						}
						into1.putExtra("note_type", type);
						startActivity(into1);
						break;
					case 2:
						Intent into2 = new Intent();
						into2.setClass(ImageEidtCenterActivity.this, AddDiaryActivity.class);
						into2.putExtra("path", filePath);
						if(circleData!=null){
							into2.putExtra("Data", circleData);
						}
						into2.putExtra("note_type", type);
						startActivity(into2);
						break;
					default:
						break;
					}
					
				}
			}
		});
	}
	
	private void initView(){
		image = (StickerControlView)findViewById(R.id.controlView);
		cut_click = (LinearLayout)findViewById(R.id.cut_click);
		cut_layout = (LinearLayout)findViewById(R.id.cut_layout);
		filter_click = (LinearLayout)findViewById(R.id.filter_click);
		sticker_click = (LinearLayout)findViewById(R.id.sticker_click);
		text_sticker_click = (LinearLayout)findViewById(R.id.text_sticker_click);
		parentView = (LinearLayout)findViewById(R.id.parentView);
		puzzleView = (LinearLayout)findViewById(R.id.puzzleView);
		if(forResult){
			cut_layout.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			// Message 1 makes the handler load path as the background after 500 ms.
			mHandler.sendEmptyMessageDelayed(1, 500);
		}else{
			// More than one image is stitched. Exactly one image becomes path and is checked for
			// rotation first. An empty list leaves the editor hidden.
			if(images.size()>1){
				initImagesView();
			}else if(images.size()>0){
				path = images.get(0);
				// A non-zero EXIF rotation is rewritten into an upright copy before display.
				int digree = CommUtils.getImagedigree(path);
				if(digree==0){
					image.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessageDelayed(1, 500);
				}else{
					correctImageDigree(digree);
				}
			}
		}
	}
	
	private void initListener(){
		cut_click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent into = new Intent(ImageEidtCenterActivity.this,CropImageActivity.class);
				into.putExtra("path", path);
				startActivityForResult(into, CUT_OK);
			}
		});
		
		filter_click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent into = new Intent(ImageEidtCenterActivity.this,ProcessImageActivity.class);
				into.putExtra("path", path);
				startActivityForResult(into, EDIT_OK);
			}
		});
		
		sticker_click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent into = new Intent(ImageEidtCenterActivity.this,StickerLibraryActivity.class);
				startActivityForResult(into, TAKE_STICKER);
			}
		});
		
		text_sticker_click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent into = new Intent(ImageEidtCenterActivity.this,AmazingEditTextActivity.class);
				startActivity(into);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, leaving path and the background unchanged.
		if(resultCode == RESULT_OK ){
			if (requestCode == EDIT_OK) {
				path = data.getStringExtra("path");
				image.setBg(ImageEidtCenterActivity.this, path, parentView);
			}else if(requestCode == CUT_OK){
				path = data.getStringExtra("path");
				image.setBg(ImageEidtCenterActivity.this, path, parentView);
			}else if(requestCode == STICKER_OK){
				path = data.getStringExtra("path");
				image.setBg(ImageEidtCenterActivity.this, path, parentView);
			}else if(requestCode == TAKE_STICKER){
				// This local path shadows the field, so picking a sticker never changes the
				// working image.
				String path = data.getStringExtra("path");
				Bitmap mBitmap  = CommUtils.initImage(path,this);
				StickerView view = new StickerView(ImageEidtCenterActivity.this, mBitmap,image);
				image.addViewToList(view);
			}
		}
	}
	
	private void initImagesView() {
		// The strip width must be at least half the screen width, otherwise the screen finishes.
		// For example, on a 1080x1920 screen, a total scaled height of 11520 gives width 540,
		// which just passes, while anything taller fails.
		int viewWidht = initImageContentHeight();
		int winWidth = getResources().getDisplayMetrics().widthPixels;
		if(viewWidht >= winWidth/2){
			for(int i = 0;i<images.size();i++){
				String path = images.get(i);
				ProportionImageView image  = new ProportionImageView(this);
				image.setBackgroundColor(Color.WHITE);
				image.setAdjustViewBounds(true);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setBg(path,viewWidht);
				// A white spacer of the already-scaled intervalHeight goes before every image
				// except the first.
				if(i!=0){
					View view = new View(this);
					view.setBackgroundColor(Color.WHITE);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, intervalHeight);
					puzzleView.addView(view,params);
				}
				puzzleView.addView(image);
			}
			this.image.setVisibility(View.VISIBLE);
			// Message 0 flattens the strip into one file after 500 ms.
			mHandler.sendEmptyMessageDelayed(0, 500);
		}else{
			Toast.makeText(this, "图片过长!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	/**
	 * 设置拼图宽度
	 * @return 拼图宽度
	 */
	private int initImageContentHeight(){
		// Total height is the sum of the scaled image heights plus one gap per pair. If
		// getImageHeight fails it returns 0, leaving only the gaps.
		int height = getImageHeight(images)+intervalHeight*(images.size()-1);
		int winHeight = getResources().getDisplayMetrics().heightPixels;
		int winWidth = getResources().getDisplayMetrics().widthPixels;
        int viewWidth = winWidth;
		// Caps the strip at three screens tall by narrowing it proportionally. For example, with a
		// 1920 by 1080 screen and a height of 7680, the limit is 5760 and viewWidth becomes
		// 5760*1080/7680 = 810.
		if(height>winHeight*3){
			viewWidth = (winHeight*3*winWidth)/height;
		}
		// The gap shrinks by the same factor using integer division, so 10*810/1080 gives 7. The
		// field is overwritten, so a second call would shrink it again.
		intervalHeight = intervalHeight*viewWidth/winWidth;
		ViewGroup.LayoutParams params = puzzleView.getLayoutParams();
        params.width = viewWidth;
        puzzleView.setLayoutParams(params);
        return viewWidth;
	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Draws puzzleView at its current size into an ARGB_8888 bitmap and saves it to a new
			// temp file. It then empties puzzleView and shows that file as the background. Running
			// out of memory shows a toast and closes the screen.
			if(msg.what == 0){
				String fileName = System.currentTimeMillis()+".jpg";
				try {
				    Bitmap bitmap = Bitmap.createBitmap(puzzleView.getWidth(), puzzleView.getHeight(), Bitmap.Config.ARGB_8888);
				    Canvas canvas = new Canvas(bitmap);
					puzzleView.draw(canvas);
					String filePath = photoPath+fileName;
					// Later crop and filter requests then work on the stitched file rather than on
					// any single source image.
					path = filePath;
					CommUtils.saveBitmapToFile(bitmap, filePath);
					puzzleView.removeAllViews();
				 	if(bitmap!=null){
						bitmap.recycle();
					}
					image.setBg(ImageEidtCenterActivity.this, filePath, parentView);
				} catch (OutOfMemoryError e) {
					Toast.makeText(ImageEidtCenterActivity.this, "图片过长!", Toast.LENGTH_SHORT).show();
					finish();
				}
			}else if(msg.what == 1){
				image.setBg(ImageEidtCenterActivity.this, path, parentView);
			}
		}
	};
	
	/**
     * 获取所有图片按显示宽度缩放后的总高度
     */
	public int getImageHeight(ArrayList<String> images){
		// Each image is decoded bounds-only and scaled to this width. For example, width 1080 and
		// a 2000x3000 image add 1080*3000/2000 = 1620. Any exception makes the whole total 0, not
		// a partial sum.
		int width = CommUtils.getImageWidth(this);
		int height = 0;
		try {
			for(int i = 0;i<images.size();i++){
				File file = new File(images.get(i));
				Uri uri = Uri.fromFile(file);
				ContentResolver cr = this.getContentResolver();
				BitmapFactory.Options opt = new BitmapFactory.Options();
		        opt.inJustDecodeBounds = true;
		        BitmapFactory.decodeStream(cr.openInputStream(uri), null, opt);
		        int showHeight = width*opt.outHeight/opt.outWidth;
		        height = height+showHeight;
			}
		} catch (Exception e) {
			height = 0;
		}
		return height;
	}
	
	/**
	 * EventBus delivers this on the main thread. It works only between register in onCreate and
	 * unregister in onDestroy, and adds the event's bitmap as a sticker.
	 */
	public void onEventMainThread(CreateBitmapEvent event){
		StickerView view = new StickerView(ImageEidtCenterActivity.this, event.btm, image);
		image.addViewToList(view);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		image.recycleBitmap();
		EventBus.getDefault().unregister(this);
	};
	
	public void correctImageDigree(int digree){
		// Universal Image Loader is asked to honour EXIF data, so the returned bitmap is already
		// upright. It is saved under a new temp name and path moves to it. If loading fails, the
		// original path is kept. Both branches schedule message 1.
		String samllUrl = "file://"+path;
		
		Bitmap bm = ImageLoader.getInstance().loadImageSync(samllUrl, new DisplayImageOptions.Builder().considerExifParams(true).build());
		if(bm!=null){
			path = photoPath+System.currentTimeMillis()+".jpg";
			CommUtils.saveBitmapToFile(bm, path);
			bm.recycle();
			image.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessageDelayed(1, 500);
		}else{
			image.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessageDelayed(1, 500);
		}
		
		
	}
	
}
