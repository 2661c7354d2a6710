/*
 * Inflates one photo-wall page and loads the picture at the "url" argument into its zoomable
 * PhotoView, using the empty-placeholder options for network images.
 */
package com.telrolor.imagwall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.utils.CommUtils;

import uk.co.senab.photoview.PhotoView;

/**
 * One page of the photo wall: a zoomable picture whose address is the "url" argument.
 */
public class BizPhotoWallFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_wall_image, container, false);
		PhotoView image = (PhotoView) view.findViewById(R.id.image);
		// A fragment made without arguments passes a null address on to setImage instead of
		// failing here.
		String url = getArguments() == null ? null : getArguments().getString("url");
		CommUtils.setImage(url, image, App.getHttpEmptyOption());
		return view;
	}
}
