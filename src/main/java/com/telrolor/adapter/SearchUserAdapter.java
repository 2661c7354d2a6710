/*
 * Fills user-search rows from a list of SearchUserData, reusing rows through a holder kept in the
 * view tag. The icon is loaded through CommUtils.setImage with App's user-head options, which show
 * the default logo while loading, for an empty URI and on failure.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.netbean.SearchUserData;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.RoundImageView;

import java.util.ArrayList;

/**
 * Rows of a user search: icon and nickname. Taps are handled by the list's item listener.
 */
public class SearchUserAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SearchUserData> mData;

	public SearchUserAdapter(Context context, ArrayList<SearchUserData> data) {
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		// A null list shows as no rows.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the results change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProgramViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_user, null);
			holder = new ProgramViewHolder();
			holder.logo = (RoundImageView) convertView.findViewById(R.id.logo);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ProgramViewHolder) convertView.getTag();
		}
		SearchUserData data = mData.get(position);
		// Called on every bind, including recycled rows, so each row's image request follows the
		// user at its current position.
		CommUtils.setImage(data.iconurl, holder.logo, App.getUserDefaultLogo());
		holder.title.setText(data.nickname);
		return convertView;
	}

	private class ProgramViewHolder {
		RoundImageView logo;
		TextView title;
	}
}
