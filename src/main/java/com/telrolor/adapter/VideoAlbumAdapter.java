package com.telrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.utils.CommUtils;
import com.telrolor.video.VideoAlbumModel;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

public class VideoAlbumAdapter extends BaseAdapter implements View.OnClickListener {
    private ArrayList<VideoAlbumModel> mData;
    private Context mContext;

    public VideoAlbumAdapter(Context context, ArrayList<VideoAlbumModel> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and update creates one on first use.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_album, null);
            holder = new ProgramViewHolder();
            holder.ivAlbum = (ImageView) convertView.findViewById(R.id.iv_album_la);
            holder.ivIndex = (ImageView) convertView.findViewById(R.id.iv_index_la);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_la);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count_la);
            convertView.setTag(holder);
        } else {
            holder = (ProgramViewHolder) convertView.getTag();
        }
        VideoAlbumModel album = mData.get(position);
        holder.tvName.setText(album.getName());
        // The count is set as hint text, which shows only while the view's own text is empty.
        holder.tvCount.setHint(album.getCount() + "文件");

        // Set both ways on every bind because a recycled view may still show the indicator from a
        // checked album.
        if (album.isCheck()) {
            holder.ivIndex.setVisibility(View.VISIBLE);
        } else {
            holder.ivIndex.setVisibility(View.GONE);
        }
        String url = "video://" + mData.get(position).getRecent();
        // The decode size is a square a quarter of the screen width: a screen 1080 px wide gives
        // 270 by 270.
        CommUtils.setImage(url, holder.ivAlbum, App.getEmptyOption(), new ImageSize(CommUtils.getScreenWidth() / 4, CommUtils.getScreenWidth() / 4));
        return convertView;
    }

    private class ProgramViewHolder {
        ImageView ivAlbum;
        ImageView ivIndex;
        TextView tvName;
        TextView tvCount;

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The held list is cleared and refilled rather than replaced, so a list passed to the
     * constructor changes too. menu must be non-null.
     */
    public void update(List<VideoAlbumModel> menu) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.clear();
        mData.addAll(menu);
        notifyDataSetChanged();
    }
}
