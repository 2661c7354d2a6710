/*
 * Lists recommended users as rows with an avatar, a nickname, a sex icon and a check mark, and
 * lets the user tick any number of them. The check state lives in each RecFriendData's checked
 * field, not in the adapter. A tap flips that field on the object held in the caller's list, and
 * notifyDataSetChanged redraws the rows. The caller can then read the choices from that same list.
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
import com.telrolor.base.App;
import com.telrolor.netbean.RecFriendData;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.RoundRectImageView;

import java.util.ArrayList;

public class RecAttentionAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<RecFriendData> mData;

	public RecAttentionAdapter(Context context, ArrayList<RecFriendData> data) {
		mContext = context;
		mData = data;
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
		final ProgramViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_rec_attention, null);
			holder = new ProgramViewHolder();
			holder.iv_logo = (RoundRectImageView) convertView
					.findViewById(R.id.iv_logo);
			holder.iv_check = (ImageView) convertView
					.findViewById(R.id.iv_check);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ProgramViewHolder) convertView.getTag();
		}
		final RecFriendData data = mData.get(position);
		CommUtils.setImage(data.iconurl, holder.iv_logo,
				App.getHttpEmptyOption());
		holder.tv_name.setText(data.nickname);

		// Sex codes map here as "0" to the neutral icon, "1" to the women icon and any other value
		// to the man icon.
		if (data.sex.equals("0")) {
			holder.iv_sex.setImageResource(R.drawable.ic_sex_none);
		} else if (data.sex.equals("1")) {
			holder.iv_sex.setImageResource(R.drawable.ic_sex_women);
		} else {
			holder.iv_sex.setImageResource(R.drawable.ic_sex_man);
		}

		if (data.checked) {
			holder.iv_check.setImageResource(R.drawable.ic_check);
		} else {
			holder.iv_check.setImageResource(R.drawable.ic_uncheck);
		}

		// data is the final item captured for this bind. The listener is replaced on each bind, so
		// a recycled row toggles the item it now shows and not an earlier one.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (data.checked) {
					data.checked=false;
					notifyDataSetChanged();
				} else {
					data.checked=true;
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	private class ProgramViewHolder {
		RoundRectImageView iv_logo;
		TextView tv_name;
		ImageView iv_sex;
		ImageView iv_check;
	}

}
