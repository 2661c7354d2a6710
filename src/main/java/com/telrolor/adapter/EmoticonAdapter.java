/*
 * Shows emoticons from an array of drawable resource ids, one FixedRatioImageView per entry.
 * getItem returns the id at that position.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telrolor.R;
import com.telrolor.view.FixedRatioImageView;

public class EmoticonAdapter extends BaseAdapter {
    private Context mContext;
    private int[] emoticons;

    public EmoticonAdapter(Context mContext, int[] emoticons) {
        this.mContext = mContext;
        this.emoticons = emoticons;
    }

    @Override
    public int getCount() {
        return emoticons.length;
    }

    @Override
    public Object getItem(int position) {
        return emoticons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        // A recycled view is reused only when its tag is an ItemHolder. A view with no tag, or
        // with another kind of tag, is replaced by a newly inflated one, which keeps the cast from
        // failing.
        if (convertView != null) {
            Object obj = convertView.getTag();
            if (obj != null && obj instanceof ItemHolder) {
                holder = (ItemHolder) obj;
            }
        }
        if (holder == null) {
            holder = new ItemHolder();
            convertView = View.inflate(mContext, R.layout.emoticon_item, null);
            holder.image = (FixedRatioImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        }
        // The resource is set on every bind, so a reused view shows this position's emoticon.
        holder.image.setImageResource(emoticons[position]);
        return convertView;
    }

    class ItemHolder {
        private FixedRatioImageView image;
    }
}
