/*
 * Reuses UserPhotoAdapter's cells, picture loading and tap handling unchanged for a list of
 * collected notes.
 */
package com.telrolor.adapter;

import android.content.Context;

import com.telrolor.netbean.MineNoteData;

import java.util.ArrayList;

/**
 * Grid of the notes a user has collected; a collected note shows and opens like one of the
 * user's own.
 */
public class UserPhotoCollectionAdapter extends UserPhotoAdapter {

	public UserPhotoCollectionAdapter(Context context, ArrayList<MineNoteData> data) {
		super(context, data);
	}
}
