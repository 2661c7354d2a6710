/*
 * Uploads a stored user preference string to the server when a user is logged in, and clears the
 * local copy once the upload succeeds.
 */
package com.telrolor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.network.SetupPreferencePage;

public class UserPreferenceManager {
	public static void UpPref(final Context context)
	{
		// Without user data nothing is sent.
		if(UserManager.getInstance().getUserData() != null)
		{
			String pref = PrefUtils.getPrefString(context, "UserPreference","") ;
			// An empty string means nothing is waiting to be uploaded.
			if (!TextUtils.isEmpty(pref)) 
			{
				SetupPreferencePage page = new SetupPreferencePage(
						new BaseHttpUtils.HttpCallBack<String>() {

							@Override
							public void onSuccess(String data) {
								PrefUtils.setPrefString(context, "UserPreference","") ;
							}

							@Override
							public void onFailure(int errCode, String errMsg) {
								
							}
						});
				// On failure the preference stays stored, so the next call sends it again.
				page.post(page.getParams(pref));
			}
		}
		
	}
}
