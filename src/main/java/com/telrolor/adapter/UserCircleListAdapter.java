/*
 * Builds the rows of a list of circles that mixes two kinds of row: circle rows where type is 0,
 * and section headers for every other type. getView picks the layout from the bean's type. It
 * reuses a recycled view only when the holder in its tag matches that kind, and otherwise inflates
 * a new layout. A circle row shows the circle's name, introduction and icon, and then either its
 * follower count or a follow control. Tapping the row opens CircleDetailActivity with the whole
 * bean attached. A header row shows one of two fixed icon and heading pairs.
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

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.netbean.CircleData;
import com.telrolor.ui.CircleDetailActivity;
import com.telrolor.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class UserCircleListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and, when a row is tapped, to start the detail screen.
     */
    private Context mContext;
    /**
     * Held by reference as given, not copied, so later changes to the caller's list show here
     * after a refresh. It must be non-null, because getCount reads its size directly.
     */
    private ArrayList<CircleData> mData;

    public UserCircleListAdapter(Context context, ArrayList<CircleData> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an id names a different item once the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final CircleData bean = mData.get(position);
        // Type 0 marks a circle row and any other value a header. getViewTypeCount is not
        // overridden, so both kinds share one recycling pool.
        if (bean.type == 0) {
            ItemHolder holder = null;
            if (view != null) {
                Object object = view.getTag();
                // A recycled view may come from a header row, whose tag is a TitleHolder. Only an
                // ItemHolder tag is reused; in every other case a fresh circle layout is inflated
                // below.
                if (object != null && object instanceof ItemHolder) {
                    holder = (ItemHolder) object;
                }
            }
            if (holder == null) {
                holder = new ItemHolder();
                view = View.inflate(mContext, R.layout.circle_item_data, null);
                holder.attention_count = (TextView) view.findViewById(R.id.attention_count);
                holder.click = (RelativeLayout) view.findViewById(R.id.click);
                holder.attention = (TextView) view.findViewById(R.id.attention);
                holder.attentionImage = (ImageView) view.findViewById(R.id.attentionImage);
                holder.attentionLayout = (LinearLayout) view.findViewById(R.id.attentionLayout);
                holder.subTitle = (TextView) view.findViewById(R.id.subTitle);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.logo = (RoundImageView) view.findViewById(R.id.logo);
                view.setTag(holder);
            }
            holder.title.setText(bean.circlename);
            holder.subTitle.setText(bean.circleintroduce);
            ImageLoader.getInstance().displayImage(bean.circleicon, holder.logo, App.getUserDefaultLogo());
            // inAttention picks which block shows. When it is true, only the follower count shows:
            // a circlenum of 12 gives "12" followed by the count suffix. When it is false, the
            // count is hidden and the follow control appears, with its label and icon chosen by
            // isAttention. Both visibilities are set on every bind because the view may come from
            // a row in the other state.
            if (bean.inAttention) {
                holder.attention_count.setVisibility(View.VISIBLE);
                holder.attentionLayout.setVisibility(View.GONE);
                holder.attention_count.setText(bean.circlenum + "人关注");
            } else {
                holder.attention_count.setVisibility(View.GONE);
                holder.attentionLayout.setVisibility(View.VISIBLE);
                if (bean.isAttention) {
                    holder.attention.setText("已关注");
                    holder.attentionImage.setImageResource(R.drawable.have_attention);
                } else {
                    holder.attention.setText("关注");
                    holder.attentionImage.setImageResource(R.drawable.add_attention);
                }
            }

            // A new listener is set on each bind so that a recycled row opens the circle it now
            // shows. bean is final so the anonymous class can capture it.
            holder.click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CircleDetailActivity.class);
                    Bundle bundle=new Bundle();
                    // The full CircleData travels in the intent under the key "Data", not just an
                    // id.
                    bundle.putSerializable("Data",bean);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        } else {
            TitleHolder holder = null;
            if (view != null) {
                Object object = view.getTag();
                if (object != null && object instanceof TitleHolder) {
                    holder = (TitleHolder) object;
                }
            }
            if (holder == null) {
                holder = new TitleHolder();
                view = View.inflate(mContext, R.layout.circle_item_title, null);
                holder.title_image = (ImageView) view.findViewById(R.id.title_image);
                holder.title_text = (TextView) view.findViewById(R.id.title_text);
                view.setTag(holder);
            }
            // For headers, type 1 gets the qz_ic_cup icon and its heading. Every other non-zero
            // type gets qz_ic_zuire and the second heading.
            if (bean.type == 1){
                holder.title_image.setImageResource(R.drawable.qz_ic_cup);
                holder.title_text.setText("我的关注");
            }else {
                holder.title_image.setImageResource(R.drawable.qz_ic_zuire);
                holder.title_text.setText("推荐最热");
            }
        }
        return view;
    }

    /**
     * Caches the views of circle_item_data as the view's tag, so a rebind skips the findViewById
     * lookups.
     */
    class ItemHolder {
        public TextView title;
        public TextView attention_count;
        public TextView subTitle;
        public TextView attention;
        private RoundImageView logo;
        private ImageView attentionImage;
        private LinearLayout attentionLayout;
        private RelativeLayout click;
    }

    /**
     * Caches the two views of the header layout circle_item_title.
     */
    class TitleHolder {
        public TextView title_text;
        public ImageView title_image;
    }
}
