/*
 * Lists users from AttentionData entries, each with an avatar, a name and a follow toggle whose
 * label and icon depend on whether userStatus is "1". Tapping the row opens MineDetailActivity
 * when the entry is the signed-in user; otherwise it opens UserDetailActivity with the entry's id.
 * Tapping the toggle opens LoginActivity if nobody is signed in. Otherwise it shows a wait dialog,
 * posts a follow or unfollow request through SetUserAttentionPage, and on success flips userStatus
 * and the row's views in place. When userid is the signed-in user and the context is
 * MineDetailActivity, a success also adjusts that screen's count and posts a
 * UserAttentionFragmentEvent.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.telrolor.event.UserAttentionFragmentEvent;
import com.telrolor.manager.ActivityUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.AttentionData;
import com.telrolor.netbean.UserData;
import com.telrolor.network.SetUserAttentionPage;
import com.telrolor.ui.LoginActivity;
import com.telrolor.ui.MineDetailActivity;
import com.telrolor.ui.UserDetailActivity;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.RoundImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/*
 * 关注列表适配器
 */
public class UserAttentionAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<AttentionData> mData;
    /**
     * Id of the user this list belongs to; it is compared with the signed-in uid to decide whether
     * follow changes should update MineDetailActivity.
     */
    private String userid = "";

    public UserAttentionAdapter(Context context, ArrayList<AttentionData> data, String userid) {
        mContext = context;
        mData = data;
        this.userid = userid;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProgramViewHolder viewHolder = null;
        // Recycling rests on the null check alone; a reused view is expected to carry the
        // ProgramViewHolder tag set below.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_attention, null);
            viewHolder = new ProgramViewHolder();

            viewHolder.click = (RelativeLayout) convertView.findViewById(R.id.click);
            viewHolder.logo = (RoundImageView) convertView.findViewById(R.id.logo);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.attentionImage = (ImageView) convertView.findViewById(R.id.attentionImage);
            viewHolder.attention = (TextView) convertView.findViewById(R.id.attention);
            viewHolder.attentionLayout = (LinearLayout) convertView.findViewById(R.id.attentionLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProgramViewHolder) convertView.getTag();
        }

        final AttentionData data = mData.get(position);

        CommUtils.setImage(data.iconurl, viewHolder.logo, App.getUserDefaultLogo());
        viewHolder.title.setText(data.username);
        // Only the exact string "1" selects the have_attention state; any other value, including
        // the one stored after an unfollow, shows the add_attention state.
        if (data.userStatus.equals("1")) {

            viewHolder.attention.setText("已关注");
            viewHolder.attentionImage.setImageResource(R.drawable.have_attention);
        } else {
            viewHolder.attention.setText("关注");
            viewHolder.attentionImage.setImageResource(R.drawable.add_attention);
        }
        // A new listener on every bind ties the toggle to this row's data and views, since a
        // recycled view would otherwise keep its previous row's listener.
        viewHolder.attentionLayout.setOnClickListener(new AttentionClickListener(data, viewHolder.attention, viewHolder.attentionImage));
        viewHolder.click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                UserData userData = UserManager.getInstance().getUserData();
                // Taps on the signed-in user's own entry open MineDetailActivity with no extras;
                // any other entry opens UserDetailActivity with its id under the "userId" key.
                if (userData != null && userData.userid.equals(data.userid)) {
                    Intent intent = new Intent(mContext, MineDetailActivity.class);
                    ActivityUtils.startActivity(mContext, intent);
                } else {
                    Intent intent = new Intent(mContext, UserDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", data.userid);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    //关注点击事件
    class AttentionClickListener implements View.OnClickListener {

        /**
         * The same object the list holds, so a successful request updates its userStatus and the
         * next bind of that row shows the new state.
         */
        private AttentionData sdata;
        private TextView attention;
        private ImageView image;

        public AttentionClickListener(AttentionData sdata, TextView attention, ImageView image) {
            this.sdata = sdata;
            this.attention = attention;
            this.image = image;
        }

        @Override
        public void onClick(View v) {

            // No signed-in user: LoginActivity is opened and no request is sent.
            if (UserManager.getInstance().getUserData() == null) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
                return;
            }

            //没有关注
            if (!sdata.userStatus.equals("1")) {

                ((BaseFragmentActivity) mContext).showWaitDialog("添加关注...");
                // The wait dialog and the callbacks cast mContext to BaseFragmentActivity, so this
                // adapter needs such an activity as its context.
                SetUserAttentionPage page = new SetUserAttentionPage(new BaseHttpUtils.HttpCallBack<String>() {

                    @Override
                    public void onSuccess(String data) {

                        ((BaseFragmentActivity) mContext).hideWaitDialog();
                        // Local state changes only after the server confirms, so a failed request
                        // leaves the toggle as it was.
                        sdata.userStatus = "1";
                        attention.setText("已关注");
                        image.setImageResource(R.drawable.have_attention);
                        ((BaseFragmentActivity) mContext).hideWaitDialog();

                        //判断是否是在个人主页
                        if (userid.equals(UserManager.getInstance().getUid()) && (mContext instanceof MineDetailActivity)) {
                            ((MineDetailActivity) mContext).addAttentionCount();
                            // The event type is 1 in this follow branch and 2 in the unfollow
                            // branch, and each event carries the changed entry.
                            EventBus.getDefault().post(new UserAttentionFragmentEvent(1, sdata));
                        }

                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        ((BaseFragmentActivity) mContext).hideWaitDialog();
                        // On failure userStatus and the views stay unchanged, and the error
                        // message from the callback is shown.
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    }

                });
                // The boolean sets the direction: true in this follow branch, false in the
                // unfollow branch, both for sdata.userid.
                page.post(page.addAttention(sdata.userid, true));
            } else {

                ((BaseFragmentActivity) mContext).showWaitDialog("取消关注...");
                SetUserAttentionPage page = new SetUserAttentionPage(new BaseHttpUtils.HttpCallBack<String>() {

                    @Override
                    public void onSuccess(String data) {

                        ((BaseFragmentActivity) mContext).hideWaitDialog();
                        // Any value other than "1" reads as not followed, so clearing the field is
                        // enough for the next bind to show the follow state.
                        sdata.userStatus = "";
                        attention.setText("关注");
                        image.setImageResource(R.drawable.add_attention);

                        //判断是否是在个人主页
                        if (userid.equals(UserManager.getInstance().getUid()) && (mContext instanceof MineDetailActivity)) {
                            ((MineDetailActivity) mContext).deleteAttentionCount();
                            EventBus.getDefault().post(new UserAttentionFragmentEvent(2, sdata));
                        }

                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        ((BaseFragmentActivity) mContext).hideWaitDialog();
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    }
                });
                page.post(page.addAttention(sdata.userid, false));
            }
        }
    }

    /**
     * View references for one row, found once at inflate and stored as the row's tag.
     */
    private class ProgramViewHolder {


        private RelativeLayout click;
        private RoundImageView logo;
        private TextView title;
        private ImageView attentionImage;
        private TextView attention;
        private LinearLayout attentionLayout;

    }
}
