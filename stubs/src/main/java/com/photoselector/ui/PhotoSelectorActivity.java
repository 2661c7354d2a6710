// Stand-in for com.photoselector.ui.PhotoSelectorActivity (the app's picture picker): picks pictures from MediaStore into the chosen pictures and goes on to the editor.
package com.photoselector.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.photoselector.domain.PhotoSelectorDomain;
import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.utils.CommUtils;

import java.util.List;

/**
 * Extras: "key_max" how many pictures may be picked here, and "Data" (a circle) and
 * "note_type", both handed on. The picks go into the base activity's chosen pictures, which the
 * editors read.
 */
public class PhotoSelectorActivity extends BaseFragmentActivity {

	/** The app's screens that go on from here, named so that this library needs no app class. */
	private static final String EDITOR = "com.telrolor.ui.ImageEidtCenterActivity";
	private static final String ADJUST_HEIGHT = "com.telrolor.ui.AdjustImageHeightActivity";
	private static final String STOCK_LIBRARY = "com.telrolor.ui.ImageBackgroundActivity";

	/** Tints a picked picture. */
	private static final int PICKED_TINT = 0x8803A9F4;

	private List<String> photos;
	private PhotoAdapter adapter;
	private int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoselector_activity);
		max = getIntent().getIntExtra("key_max", 1);
		// A new note starts with no pictures.
		images.clear();
		initTitleBar();
		setTitle("选择照片");
		setRightTitle("下一步");
		setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
		showImageLayout();

		photos = new PhotoSelectorDomain(this).getRecent();
		adapter = new PhotoAdapter();
		GridView grid = (GridView) findViewById(R.id.photoselector_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(photos.get(position));
			}
		});
		findViewById(R.id.photoselector_library).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(intentFor(STOCK_LIBRARY));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The strip or the stock library may have changed the chosen pictures.
		initImages();
		adapter.notifyDataSetChanged();
	}

	private void toggle(String path) {
		if (images.contains(path)) {
			images.remove(path);
			initImages();
		} else if (countPicked() >= max) {
			Toast.makeText(this, "最多选择" + max + "张照片", Toast.LENGTH_SHORT).show();
		} else {
			addImage(path);
		}
		adapter.notifyDataSetChanged();
	}

	/** How many of the chosen pictures were picked here (the rest come from the stock library). */
	private int countPicked() {
		int count = 0;
		for (String path : images) {
			if (photos.contains(path)) {
				count++;
			}
		}
		return count;
	}

	/** One picture goes to the editor; several go to height adjustment first when the strip's box is checked. */
	private void next() {
		if (images.isEmpty()) {
			Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
			return;
		}
		startActivity(intentFor(images.size() > 1 && checked ? ADJUST_HEIGHT : EDITOR));
	}

	/** An intent for screen, with the circle and note type this picker was given. */
	private Intent intentFor(String screen) {
		Intent intent = new Intent().setClassName(this, screen);
		if (getIntent().hasExtra("Data")) {
			intent.putExtra("Data", getIntent().getSerializableExtra("Data"));
		}
		intent.putExtra("note_type", getIntent().getIntExtra("note_type", 0));
		return intent;
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = (ImageView) convertView;
			if (image == null) {
				image = new ImageView(PhotoSelectorActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				int size = getResources().getDisplayMetrics().widthPixels / 3;
				image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			}
			String path = photos.get(position);
			CommUtils.setImage("file://" + path, image, App.getEmptyOption());
			if (images.contains(path)) {
				image.setColorFilter(PICKED_TINT);
			} else {
				image.clearColorFilter();
			}
			return image;
		}
	}
}
