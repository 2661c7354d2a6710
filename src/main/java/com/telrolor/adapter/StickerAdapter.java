/*
 * Shows sticker thumbnails, one FixedRatioImageView per TextFrameData, each loading its imgurl at
 * the small image size from CommUtils.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.netbean.TextFrameData;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.FixedRatioImageView;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<TextFrameData> mData;

	public StickerAdapter(Context context, ArrayList<TextFrameData> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike a position-returning adapter, this returns the TextFrameData itself, so a click
		// handler can use getItem(position) directly.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder titleHolder = null;
		// A recycled view is reused only if its tag is an ItemHolder. A null view, a missing tag
		// or a tag of another type leads to a fresh inflation below.
		if (convertView != null) {
			Object taget = convertView.getTag();
			if (taget != null) {
				if (taget instanceof ItemHolder) {
					titleHolder = (ItemHolder) taget;
				}
			}
		}
		if (titleHolder == null) {
			titleHolder = new ItemHolder();
			convertView = View.inflate(mContext, R.layout.sticker_item, null);
			titleHolder.image = (FixedRatioImageView) convertView
					.findViewById(R.id.image);
			convertView.setTag(titleHolder);
		}

		CommUtils.setImage(mData.get(position).imgurl, titleHolder.image,
				App.getHttpEmptyOption(),CommUtils.getSmallImageSize());
		return convertView;
	}

	class ItemHolder {
		private FixedRatioImageView image;
	}
}
