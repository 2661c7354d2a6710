/*
 * Binds a mixed list of circle records to list rows. Records with a nonzero type become section
 * headers with an icon and a heading. Type 0 records become circle rows with a name, an
 * introduction, an icon, and either a follower count or a follow toggle. Tapping the toggle sends
 * a follow or unfollow request through SetCircleAttentionPage; on success it flips the record's
 * isAttention flag and passes the record to the owning TabFragment4 so the fragment can regroup
 * the list. Tapping the row body opens CircleDetailActivity with the record, and the context must
 * be a BaseFragmentActivity because the toggle casts it to show and hide a wait dialog.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.ActivityUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.CircleData;
import com.telrolor.network.SetCircleAttentionPage;
import com.telrolor.ui.CircleDetailActivity;
import com.telrolor.ui.LoginActivity;
import com.telrolor.ui.TabFragment4;
import com.telrolor.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CircleListAdapter extends BaseAdapter
{
	/**
	 * Used to inflate rows, start activities and show toasts, and cast to BaseFragmentActivity
	 * when the follow toggle is tapped.
	 */
	private Context mContext;
	/**
	 * Receives addAttention or removeAttention once a follow request succeeds, so it can move the
	 * record between sections.
	 */
	private TabFragment4 fragment;

	/**
	 * Holds the caller's list itself, since the constructor only assigns it, so changes the
	 * fragment makes to it show on the next refresh.
	 */
	private ArrayList<CircleData> mData;

	public CircleListAdapter(Context context, ArrayList<CircleData> data, TabFragment4 fragment)
	{
		mContext = context;
		this.fragment = fragment;
		mData = data;
	}

	public int getCount()
	{
		return mData.size();
	}

	public Object getItem(int position)
	{
		return mData.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final CircleData bean = mData.get(position);
		
		// A nonzero type marks a header row: type 1 gets the cup icon and its heading, and any
		// other nonzero value gets the second icon and heading.
		if(bean.type != 0)
		{
			TitleHolder holder = null;
			// Header rows and circle rows use different layouts but share one recycled view pool,
			// so the tag is type-checked. A recycled circle row carries an ItemHolder, fails the
			// test, and leaves holder null, which forces a fresh header inflate below.
			if (convertView != null)
			{
				Object object = (Object) convertView.getTag();
				if (object != null && (object instanceof TitleHolder))
				{
					holder = (TitleHolder) object;
				}
			}
			
			if (holder == null)
			{
				holder = new TitleHolder();
				convertView = View.inflate(mContext, R.layout.circle_item_title, null);
				holder.title_image = (ImageView) convertView.findViewById(R.id.title_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				
				convertView.setTag(holder);
			}
			
			if(bean.type == 1)
			{
				holder.title_image.setImageResource(R.drawable.qz_ic_cup);
				holder.title_text.setText("我的关注");
			}
			else
			{
				holder.title_image.setImageResource(R.drawable.qz_ic_zuire);
				holder.title_text.setText("推荐最热");
			}
		}
		else
		{
			ItemHolder holder = null;
			if (convertView != null)
			{
				// Same check for circle rows: a recycled header view carries a TitleHolder, so it
				// is discarded and the circle layout is inflated instead.
				Object object = (Object) convertView.getTag();
				if (object != null && (object instanceof ItemHolder))
				{
					holder = (ItemHolder) object;
				}
			}
			
			if (holder == null)
			{
				holder = new ItemHolder();
				convertView = View.inflate(mContext, R.layout.circle_item_data, null);
				holder.attention_count = (TextView) convertView.findViewById(R.id.attention_count);
				holder.click = (RelativeLayout) convertView.findViewById(R.id.click);
				holder.attention = (TextView) convertView.findViewById(R.id.attention);
				holder.attentionImage = (ImageView) convertView.findViewById(R.id.attentionImage);
				holder.attentionLayout = (LinearLayout) convertView.findViewById(R.id.attentionLayout);
				holder.subTitle = (TextView) convertView.findViewById(R.id.subTitle);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.logo = (RoundImageView) convertView.findViewById(R.id.logo);
				
				convertView.setTag(holder);
			}
			
			holder.title.setText(bean.circlename);
			holder.subTitle.setText(bean.circleintroduce);
			
			// Loads the circle icon through the shared ImageLoader, using the display options
			// returned by App.getUserDefaultLogo().
			ImageLoader.getInstance().displayImage(bean.circleicon, holder.logo, App.getUserDefaultLogo());
			
			// For inAttention records, only the follower count is shown (for example, circlenum 12
			// gives "12" plus the count suffix), and the toggle is hidden and not rebound.
			if(bean.inAttention)
			{
				holder.attention_count.setVisibility(View.VISIBLE);
				holder.attentionLayout.setVisibility(View.GONE);
				
				holder.attention_count.setText(bean.circlenum + "人关注");
			}
			else
			{
				holder.attention_count.setVisibility(View.GONE);
				holder.attentionLayout.setVisibility(View.VISIBLE);
				// Text and icon reflect isAttention at bind time; after a request succeeds, the
				// flag changes but the row redraws only when the list is refreshed.
				if (bean.isAttention)
				{
					holder.attention.setText("已关注");
					holder.attentionImage.setImageResource(R.drawable.have_attention);
				}
				else
				{
					holder.attention.setText("关注");
					holder.attentionImage.setImageResource(R.drawable.add_attention);
				}
				
				// The listener is set on every bind so that a recycled row acts on the record now
				// at this position, captured as the final bean, and not on the one it first
				// showed.
				holder.attention.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
					{
						
						// With no logged-in user, the tap only opens the login screen and sends no
						// request.
						if (UserManager.getInstance().getUserData() == null)
						{
							Intent intent = new Intent(mContext, LoginActivity.class);
							ActivityUtils.startActivity(mContext, intent);
						}
						else
						{
							//已经关注
							if (bean.isAttention)
							{
								((BaseFragmentActivity) mContext).showWaitDialog("取消关注...");
								// Unfollow path: the wait dialog is hidden again in both
								// callbacks, so it never stays up after the request ends.
								SetCircleAttentionPage page = new SetCircleAttentionPage(new BaseHttpUtils.HttpCallBack<String>()
								{
									
									@Override
									public void onSuccess(String data)
									{
										((BaseFragmentActivity) mContext).hideWaitDialog();
										
										// The flag is set before the fragment is called, so
										// removeAttention receives the record already marked as
										// not followed.
										bean.isAttention = false;
										
										fragment.removeAttention(bean);
										
										
									}
									
									@Override
									public void onFailure(int errCode, String errMsg)
									{
										((BaseFragmentActivity) mContext).hideWaitDialog();
										// On failure, isAttention is left unchanged, so the row
										// keeps showing the followed state.
										Toast.makeText(mContext, "关取消注失败了...", Toast.LENGTH_SHORT).show();
									}
								});
								// addAttention with false builds the unfollow request; the follow
								// branch below calls it with true.
								page.post(page.addAttention(bean.circleid, false));
							}
							else
							{
								((BaseFragmentActivity) mContext).showWaitDialog("添加关注...");
								SetCircleAttentionPage page = new SetCircleAttentionPage(new BaseHttpUtils.HttpCallBack<String>()
								{
									
									@Override
									public void onSuccess(String data)
									{
										((BaseFragmentActivity) mContext).hideWaitDialog();
										
										bean.isAttention = true;
										// The fragment receives the record already marked as
										// followed.
										fragment.addAttention(bean);
										
									}
									
									@Override
									public void onFailure(int errCode, String errMsg)
									{
										((BaseFragmentActivity) mContext).hideWaitDialog();
										Toast.makeText(mContext, "关注失败了...", Toast.LENGTH_SHORT).show();
									}
								});
								page.post(page.addAttention(bean.circleid, true));
							}
						}
					}
				});
			}
			
			// This listener is also rebound on every bind for the same recycling reason. The whole
			// record is passed under the key "Data", which putSerializable requires to be
			// Serializable.
			holder.click.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(mContext, CircleDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("Data", bean);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Caches a circle row's views so findViewById runs once per inflated view; attentionLayout
	 * wraps the toggle text and icon and is swapped with attention_count.
	 */
	class ItemHolder
	{
		public RoundImageView logo;
		public TextView title;
		public TextView subTitle;
		private LinearLayout attentionLayout;
		private ImageView attentionImage;
		public TextView attention;
		public TextView attention_count;
		private RelativeLayout click;
	}
	
	class TitleHolder
	{
		public ImageView title_image;
		public TextView title_text;
	}

}
