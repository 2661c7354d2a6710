/*
 * Lets the user publish a recorded video as a titled post, optionally to a circle, while
 * previewing it in a looping GL player. Setup matches the photo screen: extras are read, views are
 * bound, and hot circles are loaded when no circle was passed in. On submit, a worker thread
 * compresses the video through MediaController, rejects files of 11 MiB or more, takes the first
 * frame as the cover and Base64-encodes both. It then posts messages to a main-thread Handler,
 * which drives the progress dialog and sends the AddCardPage request.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lalongooo.videocompressor.video.MediaController;
import com.telrolor.R;
import com.telrolor.adapter.AddNoteAdapter;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.CircleDetailRefreshEvent;
import com.telrolor.event.SquareFindRefreshEvent;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.CircleData;
import com.telrolor.netbean.CircleListData;
import com.telrolor.network.AddCardPage;
import com.telrolor.network.GetCircleInfoPage;
import com.telrolor.utils.BASE64Encoder;
import com.telrolor.utils.CommUtils;
import com.telrolor.utils.FileUtils;
import com.telrolor.utils.PrefUtils;
import com.telrolor.view.ScrollGridView;
import com.telrolor.view.VideoProgressDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.wysaid.view.VideoPlayerGLSurfaceView;

public class AddVideoActivity extends BaseFragmentActivity {
	// 视频地址
	private String path;
	// 接受数据
	private CircleData circleData;
	// 同步到圈子
	private TextView toCircle;
	private ArrayList<CircleData> mData = new ArrayList<CircleData>();
	private AddNoteAdapter mAdapter;
	private ScrollGridView mGridView;
	private VideoProgressDialog dialog;
	// 内容
	private EditText content;
	private VideoPlayerGLSurfaceView mPlayerView;
	private TextView tv_range;
	private EditText title;
	private boolean isZip = true ;
	private int range = 1;//1:公开并保存;2:仅自己可见;-1:仅保存到相册
	// 正在压缩或上传
	private boolean isSubmitting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_video);
		initTitle();
		// 获得拍照的视频路径
		path = getIntent().getStringExtra("path");
		isZip = getIntent().getBooleanExtra("isZip",true);
		GetData();
		initView();
		initAdapter();
		loadData();
	}

	private void GetData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			circleData = (CircleData) bundle.getSerializable("Data");
		}
	}

	private void initTitle() {
		initTitleBar();
		setTitle("发布");
		setRightTitle("提交");
		setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With range -1 no compression or upload starts; the screen only returns to circle
				// detail or to the main screen.
				if (range == -1){
					if (circleData != null) {
						Intent intent = new Intent(AddVideoActivity.this,
								CircleDetailActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(AddVideoActivity.this,
								MainActivity.class);
						startActivity(intent);
					}
				}else {
					// The circle id comes from the circle passed in if there is one, else from the
					// adapter's item at its index; if neither gives data, the empty string is
					// sent.
					String circleid = "";
					if (circleData != null) {
						circleid = circleData.circleid;
					} else {
						CircleData data = mAdapter.getItem(mAdapter.index);
						if (data != null) {
							circleid = data.circleid;
						}
					}
					final String circleid1 = circleid;
					final String message = content.getText().toString().trim();
					final String headtitle = title.getText().toString().trim();
					if (TextUtils.isEmpty(headtitle)) {
						Toast.makeText(AddVideoActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					// This guard runs after the title check, so an empty title is still reported
					// while a submission is in progress.
					if (isSubmitting) {
						return;
					}
					isSubmitting = true;
					// 101: 压缩进度; 102: 文件过大; 其它: 上传数据
					final Handler handler = new Handler() {
						public void handleMessage(android.os.Message msg) {
							super.handleMessage(msg);
							// Messages that arrive once the activity is finishing are dropped, so
							// no dialog, toast or request is created for a closing screen.
							if (!isFinishing()) {
								if (msg.what == 101) {
									if (dialog == null) {
										dialog = new VideoProgressDialog(AddVideoActivity.this, R.style.WaitDialog);
									}
									// For example, arg1 0 opens the progress dialog and 40 updates
									// it. A value of 100 both sets the progress and swaps the
									// dialog for the generic wait dialog.
									if (msg.arg1 == 0) {
										dialog.show();
									} else if (msg.arg1 <= 100) {
										dialog.setProgress(msg.arg1);
									}
									if (msg.arg1 >= 100) {
										if (dialog.isShowing()) {
											dialog.dismiss();
										}
										showWaitDialog("正在上传中...");
									}
								} else if (msg.what == 102) {
									hideWaitDialog();
									isSubmitting = false;
									Toast.makeText(AddVideoActivity.this,"视频文件过大，无法上传",Toast.LENGTH_LONG).show();
								} else if (msg.what == 103) {
									hideWaitDialog();
									isSubmitting = false;
									Toast.makeText(AddVideoActivity.this,"视频封面获取失败",Toast.LENGTH_LONG).show();
								} else {
									Bundle bundle = msg.getData();
									final String imagedata = bundle
											.getString("image");
									final String videodata = bundle
											.getString("video");
									final String imgmul = bundle.getString("imgmul");
									AddCardPage page = new AddCardPage(
											new BaseHttpUtils.HttpCallBack<String>() {

												@Override
												public void onSuccess(String data) {
													if (circleData != null) {
														EventBus.getDefault().post(
																new CircleDetailRefreshEvent());
														EventBus.getDefault().post(
																new SquareFindRefreshEvent());
														Intent intent = new Intent(
																AddVideoActivity.this,
																CircleDetailActivity.class);
														startActivity(intent);
													} else {
														EventBus.getDefault()
																.post(new SquareFindRefreshEvent());
														Intent intent = new Intent(
																AddVideoActivity.this,
																MainActivity.class);
														startActivity(intent);
													}
													boolean isSave = PrefUtils.getPrefBoolean(
															AddVideoActivity.this, "isSave", true);
													if (isSave){
														CommUtils.updateMeida(AddVideoActivity.this, path);
													}else {
														FileUtils.deleteTheFile(path);
													}
												}

												@Override
												public void onFailure(int errCode,
																	  String errMsg) {
													hideWaitDialog();
													isSubmitting = false;
													Toast.makeText(AddVideoActivity.this, errMsg, Toast.LENGTH_SHORT).show();
												}
											});
									// This overload adds "5" and the encoded video after the
									// range, and the third argument stays empty.
									page.post(page.getParams(circleid1, message,
											"", imagedata, imgmul, headtitle,"" + range,"5",videodata));
								}
							}
						}

						;
					};
					new Thread() {
						public void run() {
							super.run();
							// convertVideo blocks this worker thread, and each progress value it
							// reports becomes a 101 message for the Handler.
							String zipPath = MediaController.getInstance()
									.convertVideo(path, new MediaController.ProgressListener() {
										@Override
										public void onProgress(int progress) {
											final Message msg = handler
													.obtainMessage();
											msg.what = 101;
											msg.arg1 = progress;
											handler.sendMessage(msg);
										}
									});
							// The explicit 100 sent after conversion returns makes sure the switch
							// to the wait dialog happens even if the listener never reported 100.
							final Message msg = handler.obtainMessage();
							msg.what = 101;
							msg.arg1 = 100;
							handler.sendMessage(msg);
							// If convertVideo returns an empty result, the original path is kept
							// and the uncompressed file is checked and sent. Otherwise path now
							// names the compressed file, which the success callback later keeps or
							// deletes.
							if (!TextUtils.isEmpty(zipPath)) {
								path = zipPath;
							}
							File file = new File(path);
							// Integer division truncates to whole MiB, so only files of 11 MiB or
							// more are rejected. For example, 11,000,000 bytes gives 10742 KiB and
							// then 10, which passes, while 11,534,336 bytes gives 11 and is
							// rejected.
							if (file.length() / 1024 / 1024 > 10) {
								final Message msg1 = handler.obtainMessage();
								msg1.what = 102;
								handler.sendMessage(msg1);
								return;
							}
							// The cover is needed for both the image payload and the aspect ratio,
							// so a null frame ends the job with code 103.
							Bitmap bmp = getVideoThumbnail(path);
							if (bmp == null) {
								final Message msg2 = handler.obtainMessage();
								msg2.what = 103;
								handler.sendMessage(msg2);
								return;
							}
							float height = bmp.getHeight();
							float width = bmp.getWidth();
							float imgmul = height / width;
							byte[] imagedata1 = CommUtils.Bitmap2Bytes(bmp);
							if (bmp != null){
								bmp.recycle();
							}
							// Base64 turns every three bytes into four characters, so a 10 MiB
							// video becomes about 14 million characters stored in the message
							// bundle.
							byte[] videodata1 = CommUtils.File2byte(path);
							String imagedata = BASE64Encoder.encode(imagedata1);
							String videodata = BASE64Encoder.encode(videodata1);
							final android.os.Message msg1 = handler
									.obtainMessage();
							Bundle bundle = new Bundle();
							bundle.putString("image", imagedata);
							bundle.putString("video", videodata);
							bundle.putString("imgmul", imgmul + "");
							msg1.setData(bundle);
							handler.sendMessage(msg1);
						}
					}.start();
				}
			}
		});
	}

	private void initView() {
		mPlayerView = (VideoPlayerGLSurfaceView) findViewById(R.id.videoGLSurfaceView);
		// The surface is ordered as a media overlay rather than on top, so it stays behind the
		// window's own views.
		mPlayerView.setZOrderOnTop(false);
		mPlayerView.setZOrderMediaOverlay(true);
		toCircle = (TextView) findViewById(R.id.toCircle);
		content = (EditText) findViewById(R.id.content);
		title = (EditText) findViewById(R.id.title);
		tv_range = (TextView) findViewById(R.id.tv_range);
		mGridView = (ScrollGridView) findViewById(R.id.mGridView);
		if (circleData != null) {
			toCircle.setText("同步到圈子:" + circleData.circlename);
		}
		tv_range.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddVideoActivity.this, RangeSetActivity.class);
				startActivityForResult(intent,100);
			}
		});
	}

	private void initAdapter() {
		mAdapter = new AddNoteAdapter(this, mData, toCircle);
		mGridView.setAdapter(mAdapter);
	}

	/**
	 * The circle list is loaded only when no circle was passed in, using the current user's uid.
	 */
	private void loadData() {
		if (circleData == null) {
			GetCircleInfoPage page = new GetCircleInfoPage(
					new BaseHttpUtils.HttpCallBack<CircleListData>() {

						@Override
						public void onSuccess(CircleListData data) {
							initData(data);
						}

						@Override
						public void onFailure(int errCode, String errMsg) {
							Toast.makeText(AddVideoActivity.this, errMsg, Toast.LENGTH_SHORT).show();
						}
					});
			page.post(page.getParams(UserManager.getInstance().getUid()));
		}
	}

	private void initData(CircleListData data) {
		// Clearing first makes a repeated load replace the list. The first hot circle becomes the
		// default label; with no circles the label is left as it was.
		mData.clear();
		if (data.hotcircles != null && data.hotcircles.size() > 0) {
			for (int i = 0; i < data.hotcircles.size(); i++) {
				mData.add(data.hotcircles.get(i));
			}
		}
		if (mData.size() > 0) {
			toCircle.setText("同步到圈子:" + mData.get(0).circlename);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned "type" maps to range as follows: 0 gives 1, 2 gives 2, and anything else
		// gives -1. A missing key reads as 0 and so selects range 1.
		if (resultCode == RESULT_OK && requestCode== 100) {
			Bundle bundle = data.getExtras();
			if (bundle!=null){
				int type = bundle.getInt("type");
				if (type ==0){
					range = 1;
					tv_range.setText("发布范围:公开并保存到相册");
				}else if (type ==2){
					range = 2;
					tv_range.setText("发布范围:仅自己可见");
				}else {
					range = -1;
					tv_range.setText("发布范围:仅保存到相册");
				}
			}
		}
	}

	/**
	 * The method returns the frame at time 0 microseconds, or null if the source cannot be opened
	 * or no frame is decoded. The retriever is released in every case, and errors from release are
	 * only logged so they cannot replace the result.
	 */
	public Bitmap getVideoThumbnail(String videoPath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			bitmap = retriever.getFrameAtTime(0);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (java.io.IOException | RuntimeException ex) {
				ex.printStackTrace();
			}
		}
		return bitmap;
	}

    @Override
    public void onPause() {
        super.onPause();
        // The player is released on every pause; onResume sets the URI again.
        mPlayerView.release();
        mPlayerView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
		mPlayerView.onResume();
		// path may already point at the compressed file, in which case resuming previews that file
		// instead of the recording.
		Uri lastVideoUri = Uri.parse(path);
		mPlayerView.setVideoUri(lastVideoUri,
				new VideoPlayerGLSurfaceView.PlayPreparedCallback() {
					@Override
					public void playPrepared(MediaPlayer mp) {
						mp.start();
					}
				}, playCompletionCallback);
    }

	/**
	 * Each completion starts the same player again, so the preview loops. playFailed returns true
	 * for every error without retrying.
	 */
	private VideoPlayerGLSurfaceView.PlayCompletionCallback playCompletionCallback = new VideoPlayerGLSurfaceView.PlayCompletionCallback() {
		@Override
		public void playComplete(MediaPlayer mp) {
			mp.start();
		}

		@Override
		public boolean playFailed(MediaPlayer mp, int what, int extra) {
			return true;
		}
	};
}
