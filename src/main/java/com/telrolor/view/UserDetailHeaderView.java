/*
 * Builds a user profile header by inflating a layout into this RelativeLayout and exposing its
 * child views as public fields for callers to wire up. Each constructor runs init, which inflates
 * first and then looks up every child by id, so the fields are set once construction finishes.
 * initHeadData then fills in the name, level, badges, avatar, background, follow label, sex,
 * signature and counts from an OtherUserData.
 */
package com.telrolor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.netbean.OtherUserData;
import com.telrolor.utils.CommUtils;

public class UserDetailHeaderView extends RelativeLayout {
    public Context mContext;

    /**
     * These fields are public so callers can attach listeners and data after construction.
     */
    public UserHeadView logo;
    public ImageView author_mark;
    public ImageView editer_mark;
    public ImageView sex_img;
    public TextView sex_text;
    public TextView location;
    public TextView tv_level, tv_praise;
    public TextView photo_count;
    public TextView chat;

    public TextView attention_count;
    public TextView fans_count;
    public TextView agree_count;
    public LinearLayout photoLayout;
    public LinearLayout attentionLayout;
    public LinearLayout fansLayout;
    public LinearLayout albumLayout;
    public TextView photoText;
    public TextView attentionText;
    public TextView fansText;
    public TextView albumText;
    public TextView attention;
    public TextView sign;
    public TextView user_name;

    public ImageView childImage1;
    public ImageView childImage2;
    public ImageView childImage3;

    public UnderlinePageIndicator indictior;
    public LinearLayout photoTab;

    public LinearLayout msg_layout;

    public ImageView bg;
    public ImageButton btn_back, btn_right;


    public UserDetailHeaderView(Context context) {
        super(context);
        init(context);
    }

    public UserDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserDetailHeaderView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated views to this layout, which the findViewById calls in initView
        // rely on.
        inflater.inflate(R.layout.user_detail_header, this);
        initView();
    }

    private void initView() {

        // Each lookup casts to an expected type, so the layout must define these ids with matching
        // view classes or construction fails.
        logo = (UserHeadView) findViewById(R.id.logo);
        sex_img = (ImageView) findViewById(R.id.sex_img);
        sex_text = (TextView) findViewById(R.id.sex_text);
        location = (TextView) findViewById(R.id.location);
        photo_count = (TextView) findViewById(R.id.photo_count);

        attention_count = (TextView) findViewById(R.id.attention_count);
        chat = (TextView) findViewById(R.id.chat);
        fans_count = (TextView) findViewById(R.id.fans_count);
        agree_count = (TextView) findViewById(R.id.agree_count);

        sign = (TextView) findViewById(R.id.sign);

        photoLayout = (LinearLayout) findViewById(R.id.photoLayout);
        attentionLayout = (LinearLayout) findViewById(R.id.attentionLayout);
        fansLayout = (LinearLayout) findViewById(R.id.fansLayout);
        albumLayout = (LinearLayout) findViewById(R.id.albumLayout);

        photoText = (TextView) findViewById(R.id.photoText);
        attentionText = (TextView) findViewById(R.id.attentionText);
        fansText = (TextView) findViewById(R.id.fansText);
        albumText = (TextView) findViewById(R.id.albumText);

        attention = (TextView) findViewById(R.id.attention);
        user_name = (TextView) findViewById(R.id.user_name);

        author_mark = (ImageView) findViewById(R.id.author_mark);
        editer_mark = (ImageView) findViewById(R.id.editer_mark);

        childImage1 = (ImageView) findViewById(R.id.childImage1);
        childImage2 = (ImageView) findViewById(R.id.childImage2);
        childImage3 = (ImageView) findViewById(R.id.childImage3);
        indictior = (UnderlinePageIndicator) findViewById(R.id.indicator);
        // Opaque red in ARGB form.
        indictior.setSelectedColor(0xffff0000);

        photoTab = (LinearLayout) findViewById(R.id.photoTab);
        msg_layout = (LinearLayout) findViewById(R.id.msg_layout);

        bg = (ImageView) findViewById(R.id.bg);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_right = (ImageButton) findViewById(R.id.btn_right);

        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_praise = (TextView) findViewById(R.id.tv_praise);
    }

    public void initHeadData(OtherUserData data) {
        user_name.setText(data.username);
        // Example: a userlevel of 5 shows LV5.
        tv_level.setText("LV" + data.userlevel);
        tv_praise.setText(data.praisedNum);

        setPriviegeMark(data.userType);
        logo.setUrl(data.usericonurl, data.pendanturl);

        // Loads the background URL into bg through CommUtils, using the app's shared display
        // options.
        CommUtils.setImage(data.backgroundurl, bg, App.getHttpEmptyOption());

        // "1" (followed) and "2" (following each other) show the unfollow label; "0" offers to follow.
        if (data.userStatus.equals("1") || data.userStatus.equals("2")){
            attention.setText("取消关注");

        }else {
            // Any status other than "1" or "2" lands here. userStatus itself must not be null,
            // because equals is called on it.
            attention.setText("添加关注");
        }



        // usersex must not be null. "0" and "1" share the male icon and differ only in their
        // label. Any other value, not just "2", gets the female icon and label.
        if (data.usersex.equals("0")) {
            sex_img.setImageResource(R.drawable.mine_ic_male);
            sex_text.setText("保密");
        } else if (data.usersex.equals("1")) {
            sex_img.setImageResource(R.drawable.mine_ic_male);
            sex_text.setText("帅哥");
        } else {
            sex_img.setImageResource(R.drawable.mine_ic_female);
            sex_text.setText("美女");
        }

        // An empty or null signature gets fixed placeholder text instead.
        if (!TextUtils.isEmpty(data.signature)) {
            sign.setText(data.signature);
        } else {
            sign.setText("这个萌货懒死了，都还没有萌签");
        }

        photo_count.setText(data.cardNum);

        attention_count.setText(data.attentionNum);
        fans_count.setText(data.attentionedNum);
        agree_count.setText(data.albumnum);

    }

    /**
     * 设置用户标签为编辑还是作者
     *
     * @param userType
     */
    public void setPriviegeMark(String userType) {
        // Null is handled before any equals call, so it hides both badges instead of throwing.
        if (userType == null) {
            author_mark.setVisibility(GONE);
            editer_mark.setVisibility(GONE);
        } else if (userType.equals("0")) {// 普通用户
            author_mark.setVisibility(GONE);
            editer_mark.setVisibility(GONE);
        } else if (userType.equals("1")) {
            // Type 1 shows only the author badge, 2 only the editor badge, and 3 both. Type 0,
            // null and any other value hide both.
            author_mark.setVisibility(VISIBLE);
            editer_mark.setVisibility(GONE);
        } else if (userType.equals("2")) {
            author_mark.setVisibility(GONE);
            editer_mark.setVisibility(VISIBLE);
        } else if (userType.equals("3")) {
            author_mark.setVisibility(VISIBLE);
            editer_mark.setVisibility(VISIBLE);
        } else {
            author_mark.setVisibility(GONE);
            editer_mark.setVisibility(GONE);
        }
    }
}
