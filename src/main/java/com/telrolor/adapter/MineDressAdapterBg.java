/*
 * Shows dress groups of background images, with one row per group holding its kind name, a level
 * label and a strip of image tiles built fresh for that group. getView binds the texts through a
 * recycled holder, then initData rebuilds the strip by inflating one tile per DressData through
 * the getItem overload. Tapping a tile opens the background editor with the group's kind id and
 * the tile's image id.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.netbean.DressData;
import com.telrolor.netbean.DressGroup;
import com.telrolor.ui.BackgoundEditActivity;
import com.telrolor.utils.CommUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

public class MineDressAdapterBg extends BaseAdapter{
    private ArrayList<DressGroup> mData;
    private Context mContext;

    public MineDressAdapterBg(Context pContext, ArrayList<DressGroup> mData) {
        this.mContext = pContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View content = convertView;
        ProgramViewHolder holder = null;
        if (convertView == null) {
            content = LayoutInflater.from(mContext).inflate(R.layout.item_mine_dress_mall, null);
            holder = new ProgramViewHolder();
            holder.tv_name = (TextView) content.findViewById(R.id.tv_name);
            holder.tv_level = (TextView) content.findViewById(R.id.tv_level);
            holder.content = (LinearLayout) content.findViewById(R.id.content);
            content.setTag(holder);
        } else {
            holder = (ProgramViewHolder) convertView.getTag();
        }
        final DressGroup data = mData.get(position);
        holder.tv_name.setText(data.kindname);
        // The level is shown after an "LV" prefix, so a needlevel of 3 becomes "LV3".
        holder.tv_level.setText("LV"+data.needlevel);
        initData(holder.content,data);
        return content;
    }

    public void initData(LinearLayout content,DressGroup mData){
        // The strip is cleared first because a recycled row still holds the tiles of the group it
        // showed before. A null dressList leaves the strip empty.
        content.removeAllViews();
        if(mData.dressList == null){
            return;
        }
        // Tiles are square. On a 1080-pixel screen w is (1080-30)/3 = 350, and with 5 pixels of
        // margin on each side three tiles take 3 × 360 = 1080.
        int w = (CommUtils.getScreenWidth()-30)/3;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
        lp.setMargins(5,0,5,0);
        for(int i=0;i<mData.dressList.size();i++){
            content.addView(getItem(mData.dressList.get(i),mData,i),lp);
        }
    }

    /**
     * Overloads the adapter's getItem(int) with a different signature. Each call inflates a new
     * tile, so a group's strip is never built from recycled tiles.
     */
    public View getItem(final DressData data, final DressGroup group, int index){
        View view = ((LayoutInflater)mContext.getSystemService("layout_inflater")).inflate(R.layout.item_dress_image, null);
        ImageView imageView = (ImageView)view.findViewById(R.id.logo);
        // The image is requested at a quarter of the screen width on each side, for example 270 by
        // 270 on a 1080-pixel screen.
        CommUtils.setImage(data.imgurl,imageView,App.getHttpEmptyOption(),new ImageSize(CommUtils.getScreenWidth()/4,CommUtils.getScreenWidth()/4));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BackgoundEditActivity.class);
                intent.putExtra("kindid",group.kindid);
                intent.putExtra("imgid",data.imgid);
                mContext.startActivity(intent);
            }
        });
        return view;

    }

    private class ProgramViewHolder {
        TextView tv_name;
        TextView tv_level;
        LinearLayout content;

    }
}
