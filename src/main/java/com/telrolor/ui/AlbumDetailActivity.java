/*
 * Album detail screen built on a HeadListView whose header is an AlbumDetailHead and whose rows
 * come from AlbumDetailAdapter, which switches between two show types picked by the header's tabs.
 * onCreate fires two parallel requests, for album detail and for chapters, and binds each result
 * to the header, title texts and adapter. Header scroll progress arrives through
 * upDateTitleLayoutBack, which fades the top bar in and sets canHide. onScrollStateChanged then
 * hides both bars and goes fullscreen only while canHide and isShowImage are both true. A
 * RefreshAlbumEvent reloads the detail and resets the bar.
 */
package com.telrolor.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.adapter.AlbumDetailAdapter;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.RefreshAlbumEvent;
import com.telrolor.netbean.AlbumDetailData;
import com.telrolor.netbean.ChapterData;
import com.telrolor.network.GetAlbumDetailPage;
import com.telrolor.network.GetAlbumImgsPage;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.HeadListView;
import com.telrolor.view.IndexLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AlbumDetailActivity extends BaseFragmentActivity implements
		HeadListView.ListViewHeaderInterface,IndexLayout.IndexImpl {

	private HeadListView mListView;
	private LinearLayout changeTab;
	private LinearLayout toBottom;
	private LinearLayout toTop;
	private ImageButton back;	
	private LinearLayout topLayout;
	private RelativeLayout bottomLayout;
	private AlbumDetailHead headView;
	private TextView album_name;
	private TextView album_author;	
	/**
	 * Chapter to scroll to once chapters load; -1, the default when the intent lacks it, means
	 * start on the first tab without scrolling.
	 */
	private int chapter = -1;
    private AlbumDetailAdapter mAdapter;
    private String albumid;
    /**
     * Set true only when alpha reaches 1 in upDateTitleLayoutBack; gates hiding the bars in
     * onScrollStateChanged.
     */
    private boolean canHide = false;
    private boolean isShowImage = false;
    private TextView index;
    private AlbumDetailData album;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_detail);
		// Registered here and unregistered in onDestroy, so refresh events arrive only while the
		// activity exists.
		EventBus.getDefault().register(this);
		// Order matters: getData fills albumid before initHeadView copies it into the header, and
		// initHeadView creates headView before initListener and initAdapter use it.
		getData();
		initTitle();
		initView();
		initHeadView();
		initListener();
		initAdapter();
		loadData();
	}
	
	private void getData(){
		albumid = getIntent().getStringExtra("albumid");
		chapter = getIntent().getIntExtra("chapter", -1);
	}
	
	private void initTitle() {
		initTitleBar();
		hideTitle();
	}
	private void initView() {
		back = (ImageButton) this.findViewById(R.id.back);
		mListView = (HeadListView) this.findViewById(R.id.mListView);
		topLayout = (LinearLayout) this.findViewById(R.id.topLayout);
		index  = (TextView) this.findViewById(R.id.index);
		changeTab = (LinearLayout) this.findViewById(R.id.changeTab);
		toBottom = (LinearLayout) this.findViewById(R.id.toBottom);
		toTop = (LinearLayout) this.findViewById(R.id.toTop);
		album_name = (TextView) this.findViewById(R.id.album_name);
		album_author = (TextView) this.findViewById(R.id.album_author);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);

	}

	private void initHeadView() {
		headView = new AlbumDetailHead(this);
		headView.albumid = albumid;
		mListView.setTitleBackInterface(this);
		// As a list header, headView takes list position 0, so adapter row i sits at list position
		// i + 1; fixListView and the toBottom button rely on this offset.
		mListView.addHeaderView(headView);
	}

	private void initAdapter(){
		mAdapter = new AlbumDetailAdapter(this, this);
		// A chapter passed in the intent opens directly on the image tab with the bottom bar
		// visible.
		if(chapter > -1){
			headView.setCheck(1);
			mAdapter.setShowType(1);
			bottomLayout.setVisibility(View.VISIBLE);
			isShowImage = true;
		}
		mListView.setAdapter(mAdapter);
	}
	
	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		headView.setTabChangeListener(new AlbumDetailHead.TabChangeListener() {
			
			@Override
			public void changeTab(int position) {
				if(position == 0){
					isShowImage = false;
					mListView.setDividerHeight(0);
					mAdapter.setShowType(0);
					bottomLayout.setVisibility(View.GONE);
				}else{
					isShowImage = true;
					mListView.setDividerHeight(1);
					mAdapter.setShowType(1);
					bottomLayout.setVisibility(View.VISIBLE);

				}
			}
		});
		changeTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				headView.chageCheck();
			}
		});
		toBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mAdapter != null){
					// With the header in front, getCount() is the list position of the last
					// adapter row.
					mListView.setSelection(mAdapter.getCount());
				}
			}
		});
		toTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListView.setSelection(0);
			}
		});
	}

	private void loadData(){
		showWaitDialog("");
		GetAlbumDetailPage albumDetailPage = new GetAlbumDetailPage(new BaseHttpUtils.HttpCallBack<AlbumDetailData>() {
			@Override
			public void onSuccess(AlbumDetailData allbum) {
				AlbumDetailActivity.this.album = allbum;
                // The response's id is overwritten with the requested albumid.
                AlbumDetailActivity.this.album.id = albumid;
				album_name.setText(album.albumname);
				album_author.setText("By " + album.albumauthor);
				headView.initData(allbum);
				mAdapter.setAlbum(allbum);
			}

			@Override
			public void onFailure(int errorCode, String msg) {

			}
		});
		albumDetailPage.post(albumDetailPage.getParams(albumid));

		GetAlbumImgsPage getAlbumImgsPage = new GetAlbumImgsPage(new BaseHttpUtils.HttpCallBack<ArrayList<ChapterData>>() {
			@Override
			public void onSuccess(ArrayList<ChapterData> chapters) {
				hideWaitDialog();
				mAdapter.setChapters(chapters);
				fixListView();
			}

			@Override
			public void onFailure(int errorCode, String msg) {

				hideWaitDialog();
			}
		});
		// The detail and image requests run in parallel; only the image callback closes the wait
		// dialog, whether the image request succeeds or fails.
		getAlbumImgsPage.post(getAlbumImgsPage.getParams(albumid,"1-1"));
	}
	
	protected void fixListView() {
		// Clamps chapter + 1 to the row count and scrolls only when the result exceeds 1. For
		// chapter 4 with 10 rows this selects position 5, which is row 4. For chapter 20 with 10
		// rows it selects position 10, the last row. Chapter 0 or -1 gives 1 or 0 and leaves the
		// list where it is.
		int num = ((chapter+1) < mAdapter.getCount())?(chapter+1):mAdapter.getCount();
		if(num > 1){
			mListView.setSelection(num);
		}
	}

	/**
	 * At alpha 1 or above the bar turns opaque and clickable with white texts. Between 0 and 1 it
	 * stays transparent and the header padding scales with alpha, so 0.5 gives half of 40dp. Below
	 * 0 the padding is reset to 0.
	 */
	@Override
	public void upDateTitleLayoutBack(float alpha) {
		if(alpha >= 0){
			if(alpha >= 1){
				canHide = true;
				topLayout.setClickable(true);
				topLayout.setBackgroundColor(Color.argb(255, 242, 115, 158));
			    album_name.setTextColor(Color.argb(255, 255, 255, 255));
			    album_author.setTextColor(Color.argb(255, 255, 255, 255));
			}else{
				canHide = false;
				topLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				topLayout.setClickable(false);
				topLayout.setBackgroundColor(Color.TRANSPARENT);
				album_name.setTextColor(Color.TRANSPARENT);
			    album_author.setTextColor(Color.TRANSPARENT);	
			    headView.setPading((int)(CommUtils.dip2px(this, 40)*alpha));
			}
		}else{
			canHide = false;
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			topLayout.setClickable(false);
			topLayout.setBackgroundColor(Color.TRANSPARENT);
			album_name.setTextColor(Color.TRANSPARENT);
		    album_author.setTextColor(Color.TRANSPARENT);	
		    headView.setPading(0);
		}
	}

	/**
	 * Switches the header to the image tab and scrolls to chapter id with the same clamping used
	 * after loading.
	 */
	public void setTab(int id){
		headView.setCheck(1);
		chapter = id;
		fixListView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mListView.setTitleBackInterface(null);
		mListView.setAdapter(null);
        if(album != null){
            album.clear();
        }
	}

	/**
	 * Hides both bars and enters fullscreen only in state 1, with the bar opaque and the image tab
	 * active; any other case restores the bars and leaves fullscreen.
	 */
	@Override
	public void onScrollStateChanged(int state) {
		if(state == 1 && canHide && isShowImage){
			topLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			full(true);
		}else{
			full(false);
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns true after restoring bars that were hidden; returns false and changes nothing when
	 * they were already visible.
	 */
	public boolean isHideTopLayout(){
		boolean isShowing = false;
		if(topLayout.getVisibility() == View.GONE){
			full(false);
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			isShowing = true;
		}
		return isShowing;
	}
	
	 private void full(boolean enable) {  
	        if (enable) {  
	            WindowManager.LayoutParams lp = getWindow().getAttributes();  
	            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;  
	            getWindow().setAttributes(lp);  
	            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);  
	        } else {  
	            WindowManager.LayoutParams attr = getWindow().getAttributes();  
	            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);  
	            getWindow().setAttributes(attr);  
	            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);  
	        }  
	}
	/**
	 * A null chapter list or a position outside it leaves the index label unchanged.
	 */
	@Override
	public void showIndex(int position) {
		if(mAdapter!=null){
			ArrayList<ChapterData> datas = mAdapter.getChaprers();
			if(datas != null){
				if(position >=0 && position < datas.size()){
					ChapterData data = datas.get(position);
					index.setText(data.index);
				}
			}
		}
		
	}

    /**
     * Only the album detail is refetched; the chapter list stays as loaded.
     */
    public void onEventMainThread(RefreshAlbumEvent event){
        showWaitDialog("");
        GetAlbumDetailPage albumDetailPage = new GetAlbumDetailPage(new BaseHttpUtils.HttpCallBack<AlbumDetailData>() {
            @Override
            public void onSuccess(AlbumDetailData allbum) {
                hideWaitDialog();
                AlbumDetailActivity.this.album = allbum;
                AlbumDetailActivity.this.album.id = albumid;
                album_name.setText(album.albumname);
                album_author.setText("By " + album.albumauthor);
                headView.initData(allbum);
                mAdapter.setAlbum(allbum);
                // 300 ms later mHandler calls upDateTitleLayoutBack(0f), putting the bar in its
                // transparent state with zero header padding.
                mHandler.sendEmptyMessageDelayed(0,300);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                hideWaitDialog();

            }
        });
        albumDetailPage.post(albumDetailPage.getParams(albumid));

    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            upDateTitleLayoutBack(0f);
        }

    };


}
