/*
 * Plays a looping sticker animation over a bitmap: each ImageComment gives a target point and size
 * in a 640-wide reference space, and a small emotion bitmap glides from point to point across the
 * view. setImgComments or restart posts message 0 after 1500 ms, and the handler loads the first
 * comment and calls start, which runs a worker thread. The worker thread and the UI thread share
 * the public coordinate fields, btm, index and the change flag; the worker writes them and calls
 * postInvalidate, and onDraw reads them. When the list runs out the worker calls restart, so the
 * cycle repeats until stop or detach.
 */
package com.telrolor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.telrolor.manager.EmotionManager;
import com.telrolor.netbean.ImageComment;

import java.util.ArrayList;

public class FitImageView extends ImageView {
	private Context context;
	private Bitmap mBitmap;
	private Paint paint;
	private Rect dst1;
	private int windowWidth;
	private int windowHeight;
	private int mBitmapWidth;
	private int mBitmapHeight;
	public Thread mThread;
	public boolean isStop = false;
	public boolean isPause = false;
	// 贴图移动时的起点、当前点和终点坐标
	public float startX = 0f;
	public float startY = 0f;
	public float currentX = 0f; // 贴图X
	public float currentY = 0f; // 贴图Y
	public float endX = 0f;
	public float endY = 0f;
	public float moveX = 0f;
	public float moveY = 0f;
	private int index = 0;
	private boolean isStart = false;
	private int imageWidth = 100;
	private int imageHight = 100;
	private int moveSteps = 50; // 移动步数
	private Gallery gallery;
	public Bitmap btm;
	private boolean change = false;
	private ArrayList<ImageComment> imgcomments = new ArrayList<ImageComment>();
	/**
	 * Runs on the thread that created the view. Message 0 points the path at comment 0, loads its
	 * sticker and selects gallery item 1, so comment i is paired with gallery item i+1; message 1
	 * returns the gallery to item 0 at the end of a cycle.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
                if (imgcomments.size() > 0) {
                    ImageComment ic = imgcomments.get(0);
                    endX = getScale(ic.x, ic.imgmultiple);
                    endY = getScale(ic.y, ic.imgmultiple);
                    imageWidth = (int) getScale(ic.width, ic.imgmultiple);
                    imageHight = (int) getScale(ic.width, ic.imgmultiple);
                    int id = EmotionManager.getEmotionId(context, ic.imgid);

                    btm = BitmapFactory.decodeResource(context.getResources(), id);
                }
                setGalleryIndex(1);
                start();
                break;
			case 1:
				setGalleryIndex(0);
			break;
			}
		}
	};

	public FitImageView(Context context) {
		super(context);
		init(context);
	}

	public FitImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FitImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		paint = new Paint();
		dst1 = new Rect();

		windowWidth = getResources().getDisplayMetrics().widthPixels;
		windowHeight = getResources().getDisplayMetrics().widthPixels;

		// The number of frames per segment grows with screen width: a 1080-pixel screen gives 54
		// steps of at least 10 ms each.
		moveSteps = windowWidth / 20;
	}

	public void setImgComments(ArrayList<ImageComment> imgcomments) {
		this.imgcomments = imgcomments;
		// Setting isStop ends any running worker loop, and clearing the handler drops a pending
		// start, so only the 1500 ms start posted here takes effect.
		isStop = true;
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendEmptyMessageDelayed(0, 1500);
		reset();
	}

	/** 初始化一些坐标参数 */
	private void reset() {
		startX = 0f;
		startY = 0f;
		currentX = 0f;
		currentY = 0f;
		endX = 0f;
		endY = 0f;
		moveX = 0f;
		moveY = 0f;
	}

	/**
	 * Picks the factor that fits the bitmap inside windowWidth by windowHeight and applies only
	 * the height. For example, a 540x360 bitmap with both fields at 1080 gets factor 2 and a
	 * height of 720. getLayoutParams must not be null, so the view needs a parent before
	 * setImageBitmap is called.
	 */
	private void reSize() {
		int imgH = mBitmapHeight;
		int imgW = mBitmapWidth;
		double radio = windowWidth * 1.0 / imgW;
		if (imgH * radio > windowHeight) {
			radio = windowHeight * 1.0 / imgH;
		}
		int lastH = (int) (imgH * radio);
		int lastW = (int) (imgW * radio);
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = lastH;
		this.setLayoutParams(lp);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mBitmap = bm;
		setup();
		reSize(); // 图片缩放
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The sticker is drawn only while a cycle is running and a bitmap has been decoded;
		// restart sets isStop, which hides it until message 0 starts the next cycle.
		if (!isStop && isStart && btm != null) {

            dst1.top = (int)currentY;
            dst1.left = (int)currentX;
            dst1.right = (int)currentX+imageWidth;
            dst1.bottom = (int)currentY+ imageHight;
            canvas.drawBitmap(btm, null, dst1, this.paint);
		}
		// change is set on the worker thread, and the gallery is updated here because this runs on
		// the UI thread after postInvalidate.
		if (change) {
            setGalleryIndex(index);
            change = false;
		}
	}

	private void setup() {
		if (mBitmap != null) {
			mBitmapHeight = mBitmap.getHeight();
			mBitmapWidth = mBitmap.getWidth();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isStop = true;
		// Stops the worker loop and drops pending start messages so nothing restarts while the
		// view is off screen.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 将缩小640*640后的图片对应的贴图坐标 放到实际缩放后的贴图坐标
	 */
    private float getScale(float x, float scale) {
		// Maps a reference coordinate to view pixels: with a 1080-pixel-wide view, scale 1 and x
		// 320, the result is 1080 / 1 / 640 * 320 = 540. getWidth is 0 before layout, so every
		// point maps to 0 then.
		int imgw = this.getWidth();
        return (imgw / (float) scale) / (float) 640 * x;
    }

	public void start() {
		// A new thread is made only when none is alive. index begins at 1 because message 0 has
		// already used comment 0.
		if (mThread == null || !mThread.isAlive()) {
			isStop = false;
			isStart = true;
			index = 1;
			mThread = new Thread() {
				@Override
				public void run() {
					super.run();
					while (!isStop) {
						if (isPause) {
							continue;
						}
						// Reaching the target begins the next segment. With an empty list, reset
						// leaves current and end both at 0, so this branch is taken on the first
						// pass and goes straight to restart.
						if (currentX == endX && currentY == endY) {
							startX = currentX;
							startY = currentY;
							if (index < imgcomments.size()) {
								ImageComment ic = imgcomments.get(index);
                                endX = getScale(ic.x, ic.imgmultiple);
                                endY = getScale(ic.y, ic.imgmultiple);
								// After this increment index names the gallery item for the
								// comment just loaded, and onDraw selects it through the change
								// flag.
								index++;

								try {
									sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								change = true;
								int id = EmotionManager.getEmotionId(context,
										ic.imgid);

								btm = BitmapFactory.decodeResource(
										context.getResources(), id);
				                imageWidth = (int) getScale(ic.width, ic.imgmultiple);
				                imageHight = (int) getScale(ic.width, ic.imgmultiple);

								postInvalidate();
								continue;
							} else {
								try {
									sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								if (!isStop) {
									// Posts the next cycle 1500 ms ahead; together with the 1000
									// ms sleep this holds the last position for about 2.5 seconds.
									restart();
								}
								mHandler.sendEmptyMessage(1);
								postInvalidate();

								break;
							}
						}
						// The step is fixed for each segment because it is measured from startX,
						// not from the current point.
						moveX = Math.abs(startX - endX) / moveSteps;
						moveY = Math.abs(startY - endY) / moveSteps;
						if (endX > currentX) {
							currentX += moveX;
						} else {
							currentX -= moveX;
						}
						if (endY > currentY) {
							currentY += moveY;
						} else {
							currentY -= moveY;
						}
						// 判断X是否走过或走到
						if (Math.abs(currentX - endX) <= moveX + 1) {
							// 走完调整坐标
							currentX = endX;
						}
						// 判断Y是否走过或走到
						if (Math.abs(currentY - endY) <= moveY + 1) {
							// 走完调整坐标
							currentY = endY;
						}
						postInvalidate();
						try {
							sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
			mThread.start();
		}
	}

	public void restart() {
		isStop = true;
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendEmptyMessageDelayed(0, 1500);
		reset();
	}

	/** 停止动画 */
	public void stop() {
		// Messages are cleared before the flag is set so a pending message 0 cannot call start and
		// undo the stop.
		mHandler.removeCallbacksAndMessages(null);// 停止的时候 就不执行了
		isStop = true;
	}

	public void pause() {
	}

	public void resume() {
	}

	public void setGallery(Gallery gallery) {
		this.gallery = gallery;
	}

	private void setGalleryIndex(int index) {
		if (gallery != null) {
			// An index beyond the gallery's current child count is ignored instead of selected.
			if (index < gallery.getChildCount()) {
				gallery.setSelection(index, true);
			}
		}
	}
}
