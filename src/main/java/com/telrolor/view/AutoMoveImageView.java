/*
 * Shows a background image with a small image that hops in turn to the positions listed in a list
 * of ImageComment entries. setImgComments resets the state and queues the first hop 1.5 s later.
 * Each handler message runs move, which animates the image from the previous target to the next
 * over 500 ms, and the end of that animation queues the next message 1.5 s later. After the last
 * entry the image is hidden and the cycle starts again from the first. The play button, stop and
 * isStop pause and resume this loop, and an attached Gallery is moved to the matching item.
 */
package com.telrolor.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.telrolor.R;
import com.telrolor.manager.EmotionManager;
import com.telrolor.netbean.ImageComment;
import com.telrolor.utils.CommUtils;

import java.util.ArrayList;

public class AutoMoveImageView extends FrameLayout{

	private AutoFitImageView bg;
	private Context context;

	private ImageView playBtn;
	private ImageView image;
	private ArrayList<ImageComment> imgcomments = new ArrayList<ImageComment>();
	private boolean isStop = false;
	/**
	 * Index of the next entry to show; after a hop it is one past the entry the image sits on.
	 */
	private int index = 0;
	/**
	 * Target of the current hop in view pixels; the oldEnd pair holds the previous target, which
	 * becomes the start of the next hop.
	 */
	private int endX = 0,endY = 0;
	private int oldEndX = 0,oldEndY = 0;
	
	private OnImageClickListener listener;
	public interface OnImageClickListener{
		public void onItemClick(int emotionId);
	}
	
	private Gallery gallery;
	private AnimatorSet set = new AnimatorSet();
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Cancelling a running animator also delivers onAnimationEnd, which queues a message;
			// this check keeps such a message from moving the image after stop.
			if(!isStop)
				move();
		};
	};
	
	public AutoMoveImageView(Context context) {
		super(context);
		initView(context);
	}
	
	public AutoMoveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		this.context = context;
		image = new ImageView(context);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.automovt_layout, this);
		bg = (AutoFitImageView) view.findViewById(R.id.bg);
		playBtn = (ImageView) view.findViewById(R.id.playBtn);
		
		playBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isStop){
					isStop = false;
					mHandler.removeCallbacksAndMessages(null);
					// Resumes from the entry after the one last shown, since stop keeps index and
					// the end points.
					mHandler.sendEmptyMessageDelayed(0, 100);
					playBtn.setImageResource(R.drawable.stop);
				}else{
					stop();
					playBtn.setImageResource(R.drawable.play);
				}
			}
		});
		
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// move has already advanced index, so index - 1 is the entry the image is on; at 0
				// nothing has been shown yet in this cycle.
				if(index - 1 >= 0){
					ImageComment ic = imgcomments.get(index - 1);
					int id = EmotionManager.getEmotionId(context,ic.imgid);
					if(listener != null){
						listener.onItemClick(id);
					}
				}
			}
		});
	}
	
	/**
	 * The moving image is added here rather than in initView, so it goes above the inflated
	 * layout; a list row is attached again after it was scrolled away, and keeps its image then.
	 */
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		// addView throws if the child already has a parent, so the image is added only on the
		// first attach.
		if (image.getParent() == null) {
			addView(image, params);
		}
	};
	
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Ends the handler loop for a detached view; after a later attach it stays stopped until
		// play is pressed or setImgComments is called.
		stop();
	};
	
	public void setSize(double imgmul){
		bg.setSize(imgmul);
	}
	
	public void setImage(String url){
		bg.setUrl(url);
		CommUtils.setImage(url, bg, true);
	}
	
	public void setImgComments(ArrayList<ImageComment> imgcomments){
		if(set != null){
			set.cancel();
		}
		playBtn.setImageResource(R.drawable.stop);
		image.clearAnimation();
		this.imgcomments = imgcomments;
		isStop = false;
		index = 0;
		endX = 0;
		endY = 0;
		oldEndX = 0;
		oldEndY = 0;
		image.setVisibility(View.INVISIBLE);
		// set.cancel above may queue a message through onAnimationEnd; clearing the queue here
		// drops it before the new delayed start is queued.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendEmptyMessageDelayed(0, 1500);
	}
	
	private void move(){
		if(imgcomments != null && imgcomments.size() > index){
			setGalleryIndex(index + 1);
			image.setVisibility(View.VISIBLE);
			ImageComment ic = imgcomments.get(index);
			index ++;
			// On the first hop of a cycle in a view taller than it is wide, the start point moves
			// down by the band from getTopHeight, so the image slides in from there instead of
			// from the top-left corner.
			if(getTopHeight() > 0 && endX == 0 && endY == 0){
				endY = getTopHeight();
			}
			oldEndX = endX;
			oldEndY = endY;
			endX = (int) getScale(ic.x, ic.imgmultiple);
			endY = (int) getScale(ic.y, ic.imgmultiple);
			int imageWidth = (int) getScale(ic.width, ic.imgmultiple);
			int imageHight = (int) getScale(ic.width, ic.imgmultiple);
			int id = EmotionManager.getEmotionId(context, ic.imgid);
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(image, "translationX", new float[]{oldEndX, endX});
			ObjectAnimator animator2 = ObjectAnimator.ofFloat(image, "translationY", new float[]{oldEndY, endY});
			set = new AnimatorSet();
			set.setInterpolator(new AccelerateDecelerateInterpolator());
			set.setDuration(500);
			set.play(animator1).with(animator2);
			set.addListener(new MyAnimationListener());
			// The size is applied to the params that onAttachedToWindow gave the image when adding
			// it.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) image.getLayoutParams();
			if(lp != null){
				lp.width = imageWidth;
				lp.height = imageHight;
			}
			image.setLayoutParams(lp);
			image.setImageResource(id);
			
			set.start();
		}else{
			setGalleryIndex(0);
			image.clearAnimation();
			index = 0;
			endX = 0;
			endY = 0;
			oldEndX = 0;
			oldEndY = 0;
			image.setVisibility(View.INVISIBLE);
			// Waits 1.5 s before the cycle restarts from the first entry.
			mHandler.sendEmptyMessageDelayed(0, 1500);
		}
	}
	
	/**
	 * Maps a coordinate on a 640-wide reference, divided by the entry's scale, to view pixels:
	 * width 1080, scale 1 and x 320 give 1080 / 1 / 640 * 320 = 540.
	 */
	private float getScale(float x, float scale){
		return getWidth() / scale / 640 * x;
	}
	
	class MyAnimationListener implements Animator.AnimatorListener{

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// Chains the next hop; this 1.5 s delay is the pause between hops.
			mHandler.sendEmptyMessageDelayed(0, 1500);
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationStart(Animator animation) {
		}
	}

	public void stop(){
		isStop = true;
		if(set != null){
			set.cancel();
		}
		image.clearAnimation();
		// Runs after cancel so that a message queued by onAnimationEnd during the cancel is
		// removed too.
		mHandler.removeCallbacksAndMessages(null);
		image.setVisibility(View.INVISIBLE);
	}
	
	public void setGallery(Gallery gallery){
		this.gallery = gallery;
	}
	
	private void setGalleryIndex(int index){
		if(gallery != null && index < gallery.getChildCount()){
			gallery.setSelection(index, true);
		}
	}
	
	/**
	 * Height above the square part of the view: 1080 x 1400 gives 320, while a wide or square view
	 * gives 0.
	 */
	public int getTopHeight(){
		int width = getWidth();
		int height = getHeight();
		return width >= height ? 0 : height - width;
	}
	
	public void setListener(OnImageClickListener listener){
		this.listener = listener;
	}
	
}
