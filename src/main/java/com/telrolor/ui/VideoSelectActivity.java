/*
 * Lets the user pick a local video from a grid grouped by albums and passes its path on to
 * AddVideoActivity. onCreate wires the views and two empty adapters, then asks VideoSelectorDomain
 * for the recent videos and the album list. Results come back through reccentListener, which fills
 * the grid, and albumListener, which fills the album list. Choosing an album marks it checked,
 * hides the album panel and reloads the grid from that album. Tapping a video starts
 * AddVideoActivity with its path and, when one was received, the CircleData under "Data".
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.adapter.VideoAlbumAdapter;
import com.telrolor.adapter.VideoSelectAdapter;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.netbean.CircleData;
import com.telrolor.video.VideoAlbumModel;
import com.telrolor.video.VideoModel;
import com.telrolor.video.VideoSelectorDomain;
import com.photoselector.domain.PhotoSelectorDomain;
import com.photoselector.util.AnimationUtil;

import java.util.List;

public class VideoSelectActivity extends BaseFragmentActivity {

	private GridView mGridView;
	private TextView btnOk, tvAlbum, tvPreview;
	private RelativeLayout layoutAlbum;
	private ListView lvAblum;

	private VideoSelectAdapter mVideoAdapter;
	private VideoAlbumAdapter albumAdapter;
	private VideoSelectorDomain videoDomain;
	private PhotoSelectorDomain photoSelectorDomain;

	/**
	 * Name of the album entry that stands for recent videos; an album with exactly this name is
	 * reloaded with getReccent instead of getAlbum.
	 */
	private String RECCENT_PHOTO = "最近视频";

	private CircleData circleData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_select);

		initTitleBar();
		GetData();
		initTitle();

		initView();
		initListener();

		// Adapters start with no data and are created before the domain requests below, because
		// both listeners update them when results arrive.
		mVideoAdapter = new VideoSelectAdapter(this, null);
		albumAdapter = new VideoAlbumAdapter(this, null);

		mGridView.setAdapter(mVideoAdapter);
		lvAblum.setAdapter(albumAdapter);

		videoDomain = new VideoSelectorDomain(this);
		videoDomain.getReccent(reccentListener);
		videoDomain.updateAlbum(albumListener);
	}

	private void GetData() {

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			circleData = (CircleData) bundle.getSerializable("Data");
		}
	}

	private void initTitle() {
		setTitle("选择视频");
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.mGridView);
		lvAblum = (ListView) findViewById(R.id.lv_ablum_ar);
		btnOk = (TextView) findViewById(R.id.next);

		tvAlbum = (TextView) findViewById(R.id.tv_album_ar);
		tvPreview = (TextView) findViewById(R.id.tv_preview_ar);

		layoutAlbum = (RelativeLayout) findViewById(R.id.layout_album_ar);

	}

	private void initListener() {
		tvAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				album();
			}
		});
		lvAblum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				VideoAlbumModel photoAlbum = (VideoAlbumModel) arg0
						.getItemAtPosition(arg2);

				// Clears the check on every album and sets it only on the tapped one, so at most
				// one album shows as selected; e.g. tapping position 2 of 4 leaves only index 2
				// checked.
				for (int i = 0, l = arg0.getCount(); i < l; i++) {
					VideoAlbumModel album = (VideoAlbumModel) arg0
							.getItemAtPosition(i);
					if (i == arg2) {
						album.setCheck(true);
					} else {
						album.setCheck(false);
					}
				}
				albumAdapter.notifyDataSetChanged();

				hideAlbum();
				tvAlbum.setText(photoAlbum.getName());

				if (photoAlbum.getName().equals(RECCENT_PHOTO)) {
					videoDomain.getReccent(reccentListener);
				} else {
					// Both branches report to reccentListener, so the grid shows whichever source
					// was requested last.
					videoDomain.getAlbum(photoAlbum.getName(), reccentListener);
				}

			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				VideoModel model = (VideoModel) arg0.getItemAtPosition(arg2);

				Intent intent = new Intent(VideoSelectActivity.this, AddVideoActivity.class);
				// "path" is always added, but "Data" only when this activity received one, so
				// AddVideoActivity gets no "Data" extra otherwise.
				if (circleData != null) {
					intent.putExtra("Data", circleData);
				} 
				intent.putExtra("path", model.getPath());
				startActivity(intent);
			}
		});
	}

	/**
	 * Receives videos from both getReccent and getAlbum and replaces the grid's contents with
	 * them.
	 */
	private VideoSelectorDomain.OnLocalReccentListener reccentListener = new VideoSelectorDomain.OnLocalReccentListener() {

		@Override
		public void onPhotoLoaded(List<VideoModel> arg0) {
			mVideoAdapter.update(arg0);
		}
	};
	private VideoSelectorDomain.OnLocalAlbumListener albumListener = new VideoSelectorDomain.OnLocalAlbumListener() {
		@Override
		public void onAlbumLoaded(List<VideoAlbumModel> arg0) {
			albumAdapter.update(arg0);
		}
	};

	/**
	 * Uses the panel's visibility as its open state: GONE means closed, so a tap opens it, and any
	 * other state closes it.
	 */
	private void album() {
		if (layoutAlbum.getVisibility() == View.GONE) {
			popAlbum();
		} else {
			hideAlbum();
		}
	}

	private void popAlbum() {
		// Made visible before the upward slide starts so the animation has a visible view to move.
		layoutAlbum.setVisibility(View.VISIBLE);
		AnimationUtil animation = new AnimationUtil(getApplicationContext(),
				R.anim.translate_up_current);
		animation.setLinearInterpolator();
		animation.startAnimation(layoutAlbum);
	}

	private void hideAlbum() {
		AnimationUtil animation = new AnimationUtil(getApplicationContext(),
				R.anim.translate_down);
		animation.setLinearInterpolator();
		animation.startAnimation(layoutAlbum);
		// The panel becomes GONE in the same call that starts the slide, so album() treats it as
		// closed at once.
		layoutAlbum.setVisibility(View.GONE);
	}

}
