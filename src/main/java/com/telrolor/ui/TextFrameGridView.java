/*
 * Shows a grid of text frames: a placeholder entry sits at position 0, and the frames the server
 * sends are appended after it once the request succeeds. The list is shared with the adapter, so
 * appending and then notifying refreshes the grid. getImageFile maps a grid position back to the
 * cached picture file of that frame.
 */
package com.telrolor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.telrolor.R;
import com.telrolor.adapter.StickerAdapter;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.TextFrameData;
import com.telrolor.netbean.TextFrameListData;
import com.telrolor.network.GetTextFramePage;

import java.io.File;
import java.util.ArrayList;

/**
 * The grid of text frames (bubbles) of the text editor, loaded from the server. Position 0 is
 * "no frame"; the others are the frames of all sections in order.
 */
public class TextFrameGridView extends LinearLayout {
	private GridView mGridView;
	/**
	 * Grid position n is always frames index n, since the adapter is given this very list.
	 */
	private final ArrayList<TextFrameData> frames = new ArrayList<TextFrameData>();
	private StickerAdapter mAdapter;

	public TextFrameGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_frame_gridview, this);
		mGridView = (GridView) findViewById(R.id.mGridView);
		// The "no frame" cell has no picture, so it shows the empty placeholder.
		frames.add(new TextFrameData());
		mAdapter = new StickerAdapter(context, frames);
		mGridView.setAdapter(mAdapter);
		// The request starts as soon as the view is built, so the grid fills without a call from
		// its owner.
		loadData();
	}

	private void loadData() {
		GetTextFramePage page = new GetTextFramePage(new BaseHttpUtils.HttpCallBack<ArrayList<TextFrameListData>>() {
			@Override
			public void onSuccess(ArrayList<TextFrameListData> data) {
				for (TextFrameListData section : data) {
					// Sections without frames are skipped; the rest are appended in the order
					// received, after the placeholder.
					if (section.frames != null) {
						frames.addAll(section.frames);
					}
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
			}
		});
		page.post(page.getParams());
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mGridView.setOnItemClickListener(listener);
	}

	/**
	 * The file of the frame at position, as the grid loaded it into the image disk cache; null
	 * while its picture has not been loaded.
	 */
	public String getImageFile(int position) {
		File file = DiskCacheUtils.findInCache(frames.get(position).imgurl, ImageLoader.getInstance().getDiskCache());
		return file == null ? null : file.getAbsolutePath();
	}
}
