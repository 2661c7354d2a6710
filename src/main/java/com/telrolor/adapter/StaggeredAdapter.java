/*
 * Feeds background pictures into a staggered grid, with one DynamicHeightImageView per
 * BackPicData, shaped by the item's ratio and loaded from its picicon URL. When the adapter sits
 * in an ImageBackgroundActivity, tapping a tile looks up the downloaded file in Universal Image
 * Loader's disk cache and passes its path to that activity.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.etsy.android.grid.util.DynamicHeightImageView;
import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.netbean.BackPicData;
import com.telrolor.ui.ImageBackgroundActivity;
import com.telrolor.utils.CommUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;

public class StaggeredAdapter extends BaseAdapter {
	private ArrayList<BackPicData> pics;
	private Context mContext;

	public StaggeredAdapter(Context context, ArrayList<BackPicData> data) {
		this.mContext = context;
		this.pics = data;
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public Object getItem(int position) {
		return pics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProgramViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_staggered, null);
			holder = new ProgramViewHolder();
			holder.image = (DynamicHeightImageView) convertView
					.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ProgramViewHolder) convertView.getTag();
		}
		final BackPicData data=pics.get(position);
		// The height ratio from data.mul is set on every bind, so a recycled tile takes the new
		// item's shape and not the previous one.
		holder.image.setHeightRatio(data.mul);
		CommUtils.setImage(data.picicon,holder.image,App.getHttpEmptyOption());
		holder.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mContext instanceof ImageBackgroundActivity){
					// Only an image already in the disk cache can be added. If it has not been
					// downloaded yet, findInCache returns null and the tap does nothing; in any
					// other host activity the tap is ignored.
					File f=DiskCacheUtils.findInCache(data.picicon, ImageLoader.getInstance().getDiskCache());
					if(f!=null){
						((ImageBackgroundActivity)mContext).addToImages(f.getAbsolutePath());
					}
				}
			}
		});
		return convertView;
	}

	private class ProgramViewHolder {
		DynamicHeightImageView image;
	}

}
