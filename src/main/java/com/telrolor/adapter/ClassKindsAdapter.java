/*
 * Shows circle categories as checkable rows and keeps the chosen row positions in select, capped
 * at maxCount. Tapping a row adds or removes its position and then refreshes the list, so every
 * checkbox is redrawn from select rather than from its own state. Once the cap is reached, a new
 * pick drops the oldest one. Callers read the choice through getSelect, which returns the live
 * list.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.netbean.ClassKindsOfCircle;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.RoundImageView;

import java.util.ArrayList;

public class ClassKindsAdapter extends BaseAdapter implements View.OnClickListener
{
	private Context mContext;

	private ArrayList<ClassKindsOfCircle> mData;
	
	/**
	 * Upper bound on picks, 2 by default; setMaxCount changes it but does not trim picks already
	 * held.
	 */
	public int maxCount = 2;
	
	/**
	 * Positions in tap order, oldest first, which addSelect relies on when evicting; positions
	 * only match records while mData keeps its order.
	 */
	public ArrayList<Integer> select = new ArrayList<Integer>();

	public ClassKindsAdapter(Context context, ArrayList<ClassKindsOfCircle> data)
	{
		mContext = context;
		mData = data;
	}

	public int getCount()
	{
		return mData.size();
	}

	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ProgramViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_class, null);

			holder = new ProgramViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.logo = (RoundImageView) convertView.findViewById(R.id.logo);
			holder.click = (LinearLayout) convertView.findViewById(R.id.click);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ProgramViewHolder) convertView.getTag();
		}
		
		
		ClassKindsOfCircle data = mData.get(position);
		holder.title.setText(data.kindname);
		CommUtils.setImage(data.iconurl, holder.logo);
		
		// The checked state comes only from select, so a recycled row never keeps the previous
		// row's check.
		if(select.contains(position))
		{
			holder.checkBox.setChecked(true);
		}
		else
		{
			holder.checkBox.setChecked(false);
		}
		
		holder.click.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				
				if(select.contains(position))
				{
					deleteSelect(position);
				}
				else
				{
					addSelect(position);
				}
				ClassKindsAdapter.this.notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	private void addSelect(int position)
	{
		// When full, the oldest pick is evicted: with maxCount 2 and select [1, 3], tapping 5
		// gives [3, 5].
		if(select.size() >= maxCount)
		{
			select.remove(0);
			select.add(position);
		}
		else
		{
			select.add(position);
		}
	}
	private void deleteSelect(int position)
	{
		// The Integer cast selects remove(Object), which removes by value; a plain int would call
		// remove(int) and remove by index, so position 3 in [1, 3] would be out of range.
		select.remove((Integer)position);
	}

	private class ProgramViewHolder
	{
		LinearLayout click;
		RoundImageView logo;
		TextView title;
		CheckBox checkBox;
	}
	
	
	@Override
	public void onClick(View arg0)
	{
	}

	public void setMaxCount(int value)
	{
		this.maxCount = value;
	}
	
	public ArrayList<Integer> getSelect()
	{
		return select;
	}
}
