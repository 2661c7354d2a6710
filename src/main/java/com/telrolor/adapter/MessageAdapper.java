/*
 * Binds a list of conversation summaries to rows that show the other party's name, the time and
 * text of the last message, a count badge and an avatar. The list passed in is held by reference,
 * so the row count and row content follow whatever that list holds when the list view asks. Rows
 * are recycled through a holder stored in the view tag, which caches the five child views.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.netbean.MessageData;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.RoundImageView;

import java.util.ArrayList;

public class MessageAdapper extends BaseAdapter implements View.OnClickListener {

    private ArrayList<MessageData> mData;
    private Context mContext;
    public MessageAdapper(Context pContext, ArrayList<MessageData> mData) {
        this.mContext = pContext;
        this.mData = mData;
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
        View content = convertView;
        ProgramViewHolder holder = null;
        // A null convertView means no row can be reused, so a new row is inflated and its child
        // lookups are cached once. A recycled row already carries the holder that this branch set
        // as its tag.
        if (convertView == null) {
            content = LayoutInflater.from(mContext).inflate(R.layout.item_message, null);
            holder = new ProgramViewHolder();
            holder.name = (TextView) content.findViewById(R.id.name);
            holder.time = (TextView) content.findViewById(R.id.time);
            holder.count = (TextView) content.findViewById(R.id.count);
            holder.message = (TextView) content.findViewById(R.id.message);
            holder.user_logo = (RoundImageView) content.findViewById(R.id.user_logo);
            content.setTag(holder);
        } else {
            holder = (ProgramViewHolder) convertView.getTag();
        }
        final MessageData msg = mData.get(position);
        holder.name.setText(msg.othername);
        holder.time.setText(msg.lasttime);
        holder.message.setText(msg.lastmessage);
        // The badge is hidden when the count is null, empty or the literal "0". Any other string,
        // such as "3", makes the badge visible and shows that text unchanged.
        if(TextUtils.isEmpty(msg.messagenumber) || msg.messagenumber.equals("0")){
            holder.count.setVisibility(View.GONE);
        }else{
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(msg.messagenumber);
        }
        // The app-wide default user logo is passed together with the other party's icon URL for
        // the avatar.
        CommUtils.setImage(msg.othericon,holder.user_logo,App.getUserDefaultLogo());

        return content;
    }

    @Override
    public void onClick(View v) {

    }

    private class ProgramViewHolder {
        TextView name ;
        TextView time;
        TextView count;
        RoundImageView user_logo;
        TextView message;

    }
}
