/*
 * Shows a full-screen popup over an activity and plays a like animation that rises from the
 * position of a given view. When the animation ends, the popup is dismissed. initPopuptWindow must
 * be called before showPopupWindow, since it creates popupWindow and anim_image. The context must
 * be an Activity, because it is cast to one to get the inflater and the decor view.
 */
package com.telrolor.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.telrolor.R;

import java.lang.reflect.Field;

public class PraiseWindow {
	private Context mContext;
	private PopupWindow popupWindow;
	private ImageView anim_image;
	public PraiseWindow(Context mContext){
		this.mContext = mContext;
	}
	
	public void showPopupWindow(View view) {
		// A call while the popup is already showing does nothing, so the animation is not
		// restarted.
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(
					((Activity) mContext).getWindow()
							.getDecorView(), Gravity.BOTTOM,
					0, 0);
			showPlayAnim(view);
		}
	}
	public void initPopuptWindow() {
		View popupWindow_view = ((Activity) mContext)
				.getLayoutInflater().inflate(R.layout.pop_praise,
						null, false);
		anim_image = (ImageView) popupWindow_view.findViewById(R.id.anim_image);
		// The popup fills the screen and takes focus until the animation ends or hidePopupWindow
		// is called.
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
	}

	public void hidePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/***
	 * 点赞动画
	 * @param view
	 */
	public void showPlayAnim(View view) {
		// X stays at half a view width left of the view's left edge, and Y moves from one view
		// height to six heights above its top. For example, a 40x30 view at (100,500) gives X 80
		// and Y moving from 470 to 320.
		int []location = new int[2];  
		//获取在窗口内的坐标  
		view.getLocationInWindow(location);    
		int offY = view.getHeight();
		int offX = view.getWidth();

		AnimationSet animationSet = new AnimationSet(true);

		Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.alpha_scale_translate_paise);
		animationSet.addAnimation(anim);

		// Create a TranslateAnimation
		TranslateAnimation tla = new TranslateAnimation(location[0]-offX/2,location[0]-offX/2,location[1]-offY,location[1]-offY*6);
		// On API 23 and above, the status bar height is taken off both Y values. For example, with
		// a 60 px bar the Y range becomes 410 to 260.
		if(Build.VERSION.SDK_INT>=23){
		int statusBarHeight=getStatusBarHeight(mContext);
		tla = new TranslateAnimation(location[0]-offX/2,location[0]-offX/2,location[1]-offY-statusBarHeight,location[1]-statusBarHeight-offY*6);
		}
		tla.setDuration(700);
		tla.setInterpolator(new AccelerateDecelerateInterpolator());

		animationSet.addAnimation(tla);
		// Keeps the image at its end position until the popup is dismissed.
		tla.setFillAfter(true);
		animationSet.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Runs when the whole set finishes, so the popup closes right after the rise.
				popupWindow.dismiss();
			}
		});
		anim_image.setAnimation(animationSet);
	}
	//  获取状态栏高度  
	public static int getStatusBarHeight(Context context){  

		// Reads the status_bar_height dimension id from the internal resource class by reflection
		// and converts it to pixels. If any step throws, it returns 0, which leaves the Y values
		// unchanged.
		Class<?> c = null;  
		Object obj = null;  
		Field field = null;  
		int x = 0, statusBarHeight = 0;  
		try {  
			c = Class.forName("com.android.internal.R$dimen");  
			obj = c.newInstance();  
			field = c.getField("status_bar_height");  
			x = Integer.parseInt(field.get(obj).toString());  
			statusBarHeight = context.getResources().getDimensionPixelSize(x);  
		} catch (Exception e1) {  
			e1.printStackTrace();  
		}   
		return statusBarHeight;  
	}  

}
