/*
 * Turns the dressList of a single DressGroup into image cards, one per dress item. Each card's
 * imgurl is loaded through CommUtils.setImage with the app's HTTP empty-image option.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.netbean.DressData;
import com.telrolor.netbean.DressGroup;
import com.telrolor.utils.CommUtils;

public class DressMallGalleryAdapter extends BaseAdapter {

    private Context mContext;
    private DressGroup data;

    public DressMallGalleryAdapter(Context mContext, DressGroup data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null group or a null list gives zero cards, so the list never asks getView for a
        // position in that case.
        if (data != null && data.dressList != null) {
            return data.dressList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProgramViewHolder viewHolder;
        // The card's views are inflated and cached only when no recycled view is passed in.
        // Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            // 获得ViewHolder对象
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dress_image_card, null);
            viewHolder = new ProgramViewHolder();
            viewHolder.logo = (ImageView) convertView.findViewById(R.id.logo);
            viewHolder.item = (RelativeLayout) convertView.findViewById(R.id.item);
            // 把ViewHolder对象绑定到convertView上
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProgramViewHolder) convertView.getTag();
        }
        final DressData dress = data.dressList.get(position);
        // The image is set on every bind, so a recycled card is pointed at the current item's
        // image instead of the previous one.
        CommUtils.setImage(dress.imgurl, viewHolder.logo, App.getHttpEmptyOption());
        return convertView;
    }

    private class ProgramViewHolder {
        RelativeLayout item;
        ImageView logo;
    }
}
