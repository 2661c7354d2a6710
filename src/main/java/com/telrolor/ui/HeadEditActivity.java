/*
 * Shows a screen where the user picks an animated head decoration and can replace their avatar
 * photo. On creation it reads an optional preselected kind id and image id from the intent and
 * shows the current avatar. It then fetches the dress groups from the server, turns each group
 * into a tab, and fills the grid with a group's items when its tab is clicked. Tapping an item or
 * the clear button sets kindid and imgid and previews the animation, and save posts that pair to
 * the server. An intent with type 10 and a path, delivered through onNewIntent, uploads that image
 * as the new avatar and then reloads the groups.
 */
package com.telrolor.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.RefreshHeadBgEvent;
import com.telrolor.event.UserChangeEvent;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.DressData;
import com.telrolor.netbean.DressGroup;
import com.telrolor.netbean.UserData;
import com.telrolor.network.GetDressPage;
import com.telrolor.network.GetUserInfoPage;
import com.telrolor.network.SetDressPage;
import com.telrolor.network.UpUserPhotoPage;
import com.telrolor.utils.BASE64Encoder;
import com.telrolor.utils.CommUtils;
import com.telrolor.utils.FileUtils;
import com.telrolor.utils.PopupWindowUtils;
import com.telrolor.view.UserHeadView;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class HeadEditActivity extends BaseFragmentActivity {
    private UserHeadView logo;
    private LinearLayout content,typeContent;
    private ImageButton tv_back;
    private TextView tv_save,tv_head,tv_dress,tv_groupName;
    /**
     * Preselection passed in by the caller. Either may be null when the extra is absent;
     * TextUtils.isEmpty covers that case in initSelect.
     */
    private String inKindid = "",inImgid = "";
    /**
     * The current choice. An empty imgid means nothing is picked yet, so save refuses; the clear
     * button sets both to "0".
     */
    private String imgid = "",kindid = "";
    /**
     * Request codes that onActivityResult tells apart; Cut_OK is the one startCutActivity uses.
     */
    private final int CAMERA_OK = 1003,SELECT_OK = 1004, Cut_OK = 1005;
    /**
     * A camera result is read from photoPath + fileName.
     */
    private final String photoPath = FileUtils.TEMP;
    private final String fileName = "userhead.jpg";
    /**
     * The last group list from the server, kept so initSelect can find the preselected image
     * inside its group.
     */
    private ArrayList<DressGroup> mData;
    /**
     * Every tab view built by getTypeItem is appended here, tagged with its kindid, so highlights
     * can be reset and a tab can be clicked from code.
     */
    private ArrayList<View> views = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getData runs before loadData so that inKindid is set by the time initSelect runs in the
        // load callback. initView must come before initListener because the listeners attach to
        // the views it finds.
        setContentView(R.layout.activity_headedit);
        getData();
        initTitleBar();
        hideTitle();
        initView();
        initListener();
        initUserData();
        loadData();
    }

    private void getData() {
        Intent intent = getIntent();
        inImgid = intent.getStringExtra("imgid");
        inKindid = intent.getStringExtra("kindid");
    }

    private void initView(){
        logo = (UserHeadView)findViewById(R.id.logo);
        content = (LinearLayout)findViewById(R.id.content);
        typeContent = (LinearLayout)findViewById(R.id.typeContent);
        tv_back = (ImageButton)findViewById(R.id.tv_back);
        tv_save = (TextView)findViewById(R.id.tv_save);
        // Grey save text means nothing is chosen; every path that sets a choice turns it white.
        tv_save.setTextColor(0xff999999);
        tv_head = (TextView)findViewById(R.id.tv_head);
        tv_dress = (TextView)findViewById(R.id.tv_dress);
        tv_groupName = (TextView)findViewById(R.id.tv_groupName);
    }

    private void initUserData(){
        logo.setImageUrl(UserManager.getInstance().getIcon());
    }

    /**
     * On success, initSelect must run after initData, because it relies on the tabs in views and
     * on mData. On failure only the wait dialog goes away, and any earlier tabs stay.
     */
    private void loadData(){
        showWaitDialog("");
        GetDressPage task = new GetDressPage(new BaseHttpUtils.HttpCallBack<ArrayList<DressGroup>>() {

            @Override
            public void onSuccess(ArrayList<DressGroup> data) {
                hideWaitDialog();
                initData(data);
                initSelect();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                hideWaitDialog();
            }
        });
        task.post(task.getParams("0"));
    }

    protected void initData(final ArrayList<DressGroup> data){
        mData = data ;
        typeContent.removeAllViews();
        // Tabs are one sixth of the screen wide, with height width × 0.618; a 1080 px screen gives
        // 180 × 111.
        int width = CommUtils.getScreenWidth()/6;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, (int) (width*0.618f));
        for(int i=0;i<data.size();i++){
            typeContent.addView(getTypeItem(data.get(i)), lp);
        }
    }

    private void initListener(){
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks saving until some item or the clear button has set imgid.
                if(TextUtils.isEmpty(imgid)){
                    Toast.makeText(HeadEditActivity.this, "请选择喜欢的头像特效", Toast.LENGTH_SHORT).show();
                }else{
                    showWaitDialog("");
                    SetDressPage task = new SetDressPage(new BaseHttpUtils.HttpCallBack<String>() {

                        @Override
                        public void onSuccess(String data) {
                            EventBus.getDefault().post(new RefreshHeadBgEvent());
                            hideWaitDialog();
                            Toast.makeText(HeadEditActivity.this, data, Toast.LENGTH_SHORT).show();
                            showDialog(true);
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            hideWaitDialog();
                            // Only this exact server message opens the redeem dialog; any other
                            // error text is just toasted.
                            if(errMsg.equals("没有兑换过")){
                                showDialog(false);
                            }else{
                                Toast.makeText(HeadEditActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // The stored kind and image ids are sent together, so they must come from the
                    // same selection.
                    task.post(task.getParams(kindid, imgid, "0"));
                }
            }
        });

        tv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes sure the temp directory exists before either photo option is chosen.
                FileUtils.makesureFileExist(photoPath);
                final PopupWindowUtils util = new PopupWindowUtils(HeadEditActivity.this);
                ArrayList<String> menulist = new ArrayList<String>();
                menulist.add("拍萌照");
                menulist.add("选萌图");

                util.initPopuptWindow(menulist, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        util.hidePopupWindow();
                        // The first menu entry opens TempActivity with type 10, the second with
                        // type 1; both pass activity = 1.
                        if(position == 0){
                        	Intent intent = new Intent(HeadEditActivity.this,TempActivity.class);
                 			intent.putExtra("type", 10);
                 			intent.putExtra("activity", 1);
                 			startActivity(intent);
                        }else{
                        	Intent intent = new Intent(HeadEditActivity.this,TempActivity.class);
                 			intent.putExtra("type", 1);
                 			intent.putExtra("activity", 1);
                 			startActivity(intent);
                        }
                    }
                });
                util.showPopupWindow();
            }
        });

        tv_dress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ids become "0", which passes the save check; the preview animation is
                // cleared by passing an empty url.
                kindid = "0";
                imgid = "0";
                logo.setGifUrl("");
                tv_save.setTextColor(0xffffffff);
            }
        });

    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A possible image result is handled before the reload, so the upload starts whichever way
        // the new ids turn out.
        onActivityForResult(intent);
        initIntent(intent);
    };

    private void initIntent(Intent intent){
        // The new intent replaces the preselection, possibly with null, and the groups are fetched
        // again.
        inImgid = intent.getStringExtra("imgid");
        inKindid = intent.getStringExtra("kindid");
        loadData();
    }

    private void onActivityForResult(Intent intent){
  	   	Bundle b = intent.getExtras();
  	   	// An intent without extras is ignored, and so is any type other than 10.
  	   	if(b == null)
  	   		return;
  	   	int type = b.getInt("type");
  	   		switch(type){
  	   		case 10:
  	   		{
  	   			String path = b.getString("path");
  	   			// Type 10 carries a file path, which is wrapped as a file Uri and uploaded as the
  	   			// new avatar.
  	   			Uri uri = Uri.fromFile(new File(path));
  	   			upHeadImage(uri);
  	   		}
  	   			break;
  	   		}
    }

    private void showDialog(final boolean isSave){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // The custom layout is set only after show(), because AlertDialog builds its own content
        // while showing, and that content would replace a layout set earlier.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_default);
        TextView tv_title = (TextView)window.findViewById(R.id.tv_title);
        TextView tv_msg = (TextView)window.findViewById(R.id.tv_msg);
        TextView tv_no = (TextView)window.findViewById(R.id.tv_no);
        TextView tv_yes = (TextView)window.findViewById(R.id.tv_yes);
        // With isSave true, the confirm button goes to MineDetailActivity and closes this screen.
        // With false, it opens DressMallActivity at index 0 and leaves this screen open.
        if(isSave){
            tv_title.setText("保存成功");
            tv_msg.setText("您可以到个人主页查看");
            tv_no.setText("留在本页");
            tv_yes.setText("个人主页");
        }else{
            tv_title.setText("温馨提示");
            tv_msg.setText("您需要到商城兑换后才能使用");
            tv_no.setText("留在本页");
            tv_yes.setText("去兑换");
        }
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                if(isSave){
                    Intent intent = new Intent(HeadEditActivity.this,MineDetailActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(HeadEditActivity.this,DressMallActivity.class);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
            }
        });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
    }

    public void initGroupData(DressGroup data){
        // A group with a null dressList leaves the previous grid in place.
        if(data.dressList!=null){
            content.removeAllViews();
            // Three square cells each get 10 px of margin on both sides. On a 1080 px screen,
            // (1080 − 60) / 3 = 340, and three cells with margins take 3 × (340 + 20) = 1080.
            int width =  (CommUtils.getScreenWidth() - 60)/3;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
            lp.setMargins(10, 0, 10, 0);
            for(int i = 0;i<data.dressList.size();i++){
                content.addView(getItem(data.dressList.get(i),data.kindid), lp);
            }
        }
    }

    public void initSelect(){
        // With a preselected kind, clicking its tab fills the grid. The matching image in mData is
        // then adopted as the current choice. The outer loop stops at the first group whose kind
        // matches, whether or not the image was found.
        if(!TextUtils.isEmpty(inKindid)){
            for(int i=0;i<views.size();i++){
                View view = views.get(i);
                String kindid = (String)view.getTag();
                if(kindid.equals(inKindid)){
                    view.performClick();
                }
            }
            Log.d("", "zxq:initSelect()1:");
            for(int i=0;i<mData.size();i++){
                DressGroup group = mData.get(i);
                if(group.kindid.equals(inKindid)){
                    if(group.dressList!=null){
                        for(int n =0;n<group.dressList.size();n++){
                            DressData data = group.dressList.get(n);
                            if(data.imgid.equals(inImgid)){
                                tv_save.setTextColor(0xffffffff);
                                this.kindid = inKindid;
                                this.imgid = data.imgid;
                                logo.setGifUrl(data.imgurl);
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }else{
            // No tab is opened if the server returned no kinds, because views is then empty.
            if(!views.isEmpty()){
                // Without a preselection, the first tab opens and the preview shows the user's
                // current dress. kindid and imgid are left as they are, so the user must still
                // pick something before saving.
                views.get(0).performClick();
            }
            logo.setGifUrl(UserManager.getInstance().getDress());
        }
    }

    public View getItem(final DressData data,final String id){
        View convertView = null;
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
                LAYOUT_INFLATER_SERVICE);
        convertView = layoutInflater.inflate(R.layout.item_dress_image_head, null); 
        UserHeadView image = (UserHeadView)convertView.findViewById(R.id.logo);
        // The grid cell shows the static image over a placeholder drawable; the animated url is
        // only used for the large preview on click.
        image.setImageUrl(R.drawable.user_detail_dress, data.staticimgurl);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_save.setTextColor(0xffffffff);
                // Records the group's kind id with the item's image id, so that save sends a
                // matching pair.
                kindid = id;
                imgid = data.imgid;
                logo.setGifUrl(data.imgurl);
            }
        });
        return convertView;
    }

    public View getTypeItem(final DressGroup data){
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View convertView = layoutInflater.inflate(R.layout.dress_type_item, null);
        ImageView logo = (ImageView) convertView.findViewById(R.id.logo);
        // The tab icon is decoded at a square one tenth of the screen width.
        CommUtils.setImage(data.kindimg, logo, App.getHttpEmptyOption(),new ImageSize(CommUtils.getScreenWidth()/10, CommUtils.getScreenWidth()/10));
        // initSelect reads this tag to find the tab for a preselected kind.
        convertView.setTag(data.kindid);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_groupName.setText(data.kindname);
                // All tabs are unhighlighted first, so only the clicked one shows the checked
                // background.
                clearTypeBg();
                convertView.setBackgroundResource(R.drawable.tab_dress_check);
                initGroupData(data);
            }
        });
        views.add(convertView);
        return convertView;
    }

    public void clearTypeBg(){
        for(int i=0;i<views.size();i++){
            views.get(i).setBackgroundResource(R.drawable.tab_dress_uncheck);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored.
        if(resultCode == RESULT_OK){
            // A gallery pick and a camera shot both go through cropping first. Only the path
            // returned by cropping is uploaded.
            if(requestCode == SELECT_OK){
                Uri uri = data.getData();
                startCutActivity(uri);
            }else if(requestCode == CAMERA_OK){
                File file = new File(photoPath+fileName);
                Uri uri = Uri.fromFile(file);
                startCutActivity(uri);
            }else if(requestCode == Cut_OK){
                String path = data.getStringExtra("path");
                Uri uri = Uri.fromFile(new File(path));
                upHeadImage(uri);
            }
        }
    }

    private void startCutActivity(Uri uri){
        Intent intent = new Intent(this, FixCropImageActivity.class);
        intent.setData(uri);
        // The crop screen's result comes back to onActivityResult under Cut_OK.
        startActivityForResult(intent, Cut_OK);
    }

    /**
     * 上传头像
     */
    private void upHeadImage(Uri uri){
        UpUserPhotoPage task = new UpUserPhotoPage(new BaseHttpUtils.HttpCallBack<String>() {

            @Override
            public void onSuccess(String data) {
                // Success does not use the response string; fresh user info is fetched so the new
                // icon url comes from the server.
                getUserInfo();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                Toast.makeText(HeadEditActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
        // The image is reduced through CommUtils.initImage and turned into bytes. The bitmap is
        // recycled once those bytes exist. The bytes are then Base64-encoded and posted with the
        // user id.
        Bitmap bitmap = CommUtils.initImage(this, uri, 480);
        byte[] updata = CommUtils.Bitmap2Bytes(bitmap);
        bitmap.recycle();
        String upString = BASE64Encoder.encode(updata);
        task.post(task.getParams(UserManager.getInstance().getUid(),upString));
    }

    protected void getUserInfo(){
        GetUserInfoPage task = new GetUserInfoPage(new BaseHttpUtils.HttpCallBack<UserData>() {

            @Override
            public void onSuccess(UserData data) {
                // The new data is stored before the avatar is redrawn, because the icon url is
                // read back from UserManager. Other screens learn of the change through
                // UserChangeEvent. A failure leaves everything unchanged.
                UserManager.getInstance().saveUserData(data);
                logo.setImageUrl(UserManager.getInstance().getIcon());
                EventBus.getDefault().post(new UserChangeEvent());
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
        task.post(task.getParams());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mData!=null){
            // Empties the shared group list when the screen is torn down.
            mData.clear();
        }
    }

}
