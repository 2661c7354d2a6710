/*
 * Fills recommended-user rows with an avatar, a nickname, a reason line, a sex mark and up to
 * three note thumbnails taken from each user's note list. getView either inflates a row and caches
 * its child views in a holder, or reuses the holder from the recycled view. It then binds the
 * RecUserData at that position, and setImageView fills one thumbnail slot at a time.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.netbean.RecNoteData;
import com.telrolor.network.RecUserData;
import com.telrolor.utils.CommUtils;

import java.util.ArrayList;

public class RecFriendAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<RecUserData> mData;

	public RecFriendAdapter(Context context, ArrayList<RecUserData> data) {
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
		View view;
		ProgramViewHolder holder;
		if (null == convertView) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_rec_friend, null);
			holder = new ProgramViewHolder();
			holder.logo = (ImageView) view.findViewById(R.id.logo);
			holder.iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_reason = (TextView) view.findViewById(R.id.tv_reason);
			holder.iv_image1 = (ImageView) view.findViewById(R.id.iv_image1);
			holder.iv_image2 = (ImageView) view.findViewById(R.id.iv_image2);
			holder.iv_image3 = (ImageView) view.findViewById(R.id.iv_image3);
			holder.imageLayout = (LinearLayout) view.findViewById(R.id.imageLayout);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ProgramViewHolder) convertView.getTag();
		}
		RecUserData data = mData.get(position);
		CommUtils.setImage(data.iconurl, holder.logo);
		holder.tv_name.setText(data.nickname);
		holder.tv_reason.setText(data.reason);
		// A null note list hides the whole thumbnail strip with GONE. A non-null but empty list
		// keeps the strip visible with all three slots invisible.
		if(data.list!=null){
			holder.imageLayout.setVisibility(View.VISIBLE);
			setImageView(holder.iv_image1, data.list,0);
			setImageView(holder.iv_image2, data.list,1);
			setImageView(holder.iv_image3, data.list,2);
		}else{
			holder.imageLayout.setVisibility(View.GONE);
		}
		
		// Here "1" selects the man mark and "2" the women mark. Any other code clears the image,
		// so a recycled row does not keep the previous user's mark.
		if (data.sex.equals("1")) {
			holder.iv_sex.setImageResource(R.drawable.man_mark);
		} else if (data.sex.equals("2")) {
			holder.iv_sex.setImageResource(R.drawable.women_mark);
		}
		else{
			holder.iv_sex.setImageBitmap(null);
		}
		return view;
	}

	/**
	 * Shows the note image at index in slot iv when the list has that many entries. Otherwise it
	 * hides the slot with INVISIBLE, so the slot still takes its space and the other slots keep
	 * their places. For example, a list of two notes fills indexes 0 and 1 and leaves index 2
	 * blank.
	 */
	private void setImageView(ImageView iv,ArrayList<RecNoteData> list,int index){
		if(list.size()>index){
			iv.setVisibility(View.VISIBLE);
			CommUtils.setImage(list.get(index).noteimgurl, iv,App.getHttpEmptyOption());
		}
		else{
			iv.setVisibility(View.INVISIBLE);
		}
	}
	private class ProgramViewHolder {
		ImageView logo;
		TextView tv_name;
		TextView tv_reason;
		ImageView iv_sex;
		ImageView iv_image1;
		ImageView iv_image2;
		ImageView iv_image3;
		LinearLayout imageLayout;
	}

}
