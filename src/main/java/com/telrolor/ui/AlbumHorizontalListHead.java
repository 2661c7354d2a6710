/*
 * Header view that lays out a row of album cards, one per HomeKindData, each opening the series
 * detail screen when tapped, and hides its section when the list is empty.
 */
package com.telrolor.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.netbean.HomeKindData;
import com.telrolor.utils.CommUtils;

import java.util.ArrayList;

/**
 * 自定义的headerView
 */
public class AlbumHorizontalListHead  extends LinearLayout {

    private Context mContext;
    private LinearLayout content;
    private LinearLayout layout;

    public AlbumHorizontalListHead(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.album_horizontal_list_header, this);
        content = (LinearLayout) findViewById(R.id.content);
        layout = (LinearLayout) findViewById(R.id.layout);
    }
    
    public void initData(ArrayList<HomeKindData> mData){
    	// Clears earlier cards so repeated calls replace the row instead of adding to it.
    	content.removeAllViews();
    	// Each card is a third of the screen width wide and four ninths of it tall, e.g. 360 by
    	// 480 pixels on a 1080-pixel-wide screen, with 10 pixels on each side.
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommUtils.getScreenWidth()/3, CommUtils.getScreenWidth()*4/9);
		lp.setMargins(10, 0, 10, 0);
		for(int i=0;i<mData.size();i++){
			content.addView(getItem(mData.get(i)),lp);
		}
		// The whole section is hidden for an empty list.
		if(mData.size()>0){
			layout.setVisibility(VISIBLE);
		}else{
			layout.setVisibility(GONE);
		}
    }
    
    public View getItem(final HomeKindData data){
    	LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// Inflated without a parent; its size comes from the params given to addView.
    	View item = inflater.inflate(R.layout.item_album_kind, null);
    	ImageView logo = (ImageView) item.findViewById(R.id.logo);
		TextView name = (TextView) item.findViewById(R.id.name);
		CommUtils.setImage(data.imgurl, logo);
		name.setText(data.albumname);
	    item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the series screen with the entry's id, and its album name as the title.
				Intent intent = new Intent(mContext, SeriesDetailActivity.class);
				intent.putExtra("id", data.id);
				intent.putExtra("title", data.albumname);
				mContext.startActivity(intent);
			}
		});
	    return item;
    }
    


}
