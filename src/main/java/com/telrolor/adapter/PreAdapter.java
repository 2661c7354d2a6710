/*
 * Shows PreData options, each as an icon plus a check image, and collects the ids of the tapped
 * ones. Tapping an option adds or removes its id in checked and swaps the check image between the
 * selected and normal urls. getSelect joins the collected ids into one string.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.netbean.PreData;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.RoundImageView;

import java.util.ArrayList;

public class PreAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<PreData> mData;

	public PreAdapter(Context context, ArrayList<PreData> mData) {
		this.mContext = context;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Ids in tap order; the contains check before add keeps any id from appearing twice.
	 */
	private ArrayList<String> checked = new ArrayList<String>();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ProgramViewHolder holder;

		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_pre_set, null);

			holder = new ProgramViewHolder();
			holder.logo = (RoundImageView) convertView.findViewById(R.id.logo);
			holder.check = (ImageView) convertView.findViewById(R.id.check);
			holder.click = (LinearLayout) convertView.findViewById(R.id.click);
			convertView.setTag(holder);

		} else {

			holder = (ProgramViewHolder) convertView.getTag();

		}
		final PreData data = mData.get(position);

		CommUtils.setImage(data.iconurl, holder.logo, App.getHttpEmptyOption());

		// Selection is restored from checked on each bind, because a recycled row may now hold
		// another option.
		if (checked.contains(data.id)) {
			CommUtils.setImage(data.titlenselected, holder.check,
					App.getHttpEmptyOption());
		} else {
			CommUtils.setImage(data.titlenormol, holder.check,
					App.getHttpEmptyOption());
		}

		holder.click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checked.contains(data.id)) {
					// remove with a String argument removes the first equal id, not an entry by
					// index.
					checked.remove(data.id);
					CommUtils.setImage(data.titlenormol, holder.check,
							App.getHttpEmptyOption());
				} else {
					checked.add(data.id);
					CommUtils.setImage(data.titlenselected, holder.check,
							App.getHttpEmptyOption());
				}
			}
		});

		return convertView;
	}

	/**
	 * Joins ids with "|" and no trailing separator: ids "3" and "7" give "3|7", a single id gives
	 * just that id, and an empty list gives "".
	 */
	public String getSelect() {
		String select = "";
		for (int i = 0; i < checked.size(); i++) {
			select += checked.get(i);
			// The separator is added only between entries, never after the last one.
			if (i != checked.size() - 1) {
				select += "|";
			}
		}
		return select;
	}

	private class ProgramViewHolder {
		RoundImageView logo;
		ImageView check;
		LinearLayout click;
	}

}
