// Stand-in for com.photoselector.domain.PhotoSelectorDomain (reads the device's pictures from MediaStore).
package com.photoselector.domain;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorDomain {
	private final ContentResolver resolver;

	public PhotoSelectorDomain(Context context) {
		resolver = context.getContentResolver();
	}

	/** The files of the pictures on the device, newest first. */
	public List<String> getRecent() {
		List<String> paths = new ArrayList<String>();
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return paths;
		}
		try {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return paths;
	}
}
