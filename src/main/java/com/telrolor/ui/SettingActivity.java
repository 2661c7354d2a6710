/*
 * Shows the signed-in user's profile and app options, and routes each tapped row to an editor
 * screen, a popup, a dialog or a server update. Profile labels come from UserManager in initData.
 * That same method runs again whenever a UserChangeEvent arrives over EventBus, including the one
 * this screen posts after a sex change succeeds. The auto-save photo choice is kept in the
 * "isSave" preference. Signing out clears the stored user, posts a logged-out
 * RefreshLoginStateEvent and returns to MainActivity. The EventBus registration made in onCreate
 * is released in onDestroy.
 */
package com.telrolor.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.RefreshLoginStateEvent;
import com.telrolor.event.UserChangeEvent;
import com.telrolor.manager.DataCleanManager;
import com.telrolor.manager.UserManager;
import com.telrolor.network.UpdateUserInfoPage;
import com.telrolor.utils.CoverManager;
import com.telrolor.utils.PopupWindowUtils;
import com.telrolor.utils.PrefUtils;
import com.telrolor.utils.ShareUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SettingActivity extends BaseFragmentActivity {

    /**
     * Labels that initData fills from the current user data and the isSave preference.
     */
    private TextView user_name, user_sex, user_location, user_sign, isSave;
    /**
     * Tappable rows; initListenser gives each one its action.
     */
    private RelativeLayout layout_head, layout_name, layout_sex,
            layout_location, layout_sign, layout_about,
            layout_agreement, layout_clear, layout_share, layout_feedback, saveLayout;
    private TextView app_exit;
    private LinearLayout base_root;
    private int clickCount = 0;

    /**
     * The views must be found before initData and initListenser use them. EventBus registration
     * comes after setup, so a UserChangeEvent cannot reach initData before the labels exist.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        initTitleBar();
        setTitle("设置");
        initView();
        initData();
        initListenser();
        EventBus.getDefault().register(this);
        // The "setting" flag is marked before the cover is drawn; once isHaveShow reports true,
        // later openings skip the cover.
        if (!CoverManager.isHaveShow(this, "setting")) {
            CoverManager.setHadShow(this, "setting");
            showCover(R.drawable.cover_setting);
        }
    }

    private void initView() {

        isSave = (TextView) findViewById(R.id.isSave);
        app_exit = (TextView) findViewById(R.id.app_exit);
        user_name = (TextView) findViewById(R.id.user_name);
        user_sex = (TextView) findViewById(R.id.user_sex);
        user_location = (TextView) findViewById(R.id.user_location);
        user_sign = (TextView) findViewById(R.id.user_sign);
        layout_head = (RelativeLayout) findViewById(R.id.layout_head);
        layout_name = (RelativeLayout) findViewById(R.id.layout_name);
        layout_sex = (RelativeLayout) findViewById(R.id.layout_sex);
        layout_location = (RelativeLayout) findViewById(R.id.layout_location);
        layout_sign = (RelativeLayout) findViewById(R.id.layout_sign);
        layout_about = (RelativeLayout) findViewById(R.id.layout_about);
        layout_agreement = (RelativeLayout) findViewById(R.id.layout_agreement);
        layout_clear = (RelativeLayout) findViewById(R.id.layout_clear);
        layout_share = (RelativeLayout) findViewById(R.id.layout_share);
        layout_feedback = (RelativeLayout) findViewById(R.id.layout_feedback);
        saveLayout = (RelativeLayout) findViewById(R.id.saveLayout);
    }

    /**
     * Re-run from onEventMainThread, so the labels follow edits made on other screens or by the
     * sex popup.
     */
    private void initData() {
        user_name.setText(UserManager.getInstance().getUserData().nickname);
        user_sex.setText(UserManager.getInstance().getSex());
        // A null or empty address shows the placeholder "未填写" (not filled in) instead of a blank
        // label.
        if (!TextUtils.isEmpty(UserManager.getInstance().getUserData().useraddress)) {
            user_location.setText(UserManager.getInstance().getUserData().useraddress);
        } else
            user_location.setText("未填写");
        user_sign.setText(UserManager.getInstance().getUserData().signature);

        // The preference defaults to true, so the label reads "是" (yes) until the user picks
        // "不保存".
        boolean save = PrefUtils.getPrefBoolean(this, "isSave", true);
        if (save) {
            isSave.setText("是");
        } else {
            isSave.setText("否");
        }
    }

    private void initListenser() {

        layout_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, MineDressActivity.class);
                startActivity(intent);
            }
        });

        app_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored user before broadcasting logged-out state, so listeners
                // reading UserManager see no user. finish then removes this screen after
                // MainActivity is started.
                UserManager.getInstance().saveUserData(null);
                EventBus.getDefault().post(new RefreshLoginStateEvent(false));
                Intent intent = new Intent(SettingActivity.this, MainActivity.class);

                startActivity(intent);

                finish();
            }
        });

        layout_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, UserNameEditActivity.class);
                Bundle bundle = new Bundle();
                // UserNameEditActivity reads this "type" extra to choose which field to edit. This
                // row sends 0, and the location and signature rows send 2 and 3.
                bundle.putInt("type", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        layout_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, UserNameEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        layout_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, UserNameEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        layout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new share popup is built on each tap; initPopuptWindow has to run before
                // showPopupWindow.
                final ShareUtils util = new ShareUtils(SettingActivity.this);

                util.initPopuptWindow();
                util.showPopupWindow();
            }
        });

        layout_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PopupWindowUtils util = new PopupWindowUtils(SettingActivity.this);
                ArrayList<String> menulist = new ArrayList<>();
                // The order of this list fixes the value sent to the server: the tapped index 0, 1
                // or 2 becomes usersex. Reordering the items changes what gets stored.
                menulist.add("保密");
                menulist.add("萌汉纸");
                menulist.add("萌妹纸");
                util.initPopuptWindow(menulist, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            final int position, long itemId) {
                        // Closes the menu and blocks with a wait dialog. Both callbacks below hide
                        // that dialog again.
                        util.hidePopupWindow();
                        showWaitDialog("正在上传中...");
                        UpdateUserInfoPage page = new UpdateUserInfoPage(new BaseHttpUtils.HttpCallBack<String>() {
                            @Override
                            public void onSuccess(String result) {
                                hideWaitDialog();
                                // The local user data changes only after the server accepts, so on
                                // failure the label keeps the old value.
                                UserManager.getInstance().getUserData().usersex = "" + position;
                                // This reaches onEventMainThread here, which calls initData to
                                // redraw the sex label.
                                EventBus.getDefault().post(new UserChangeEvent(1));
                            }

                            @Override
                            public void onFailure(int errCode, String errMsg) {
                                hideWaitDialog();
                                // Shows the server's error text; nothing else changes.
                                Toast.makeText(SettingActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                            }
                        });

                        // Example: tapping the third item, "萌妹纸", sends "2" as the last parameter
                        // together with the current uid.
                        page.post(page.getParams(UserManager.getInstance().getUid(), "1", "" + position));
                    }
                });

                util.showPopupWindow();
            }
        });

        layout_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this,WebViewActivity.class);
                intent.putExtra("url", "http://www.app-site.example/app/useragreement.html");
                intent.putExtra("title", "服务协议");
                startActivity(intent);
            }
        });

        layout_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
        layout_about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        layout_feedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either button updates the label and the preference at once. Dismissing the
                // dialog without a choice leaves both as they were.
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setMessage("请选择发帖时是否自动保存图片到相册？");
                builder.setTitle("提示");
                builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        isSave.setText("是");
                        PrefUtils.setPrefBoolean(SettingActivity.this, "isSave", true);
                    }
                });
                builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        isSave.setText("否");
                        PrefUtils.setPrefBoolean(SettingActivity.this, "isSave", false);
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each UserChangeEvent while the activity is
     * registered, so it can safely touch views.
     */
    public void onEventMainThread(UserChangeEvent event) {
        initData();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Asks before clearing the cache. The positive slot holds "取消" (cancel) with no listener, and
     * the negative slot "立即清理" (clean now) does the work, so only the negative button clears
     * anything.
     */
    private void clear(){
        AlertDialog.Builder  builder = new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要清理缓存吗？");
        builder.setPositiveButton("取消", null);
        builder.setNegativeButton("立即清理", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cleanApplicationData returns the freed size as text, and the toast places it
                // inside "为您清理出 … 的空间" (freed … of space for you).
                String size = DataCleanManager.cleanApplicationData(getApplicationContext());
                Toast.makeText(SettingActivity.this, "为您清理出" + size + "的空间", Toast.LENGTH_SHORT).show();
            }
        });
        builder.create();
        builder.show();
    }
}
