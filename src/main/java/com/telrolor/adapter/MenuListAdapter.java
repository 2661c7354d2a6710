/*
 * Shows a list of menu labels, one string per row in the popText TextView of menu_list_item, and
 * reuses rows through a cached holder.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrolor.R;

import java.util.ArrayList;

public class MenuListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private ArrayList<String> menu;

    public MenuListAdapter(Context mContext, ArrayList<String> menu) {
        this.mContext = mContext;
        this.menu = menu;
    }

    @Override
    public int getCount() {
        // The menu list must not be null, and its size is the row count.
        return menu.size();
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
        View view;
        ProgramViewHolder viewHolder;
        // Rows are inflated only when none is recycled. Otherwise the cached holder is reused and
        // only the text is rebound.
        if (convertView == null) {
            // 获得ViewHolder对象
            view = LayoutInflater.from(mContext).inflate(R.layout.menu_list_item, null);
            viewHolder = new ProgramViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.popText);

            // 把ViewHolder对象绑定到convertView上
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ProgramViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(menu.get(position));
        return view;
    }

    @Override
    public void onClick(View view) {
    }

    private class ProgramViewHolder {
        TextView title;
    }
}
