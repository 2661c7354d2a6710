/*
 * Binds a list of SquareFindData posts to feed rows. Each row shows the author, title, an image or
 * an inline video, up to two preview comments, and buttons for follow, like, comment, share,
 * delete and a "more" menu. getView reuses rows through a ViewHolder kept as the view tag. It
 * first resets any video or image motion left from the previous item, then fills the views and
 * attaches new listeners that capture the row's data and position. Those listeners send requests
 * through the network page classes. On success they change fields on the shared SquareFindData
 * objects, or remove one from the list, and then update the row's views or call
 * notifyDataSetChanged. The adapter keeps the most recently started video's layout and surface in
 * fields, and stops that video before starting another.
 */
package com.telrolor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.danikula.videocache.HttpProxyCacheServer;
import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils.HttpCallBack;
import com.telrolor.manager.ActivityUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.ImageComment;
import com.telrolor.netbean.SquareFindData;
import com.telrolor.netbean.UserData;
import com.telrolor.network.AddReportPage;
import com.telrolor.network.DeleteNotePage;
import com.telrolor.network.SetAgreePage;
import com.telrolor.network.SetCollectPage;
import com.telrolor.network.SetUserAttentionPage;
import com.telrolor.ui.ActionWebActivity;
import com.telrolor.ui.AddEmoticonActivity;
import com.telrolor.ui.AlbumDetailActivity1;
import com.telrolor.ui.BigImageActivity;
import com.telrolor.ui.LoginActivity;
import com.telrolor.ui.MineDetailActivity;
import com.telrolor.ui.NoteDetialActivity;
import com.telrolor.ui.PraiseWindow;
import com.telrolor.ui.UserDetailActivity;
import com.telrolor.ui.WebViewActivity;
import com.telrolor.ui.YouZanActivity;
import com.telrolor.utils.CommUtils;
import com.telrolor.utils.PopupWindowUtils;
import com.telrolor.utils.ShareUtils;
import com.telrolor.view.AutoMoveImageView;
import com.telrolor.view.UserHeadView;

import java.util.ArrayList;

import org.wysaid.view.VideoPlayerGLSurfaceView;

/**
 * Every bind reattaches the row's click listeners as new anonymous objects that capture that item
 * and its position. The delete and album listeners are only set when those views are made visible.
 */
public class SquareFindAdapter extends BaseAdapter{
	/**
	 * The caller's list is kept by reference, not copied; the delete and follow callbacks change
	 * it in place and then call notifyDataSetChanged.
	 */
	private ArrayList<SquareFindData> mData;
	private Context mContext;
	/**
	 * Screen width in pixels, read once in the constructor; it is used only to decide when the
	 * title is long enough to show the look-more label.
	 */
	private int windowWidht=0;
	/**
	 * Set through setScroll; a change from true to false triggers a refresh.
	 */
	private boolean isScroll=false;
	/**
	 * Passed to each GalleryImageAdapter and to AddEmoticonActivity as the className extra; it
	 * stays empty until setClassName is called.
	 */
	private String className="";
	/**
	 * When false, image comments are neither attached to the image view nor given to the gallery,
	 * even if the item has them.
	 */
	private boolean showImage=true;
	
	/**
	 * Layout and surface of the row whose video was started most recently. They are set only in
	 * the image click handler, which uses them to stop that video before another row starts one.
	 */
	private FrameLayout mVideoLayout;
	private VideoPlayerGLSurfaceView mVideoGLSurfaceView;
	/**
	 * Restarts the player when a video ends, so playback loops; on failure it logs the error codes
	 * and returns true.
	 */
	private VideoPlayerGLSurfaceView.PlayCompletionCallback playCompletionCallback = new VideoPlayerGLSurfaceView.PlayCompletionCallback() {
        @Override
        public void playComplete(MediaPlayer mp) {
            mp.start();
        }
        
        @Override
        public boolean playFailed(MediaPlayer mp, int what, int extra) {
            Log.d("", "dev:error：" + String.format("Error occured! Stop playing, Err code: %d, %d", what, extra));
            return true;
        }
    };
	
	
	public SquareFindAdapter(Context mContext, ArrayList<SquareFindData> mData){
		this.mData = mData;
		this.mContext = mContext;
		windowWidht = mContext.getResources().getDisplayMetrics().widthPixels;
	}
	
	@Override
	public int getCount() {
		return mData==null?0:mData.size();
	}
	@Override
	public Object getItem(int position) {
		return mData==null?null:mData.get(position);
	}
	
	/**
	 * The row position doubles as the id, so an item's id changes when an earlier item is removed.
	 */
	@Override
	public long getItemId(int position) {
		return mData==null?0:position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// All child views are inflated and looked up only when no recycled view is given;
		// otherwise the holder stored in the tag supplies them.
		ViewHolder holder = null;
		if(convertView == null){
			convertView =  LayoutInflater.from(mContext).inflate(R.layout.square_find_item1, null);
			holder = new ViewHolder();
			
			holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.itemLayout);
			holder.user_name = (TextView)convertView.findViewById(R.id.user_name);
			holder.albumName = (TextView)convertView.findViewById(R.id.albumName);
			holder.create_time = (TextView)convertView.findViewById(R.id.create_time);
			holder.praise_count = (TextView)convertView.findViewById(R.id.praise_count);
			holder.content = (TextView)convertView.findViewById(R.id.content);
			holder.lookMore = (TextView)convertView.findViewById(R.id.lookMore);
			holder.lookWeb = (TextView)convertView.findViewById(R.id.lookWeb);
			holder.user_logo  =(UserHeadView)convertView.findViewById(R.id.user_logo);
			holder.image = (AutoMoveImageView)convertView.findViewById(R.id.image);
			holder.gallery  =(Gallery)convertView.findViewById(R.id.gallery);
			holder.attention  =(TextView)convertView.findViewById(R.id.attention);
			holder.attentionImage  =(ImageView)convertView.findViewById(R.id.attentionImage);
			holder.attentionLayout = (LinearLayout)convertView.findViewById(R.id.attentionLayout);
			holder.agreelayout = (LinearLayout)convertView.findViewById(R.id.agreelayout);
			holder.agree_image = (ImageView)convertView.findViewById(R.id.agree_image);
			holder.commentLayout = (LinearLayout)convertView.findViewById(R.id.commentLayout);
			holder.shareLayout = (LinearLayout)convertView.findViewById(R.id.shareLayout);
			holder.moreLayout = (ImageView)convertView.findViewById(R.id.moreLayout);
			holder.comment_count = (TextView)convertView.findViewById(R.id.comment_count);
			holder.deleteLayout = (LinearLayout)convertView.findViewById(R.id.deleteLayout);
			holder.commentCount = (TextView)convertView.findViewById(R.id.commentCount);
			
			holder.commentLayout1 = (LinearLayout)convertView.findViewById(R.id.commentLayout1);
			holder.commentImage1 = (UserHeadView)convertView.findViewById(R.id.commentImage1);
			holder.comment1 = (TextView)convertView.findViewById(R.id.comment1);
			holder.album = (TextView)convertView.findViewById(R.id.album);
			
			holder.commentLayout2 = (LinearLayout)convertView.findViewById(R.id.commentLayout2);
			holder.commentImage2 = (UserHeadView)convertView.findViewById(R.id.commentImage2);
			holder.comment2 = (TextView)convertView.findViewById(R.id.comment2);
			holder.headtitle = (TextView)convertView.findViewById(R.id.headtitle);
			holder.author_mark = (ImageView)convertView.findViewById(R.id.author_mark);
			holder.editer_mark = (ImageView)convertView.findViewById(R.id.editer_mark);
			holder.card_image = (ImageView)convertView.findViewById(R.id.card_image);
			
			holder.videoLayout = (FrameLayout)convertView.findViewById(R.id.videoLayout);
			holder.videoGLSurfaceView = (VideoPlayerGLSurfaceView)convertView.findViewById(R.id.videoGLSurfaceView);
			holder.wait_progress = (ProgressBar)convertView.findViewById(R.id.wait_progress);
			holder.iv_video = (ImageView)convertView.findViewById(R.id.iv_video);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		
		// mData is not null-checked here because getCount returns 0 for a null list, so the list
		// view asks for no rows.
		final SquareFindData data = mData.get(position);
		// A recycled row may still hold the previous item's moving image or playing video. Both
		// are stopped and the video views hidden before the new item is bound, with release before
		// onPause as in the other stop paths.
		holder.image.stop();
		holder.videoGLSurfaceView.release();
		holder.videoGLSurfaceView.onPause();
		holder.image.setVisibility(View.VISIBLE);
		
		holder.videoLayout.setVisibility(View.GONE);
		holder.videoGLSurfaceView.setVisibility(View.GONE);
		holder.wait_progress.setVisibility(View.GONE);
		holder.videoLayout.postInvalidate();
		
		// Notetype "5" items carry a videourl: the play icon is drawn over the cover image, and
		// tapping the image plays the video inline.
		if (data.notetype.equals("5")){
			holder.iv_video.setVisibility(View.VISIBLE);
		}else{
			holder.iv_video.setVisibility(View.GONE);
		}
		
		// imgmul sets the image's size and the video frame's height as a multiple of the screen
		// width.
		holder.image.setSize(data.imgmul);
		setVideoSize(holder.videoLayout, data.imgmul);
		
		if (TextUtils.isEmpty(data.albumname)){
			holder.albumName.setVisibility(View.GONE);
		}else{
			holder.albumName.setVisibility(View.VISIBLE);
			holder.albumName.setText(data.albumname);
		}
		
		holder.user_name.setText(data.authernickname);
		setPriviegeMark(holder, data.usertype);
		holder.create_time.setText(data.notetime);
		holder.praise_count.setText(data.agreetimes);
		if(TextUtils.isEmpty(data.notetilte)){
			holder.content.setVisibility(View.GONE);
		}else{
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(data.notetilte);
		}
		CommUtils.setImage(data.backcardurl,
				holder.card_image,App.getHttpEmptyOption());
		
		// When the author is the logged-in user, the follow button is replaced by a delete button;
		// otherwise the follow button is shown and delete is hidden.
		if(data.autheruserid.equals(UserManager.getInstance().getUid())){
			holder.attentionLayout.setVisibility(View.GONE);
			holder.deleteLayout.setVisibility(View.VISIBLE);
			holder.deleteLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// In the confirm dialog, the positive button only closes it and the negative
					// button sends the delete request.
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("真的要人道毁灭这样萌图咩");
					builder.setPositiveButton("饶过TA", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					});
					
					builder.setNegativeButton("灭了TA", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((BaseFragmentActivity)mContext).showWaitDialog("正在删除...");
							DeleteNotePage page = new DeleteNotePage(new HttpCallBack<String>(){
								@Override
								public void onSuccess(String data) {
									((BaseFragmentActivity)mContext).hideWaitDialog();
									// On success, the item at the position captured when this row
									// was bound is removed and the list refreshed; on failure only
									// the wait dialog is closed.
									mData.remove(position);
									notifyDataSetChanged();
								}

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
			holder.attentionLayout.setVisibility(View.VISIBLE);
			holder.deleteLayout.setVisibility(View.GONE);
		}
		
		// The album label appears only when the post has an album id. It opens
		// AlbumDetailActivity1 with the album id and with the address field as the chapter extra.
		if(!TextUtils.isEmpty(data.albumid)){
			holder.album.setVisibility(View.VISIBLE);
			holder.album.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,AlbumDetailActivity1.class);
					intent.putExtra("albumid", data.albumid);
					intent.putExtra("chapter", data.address);
					mContext.startActivity(intent);
				}
			});
		}else{
			holder.album.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(data.headtitle)){
			holder.headtitle.setVisibility(View.VISIBLE);
			holder.headtitle.setText(data.headtitle);	
		}else{
			holder.headtitle.setVisibility(View.GONE);
			holder.headtitle.setText(data.headtitle);	
		}
		
		// The whole title is measured as one line with the content view's paint. If it is wider
		// than six screen widths, e.g. more than 6480 px on a 1080 px screen, the look-more label
		// is shown, except for notetype "2" posts, which show lookWeb instead.
		float width = holder.content.getPaint().measureText(data.notetilte);
		if(width>windowWidht*6){
			if(!data.notetype.equals("2")){
				holder.lookMore.setVisibility(View.VISIBLE);
			}
		}else{
			holder.lookMore.setVisibility(View.GONE);
		}
		
		if(data.notetype.equals("2")){
			holder.lookWeb.setVisibility(View.VISIBLE);
		}else{
			holder.lookWeb.setVisibility(View.GONE);
		}
		
		holder.user_logo.setUrl(data.authericon,data.pendanturl);
		holder.image.setImage(data.imgurl);
		holder.image.setGallery(holder.gallery);
		// Image comments reach the image view and the gallery only when the item has them and
		// showImage is true; otherwise the image's motion is stopped and the gallery gets a null
		// list.
		if(data.imgcomments!=null){
			if(showImage){
				holder.image.setImgComments(data.imgcomments);
				setGalleryAdatper(holder.gallery,data.imgcomments,data,className,position);
			}else{
				holder.image.stop();
				setGalleryAdatper(holder.gallery,null,data,className,position);
			}
		}else{
			holder.image.stop();
			setGalleryAdatper(holder.gallery,null,data,className,position);
		}
		
		// Only "0" shows the empty like icon; any other value shows the selected one.
		if(data.hasagree.equals("0")){
			holder.agree_image.setImageResource(R.drawable.index_btn_zan);
		}else{
			holder.agree_image.setImageResource(R.drawable.index_btn_zansel);
		}
		
		// The badge counts image comments and text comments together, e.g. 3 image comments and 2
		// text comments show "5"; a null list counts as 0.
		int count = 0;
		if(data.imgcomments!=null){
			count+=data.imgcomments.size();
		}
		if(data.comments!=null){
			count+= data.comments.size();
		}
		holder.comment_count.setText(count+"");
		
		holder.commentCount.setText("查看所有评论");
		// Up to two text comments are previewed: the first fills commentLayout1 and the second
		// fills commentLayout2. Each is hidden when the list is too short or null.
		if(data.comments!=null){
			if(data.comments.size()>0){
				holder.commentLayout1.setVisibility(View.VISIBLE);
				holder.commentImage1.setImageUrl(data.comments.get(0).commentusericon,data.comments.get(0).commentpendanturl);
				holder.comment1.setText(data.comments.get(0).commentmessage);	
			}else{
				holder.commentLayout1.setVisibility(View.GONE);
			}
			
			if(data.comments.size()>1){
				holder.commentLayout2.setVisibility(View.VISIBLE);
				holder.commentImage2.setImageUrl(data.comments.get(1).commentusericon,data.comments.get(1).commentpendanturl);
				holder.comment2.setText(data.comments.get(1).commentmessage);
			}else{
				holder.commentLayout2.setVisibility(View.GONE);
			}
		}else{
			holder.commentLayout1.setVisibility(View.GONE);
			holder.commentLayout2.setVisibility(View.GONE);
		}
		
		// Only "1" shows the followed state; the unfollow callback stores an empty string, which
		// falls into the other branch.
		if(data.userStatus.equals("1")){
			holder.attention.setText("已关注");
			holder.attentionImage.setImageResource(R.drawable.have_attention);
		}else{
			holder.attention.setText("关注");
			holder.attentionImage.setImageResource(R.drawable.add_attention);
		}
		
		// These listeners are created per bind and hold this row's views, so their callbacks can
		// update the row's text and icon directly.
		holder.attentionLayout.setOnClickListener(new AttentionClickListener(data,holder.attention,holder.attentionImage));
		holder.agreelayout.setOnClickListener(new AgreeClickListener(data,holder.praise_count,holder.agree_image));
		holder.moreLayout.setOnClickListener(new MoreClickListener(data));
		holder.itemLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes a tap on the row by notetype. "2" opens noteurl in WebViewActivity with
				// an empty title. "20" and "10" need a logged-in user and open YouZanActivity with
				// noteurl or ActionWebActivity. Any other type opens NoteDetialActivity with
				// notesid.
				if (data.notetype.equals("2")){
					Intent intent = new Intent(mContext,WebViewActivity.class);
					intent.putExtra("url", data.noteurl);
					intent.putExtra("title", "");
					mContext.startActivity(intent);
				}else if(data.notetype.equals("20")){
					if(UserManager.getInstance().getUserData()==null){
						Intent intent = new Intent(mContext,LoginActivity.class);
						mContext.startActivity(intent);
					}else{
						Intent intent = new Intent(mContext,YouZanActivity.class);
						intent.putExtra("url", data.noteurl);
						mContext.startActivity(intent);
					}
					
				}else if(data.notetype.equals("10")){
					if(UserManager.getInstance().getUserData()==null){
						Intent intent = new Intent(mContext,LoginActivity.class);
						mContext.startActivity(intent);
					}else{
						Intent intent = new Intent(mContext,ActionWebActivity.class);
						mContext.startActivity(intent);
					}
				}else{
					Intent intent = new Intent(mContext,NoteDetialActivity.class);
					intent.putExtra("id",data.notesid);
					mContext.startActivity(intent);
				}
			}
		});
		
		// Final copy so the anonymous listeners below can reach this row's holder.
		final ViewHolder fianlHolder = holder;
		holder.image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A tap on the image follows the row routing for "20" and "10" and plays "5"
				// videos inline. Every other type, including "2", opens BigImageActivity with
				// imgurl.
				if(data.notetype.equals("20")){
					if(UserManager.getInstance().getUserData()==null){
						Intent intent = new Intent(mContext,LoginActivity.class);
						mContext.startActivity(intent);
					}else{
						Intent intent = new Intent(mContext,YouZanActivity.class);
						intent.putExtra("url", data.noteurl);
						mContext.startActivity(intent);
					}
				} else if(data.notetype.equals("5")){
					// stop the video that is currently playing in another row
					if (mVideoLayout != null && mVideoGLSurfaceView != null && mVideoGLSurfaceView.isPlaying()) {
						// performClick runs that row's videoLayout listener, which releases its
						// player and shows its cover image again.
						mVideoLayout.performClick();
					}

					// Shows the video frame with the progress spinner and hides the play icon; the
					// cover image stays visible until the player is prepared.
					fianlHolder.videoLayout.setVisibility(View.VISIBLE);
					fianlHolder.videoGLSurfaceView.setVisibility(View.VISIBLE);
					fianlHolder.wait_progress.setVisibility(View.VISIBLE);
					fianlHolder.iv_video.setVisibility(View.GONE);

					// The URL goes through the app's HttpProxyCacheServer, which returns a local
					// proxy URL so the stream can be cached while it plays.
					HttpProxyCacheServer proxy = App.getProxy(mContext);
					String proxyUrl = proxy.getProxyUrl(data.videourl);
					Uri lastVideoUri = Uri.parse(proxyUrl);
					// onResume comes before setVideoUri because each stop path ends with onPause
					// on this surface.
					fianlHolder.videoGLSurfaceView.onResume();
					// When prepared, the spinner and cover are hidden and playback starts; on
					// completion the player starts again, so the video loops.
					fianlHolder.videoGLSurfaceView.setVideoUri(lastVideoUri, new VideoPlayerGLSurfaceView.PlayPreparedCallback() {
						@Override
						public void playPrepared(MediaPlayer mp) {
							fianlHolder.wait_progress.setVisibility(View.GONE);
							fianlHolder.image.setVisibility(View.GONE);
							mp.start();
						}
					}, new VideoPlayerGLSurfaceView.PlayCompletionCallback() {
						@Override
						public boolean playFailed(MediaPlayer mp, int what, int extra) {
							// On failure the row goes back to its idle state, the same as in the
							// videoLayout tap handler, with the play icon shown again; the method
							// then returns false.
							Log.d("", "dev:error：" + String.format("Error occured! Stop playing, Err code: %d, %d", what, extra));
							fianlHolder.videoGLSurfaceView.release();
							fianlHolder.videoGLSurfaceView.onPause();
							fianlHolder.image.setVisibility(View.VISIBLE);
							fianlHolder.videoLayout.setVisibility(View.GONE);
							fianlHolder.videoGLSurfaceView.setVisibility(View.GONE);
							fianlHolder.wait_progress.setVisibility(View.GONE);
							fianlHolder.videoLayout.postInvalidate();
							fianlHolder.iv_video.setVisibility(View.VISIBLE);

							return false;
						}

						@Override
						public void playComplete(MediaPlayer player) {
							player.start();
						}
					});
					// Records this row as the current video so a later tap on another video row
					// can stop it first; these fields are not cleared when this video stops.
					mVideoLayout = fianlHolder.videoLayout;
					mVideoGLSurfaceView = fianlHolder.videoGLSurfaceView;
				} else if(data.notetype.equals("10")){
					if(UserManager.getInstance().getUserData()==null){
						Intent intent = new Intent(mContext,LoginActivity.class);
						mContext.startActivity(intent);
					}else{
						Intent intent = new Intent(mContext,ActionWebActivity.class);
						mContext.startActivity(intent);
					}
				}else{
					Intent intent = new Intent(mContext,BigImageActivity.class);
					intent.putExtra("url", data.imgurl);
					mContext.startActivity(intent);
				}
			}
		});

		// Tapping the video frame stops playback. The surface is released and paused, the video
		// views are hidden, and the cover image and play icon are shown again.
		fianlHolder.videoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fianlHolder.image.setVisibility(View.VISIBLE);
				fianlHolder.videoGLSurfaceView.release();
				fianlHolder.videoGLSurfaceView.onPause();
				fianlHolder.videoLayout.setVisibility(View.GONE);
				fianlHolder.videoGLSurfaceView.setVisibility(View.GONE);
				fianlHolder.wait_progress.setVisibility(View.GONE);
				fianlHolder.iv_video.setVisibility(View.VISIBLE);
			}
		});
		
		// Opens AddEmoticonActivity with the whole item, className and position as extras, or
		// LoginActivity when nobody is logged in.
		holder.commentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserManager.getInstance().getUserData() == null) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("Data", data);
					intent.putExtra("className", className);
					intent.putExtra("index", position);
					intent.setClass(mContext, AddEmoticonActivity.class);
					mContext.startActivity(intent);
				}	
			}
		});
		
		holder.shareLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The share title falls back in order: album name, then headtitle, then the note
				// title, then a fixed default. For example, with no album but headtitle "X", the
				// title is the headtitle prefix followed by X. The detail stays empty.
				String title="";
				String detail = "";
				if(!TextUtils.isEmpty(data.albumname)){
					title="最近发现一部超好看的连载:"+data.albumname;
				}
				
				if(TextUtils.isEmpty(title) && !TextUtils.isEmpty(data.headtitle)){
					title = "快来看超萌的:"+data.headtitle;
				}
				
				if(TextUtils.isEmpty(title) && !TextUtils.isEmpty(data.notetilte)){
					title = "快来看超萌的:"+data.notetilte;
				}
				
				if(TextUtils.isEmpty(title)){
					title = "我的萌世界";
				}
				
				// Shares the image with a link built from App.NOTE_URL followed by notesid.
				ShareUtils util = new ShareUtils(mContext, data.imgurl, App.NOTE_URL+data.notesid, title, detail);
				util.initPopuptWindow();
				util.showPopupWindow();
			}
		});
		
		// The image view reports a srcId through its own listener, and a share window is opened
		// for that id.
		holder.image.setListener(new AutoMoveImageView.OnImageClickListener() {
			@Override
			public void onItemClick(int srcId) {
				ShareUtils util = new ShareUtils(mContext, srcId);
				util.initPopuptWindow();
				util.showPopupWindow();
			}
		});
		
		// The avatar opens MineDetailActivity through ActivityUtils when the author is the
		// logged-in user, and UserDetailActivity with the author id otherwise.
		holder.user_logo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserData user = UserManager.getInstance().getUserData();
				if(user!=null && user.userid.equals(data.autheruserid)){
					Intent intent = new Intent(mContext,MineDetailActivity.class);
					ActivityUtils.startActivity(mContext, intent);
				}else{
					Intent intent = new Intent(mContext,UserDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userId", data.autheruserid);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Sizes the video frame to the full screen width with height equal to width × imgmul, e.g.
	 * 1080 px and 0.75 give 1080 × 810. A ratio of zero or below gives a square frame.
	 */
	private void setVideoSize(FrameLayout videoLayout, double imgmul) {
		if (imgmul > 0) {
			ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
			lp.width = CommUtils.getScreenWidth();
			lp.height = (int) (CommUtils.getScreenWidth() * imgmul);
			videoLayout.setLayoutParams(lp);
		} else {
			ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
			lp.width = CommUtils.getScreenWidth();
			lp.height = CommUtils.getScreenWidth();
			videoLayout.setLayoutParams(lp);
		}
	}

	/**
	 * A new GalleryImageAdapter is created on every bind; it gets a null list when comments are
	 * hidden or absent.
	 */
	public void setGalleryAdatper(Gallery gallery,ArrayList<ImageComment> imgcomments,SquareFindData data,String className,int position){
		gallery.setAdapter(new GalleryImageAdapter(mContext, imgcomments,data,className,position));
	}
	
	public void setClassName(String className){
		this.className = className;
	}
	
	/**
	 * Maps userType to the two badges: "0" hides both, "1" shows author_mark, "2" shows
	 * editer_mark, "3" shows both, and any other value hides both.
	 */
	public void setPriviegeMark(final ViewHolder holder,String userType){
		if(userType.equals("0")){
			holder.author_mark.setVisibility(View.GONE);
			holder.editer_mark.setVisibility(View.GONE);
		}else if(userType.equals("1")){
			holder.author_mark.setVisibility(View.VISIBLE);
			holder.editer_mark.setVisibility(View.GONE);
		}else if(userType.equals("2")){
			holder.author_mark.setVisibility(View.GONE);
			holder.editer_mark.setVisibility(View.VISIBLE);
		}else if(userType.equals("3")){
			holder.author_mark.setVisibility(View.VISIBLE);
			holder.editer_mark.setVisibility(View.VISIBLE);
		}else{
			holder.author_mark.setVisibility(View.GONE);
			holder.editer_mark.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Refreshes at once so visible rows run getView again and pick up the new setting.
	 */
	public void setShowImage(boolean showImage){
		this.showImage=showImage;
		notifyDataSetChanged();
	}
	
	/**
	 * Refreshes only when scrolling stops, that is, on a change from true to false; other calls
	 * only store the value.
	 */
	public void setScroll(boolean isScroll){
		if(this.isScroll && !isScroll){
			this.isScroll = isScroll;
			notifyDataSetChanged();
		}else{
			this.isScroll = isScroll;
		}
	}
	
	/**
	 * Holds the child views found once per inflated row; it is stored as the row's tag and reused
	 * on later binds.
	 */
	private class ViewHolder{
		private AutoMoveImageView image;
		private UserHeadView user_logo,commentImage1,commentImage2;
		private TextView user_name,create_time,praise_count,comment_count,commentCount,content,lookMore,lookWeb,attention,comment1,comment2,albumName,album,headtitle;
		private ImageView attentionImage,agree_image,moreLayout,author_mark,editer_mark,card_image,iv_video;
		private Gallery gallery;
		private LinearLayout commentLayout,shareLayout,attentionLayout,agreelayout,deleteLayout,commentLayout1,commentLayout2,itemLayout;
		private FrameLayout videoLayout;
		private VideoPlayerGLSurfaceView videoGLSurfaceView;
		private ProgressBar wait_progress;
	}
	
	/**
	 * Follows or unfollows the item's author, chosen by the item's userStatus at the moment of the
	 * tap.
	 */
	class AttentionClickListener implements OnClickListener{
		private SquareFindData sdata;
		private TextView attention;
		private ImageView image;
		public AttentionClickListener(SquareFindData data,TextView attention,ImageView image){
			this.sdata = data;
			this.attention = attention;
			this.image = image;
		}
		@Override
		public void onClick(View v) {
			// Without a logged-in user, only LoginActivity is opened.
			if(UserManager.getInstance().getUserData()==null){
				Intent intent = new Intent(mContext,LoginActivity.class);
				mContext.startActivity(intent);
			}else{
				if(!sdata.userStatus.equals("1")){
					((BaseFragmentActivity)mContext).showWaitDialog("添加关注...");
					SetUserAttentionPage page = new SetUserAttentionPage(new HttpCallBack<String>(){
						@Override
						public void onSuccess(String data) {
							((BaseFragmentActivity)mContext).hideWaitDialog();
							sdata.userStatus = "1";
							attention.setText("已关注");
							image.setImageResource(R.drawable.have_attention);
							
							// The author may have other posts in the list, so every item with the
							// same author id gets the new status, and the list is refreshed to
							// redraw those rows.
							for(int i=0;i<mData.size();i++){
								SquareFindData item = mData.get(i);
								if(sdata.autheruserid.equals(item.autheruserid)){
									item.userStatus = "1";
								}
							}
							notifyDataSetChanged();
						}
						@Override
						public void onFailure(int errCode, String errMsg) {
							((BaseFragmentActivity)mContext).hideWaitDialog();
							Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
						}
					});
					// addAttention takes the author id plus true to follow, while the unfollow
					// branch passes false.
					page.post(page.addAttention(sdata.autheruserid, true));
				}else{
					((BaseFragmentActivity)mContext).showWaitDialog("取消关注...");
					SetUserAttentionPage page = new SetUserAttentionPage(new HttpCallBack<String>(){
						@Override
						public void onSuccess(String data) {
							((BaseFragmentActivity)mContext).hideWaitDialog();
							sdata.userStatus = "";
							attention.setText("关注");
							image.setImageResource(R.drawable.add_attention);
							
							for(int i=0;i<mData.size();i++){
								SquareFindData item = mData.get(i);
								if(sdata.autheruserid.equals(item.autheruserid)){
									item.userStatus = "";
								}
							}
							notifyDataSetChanged();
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
	 * Sends a like for the item. There is no unlike path, so a tap on an already liked item does
	 * nothing.
	 */
	class AgreeClickListener implements OnClickListener{
		private SquareFindData sdata;
		private TextView agreeCount;
		private ImageView zan_image;
		public AgreeClickListener(SquareFindData data,TextView agreeCount,ImageView zan_image){
			this.sdata = data;
			this.agreeCount = agreeCount;
			this.zan_image =zan_image;
		}
		@Override
		public void onClick(View v) {
			// The already-liked check comes before the login check, so a liked item ignores taps
			// even when logged out.
			if(!sdata.hasagree.equals("1")){
				if(UserManager.getInstance().getUserData()==null){
					Intent intent = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(intent);
				}else{
					
					// The praise popup is shown before the request is sent, so it appears even if
					// the request later fails.
					PraiseWindow pw = new PraiseWindow(mContext);
					pw.initPopuptWindow();
					pw.showPopupWindow(zan_image);
					SetAgreePage page = new SetAgreePage(new HttpCallBack<String>(){
						@Override
						public void onSuccess(String data) {
							// Updates the shared item and this row's captured views without a list
							// refresh; the count shown is agreetimes read after addAgree.
							sdata.addAgree();
							sdata.hasagree="1";
							agreeCount.setText(sdata.agreetimes);
							zan_image.setImageResource(R.drawable.index_btn_zansel);
						}
						@Override
						public void onFailure(int errCode, String errMsg) {
							Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
						}
					});
					page.post(page.getParams(sdata.notesid));
				}	
			}
		}
	}
	
	/**
	 * Builds a three-entry popup menu for the item: save the image, collect or uncollect, and
	 * report.
	 */
	class MoreClickListener implements OnClickListener{
		private SquareFindData data;
		public MoreClickListener(SquareFindData data){
			this.data = data;
		}
		@Override
		public void onClick(View v) {
			if(UserManager.getInstance().getUserData()==null){
				Intent intent = new Intent(mContext,LoginActivity.class);
				mContext.startActivity(intent);
			}else{
				final PopupWindowUtils util = new PopupWindowUtils(mContext);
				ArrayList<String> menulist = new ArrayList<String>();
				menulist.add("抱走");
				// The second label depends on collectStatus when the menu is built. The menu is
				// rebuilt on each tap, so it reflects the status set by earlier callbacks.
				if(data.collectStatus.equals("1")){
					menulist.add("取消收藏");
				}else{
					menulist.add("收藏");
				}
				menulist.add("举报");
				util.initPopuptWindow(menulist, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
						util.hidePopupWindow();
						// arg2 is the tapped menu index, matching the order in which the entries
						// were added.
						if(arg2==0){
							// The Handler is created inside a click callback on the main thread,
							// so its messages are handled there. A message whose what is 10000 is
							// treated as success, and its obj is the saved path passed to
							// CommUtils.updateMeida and shown in a toast; any other what shows an
							// error toast.
							Handler mHandler = new Handler(){
								@Override
								public void handleMessage(Message msg) {
									if (mContext != null) {
										if (msg.what ==10000) {
											CommUtils.updateMeida(mContext, msg.obj.toString());
											Toast.makeText(mContext,"图片已经下载到:"+ msg.obj.toString(),Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(mContext,"图片下载出错了哦", Toast.LENGTH_SHORT).show();
										}
									}
								}
							};
							CommUtils.loadDownImage(data.imgurl,mHandler);	
						}else if(arg2==1){
							// The request's boolean is false to uncollect and true to collect, and
							// success writes "0" or "1" back to the item.
							if(data.collectStatus.equals("1")){//取消收藏
								((BaseFragmentActivity)mContext).showWaitDialog("取消收藏...");
								SetCollectPage page = new SetCollectPage(new HttpCallBack<String>(){
									@Override
									public void onSuccess(String result) {
										((BaseFragmentActivity)mContext).hideWaitDialog();
										MoreClickListener.this.data.collectStatus = "0";
										Toast.makeText(mContext, "取消收藏", Toast.LENGTH_SHORT).show();
									}
									@Override
									public void onFailure(int code, String msg) {
										((BaseFragmentActivity)mContext).hideWaitDialog();
										Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
									}
								});
								page.post(page.addCollect(data.notesid, false));
							}else{
								((BaseFragmentActivity)mContext).showWaitDialog("添加收藏...");
								SetCollectPage page = new SetCollectPage(new HttpCallBack<String>(){
									@Override
									public void onSuccess(String result) {
										((BaseFragmentActivity)mContext).hideWaitDialog();
										MoreClickListener.this.data.collectStatus = "1";
										Toast.makeText(mContext, "已经收藏", Toast.LENGTH_SHORT).show();
									}
									@Override
									public void onFailure(int code, String msg) {
										((BaseFragmentActivity)mContext).hideWaitDialog();
										Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
									}
								});
								page.post(page.addCollect(data.notesid, true));
							}
						}else if(arg2==2){
							((BaseFragmentActivity)mContext).showWaitDialog("上传数据...");
							AddReportPage page = new AddReportPage(new HttpCallBack<String>(){
								@Override
								public void onSuccess(String data) {
									((BaseFragmentActivity)mContext).hideWaitDialog();
									Toast.makeText(mContext, "成功举报", Toast.LENGTH_SHORT).show();
								}
								@Override
								public void onFailure(int errCode, String errMsg) {
									((BaseFragmentActivity)mContext).hideWaitDialog();
									Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
								}
							});
							// Reports the note by notesid, with the two fixed arguments passed as
							// they stand.
							page.post(page.getParams(data.notesid,"","0"));
						}
					}
				});	
				util.showPopupWindow();	
			}
		}
	}
}
