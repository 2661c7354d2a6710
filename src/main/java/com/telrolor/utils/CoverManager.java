/*
 * Keeps one-time flags in preferences through PrefUtils, using the type string, such as
 * USER_COVER, as the key; setHadShow stores true and isHaveShow reads it back, giving false when
 * the key is unset or context is null.
 */
package com.telrolor.utils;

import android.content.Context;

public class CoverManager {
	
	public static final String USER_COVER = "user";

	public static final String SQUARE_COVER = "square";

	public static final String STICK_COVER = "stick";

	public static final String SETTING_COVER = "setting";
	
	public static final String AMAZING_COVER = "amazing";

	public static boolean isHaveShow(Context context, String type){
		return context != null ? PrefUtils.getPrefBoolean(context, type, false) : false;
	}
	
	public static void setHadShow(Context context, String type){
		if(context != null){
			PrefUtils.setPrefBoolean(context, type, true);
		}
	}
	
}
