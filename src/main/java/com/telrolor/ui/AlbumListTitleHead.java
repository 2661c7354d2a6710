/*
 * Header view with a title line and two public tab labels; its inner layout is made visible on
 * request through show().
 */
package com.telrolor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolor.R;

/**
 * 自定义的headerView
 */
public class AlbumListTitleHead  extends LinearLayout {

    private Context mContext;
    private TextView title;
    private RelativeLayout layout;
    /**
     * These labels are public fields, so owners reach them directly.
     */
    public TextView title_new;
    public TextView title_hot;

    public AlbumListTitleHead(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.album_list_title_head, this);
        title = (TextView) findViewById(R.id.title);
        layout = (RelativeLayout) findViewById(R.id.layout);
        title_new = (TextView) findViewById(R.id.title_new);
        title_hot = (TextView) findViewById(R.id.title_hot);
    }
    
    public void setText(String text){
    	title.setText(text);
    }
    
    public void show(){
    	// Only shows the layout; nothing in this class hides it again.
    	layout.setVisibility(VISIBLE);
    }
}
