/*
 * Binds a list of ShareItem entries, each a label and a drawable resource id, into share_item rows
 * with an icon and a name. getView reuses a recycled row's holder when one is given. Otherwise it
 * inflates the row and stores its views in a new holder before binding.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.netbean.ShareItem;

import java.util.ArrayList;

public class ShareAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private ArrayList<ShareItem> menu;

	public ShareAdapter(Context context, ArrayList<ShareItem> menu) {
		mContext = context;
		this.menu = menu;
	}

	@Override
	public int getCount() {
		return menu.size();
	}

	/**
	 * Returns the position, not the ShareItem, so callers read the entry from their own list by
	 * index.
	 */
	@Override
	public Object getItem(int position) {
		return  position;
	}

	@Override
	public long getItemId(int position) {
		return  position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ProgramViewHolder holder;
		if (null == convertView) {
			view = LayoutInflater.from(mContext).inflate(R.layout.share_item,
					null);
			holder = new ProgramViewHolder();
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ProgramViewHolder) convertView.getTag();
		}
		holder.name.setText(menu.get(position).name);
		holder.icon.setImageResource(menu.get(position).resId);
		return view;
	}

	@Override
	public void onClick(View v) {

	}

	private class ProgramViewHolder {
		ImageView icon;
		TextView name;
	}

}
