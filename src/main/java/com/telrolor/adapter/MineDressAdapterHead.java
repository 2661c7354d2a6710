/*
 * Shows dress groups of head items, with one row per group holding its kind name, a level label
 * and a container rebuilt with one head tile per DressData. Each tile is a UserHeadView given a
 * drawable resource and the item's static image URL. Tapping a tile opens the head editor with the
 * group's kind id and the item's image id.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.netbean.DressData;
import com.telrolor.netbean.DressGroup;
import com.telrolor.ui.HeadEditActivity;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.UserHeadView;

import java.util.ArrayList;

public class MineDressAdapterHead extends BaseAdapter{
    private ArrayList<DressGroup> mData;
    private Context mContext;

    public MineDressAdapterHead(Context pContext, ArrayList<DressGroup> mData) {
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
        holder.tv_level.setText("LV"+data.needlevel);
        initData(holder.content,data);
        return content;
    }

    public void initData(LinearLayout content,DressGroup mData){
        // The container is cleared on each bind because a recycled row still holds the previous
        // group's tiles. A null dressList stops here and leaves the container empty.
        content.removeAllViews();
        if(mData.dressList == null){
            return;
        }
        // Tiles are square. On a 1080-pixel screen w is (1080-60)/3 = 340, and with 10 pixels of
        // margin on each side three tiles fill 3 × 360 = 1080.
        int w = (CommUtils.getScreenWidth()-60)/3;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
        lp.setMargins(10,0,10,0);
        for(int i=0;i<mData.dressList.size();i++){
            content.addView(getItem(mData.dressList.get(i),mData,i),lp);
        }
    }

    public View getItem(final DressData data, final DressGroup group, int index){
        View view = ((LayoutInflater)mContext.getSystemService("layout_inflater")).inflate(R.layout.item_dress_image_head, null);
        UserHeadView imageView = (UserHeadView)view.findViewById(R.id.logo);
        // A bundled drawable is passed together with staticimgurl, which is the URL field used
        // here instead of the imgurl used by the other dress adapters.
        imageView.setImageUrl(R.drawable.user_detail_dress,data.staticimgurl);
        // The listener captures data and group as finals, so each tile opens the editor for its
        // own item whatever later rebinds happen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HeadEditActivity.class);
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
