// Stand-in for com.photoselector.util.AnimationUtil (plays an animation resource on a view).
package com.photoselector.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

public class AnimationUtil {
	private final Animation animation;

	public AnimationUtil(Context context, int animResId) {
		animation = AnimationUtils.loadAnimation(context, animResId);
	}

	public void setLinearInterpolator() {
		animation.setInterpolator(new LinearInterpolator());
	}

	public void startAnimation(View view) {
		view.startAnimation(animation);
	}
}
