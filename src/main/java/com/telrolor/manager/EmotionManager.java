/*
 * Maps an emotion code to a drawable id by looking the code up as a drawable name in the app
 * package. getIdentifier gives 0 for an unknown name, so any result of 0 or less falls back to
 * emotion_pic_220.
 */
package com.telrolor.manager;

import android.content.Context;
import android.content.res.Resources;

import com.telrolor.R;

public class EmotionManager {

	/**
	 * 根据表情code码获取表情图片的id
	 * 
	 * @param code
	 * @return
	 */
	public static int getEmotionId(Context context, String code) {
		int id = 0;
		Resources res = context.getResources();
		try {
			id = res.getIdentifier(code, "drawable",
					context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (id <= 0) {
			id = R.drawable.emotion_pic_220;
		}
		return id;
	}
}
