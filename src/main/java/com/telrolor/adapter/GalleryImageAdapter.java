/*
 * Shows a strip whose first cell is a fixed hot_mark image, followed by one avatar per image
 * comment. Every cell opens the same screen. That is LoginActivity when UserManager has no user
 * data, otherwise AddEmoticonActivity with the SquareFindData, className and index the adapter was
 * built with.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.ImageComment;
import com.telrolor.netbean.SquareFindData;
import com.telrolor.ui.AddEmoticonActivity;
import com.telrolor.ui.LoginActivity;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.RoundImageView;

import java.util.ArrayList;

public class GalleryImageAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ImageComment> imgcomments;
    private SquareFindData data;
    private String className;
    private int index;

    public ArrayList<ImageComment> getImgs() {
        return imgcomments;
    }

    public GalleryImageAdapter(Context mContext, ArrayList<ImageComment> imgcomments, SquareFindData data, String className, int position) {
        this.mContext = mContext;
        this.imgcomments = imgcomments;
        this.data = data;
        this.className = className;
        this.index = position;
    }

    @Override
    public int getCount() {
        // One extra cell for the leading mark: three comments give four cells, and a null list
        // still gives the single mark cell.
        return imgcomments == null ? 1 : imgcomments.size() + 1;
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
        ProgramViewHolder viewHolder;
        if (convertView == null) {
            // 获得ViewHolder对象
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gallery_item, null);
            viewHolder = new GalleryImageAdapter.ProgramViewHolder();
            viewHolder.image = (RoundImageView) convertView.findViewById(R.id.image);
            // Alpha 200 is set once at inflation. It stays on the recycled view, so it is not
            // repeated on each bind.
            viewHolder.image.setAlpha(200);
            // 把ViewHolder对象绑定到convertView上
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GalleryImageAdapter.ProgramViewHolder) convertView.getTag();
        }
        // Position 0 is the mark, and later positions shift back by one. For example, position 2
        // shows imgcomments.get(1), loaded from its imgcommentusericon with the default user logo
        // option.
        if (position == 0) {
            viewHolder.image.setImageResource(R.drawable.hot_mark);

        } else {
            CommUtils.setImage(imgcomments.get(position - 1).imgcommentusericon, viewHolder.image, App.getUserDefaultLogo());

        }
        // The click ignores position, so every cell sends the same extras. Login state is read
        // when the cell is clicked, not when it is bound.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getInstance().getUserData() == null) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, AddEmoticonActivity.class);
                    intent.putExtra("Data", data);
                    intent.putExtra("className", className);
                    intent.putExtra("index", index);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    private class ProgramViewHolder {
        RoundImageView image;
    }
}
