/*
 * Shows the signed-in user's profile page: name, avatar, signature, level progress and a privilege
 * mark, plus rows that open other screens. onCreate fills the screen at once from the user data
 * cached in UserManager, then getUserInfo fetches a fresh copy, stores it back in UserManager and
 * calls initData again, so initView must run before either fill. The scan row launches a QR
 * capture screen with request code 101, and onActivityResult turns the scanned text into a user id
 * to open that user's details.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.ActivityUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.UserData;
import com.telrolor.network.GetUserInfoPage;
import com.telrolor.utils.CommUtils;

public class MineActivity extends BaseFragmentActivity implements View.OnClickListener {

    private LinearLayout layout_user;
    private ImageView logo;
    private TextView tv_name, tv_sign;

    private LinearLayout layout_level, layout_integral, layout_medal, layout_authent, layout_dress;
    private TextView tv_integral, tv_level, tv_medal, tv_lv;
    private ProgressBar progress_level;

    private LinearLayout layout_msg, layout_friend, layout_qrcode, layout_scan;
    private LinearLayout layout_album, layout_collect, layout_hobby, layout_wallet, layout_mall;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine1);
        initTitle();
        initView();
        initData();
        initListener();
        getUserInfo();
    }

    private void initTitle() {
        initTitleBar();
        setTitle("我的");
        // opens the settings screen
        setRightImageRes(R.drawable.title_btn_setting);
        setRightBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Settings opens through ActivityUtils, unlike the other rows, which call
                // startActivity directly.
                Intent intent = new Intent(MineActivity.this, SettingActivity.class);
                ActivityUtils.startActivity(MineActivity.this, intent);
            }
        });
    }

    private void initView() {
        logo = (ImageView) findViewById(R.id.logo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_lv = (TextView) findViewById(R.id.tv_lv);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        tv_medal = (TextView) findViewById(R.id.tv_medal);
        layout_user = (LinearLayout) findViewById(R.id.layout_user);
        layout_level = (LinearLayout) findViewById(R.id.layout_level);
        layout_integral = (LinearLayout) findViewById(R.id.layout_integral);
        layout_medal = (LinearLayout) findViewById(R.id.layout_medal);
        layout_authent = (LinearLayout) findViewById(R.id.layout_authent);
        layout_dress = (LinearLayout) findViewById(R.id.layout_dress);
        layout_msg = (LinearLayout) findViewById(R.id.layout_msg);
        layout_friend = (LinearLayout) findViewById(R.id.layout_friend);
        layout_qrcode = (LinearLayout) findViewById(R.id.layout_qrcode);
        layout_scan = (LinearLayout) findViewById(R.id.layout_scan);
        layout_album = (LinearLayout) findViewById(R.id.layout_album);
        layout_collect = (LinearLayout) findViewById(R.id.layout_collect);
        layout_hobby = (LinearLayout) findViewById(R.id.layout_hobby);
        layout_wallet = (LinearLayout) findViewById(R.id.layout_wallet);

        layout_mall = (LinearLayout) findViewById(R.id.layout_mall);

        progress_level = (ProgressBar) findViewById(R.id.progress_level);
    }

    private void initData() {
        // Reads the user held by UserManager; called both at creation and after a successful
        // fetch, so each call rewrites every field from whatever is cached.
        final UserData userData = UserManager.getInstance().getUserData();
        tv_name.setText(userData.nickname);
        CommUtils.setImage(userData.usericon, logo, App.getUserDefaultLogo());

        // Level text and progress both derive from usercredit via CommUtils; e.g. with a credit of
        // 30 and getAllcredit returning 120, the label reads 30/120 and the bar 25.
        tv_lv.setText("LV" + CommUtils.getLevel(userData.usercredit));
        tv_level.setText(userData.usercredit + "/" + CommUtils.getAllcredit(userData.usercredit));
        // The float cast keeps the division from truncating: 30/120 in integer math would give 0
        // before the multiply by 100.
        progress_level.setProgress((int) ((float) userData.usercredit / CommUtils.getAllcredit(userData.usercredit)
                * 100));
        // A null or empty signature shows a fixed placeholder line instead.
        if (!TextUtils.isEmpty(userData.signature)) {
            tv_sign.setText(userData.signature);
        } else {
            tv_sign.setText("这个萌货懒死了，都还没有萌签");
        }
        setPriviegeMark(userData.userType);
    }

    /**
     * Registers this activity for every row, and onClick dispatches on the clicked view's id.
     */
    private void initListener() {
        layout_user.setOnClickListener(this);
        layout_level.setOnClickListener(this);
        layout_integral.setOnClickListener(this);
        layout_medal.setOnClickListener(this);
        layout_authent.setOnClickListener(this);
        layout_dress.setOnClickListener(this);
        layout_msg.setOnClickListener(this);
        layout_friend.setOnClickListener(this);
        layout_qrcode.setOnClickListener(this);
        layout_scan.setOnClickListener(this);
        layout_album.setOnClickListener(this);
        layout_collect.setOnClickListener(this);
        layout_hobby.setOnClickListener(this);
        layout_wallet.setOnClickListener(this);
        layout_mall.setOnClickListener(this);
    }

    /**
     * Maps userType to the count shown in tv_medal: "1" or "2" give 1, "3" gives 2, and null, "0"
     * or any other value give 0; null is checked first so equals is never called on it.
     */
    public void setPriviegeMark(String userType) {
        if (userType == null) {
            tv_medal.setText("0");
        } else if (userType.equals("0")) {
            tv_medal.setText("0");
        } else if (userType.equals("1") || userType.equals("2")) {
            tv_medal.setText("1");
        } else if (userType.equals("3")) {
            tv_medal.setText("2");
        } else {
            tv_medal.setText("0");
        }

    }

    @Override
    public void onClick(View v) {
        // Each case opens one screen; the scan row instead waits for a result.
        switch (v.getId()) {
            case R.id.layout_user:
                toMineDetial();
                break;
            case R.id.layout_level:
                toMineLevel();
                break;
            case R.id.layout_integral:
                toMineIntegral();
                break;
            case R.id.layout_authent:
                toAuthent();
                break;
            case R.id.layout_dress:
                toDressMall();
                break;
            case R.id.layout_friend:
                toMineFriend();
                break;
            case R.id.layout_qrcode:
                toMineQrcode();
                break;
            case R.id.layout_scan:
                scanQrcode();
                break;
            case R.id.layout_album:
                toMineAlbums();
                break;
            case R.id.layout_collect:
                toMineCollection();
                break;
            case R.id.layout_hobby:
                toMineHobby();
                break;

            default:
                break;
        }
    }

    private void toDressMall() {
        // Each to... method opens one screen with a plain intent and no extras; only toMineHobby
        // passes an extra, isSet set to true.
        Intent intent = new Intent(this, DressMallActivity.class);
        startActivity(intent);
    }

    private void toMineIntegral() {
        Intent intent = new Intent(this, MineIntegralActivity.class);
        startActivity(intent);
    }

    private void toMineLevel() {
        Intent intent = new Intent(this, MineLevelActivity.class);
        startActivity(intent);
    }

    private void toMineHobby() {
        Intent intent = new Intent(this, PreferenceSetActivity.class);
        intent.putExtra("isSet", true);
        startActivity(intent);
    }

    private void toMineFriend() {
        Intent intent = new Intent(this, MineFriendActivity.class);
        startActivity(intent);
    }

    private void toMineAlbums() {
        Intent intent = new Intent(this, MineAlbumActivity.class);
        startActivity(intent);

    }

    private void toMineDetial() {
        Intent intent = new Intent(this, MineDetailActivity.class);
        startActivity(intent);
    }

    private void toAuthent() {
        Intent intent = new Intent(this, PrivilegeActivity.class);
        startActivity(intent);
    }

    private void toMineQrcode() {
        Intent intent = new Intent(this, MineQRCodeActivity.class);
        startActivity(intent);
    }

    private void scanQrcode() {
        Intent intent = new Intent();
        intent.setClass(this, MipcaActivityCapture.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing capture screen in the
        // task instead of stacking a new one; 101 is the request code matched in onActivityResult.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 101);
    }

    private void toMineCollection() {
        Intent intent = new Intent(this, MineCollectionActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle;

        switch (requestCode) {
            case 101:
                // Only a successful capture with a non-null extras bundle is handled; the scanned
                // text is read from the "result" extra.
                if (resultCode == RESULT_OK) {
                    bundle = data.getExtras();
                    if (bundle != null) {
                        String result = bundle.getString("result");
                        doQrcode(result);

                    }
                }
                break;

        }
    }

    private void doQrcode(String result) {
        // the user id follows the '=' in the scanned text
        String[] array = result.split("[=]");
        // The pattern "[=]" matches a literal '='; e.g. "uid=42" gives ["uid","42"] and opens user
        // 42, and "a=b=c" takes "b". Text with no '=' or only a trailing one, like "uid=", gives a
        // single element, because split drops trailing empty strings, so nothing opens.
        if (array != null && array.length > 1) {
            Intent intent = new Intent(MineActivity.this, UserDetailActivity.class);
            Bundle bundle = new Bundle();
            // The id travels as the "userId" string extra in a Bundle.
            bundle.putString("userId", array[1]);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    protected void getUserInfo() {
        // On success the fresh data replaces the cached user in UserManager before initData
        // redraws from it, so the order of these two calls matters; a failure is ignored and the
        // cached values stay on screen.
        GetUserInfoPage page = new GetUserInfoPage(new BaseHttpUtils.HttpCallBack<UserData>() {
            @Override
            public void onSuccess(UserData result) {
                UserManager.getInstance().saveUserData(result);
                initData();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
        page.post(page.getParams());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
