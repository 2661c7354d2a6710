package com.telrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.utils.CommUtils;
import com.telrolor.video.VideoModel;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

public class VideoSelectAdapter extends BaseAdapter implements View.OnClickListener {
    private ArrayList<VideoModel> mData;
    private Context mContext;

    public VideoSelectAdapter(Context context, ArrayList<VideoModel> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when no list is held; a position out of range still throws.
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProgramViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_select, null);
            holder = new ProgramViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        } else {
            holder = (ProgramViewHolder) convertView.getTag();
        }
        // On a screen 1080 px wide, the thumbnail is requested at 270 by 270.
        String url = "video://" + mData.get(position).getPath();
        CommUtils.setImage(url, holder.iv, App.getEmptyOption(), new ImageSize(CommUtils.getScreenWidth() / 4, CommUtils.getScreenWidth() / 4));
        return convertView;
    }

    private class ProgramViewHolder {
        ImageView iv;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Clears and refills the same list, so a list given to the constructor changes too. menu must
     * be non-null, and notifyDataSetChanged makes the grid rebind.
     */
    public void update(List<VideoModel> menu) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.clear();
        mData.addAll(menu);
        notifyDataSetChanged();
    }
}
