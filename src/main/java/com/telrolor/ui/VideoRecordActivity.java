/*
 * Records a square video from a filtered camera preview in one or more segments, then hands a
 * single file to AddVideoActivity. The record button toggles isRecording. The first segment waits
 * for a three-second countdown driven by mHandler, and each running segment reports its elapsed
 * time back through RECORD_REFRESH_TIME to widen the newest bar in video_new_seekbar. When a
 * segment ends, addNewFile stores its path and length in videos and appends a black separator;
 * once the total reaches fifteen seconds, recording stops and toNext merges the segments. Filter
 * fragments from masks, downloaded scenes, brightness and a logo sit in separate strings that
 * setFilterWithConfig joins, and scene frames are shared with onDrawFrame under framesLock.
 */
package com.telrolor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils.DownLoadCallBack;
import com.telrolor.base.BaseHttpUtils.HttpCallBack;
import com.telrolor.netbean.FrameData;
import com.telrolor.netbean.MaskData;
import com.telrolor.netbean.SceneData;
import com.telrolor.netbean.SceneKindData;
import com.telrolor.netbean.SceneKindsData;
import com.telrolor.netbean.VideoRecordData;
import com.telrolor.network.DownLoadFilePage;
import com.telrolor.network.GetScenePage;
import com.telrolor.utils.CommUtils;
import com.telrolor.utils.FUckTest;
import com.telrolor.utils.FileUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.FileUtil;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraGLSurfaceView.DrawFrameCallBack;
import org.wysaid.view.CameraGLSurfaceView.FaceDetecionCallBack;
import org.wysaid.view.CameraGLSurfaceView.OpenCameraListner;
import org.wysaid.view.CameraRecordGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView.RecordingTimeCallback;
import org.wysaid.view.CameraRecordGLSurfaceView.StartRecordingCallback;

/**
 * Acts as the camera view's per-frame callback so onDrawFrame can swap the scene overlay, and as
 * its face detection callback, whose methods are all left empty.
 */
public class VideoRecordActivity extends BaseFragmentActivity implements DrawFrameCallBack,FaceDetecionCallBack{

	/**
	 * Message codes for mHandler; camera callbacks post these instead of touching views
	 * themselves, so the handling code runs on the handler's thread.
	 */
	private final int RECORD_REFRESH_TIME = 1001;
	private final int RECORD_FINISH = 1002;
	private final int RECORD_FINISH_TO_NEXT = 1004;
	private final int START_FACE = 1003;
	private final int START_COUNT_DOWN = 1005;
	private final int OPEN_CAMERA_FAIL = 1006;
	/**
	 * Total length limit in seconds; refreshProgress multiplies it by 1000 to compare against
	 * millisecond times and divides the screen width by it, so each second of video spans
	 * screenWidth / 15 pixels of the bar.
	 */
	public static final int VIDEO_TIME_END = 15;

	/**
	 * Drives btn_local: NORMAL opens VideoSelectActivity, CANCEL marks the newest segment red,
	 * DELETE removes it; elsewhere the code also assigns the literal values 0 and 1 for NORMAL and
	 * CANCEL.
	 */
	private int left_btn_state = 0;//左边按钮的状态
	private  final int  LEFT_STATE_NORMAL = 0;//正常状态
	private  final int  LEFT_STATE_CANCEL = 1;//撤销状态
	private  final int  LEFT_STATE_DELETE = 2;//删除状态

	/**
	 * Set once a scene's zip has been unpacked; onDrawFrame looks up overlay frames only while
	 * this is true.
	 */
	private boolean showScene = false;
	private ArrayList<MaskData> masks = new ArrayList<MaskData>();
	private ArrayList<View> views = new ArrayList<View>();
	/**
	 * Per-frame overlay list of the selected scene, replaced by setFrame and read by
	 * getFrameImage; both access it only while holding framesLock.
	 */
	private ArrayList<FrameData> frames;
	private final Object framesLock = new Object();
	/**
	 * Finished segments in recording order; their files are deleted when a segment is undone, when
	 * segments are merged, or in onDestroy.
	 */
	private ArrayList<VideoRecordData> videos = new ArrayList<VideoRecordData>();
	/**
	 * Sum in milliseconds of the finished segments; currentTime is the last reported length of the
	 * segment being recorded.
	 */
	private double recordTime = 0;
	private double currentTime = 0;

	private boolean isRecording;

	private LinearLayout video_new_seekbar;
	private LinearLayout control_layout;
	private ImageView btn_record;
	private ImageButton light_btn;
	private ImageView btn_local;
	private ImageView btn_mask;
	private ImageButton back;
	private ImageButton switch_camera_btn;
	private SeekBar seekbar;

	private LinearLayout mask_layout;
	private LinearLayout mask_content;
	private ImageView mask_close;

	private LinearLayout scene_layout;
	private LinearLayout scene_content;
	private LinearLayout scene_type_content;
	private ImageView scene_close;

	private TextView time_count_down;

	/**
	 * Seconds still to show before the first segment starts; each START_COUNT_DOWN message
	 * displays it and lowers it by one.
	 */
	private int coumt_down_time = 0;

	private CameraRecordGLSurfaceView mCameraView;

	private String recordFilename;

	/**
	 * Every message is ignored once the activity is finishing, so callbacks that arrive late
	 * cannot touch views of a closing screen.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) {

			if (!VideoRecordActivity.this.isFinishing()) {
				switch (msg.what) {
				case RECORD_REFRESH_TIME:
					// recordingTime posts its double as a boxed Double, which this cast unboxes.
					double time = (double) msg.obj;
					refreshProgress(time);
					break;
				case RECORD_FINISH:
					addNewFile();
					break;
				case RECORD_FINISH_TO_NEXT:
					// The automatic stop at the time limit lands here: the segment is stored first
					// so that toNext sees it in videos.
					addNewFile();
					toNext();
					break;
				case START_FACE:
					if(!VideoRecordActivity.this.isFinishing()) {
						mCameraView.startDetectingFaceWithDefaultFilter();
					}
					break;
				case START_COUNT_DOWN:
					// Trace: the click sets the count to 3 and posts at once; messages show "3",
					// "2", "1" one second apart, and the fourth message, with the count at 0,
					// re-enables the button, hides the text and starts recording.
					if (coumt_down_time < 1) {
						btn_record.setEnabled(true);
						time_count_down.setVisibility(View.GONE);
						startRecord();
					} else {
						time_count_down.setText(coumt_down_time+"");
						--coumt_down_time;
						mHandler.sendEmptyMessageDelayed(START_COUNT_DOWN, 1000);
					}
					break;

				case OPEN_CAMERA_FAIL:
					// The toast tells the user the camera failed to open and asks them to check
					// the camera permission; the screen then closes.
					Toast.makeText(VideoRecordActivity.this, "相机打开失败，请检查是否开放相机调用权限", Toast.LENGTH_SHORT).show();
					VideoRecordActivity.this.finish();
					break;
				}
			}
		};
	};

	/**
	 * png图片和滤镜有关的
	 */

	private String mask_config = "";
	/**
	 * One filter fragment per slot; logo_config starts non-empty, so setFilterWithConfig always
	 * builds a combined string unless that slot is cleared through LOGO_CONFIG.
	 */
	private String scene_config = "";
	private String logo_config = "#unpack @krblend mix res:2130838042 100";
	private String face_config = "";
	private String light_config = "";

	/**
	 * Slot selectors for setFilterWithConfig.
	 */
	private final int MASK_CONFIG = 1;
	private final int SCENE_CONFIG = 2;
	private final int LOGO_CONFIG = 3;
	private final int FACE_CONFIG = 4;
	private final int LIGHT_CONFIG = 5;

	private String config = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_record);
		initTitleBar();
		hideTitle();
		initView();
		initCameraView();
		initListener();
		initMaskLayout();
		initScene();
	}

	private void initScene() {
		// On failure nothing happens, so the scene kind strip simply stays empty.
		GetScenePage page = new GetScenePage(new HttpCallBack<SceneKindsData>() {

			@Override
			public void onSuccess(SceneKindsData data) {
				initSceneType(data);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {

			}
		});
		page.post(page.getParams());
	}

	/**
	 * Each kind tile is one sixth of the screen wide with a golden-ratio height, e.g. 1080 px
	 * gives 180 x 111. Clicking the first registered tile afterwards loads that kind's scenes
	 * without any user input.
	 */
	protected void initSceneType(SceneKindsData data) {
		if (data != null) {
			int width = CommUtils.getScreenWidth()/6;
			LayoutParams lp = new LayoutParams(width, (int)(width * 0.618f));
			for (int i = 0;i < data.kinds.size();i++){
				scene_type_content.addView(getTypeItem(data.kinds.get(i)), lp);
			}
			if (views.size() > 0) {
				views.get(0).performClick();
			}
		}
	}

	/**
	 * Builds one scene kind tile and registers it in views so clearTypeBg can reset it; a click
	 * dims every tile, highlights this one and rebuilds the scene list for its kind.
	 */
	public View getTypeItem(final SceneKindData data) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.scene_type_item, null);
		ImageView image = (ImageView) view.findViewById(R.id.logo);
		CommUtils.setImage(data.kindimg, image, App.getHttpEmptyOption(), new ImageSize(CommUtils.getScreenWidth() / 10, CommUtils.getScreenWidth()/10));
		view.setTag(data.kindid);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				clearTypeBg();
				view.setBackgroundColor(0xff3b3b3b);
				initSceneContent(data);
			}
		});
		views.add(view);
		return view;
	}

	/**
	 * Resets every registered kind tile to the translucent black background used for unselected
	 * tiles.
	 */
	public void clearTypeBg() {
		for (int i = 0;i < views.size();i++) {
			views.get(i).setBackgroundColor(0xcc000000);
		}
 	}

	/**
	 * A kind with null scenes leaves the current list as it is. Tiles are (width - 30) / 3 square
	 * with 5 px on each side, e.g. 1080 px gives 350 px tiles and 3 * (350 + 10) = 1080.
	 */
	public void initSceneContent(SceneKindData data) {
		if (data.scenes != null) {
			scene_content.removeAllViews();
			int width = (CommUtils.getScreenWidth() - 30)/3;
			LayoutParams lp = new LayoutParams(width, width);
			lp.setMargins(5, 0, 5, 0);
			for (int i = 0;i < data.scenes.size();i++) {
				scene_content.addView(getSceneItem(data.scenes.get(i)), lp);
			}

		}
	}

	/**
	 * The scene's zip is cached under FileUtils.TEMP by a name derived from its URL, and the cover
	 * stays visible until that zip exists. A click downloads the zip if needed, unzips it into a
	 * folder of the same name, installs its frames and turns scene display on.
	 */
	public View getSceneItem(final SceneData data) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_scene_image, null);
		ImageView image = (ImageView) view.findViewById(R.id.logo);
		final TextView tv_cover = (TextView)view.findViewById(R.id.tv_cover);
		final TextView tv_progress = (TextView)view.findViewById(R.id.tv_progress);
		final String name = FileUtils.convertFilenameFromUrl(data.resourceurl);
		final String fileName = FileUtils.TEMP +name + ".zip";
		File pdfFile = new File(fileName);
		if (!pdfFile.exists()) {
			tv_cover.setVisibility(View.VISIBLE);
		} else {
			tv_cover.setVisibility(View.GONE);
		}
		CommUtils.setImage(data.scenarioicon, image, App.getHttpEmptyOption(), new ImageSize(CommUtils.getScreenWidth() / 4, CommUtils.getScreenWidth()/4));
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The path is worked out again on click because the zip may have been downloaded
				// after this tile was built.
				String name = FileUtils.convertFilenameFromUrl(data.resourceurl);
				String fileName = FileUtils.TEMP +name + ".zip";
				File pdfFile = new File(fileName);
				if (!pdfFile.exists()) {
					DownLoadFilePage page = new DownLoadFilePage(new DownLoadCallBack() {

						@Override
						public void onSuccess() {
							tv_progress.setVisibility(View.GONE);
							tv_cover.setVisibility(View.GONE);
							CommUtils.unZipFolder(fileName, FileUtils.TEMP + name);
							setFrame(data.frames);
							showScene = true;
							mCameraView.showScene();
						}

						@Override
						public void onProgress(int progress) {
							// Download progress is shown as a percentage on the tile.
							tv_progress.setText(progress+"%");
						}

						@Override
						public void onFailure() {

						}
					});
					page.downloadFile(data.resourceurl, fileName);
				} else {
					tv_progress.setVisibility(View.GONE);
					tv_cover.setVisibility(View.GONE);
					// Unzips on every click of a cached scene, before its frames are installed.
					CommUtils.unZipFolder(fileName, FileUtils.TEMP + name);
					setFrame(data.frames);
					showScene = true;
					mCameraView.showScene();
				}
			}
		});
		return view;
	}

	private void initView() {
		mCameraView = (CameraRecordGLSurfaceView) findViewById(R.id.mCameraView);
		btn_record = (ImageView) findViewById(R.id.btn_record);
		light_btn = (ImageButton) findViewById(R.id.light_btn);
		btn_local = (ImageView) findViewById(R.id.btn_local);
		btn_mask = (ImageView) findViewById(R.id.btn_mask);
		switch_camera_btn = (ImageButton) findViewById(R.id.switch_camera_btn);
		mask_layout = (LinearLayout) findViewById(R.id.mask_layout);
		mask_content = (LinearLayout) findViewById(R.id.mask_content);
		mask_close = (ImageView) findViewById(R.id.mask_close);
		scene_layout = (LinearLayout) findViewById(R.id.scene_layout);
		scene_content = (LinearLayout) findViewById(R.id.scene_content);
		scene_type_content = (LinearLayout) findViewById(R.id.scene_type_content);
		scene_close = (ImageView) findViewById(R.id.scene_close);
		video_new_seekbar = (LinearLayout) findViewById(R.id.video_new_seekbar);
		control_layout = (LinearLayout) findViewById(R.id.control_layout);
		back = (ImageButton) findViewById(R.id.back);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		time_count_down = (TextView) findViewById(R.id.time_count_down);
	}

	//初始化相机画面
	private void initCameraView() {
		// Converts the hex background into the 0..1 components that the GL clear color takes.
		float[] values = hextoRGB("#0f0e13");
		mCameraView.setOpenCameraListner(new OpenCameraListner() {

			@Override
			public void open(boolean success) {
				if(!success) {
					mHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);
				}
			}
			
		});
		mCameraView.setClearColor(values[0], values[1], values[2], 1.0f);
		mCameraView.setDrawFrameCallBack(this);
		mCameraView.setFaceDetecionCallBack(this);
		mCameraView.presetCameraForward(false);
		// Recorded output is a 480 x 480 square.
		mCameraView.presetRecordingSize(480, 480);
		// Leaves the GL surface beneath the window's own views, so the controls laid out over the
		// preview stay visible.
		mCameraView.setZOrderOnTop(false);
		mCameraView.setZOrderMediaOverlay(true);

		mCameraView.setOnCreateCallback(new CameraGLSurfaceView.OnCreateCallback() {
			@Override
			public void createOver(boolean success) {
				if (success)
					Log.d("", "view 创建成功");
				else
					Log.d("", "view 创建成功");
			}
		});
		// The flash button reflects whether the current camera reports flash support.
		setFlashListEnable();
	}

	/**
	 * Enables the flash button only when the camera view reports a usable flash; it runs again
	 * after a camera switch because the other camera may differ.
	 */
	private void setFlashListEnable() {
		if (mCameraView.isFlashLightEnable()) {
			light_btn.setImageResource(R.drawable.light_open_btn);
			light_btn.setEnabled(true);
		} else {
			light_btn.setImageResource(R.drawable.light_close_btn);
			light_btn.setEnabled(false);
		}
	}

	private void initListener() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				VideoRecordActivity.this.finish();
			}
		});
		btn_record.setOnClickListener(new OnClickListener() {//按钮是录制按钮的时候

			@Override
			public void onClick(View arg0) {
				// The flag flips first, so true here means the user asked to start.
				isRecording = !isRecording;
				if(isRecording){
					// Only the first segment gets the countdown, and the button stays disabled
					// until START_COUNT_DOWN reaches zero; later segments start at once.
					if (videos.size() == 0) {
						btn_record.setEnabled(false);
						coumt_down_time = 3;
						time_count_down.setText(coumt_down_time+"");
						time_count_down.setVisibility(View.VISIBLE);
						mHandler.sendEmptyMessage(START_COUNT_DOWN);
					} else {
						startRecord();
					}
				} else {//这时候按钮是停止录制
					btn_record.setImageResource(R.drawable.record);
					// The stop is completed on the handler through RECORD_FINISH, which stores the
					// segment via addNewFile.
					mCameraView.endRecording(new  CameraRecordGLSurfaceView.EndRecordingCallback() {
						
						@Override
						public void endRecordingOK() {
							Message msg = mHandler.obtainMessage();
							msg.what = RECORD_FINISH;
							mHandler.sendMessage(msg);
						}
					});
				}
			}
		});
		
		//打开和关闭闪光灯
		light_btn.setOnClickListener(new OnClickListener() {
			//其实就是纯纯的一个开关
			public void onClick(View v) {
				// An empty mode means the camera reports no flash mode, and the click does
				// nothing; otherwise it toggles between torch and off.
				if (mCameraView.getFlashLightMode().equals("")) {
				} else {
					if (mCameraView.getFlashLightMode().equals("torch")) {
						mCameraView.setFlashLightMode("off");
						light_btn.setImageResource(R.drawable.light_open_btn);
					} else {
						mCameraView.setFlashLightMode("torch");
						light_btn.setImageResource(R.drawable.light_close_btn);
					}
				}
			}
		});
		switch_camera_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCameraView.switchCamera();
				setFlashListEnable();
			}
		});
		//点击本地按钮
		btn_local.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Ignored while recording. In CANCEL state the last child of the bar is the black
				// separator, so the one before it is the newest segment. Trace with two segments,
				// [bar1, sep1, bar2, sep2]: CANCEL colors bar2 red, and DELETE removes sep2 and
				// bar2, leaving [bar1, sep1].
				if(isRecording == false) {
					switch (left_btn_state) {
					case LEFT_STATE_NORMAL:
						Intent intent = new Intent(VideoRecordActivity.this, VideoSelectActivity.class);
						startActivity(intent);
						break;
					case LEFT_STATE_CANCEL:
						if (video_new_seekbar.getChildCount() > 1) {
							ImageView child = (ImageView) video_new_seekbar.getChildAt(video_new_seekbar.getChildCount() - 2);
							child.setBackgroundColor(Color.RED);
						}
						btn_local.setImageResource(R.drawable.video_delete);
						left_btn_state = LEFT_STATE_DELETE;
						break;
					case LEFT_STATE_DELETE:
						btn_local.setImageResource(R.drawable.video_cancel);
						if (video_new_seekbar.getChildCount() > 1) {
							// 1是子控件中间的黑条
							video_new_seekbar.removeViewAt(video_new_seekbar.getChildCount() - 1);
							video_new_seekbar.removeViewAt(video_new_seekbar.getChildCount() - 1);
						}
						if (videos.size() > 0) {
							for (int i = 0; i < videos.size(); i++) {
								String path = videos.get(videos.size() - 1).path; 
								File file = new File(path);
								if (file.exists()) {
									file.delete();
								}
							}
							// Subtracting the removed segment's length gives that time back to the
							// fifteen-second budget.
							recordTime = recordTime - videos.get(videos.size() - 1).time;
							videos.remove(videos.size() - 1);
							// With no segments left, both buttons return to their initial roles:
							// picking a local video and opening the filter panel.
							if (videos.size() <= 0) {
								btn_local.setImageResource(R.drawable.video_local);
								left_btn_state = 0;
								btn_mask.setImageResource(R.drawable.record_mask);
							} else {
								btn_local.setImageResource(R.drawable.video_cancel);
								left_btn_state = 1;
							}
						}
						break;
					}
				}
			}
		});

		scene_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				scene_layout.setVisibility(View.GONE);
			}
		});

		btn_mask.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With no segments this opens the filter panel; after recording starts,
				// startRecord gives it the finish icon and it calls toNext, but only when not
				// recording.
				if(left_btn_state == 0){
					mask_layout.setVisibility(View.VISIBLE);
				} else if(isRecording == false){
					toNext();
				}
			}
		});
		mCameraView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent e) {
				switch (e.getActionMasked()) {

				case MotionEvent.ACTION_DOWN: {
					// Touch coordinates are normalized to 0..1, e.g. a tap at (540, 960) on a 1080
					// x 1920 view focuses at (0.5, 0.5).
					float x = e.getX() / mCameraView.getWidth();
					float y = e.getY() / mCameraView.getHeight();

					mCameraView.focusAtPoint(x, y, new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean b, Camera camera) {
							// If the tap focus fails, the camera falls back to continuous video
							// focus.
							if (!b) {
								mCameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
							}
						}
					});
					break;
				}
				}
				// Returning true consumes every touch on the preview.
				return true;
			}
		});
		mask_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mask_layout.setVisibility(View.GONE);
			}
		});
		//---------------------------------seekbar调节亮度 -------------------------------------------------
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// Applied only when the finger lifts; progress 50 becomes "@adjust brightness 0.5"
				// in the brightness slot.
				float p = (float)seekBar.getProgress();
				p = p/100.0f;
				String strParam="@adjust brightness "+p;
				setFilterWithConfig(LIGHT_CONFIG, strParam);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {

			}
		});
	}

	/**
	 * Switches the buttons to their recording roles, appends the thin red bar that refreshProgress
	 * widens, and records to a new timestamped file under FileUtils.TEMP. Time reports come back
	 * on a callback and are posted to mHandler.
	 */
	public void startRecord(){
		btn_record.setImageResource(R.drawable.recording);
		btn_local.setImageResource(R.drawable.video_cancel);
		btn_mask.setImageResource(R.drawable.video_finish);
		FileUtils.makesureDirsExist(FileUtils.TEMP);
		left_btn_state = LEFT_STATE_CANCEL;

		addView_Red();
		recordFilename = FileUtils.TEMP + "rec_" + System.currentTimeMillis() + ".mp4";

		mCameraView.startRecording(recordFilename, new StartRecordingCallback() {

			@Override
			public void startRecordingOver(boolean success) {
				if (success) {
					FileUtil.saveTextContent(recordFilename, lastVideoPathFileName); // 保存需要编辑的视频路径
				}
			}

			@Override
			public void startRecordingVideo(boolean success) {
			}
		}, new RecordingTimeCallback() {


			@Override
			public void recordingTime(double time) {
				Message msg = mHandler.obtainMessage();
				msg.what = RECORD_REFRESH_TIME;
				msg.obj = time;
				mHandler.sendMessage(msg);
			}
		});
	}

	private static String lastVideoPathFileName;



	@Override
	public void onDestroy() {
		super.onDestroy();
		masks.clear();
		masks = null;

		int size = videos.size();
		for (int i = (size - 1); i >= 0; i--) {
			File file = new File(videos.get(i).path);
			if (file.exists()) {
				file.delete();
			}
			videos.remove(i);
		}
		videos.clear();
	}

	@Override
	public void onPause() {
		super.onPause();
		mCameraView.stopDetectingFace();
		CameraInstance.getInstance().stopCamera();
		mCameraView.release(null);
		mCameraView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mCameraView.onResume();
		mHandler.sendEmptyMessageDelayed(START_FACE, 100);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK &&mask_layout.getVisibility() == View.VISIBLE) {
			mask_layout.setVisibility(View.GONE);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Scales 0..255 channels to 0..1, e.g. 0x0f = 15 becomes about 0.059.
	 */
	private float[] map(float[] colors) {
		float[] rgb = new float[3];
		rgb[0] = colors[0] / 255f;
		rgb[1] = colors[1] / 255f;
		rgb[2] = colors[2] / 255f;
		return rgb;
	}

	/**
	 * Expects "#rrggbb"; "#0f0e13" gives 15, 14 and 19, which map to about 0.059, 0.055 and 0.075.
	 * A shorter string throws StringIndexOutOfBoundsException.
	 */
	public float[] hextoRGB(String colorStr) {
		float rgbcolor[] = { Integer.valueOf(colorStr.substring(1, 3), 16), Integer.valueOf(colorStr.substring(3, 5), 16), Integer.valueOf(colorStr.substring(5, 7), 16) };
		return map(rgbcolor);
	}

	/**
	 * Stores the segment that just ended, taking its length from the last time report, adds that
	 * length to the total and appends the black 2 dp separator that DELETE later removes.
	 */
	protected void addNewFile() {
		VideoRecordData data = new VideoRecordData();
		data.path = recordFilename;
		data.time = currentTime;
		videos.add(data);
		recordTime += currentTime;
		addView_black();
	}

	/**
	 * With no segments, a toast says nothing has been recorded. One segment is passed on by its
	 * own path and its file is kept for the next screen. Several segments are merged into a new
	 * timestamped file, and the parts are deleted only after the merge returns. If merging throws,
	 * no activity is started. In every case with segments, the list, the total, the bar and the
	 * buttons are then reset.
	 */
	protected void toNext() {

		int size = videos.size();
		if (videos.size() == 0) {
			Toast.makeText(this, "您还有没有拍摄视频", Toast.LENGTH_SHORT).show();
		} else if (videos.size() == 1) {
			Intent it = new Intent(VideoRecordActivity.this, AddVideoActivity.class);
			it.putExtra("path", videos.get(0).path);
			it.putExtra("isZip", false);
			startActivity(it);
			videos.clear();
			recordTime = 0;
			btn_local.setImageResource(R.drawable.video_local);
			left_btn_state = 0;
			video_new_seekbar.removeAllViews();
			btn_mask.setImageResource(R.drawable.record_mask);

		} else {
			String[] strs = new String[size];
			String videoPath_merge = FileUtils.TEMP + System.currentTimeMillis()+ ".mp4";
			for (int i = 0; i < size; i++) {
				strs[i] = videos.get(i).path;
			}
			try {
				FUckTest.appendVideo(strs,videoPath_merge);
				for (int i = (size - 1); i >= 0; i--) {
					File file = new File(videos.get(i).path);
					if (file.exists()) {
						file.delete();
					}
					videos.remove(i);
				}
				Intent it = new Intent(this, AddVideoActivity.class);
				it.putExtra("isZip", false);
				it.putExtra("path", videoPath_merge);
				startActivity(it);
			} catch (IOException e) {
				e.printStackTrace();
			}
			videos.clear();
			recordTime = 0;
			btn_local.setImageResource(R.drawable.video_local);
			left_btn_state = 0;
			video_new_seekbar.removeAllViews();
			btn_mask.setImageResource(R.drawable.record_mask);
		}
	}

	/**
	 * currentTime is in milliseconds. Trace: with 12000 ms already stored, a report of 3000 ms
	 * reaches 15000, so recording ends and RECORD_FINISH_TO_NEXT follows. isRecording is cleared
	 * first, so later reports do not end the recording again. The newest bar's width is
	 * currentTime / 1000 * (screenWidth / 15) + 1, with integer division, e.g. 1080 / 15 = 72 and
	 * 2500 ms give 181 px.
	 */
	protected void refreshProgress(double time) {
		currentTime = time;
		if(isRecording && (recordTime + currentTime) >= (VIDEO_TIME_END * 1000)){
			isRecording = false;
			btn_record.setImageResource(R.drawable.record);
			mCameraView.endRecording(new  CameraRecordGLSurfaceView.EndRecordingCallback() {
				
				@Override
				public void endRecordingOK() {
					Message msg = mHandler.obtainMessage();
					msg.what = RECORD_FINISH_TO_NEXT;
					mHandler.sendMessage(msg);
				}
			});
		}
		if (video_new_seekbar.getChildCount() > 0) {
			ImageView img = (ImageView) video_new_seekbar.getChildAt(video_new_seekbar.getChildCount() - 1);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)img.getLayoutParams();   
			layoutParams.width = (int)(((float)currentTime/1000)*(CommUtils.getScreenWidth() / VIDEO_TIME_END)) + 1;
			img.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onDrawFrame(long frame) {
		if (showScene) {
			String image = getFrameImage(frame + "");
			if (!image.equals("-1")) {
				setFilterWithConfig(SCENE_CONFIG, "#unpack @krblend mix " + image + " 100");
			}
		}
	}

	/**
	 * Eight presets, each a label, a filter string for the camera view and an icon; the first has
	 * an empty string, so picking it clears the mask slot.
	 */
	public void initMaskData() {

		MaskData mask0 = new MaskData("原画", "", R.drawable.video_mast_1);
		MaskData mask1 = new MaskData("美肌", "@beautify bilateral 100 6.8 1", R.drawable.video_mast_2);
		MaskData mask2 = new MaskData("朦胧", "#unpack @blur lerp 0.1 ", R.drawable.video_mast_3);
		MaskData mask3 = new MaskData("清新", "@curve R(0, 0)(152, 183)(255, 255)G(0, 0)(161, 133)(255, 255) @pixblend overlay 0.357 0.863 0.882 1 40 ", R.drawable.video_mast_4);
		MaskData mask4 = new MaskData("柔光", "@curve R(0, 0)(35, 71)(153, 197)(255, 255)G(0, 15)(16, 36)(109, 132)(255, 255)B(0, 23)(181, 194)(255, 230)", R.drawable.video_mast_5);
		MaskData mask5 = new MaskData("自然", "@curve R(0, 0)(149, 145)(255, 255)G(0, 0)(149, 145)(255, 255)B(0, 0)(149, 145)(255, 255) @pixblend colordodge 0.937 0.482 0.835 1 20 ", R.drawable.video_mast_6);
		MaskData mask6 = new MaskData("复古", "@curve R(48, 56)(82, 129)(130, 206)(214, 255)G(7, 37)(64, 111)(140, 190)(232, 220)B(2, 97)(114, 153)(229, 172) ", R.drawable.video_mast_7);
		MaskData mask7 = new MaskData("黑白", "@adjust hsv -1 -1 -1 -1 -1 -1", R.drawable.video_mast_8);

		masks.add(mask0);
		masks.add(mask1);
		masks.add(mask2);
		masks.add(mask3);
		masks.add(mask4);
		masks.add(mask5);
		masks.add(mask6);
		masks.add(mask7);
	}
	/**
	 * Items are spaced with 5 dp on each side.
	 */
	public void initMaskLayout() {
		int margin = CommUtils.dip2px(this, 5);
		initMaskData();
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.setMargins(margin,0,margin,0);
		for (int i = 0;i < masks.size();i++) {
			mask_content.addView(getMaskItem(masks.get(i)), lp);
		}
	}

	public View getMaskItem(final MaskData data) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_video_mask, null);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		TextView text = (TextView)view.findViewById(R.id.text);
		image.setImageResource(data.resId);
		text.setText(data.name);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the mask slot changes; the other fragments are kept when the combined
				// filter is rebuilt.
				setFilterWithConfig(MASK_CONFIG, data.config);

			}
		});
		return view;
	}

	/**
	 * Clears the view's filter at once, then swaps the frame list under the lock; the slot strings
	 * are untouched and return with the next setFilterWithConfig call.
	 */
	public void setFrame(ArrayList<FrameData> frames) {
		mCameraView.setFilterWithConfig("");
		synchronized (framesLock) {
			this.frames = frames;
		}
	}

	/**
	 * Linear search for an entry whose key equals the frame number text, e.g. "42"; returns "-1"
	 * when no scene is set or nothing matches.
	 */
	public String getFrameImage(String key) {
		synchronized (framesLock) {
			if (frames != null) {
				for (int i = 0;i < frames.size();i++) {
					FrameData frame = frames.get(i);
					if (frame.key.equals(key)) {
						return frame.image;
					}
				}
				return "-1";
			}
		}
		return "-1";
	}

	@Override
	public void setFaceArea(float x, float y, float boxWidth, float boxHeight, int angle) {
	}

	/**
	 * True when the values differ by more than 5, e.g. 10 and 16 differ by 6.
	 */
	public boolean isMoveBig(int oldx,int newx) {
		return (Math.abs(oldx - newx) > 5);
	}

	/**
	 * Same test with a threshold of 3.
	 */
	public boolean isAngleBig(int oldx,int newx) {
		return (Math.abs(oldx - newx) > 3);
	}

	int facegx,facegy,facex,facey,angle;

	/**
	 * Stores the fragment in the slot chosen by flag, and an unknown flag stores nothing. If all
	 * five slots are empty, the view's filter is cleared. Otherwise the slots are joined as mask,
	 * face, scene, logo, light with single spaces and pushed, unless the incoming fragment equals
	 * the join of the first four slots.
	 */
	public void  setFilterWithConfig(int flag,final String config) {

		switch (flag) {

		case MASK_CONFIG:
			mask_config = config;
			break;
		case SCENE_CONFIG:
			scene_config = config;
			break;
		case LOGO_CONFIG:
			logo_config = config;
			break;
		case FACE_CONFIG:
			face_config = config;
			break;
		case LIGHT_CONFIG:
			light_config = config;
			break;
		}
		if (TextUtils.isEmpty(mask_config)
				&& TextUtils.isEmpty(scene_config)
				&& TextUtils.isEmpty(logo_config)
				&& TextUtils.isEmpty(face_config)
				&& TextUtils.isEmpty(light_config)) {
			mCameraView.setFilterWithConfig("");
		} else {
			if (!config.equals(mask_config+" "+face_config+" "+scene_config+" "+logo_config)) {
				String s = mask_config+" "+face_config+" "+scene_config+" "+logo_config+" "+light_config;
				mCameraView.setFilterWithConfig(s);
			}
		}
	}

	@Override
	public void clearFaceArea() {
	}

	@Override
	public void setFaceArea(Point leftEye, Point rightEye, Point mouth) {
	}

	/**
	 * Starts a new segment's bar 1 dp wide in pink; refreshProgress widens it as time reports
	 * arrive.
	 */
	private void addView_Red() {
		ImageView img = new ImageView(this);
		img.setBackgroundColor(0xfff2739e);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommUtils.dip2px(this, 1), LayoutParams.MATCH_PARENT);
		img.setLayoutParams(layoutParams);
		video_new_seekbar.addView(img);
	}

	/**
	 * The 2 dp black separator marks the end of a finished segment.
	 */
	private void addView_black() {
		ImageView img = new ImageView(this);
		img.setBackgroundColor(0xff000000);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommUtils.dip2px(this, 2), LayoutParams.MATCH_PARENT);
		img.setLayoutParams(layoutParams);
		video_new_seekbar.addView(img);
	}
}
