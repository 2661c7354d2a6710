/*
 * Shows dress groups of card images in the same row layout the other dress adapters use: a kind
 * name, a level label and a container rebuilt with one card tile per DressData. Each card spans
 * nearly the full screen width. Tapping a card opens the card editor with the group's kind id and
 * the card's image id.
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
import com.telrolor.ui.CardEditActivity;
import com.telrolor.utils.CommUtils;

import java.util.ArrayList;

public class MineDressAdapterCard extends BaseAdapter{
    private ArrayList<DressGroup> mData;
    private Context mContext;

    public MineDressAdapterCard(Context pContext, ArrayList<DressGroup> mData) {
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
        // The level text is "LV" followed by needlevel, for example "LV5".
        holder.tv_level.setText("LV"+data.needlevel);
        initData(holder.content,data);
        return content;
    }

    public void initData(LinearLayout content,DressGroup mData){
        // The container is emptied on every bind because recycled rows keep the previous group's
        // cards. With a null dressList the row shows only its texts.
        content.removeAllViews();
        if(mData.dressList == null){
            return;
        }
        // On a 1080-pixel screen a card is 1060 wide and (int)(1060 × 0.556) = 589 high. The
        // 10-pixel side margins bring its full width back to 1080.
        int w = (CommUtils.getScreenWidth()-20);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, (int)(w*0.556f));
        lp.setMargins(10,0,10,0);
        for(int i=0;i<mData.dressList.size();i++){
            content.addView(getItem(mData.dressList.get(i),mData,i),lp);
        }
    }

    public View getItem(final DressData data, final DressGroup group, int index){
        // A new tile is inflated on each call. The listener captures both data and group, so each
        // tap carries that tile's own ids.
        View view = ((LayoutInflater)mContext.getSystemService("layout_inflater")).inflate(R.layout.item_dress_image_card, null);
        ImageView imageView = (ImageView)view.findViewById(R.id.logo);
        CommUtils.setImage(data.imgurl,imageView,App.getHttpEmptyOption());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CardEditActivity.class);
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
