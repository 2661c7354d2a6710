/*
 * Shows the header of a single note: the author, title, comment count, follow or delete control,
 * main image with a gallery, and inline video playback. The constructor inflates the layout and
 * binds child views before initData is called with a SquareFindData. initData fills the views and
 * attaches the click handlers. The inner listener classes check login, show a wait dialog on the
 * hosting BaseFragmentActivity, send a request, and on success change fields of the same
 * SquareFindData object (userStatus, collectStatus) so later clicks and menus see the new state.
 * The host must forward its onResume and onPause here so the video surface follows the activity
 * lifecycle.
 */
package com.telrolor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.telrolor.R;
import com.telrolor.adapter.GalleryImageAdapter;
import com.telrolor.base.App;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.DeleteNoteEvent;
import com.telrolor.event.NoteDetailAttentionChangeEvent;
import com.telrolor.manager.ActivityUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.SquareFindData;
import com.telrolor.netbean.UserData;
import com.telrolor.network.AddReportPage;
import com.telrolor.network.DeleteNotePage;
import com.telrolor.network.SetAgreePage;
import com.telrolor.network.SetCollectPage;
import com.telrolor.network.SetUserAttentionPage;
import com.telrolor.ui.BigImageActivity;
import com.telrolor.ui.LoginActivity;
import com.telrolor.ui.MineDetailActivity;
import com.telrolor.ui.UserDetailActivity;
import com.telrolor.ui.YouZanActivity;
import com.telrolor.utils.CommUtils;
import com.telrolor.utils.PopupWindowUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.wysaid.view.VideoPlayerGLSurfaceView;

/**
 * A RelativeLayout that inflates its own content; as a CacheListener its callback only logs how
 * much of a cached file is ready.
 */
public class NoteHeaderView extends RelativeLayout implements CacheListener {

    /**
     * Used to start activities and cast to BaseFragmentActivity for wait dialogs and finish, so it
     * must be that activity type when any of those handlers run.
     */
    private Context mContext;
    /**
     * Not used for display; passed through to every GalleryImageAdapter this view creates.
     */
    private String className;
    private LinearLayout itemLayout;
    private TextView user_name;
    private TextView content;
    private TextView create_time;
    private TextView headtitle;
    private UserHeadView user_logo;
    /**
     * Main picture. It receives the gallery and image comments, and it is hidden once a video
     * starts playing over it.
     */
    private AutoMoveImageView image;
    private ImageView iv_video;

    /**
     * Backdrop image, loaded from backcardurl with the library's empty-URL options.
     */
    private ImageView card_image;

    private ImageView editer_mark;
    private TextView commentCount;
    private Gallery gallery;
    private LinearLayout deleteLayout;

    private ImageView author_mark;

    /**
     * Follow control; its text and icon are always changed together, both here and in
     * AttentionClickListener.
     */
    private LinearLayout attentionLayout;
    private ImageView attentionImage;
    private TextView attention;

    //视频相关
    private ProgressBar wait_progress;
    /**
     * Frame sized by setVideoSize that holds the video surface; tapping it stops playback.
     */
    private FrameLayout videoLayout;
    /**
     * Video surface that is resumed before a source is set and released then paused when playback
     * stops.
     */
    private VideoPlayerGLSurfaceView videoGLSurfaceView;

    /**
     * Inflating into this with attach-to-root puts the layout's views under this view, which lets
     * initView find them; initView must run after the inflate.
     */
    public NoteHeaderView(Context context,String className) {
        super(context);
        this.mContext = context;
        this.className = className;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.note_header, this);
        initView();
    }

    /**
     * Caches every child view once. Each ID must exist in note_header, or later calls on the field
     * fail with a null reference.
     */
    private void initView() {
        itemLayout = (LinearLayout) findViewById(R.id.itemLayout);
        user_name = (TextView) findViewById(R.id.user_name);
        create_time = (TextView) findViewById(R.id.create_time);

        content = (TextView) findViewById(R.id.content);
        headtitle = (TextView) findViewById(R.id.headtitle);
        user_logo = (UserHeadView) findViewById(R.id.user_logo);
        image = (AutoMoveImageView) findViewById(R.id.image);
        attentionImage = (ImageView) findViewById(R.id.attentionImage);
        attentionLayout = (LinearLayout) findViewById(R.id.attentionLayout);
        attention = (TextView) findViewById(R.id.attention);
        commentCount= (TextView) findViewById(R.id.commentCount);
        gallery= (Gallery) findViewById(R.id.gallery);
        deleteLayout = (LinearLayout) findViewById(R.id.deleteLayout);
        author_mark = (ImageView) findViewById(R.id.author_mark);
        editer_mark = (ImageView) findViewById(R.id.editer_mark);
        card_image = (ImageView) findViewById(R.id.card_image);

        videoLayout =(FrameLayout) findViewById(R.id.videoLayout);
        videoGLSurfaceView = (VideoPlayerGLSurfaceView) findViewById(R.id.videoGLSurfaceView);
        wait_progress = (ProgressBar) findViewById(R.id.wait_progress);
        iv_video = (ImageView) findViewById(R.id.iv_video);
    }

    /**
     * A null note leaves the view unchanged. userStatus, autheruserid, notetype and usertype must
     * be non-null, because equals is called on each of them.
     */
    public void initData(final SquareFindData data) {
        if (data != null) {
            user_name.setText(data.authernickname);
            setPriviegeMark(data.usertype);
            create_time.setText(data.notetime);

            // A null or empty title hides the content view; the other branch only sets the text
            // and leaves visibility as it was.
            if(TextUtils.isEmpty(data.notetilte) ){
                content.setVisibility(View.GONE);
            }else {
                content.setText(data.notetilte);
            }
            headtitle.setText(data.headtitle);
            // imgmul is used as a height-to-width ratio for both the still image and the video
            // frame, so the two occupy the same area.
            image.setSize(data.imgmul);
            setVideoSize(videoLayout,data.imgmul);
            user_logo.setUrl(data.authericon, data.pendanturl);
            image.setImage(data.imgurl);
            image.setGallery(gallery);
            CommUtils.setImage(data.backcardurl, card_image, App.getHttpEmptyOption());

            // The gallery always gets an adapter; with no image comments it receives a null list
            // rather than none.
            if (data.imgcomments != null) {
                image.setImgComments(data.imgcomments);
                gallery.setAdapter(new GalleryImageAdapter(mContext, data.imgcomments,data, className,0));
            } else {
                gallery.setAdapter(new GalleryImageAdapter(mContext, null,data, className,0));
            }


            // The count adds whichever lists exist. For example, 3 comments and 2 image comments
            // give "查看全部5条评论"; both lists null gives 0.
            if(data.comments == null && data.imgcomments == null){
                commentCount.setText("查看全部0条评论");
            }else {
                int number = 0;
                if(data.comments == null){
                    number = data.imgcomments.size();
                }else if(data.imgcomments == null ){
                    number = data.comments.size();
                }else{
                    number = data.comments.size() + data.imgcomments.size();
                }
                commentCount.setText("查看全部"+number+"条评论");
            }

            // Only the exact value "1" counts as already following; any other value shows the
            // follow button.
            if(data.userStatus.equals("1")){
                attention.setText("已关注");
                attentionImage.setImageResource(R.drawable.have_attention);
            }else{
                attention.setText("关注");
                attentionImage.setImageResource(R.drawable.add_attention);
            }
            // The listener holds the same data object, so a successful toggle updates userStatus
            // for the next click.
            attentionLayout.setOnClickListener(new AttentionClickListener(data,attention));

            //头像可以点击
            user_logo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // If the logged-in user's id equals the author id, it opens their own page;
                    // otherwise it opens the author's page with a "userId" extra. A logged-out
                    // user always goes to the author's page.
                    UserData userData = UserManager.getInstance().getUserData();
                    if(userData != null && userData.userid.equals(data.autheruserid)){
                        Intent intent = new Intent(mContext, MineDetailActivity.class);
                        ActivityUtils.startActivity(mContext, intent);
                    }else {
                        Intent intent = new Intent(mContext, UserDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", data.autheruserid);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });

            // When the current uid matches the author, the follow control is replaced by the
            // delete control, so users never see a follow button on their own note.
            if(data.autheruserid.equals(UserManager.getInstance().getUid())){
                attentionLayout.setVisibility(GONE);
                deleteLayout.setVisibility(VISIBLE);
                deleteLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("真的要人道毁灭这样萌图咩");
                        // The positive button only closes the dialog; deletion runs from the
                        // negative button.
                        builder.setPositiveButton("饶过TA", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.setNegativeButton("灭了TA", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((BaseFragmentActivity)mContext).showWaitDialog("正在删除...");
                                // On success it hides the dialog, posts DeleteNoteEvent with the
                                // note id so subscribers can drop the note, and then finishes the
                                // host activity. The event is posted before the finish.
                                DeleteNotePage page = new DeleteNotePage(new BaseHttpUtils.HttpCallBack<String>() {

                                    @Override
                                    public void onSuccess(String result) {
                                        ((BaseFragmentActivity)mContext).hideWaitDialog();
                                        EventBus.getDefault().post(new DeleteNoteEvent(data.notesid));
                                        ((BaseFragmentActivity)mContext).finish();
                                    }

                                    // Failure only closes the wait dialog; no message is shown and
                                    // the screen stays open.
                                    @Override
                                    public void onFailure(int errCode, String errMsg) {
                                        ((BaseFragmentActivity)mContext).hideWaitDialog();
                                    }
                                });
                                page.post(page.getParams(data.notesid));
                            }
                        });
                        builder.show();
                    }
                });
            }else{
                attentionLayout.setVisibility(VISIBLE);
                deleteLayout.setVisibility(GONE);
            }
            image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // notetype "20" opens YouZanActivity with noteurl, sending logged-out users to
                    // login first. "5" plays the video inline. Any other type opens the image full
                    // screen.
                    if (data.notetype.equals("20")) {
                        if(UserManager.getInstance().getUserData() == null){
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        }else {
                            Intent intent = new Intent(mContext, YouZanActivity.class);
                            intent.putExtra("url", data.noteurl);
                            mContext.startActivity(intent);
                        }
                    }else if(data.notetype.equals("5")){
                        // Shows the video layer and spinner and hides the play icon until the
                        // video is prepared.
                        videoLayout.setVisibility(VISIBLE);
                        videoGLSurfaceView.setVisibility(VISIBLE);
                        wait_progress.setVisibility(VISIBLE);
                        iv_video.setVisibility(GONE);
                        // The video URL is routed through the app's HttpProxyCacheServer, so
                        // playback reads through the local proxy cache rather than the raw URL.
                        HttpProxyCacheServer httpProxyCacheServer = App.getProxy(mContext);
                        Uri lastVideoUri = Uri.parse(httpProxyCacheServer.getProxyUrl(data.videourl));
                        // Resumes the surface that the stop handler and onPause leave paused, so
                        // it can accept a new source.
                        videoGLSurfaceView.onResume();
                        videoGLSurfaceView.setVideoUri(lastVideoUri, new VideoPlayerGLSurfaceView.PlayPreparedCallback() {
                            @Override
                            public void playPrepared(MediaPlayer mp) {
                                // Once the player is prepared, it hides the spinner and the still
                                // image and then starts playback.
                                wait_progress.setVisibility(GONE);
                                image.setVisibility(GONE);
                                mp.start();
                            }
                        }, playCompletionCallback);
                    }else {
                        Intent intent = new Intent(mContext, BigImageActivity.class);
                        intent.putExtra("url", data.imgurl);
                        mContext.startActivity(intent);
                    }
                }
            });

            // Stops playback and restores the still image and play icon; release then onPause is
            // the same order used in onPause().
            videoLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    image.setVisibility(VISIBLE);
                    videoGLSurfaceView.release();
                    videoGLSurfaceView.onPause();
                    videoLayout.setVisibility(GONE);
                    videoGLSurfaceView.setVisibility(GONE);
                    wait_progress.setVisibility(GONE);
                    iv_video.setVisibility(VISIBLE);

                }
            });
            // Video notes start playing as soon as they are bound, using the same steps as a tap
            // except that the play icon is left unchanged.
            if(data.notetype.equals("5")){
                videoLayout.setVisibility(VISIBLE);
                videoGLSurfaceView.setVisibility(VISIBLE);
                wait_progress.setVisibility(VISIBLE);
                HttpProxyCacheServer httpProxyCacheServer = App.getProxy(mContext);
                Uri lastVideoUri = Uri.parse(httpProxyCacheServer.getProxyUrl(data.videourl));
                videoGLSurfaceView.onResume();
                videoGLSurfaceView.setVideoUri(lastVideoUri, new VideoPlayerGLSurfaceView.PlayPreparedCallback() {
                    @Override
                    public void playPrepared(MediaPlayer mp) {
                        wait_progress.setVisibility(GONE);
                        image.setVisibility(GONE);
                        mp.start();
                    }
                }, playCompletionCallback);
            }
        }
    }

    /**
     * Login-gated popup menu for a note. It builds a fresh menu on each click, so the first
     * entry's label reflects the current collectStatus.
     */
    class MoreClickListener implements OnClickListener{
        private SquareFindData data;

        public MoreClickListener(SquareFindData data) {
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            if(UserManager.getInstance().getUserData() == null){
                Intent intent = new Intent(mContext, LoginActivity.class);
                ActivityUtils.startActivity(mContext, intent);
            }else {
                final PopupWindowUtils util = new PopupWindowUtils(mContext);
                ArrayList<String> menulist = new ArrayList<String>();
                // Position 0 is always the collect toggle, labelled by collectStatus ("1" means
                // collected), and position 1 is always report.
                if(data.collectStatus.equals("1")){
                    menulist.add("取消收藏");
                }else {
                    menulist.add("收藏");
                }
                menulist.add("举报");
                util.initPopuptWindow(menulist, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        util.hidePopupWindow();
                        // arg2 is the tapped menu position; every position other than 0 is treated
                        // as report.
                        if (arg2 == 0) {
                            if(data.collectStatus.equals("1")){
                                ((BaseFragmentActivity)mContext).showWaitDialog("取消收藏...");
                                SetCollectPage page = new SetCollectPage(new BaseHttpUtils.HttpCallBack<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        ((BaseFragmentActivity)mContext).hideWaitDialog();
                                        // The local status flips only after the server confirms,
                                        // so a failed request leaves the menu label unchanged.
                                        data.collectStatus = "0";
                                        Toast.makeText(mContext,"取消收藏",Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFailure(int errCode, String errMsg) {
                                        ((BaseFragmentActivity)mContext).hideWaitDialog();
                                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // The boolean chooses the action: false removes the collect, while
                                // the branch below sends true to add it.
                                page.post(page.addCollect(data.notesid,false));
                            }else{
                                ((BaseFragmentActivity)mContext).showWaitDialog("添加收藏...");
                                SetCollectPage page = new SetCollectPage(new BaseHttpUtils.HttpCallBack<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        ((BaseFragmentActivity)mContext).hideWaitDialog();
                                        data.collectStatus = "1";
                                        Toast.makeText(mContext,"已经收藏", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFailure(int errCode, String errMsg) {
                                        ((BaseFragmentActivity)mContext).hideWaitDialog();
                                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                page.post(page.addCollect(data.notesid,true));
                            }
                        } else {
                            ((BaseFragmentActivity)mContext).showWaitDialog("上传数据...");
                            AddReportPage page = new AddReportPage(new BaseHttpUtils.HttpCallBack<String>() {

                                @Override
                                public void onSuccess(String data) {
                                    ((BaseFragmentActivity)mContext).hideWaitDialog();
                                    Toast.makeText(mContext,"成功举报",Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailure(int errCode, String errMsg) {
                                    ((BaseFragmentActivity)mContext).hideWaitDialog();
                                    Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                            // Sends a report for this note id with the other two arguments fixed
                            // at "" and "0".
                            page.post(page.getParams(data.notesid,"","0"));
                        }
                    }
                });
                util.showPopupWindow();
            }
        }
    }



    /**
     * Toggles following the note's author, and refreshes both the shared data and the passed-in
     * TextView only after a successful request.
     */
    class AttentionClickListener implements OnClickListener{
        private SquareFindData sdata;
        private TextView attention;

        public AttentionClickListener(SquareFindData sdata,TextView attention) {
            this.sdata = sdata;
            this.attention = attention;
        }

        @Override
        public void onClick(View v) {
            if(UserManager.getInstance().getUserData() == null){
                Intent intent = new Intent(mContext, LoginActivity.class);
                ActivityUtils.startActivity(mContext, intent);
            }else {
                // Any status other than "1" sends a follow request; "1" sends an unfollow request.
                if(!sdata.userStatus.equals("1")){
                    ((BaseFragmentActivity)mContext).showWaitDialog("添加关注...");
                    SetUserAttentionPage page = new SetUserAttentionPage(new BaseHttpUtils.HttpCallBack<String>() {

                        @Override
                        public void onSuccess(String data) {
                            ((BaseFragmentActivity)mContext).hideWaitDialog();
                            // After a follow succeeds, it stores "1", swaps the text and icon, and
                            // broadcasts NoteDetailAttentionChangeEvent with the author id and "1"
                            // so other screens can update.
                            sdata.userStatus = "1";
                            attention.setText("已关注");
                            attentionImage.setImageResource(R.drawable.have_attention);
                            EventBus.getDefault().post(new NoteDetailAttentionChangeEvent(sdata.autheruserid,"1"));
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            ((BaseFragmentActivity)mContext).hideWaitDialog();
                            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                    page.post(page.addAttention(sdata.autheruserid, true));
                }else{
                    ((BaseFragmentActivity)mContext).showWaitDialog("添加关注...");
                    SetUserAttentionPage page = new SetUserAttentionPage(new BaseHttpUtils.HttpCallBack<String>() {

                        @Override
                        public void onSuccess(String data) {
                            ((BaseFragmentActivity)mContext).hideWaitDialog();
                            // Unfollow stores and broadcasts "" rather than "0"; since only "1"
                            // counts as following, initData and the next click both treat "" as
                            // not following.
                            sdata.userStatus = "";
                            EventBus.getDefault().post(new NoteDetailAttentionChangeEvent(sdata.autheruserid,""));
                            attention.setText("关注");
                            attentionImage.setImageResource(R.drawable.add_attention);
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            ((BaseFragmentActivity)mContext).hideWaitDialog();
                            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                    page.post(page.addAttention(sdata.autheruserid, false));
                }
            }
        }
    }

    /**
     * Login-gated like action; after the server accepts, it calls addAgree on the data and shows
     * the updated agreetimes in the given TextView.
     */
    class AgreeClickListener implements OnClickListener{
        private SquareFindData sdata;
        private TextView agreeCount;

        public AgreeClickListener(SquareFindData sdata, TextView agreeCount) {
            this.sdata = sdata;
            this.agreeCount = agreeCount;
        }

        @Override
        public void onClick(View v) {
            if(UserManager.getInstance().getUserData() == null){
                Intent intent = new Intent(mContext, LoginActivity.class);
                ActivityUtils.startActivity(mContext, intent);
            }else {
                ((BaseFragmentActivity) mContext).showWaitDialog("努力点赞...");
                SetAgreePage page = new SetAgreePage(new BaseHttpUtils.HttpCallBack<String>() {

                    @Override
                    public void onSuccess(String data) {
                        ((BaseFragmentActivity) mContext).hideWaitDialog();
                        sdata.addAgree();
                        agreeCount.setText(sdata.agreetimes);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        ((BaseFragmentActivity) mContext).hideWaitDialog();
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    }
                });
                page.post(page.getParams(sdata.notesid));
            }
        }
    }

    /**
     * Shows author_mark for "1" and "3" and editer_mark for "2" and "3"; "0" and any other value
     * hide both marks. A null userType throws.
     */
    public void setPriviegeMark(String userType){
        if(userType.equals("0")){
            author_mark.setVisibility(View.GONE);
            editer_mark.setVisibility(View.GONE);
        }else if(userType.equals("1")){
            author_mark.setVisibility(View.VISIBLE);
            editer_mark.setVisibility(View.GONE);
        }else if(userType.equals("2")){
            author_mark.setVisibility(View.GONE);
            editer_mark.setVisibility(View.VISIBLE);
        }else if(userType.equals("3")){
            author_mark.setVisibility(View.VISIBLE);
            editer_mark.setVisibility(View.VISIBLE);
        }else {
            author_mark.setVisibility(View.GONE);
            editer_mark.setVisibility(View.GONE);
        }
    }

    /**
     * The host calls this from its own onResume to resume the video surface.
     */
    public void onResume(){
        videoGLSurfaceView.onResume();
    }

    /**
     * The host calls this from its own onPause; the player is released before the surface is
     * paused.
     */
    public void onPause(){
        videoGLSurfaceView.release();
        videoGLSurfaceView.onPause();
    }

    /**
     * When a video finishes, it calls start again on the same player, so videos loop. A playback
     * error is logged with its what and extra codes, and the callback returns true.
     */
    private VideoPlayerGLSurfaceView.PlayCompletionCallback playCompletionCallback = new VideoPlayerGLSurfaceView.PlayCompletionCallback() {
        @Override
        public void playComplete(MediaPlayer mp) {
            Log.d("", "dev:开始播放："+"完成");
            mp.start();
        }

        @Override
        public boolean playFailed(MediaPlayer mp, int what, int extra) {
            Log.d("", "dev:error：" + String.format("Error occured! Stop playing, Err code: %d, %d", what, extra));
            return true;
        }
    };

    /**
     * Width is always the screen width. A positive ratio sets height to width times the ratio, for
     * example 1080 × 0.75 = 810. A ratio of zero or less gives a 1080 × 1080 square. The frame
     * must already have layout params from the inflated layout.
     */
    private void setVideoSize(FrameLayout videoLayout,double imgmul){
        if(imgmul > 0){
            ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
            lp.width = CommUtils.getScreenWidth();
            lp.height = (int)(CommUtils.getScreenWidth() * imgmul);
            videoLayout.setLayoutParams(lp);
        }else{
            ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
            lp.width = CommUtils.getScreenWidth();
            lp.height = CommUtils.getScreenWidth();
            videoLayout.setLayoutParams(lp);
        }
    }

    /**
     * Logs cache progress as a percentage with the file and URL; nothing in this view depends on
     * it.
     */
    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        Log.d("", String.format("onCacheAvailable. percents: %d, file: %s, url: %s", percentsAvailable, file, url));
    }

}
