/*
 * Shows a chat thread with two row layouts, received and sent, chosen for each item by its ismine
 * flag, and drives the sending of the user's own messages from the list itself. A sent item moves
 * through its sendStadus value: getView starts the network post when it sees 1, and the post
 * callbacks set 0 or -1. Each change calls notifyDataSetChanged, so getView redraws the progress
 * bar or the status icon. Tapping the status icon sets the item back to 1, which makes the next
 * redraw post it again. Every post is aimed at the other party's id given at construction.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.netbean.MessageDetailData;
import com.telrolor.network.SendMessagePage;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.RoundImageView;

import java.util.ArrayList;

public class MessageDetailAdapter extends BaseAdapter {


    private ArrayList<MessageDetailData> mData;
    private Context mContext;
    /**
     * Id of the other party. sendMessage passes it with each message body to build the request
     * parameters.
     */
    private String otherid = "";

    public MessageDetailAdapter(Context pContext, ArrayList<MessageDetailData> mData,String id) {
        this.mContext = pContext;
        this.mData = mData;
        this.otherid = id;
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
        final MessageDetailData msg = mData.get(position);
        // Depends on getItemViewType, whose two possible values match the count of 2 reported by
        // getViewTypeCount.
        int viewtype = getItemViewType(position);
        switch (viewtype){
            case 0://别人
                OtherViewHolder otherViewHodler = null;
                // A recycled row is reused only if its tag holds this layout's holder. Otherwise a
                // fresh received layout is inflated and replaces convertView.
                if (convertView != null) {
                    Object object = convertView.getTag();
                    if (object != null && object instanceof OtherViewHolder) {
                        otherViewHodler = (OtherViewHolder) object;
                    }
                }
                if (otherViewHodler == null) {
                    otherViewHodler = new OtherViewHolder();
                    convertView = View.inflate(mContext, R.layout.item_received,null);
                    otherViewHodler.user_logo = (RoundImageView)convertView.findViewById(R.id.user_logo);
                    otherViewHodler.time = (TextView)convertView.findViewById(R.id.time);
                    otherViewHodler.tv_userid = (TextView)convertView.findViewById(R.id.tv_userid);
                    otherViewHodler.tv_chatcontent = (TextView)convertView.findViewById(R.id.tv_chatcontent);
                    convertView.setTag(otherViewHodler);
                }

                // displaytime must be non-null because equals is called on it. Only "1" shows the
                // timestamp; any other value hides it.
                if(msg.displaytime.equals("1")){
                    otherViewHodler.time.setVisibility(View.VISIBLE);
                    otherViewHodler.time.setText(msg.messagetime);
                }else{
                    otherViewHodler.time.setVisibility(View.GONE);
                }

                CommUtils.setImage(msg.iconurl,otherViewHodler.user_logo,App.getUserDefaultLogo());
                otherViewHodler.tv_chatcontent.setText(msg.body);
                otherViewHodler.tv_userid.setText(msg.username);
                break;
            case 1://自己
                MineViewHolder mineHolder = null;
                if (convertView != null) {
                    Object object = convertView.getTag();
                    if (object != null && object instanceof MineViewHolder) {
                        mineHolder = (MineViewHolder) object;
                    }
                }
                if (mineHolder == null) {
                    mineHolder = new MineViewHolder();
                    convertView = View.inflate(mContext, R.layout.item_send, null);
                    mineHolder.user_logo = (RoundImageView)convertView.findViewById(R.id.user_logo);
                    mineHolder.time = (TextView)convertView.findViewById(R.id.time);
                    mineHolder.tv_chatcontent = (TextView)convertView.findViewById(R.id.tv_chatcontent);
                    mineHolder.pb_sending = (ProgressBar)convertView.findViewById(R.id.pb_sending);
                    mineHolder.msg_status = (ImageView)convertView.findViewById(R.id.msg_status);
                    convertView.setTag(mineHolder);
                }
                CommUtils.setImage(msg.iconurl,mineHolder.user_logo,App.getUserDefaultLogo());
                mineHolder.tv_chatcontent.setText(msg.body);
                if(msg.displaytime.equals("1")){
                    mineHolder.time.setVisibility(View.VISIBLE);
                    mineHolder.time.setText(msg.messagetime);
                }else{
                    mineHolder.time.setVisibility(View.GONE);
                }
                // State 2 is set before sendMessage is called, so later redraws of the same item,
                // which are frequent while the list scrolls, find it in the sending state and do
                // not post it again. Example: an item added with 1 posts once here and shows the
                // progress bar. On the callback it becomes 0, which hides both indicators, or -1,
                // which shows the status icon.
                if(msg.sendStadus == 1){//第一次
                    msg.sendStadus = 2;
                    mineHolder.pb_sending.setVisibility(View.VISIBLE);
                    mineHolder.msg_status.setVisibility(View.GONE);
                    sendMessage(msg);
                }else if(msg.sendStadus == 2){//发送中。。。
                    mineHolder.msg_status.setVisibility(View.GONE);
                    mineHolder.pb_sending.setVisibility(View.VISIBLE);
                }else if(msg.sendStadus == -1){//失败
                    mineHolder.pb_sending.setVisibility(View.GONE);
                    mineHolder.msg_status.setVisibility(View.VISIBLE);
                }else{//发送成功
                    mineHolder.msg_status.setVisibility(View.GONE);
                    mineHolder.pb_sending.setVisibility(View.GONE);
                }
                // The listener is replaced on every bind, so a recycled row retries the item it
                // now shows. Resetting to 1 and refreshing sends the message again through the
                // first branch above.
                mineHolder.msg_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msg.sendStadus = 1;
                        notifyDataSetChanged();
                    }
                });
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Posts one message body to the other party. The callbacks update the msg captured here, so
     * the right item changes even if its row has since been recycled for another position.
     */
    private void sendMessage(final MessageDetailData msg) {
        SendMessagePage sendHttp = new SendMessagePage(new BaseHttpUtils.HttpCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                msg.sendStadus = 0;
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                msg.sendStadus = -1;
                notifyDataSetChanged();
            }
        });
        sendHttp.post(sendHttp.getParams(otherid,msg.body));
    }

    @Override
    public int getViewTypeCount() {//告诉系统有多少种样式的条目
        return 2;
    }

    @Override
    public int getItemViewType(int position) {//告诉系统每个位置的条目都按什么样式显示
        MessageDetailData msg = mData.get(position);
        // Only the string "0" gives type 0, received. Every other value, including an empty
        // string, gives type 1, and a null would throw on equals.
        if(msg.ismine.equals("0")){//接收，就是别人
            return 0;
        }else{//发送，就是自己
            return 1;
        }
    }

    private class OtherViewHolder {
        RoundImageView user_logo;
        TextView time;
        TextView tv_userid;
        TextView tv_chatcontent;

    }

    private class MineViewHolder {
        RoundImageView user_logo;
        TextView time;
        TextView tv_chatcontent;
        ImageView msg_status;
        ProgressBar pb_sending;

    }

}
