/*
 * Shows one album's detail page as a list with a custom header, a title bar that changes with
 * scrolling, and an optional prompt strip. Arguments are read first, then views, header, listeners
 * and adapter are set up, and only after that is the album requested from the server. The response
 * fills the title bar, the header, the adapter and the hosting activity. Scroll progress reported
 * by the list through upDateTitleLayoutBack switches the title bar between transparent and opaque.
 * The host activity drives tab switches and follow actions through setTab, isAttention and
 * addAttention.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.adapter.AlbumDetailInfoAdapter;
import com.telrolor.base.BaseFragment;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.AlbumDetailData;
import com.telrolor.network.GetAlbumDetailPage;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.HeadListView;
import com.telrolor.view.IndexLayout;

public class AlbumDetailInfoFragment extends BaseFragment implements HeadListView.ListViewHeaderInterface, IndexLayout.IndexImpl{
	

	private AlbumDetailHead headView; // 自定义的头View
	private AlbumDetailInfoAdapter mAdapter; // 适配器
	private AlbumDetailData album;
	private HeadListView mListView;
	
	private LinearLayout topLayout;
	private TextView album_name;
	private TextView album_author;
	
    private ImageButton back;
    
    /**
     * Album id from the arguments; it is sent with the detail request and written onto the
     * returned data.
     */
    private String albumid = "";
    /**
     * The default true holds only when there is no arguments bundle; a bundle without this key
     * makes getBoolean return false.
     */
    private boolean showPrompt = true;
    private boolean reverse = false;
    
    private LinearLayout promptLayout;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.fragment_album_info);
		
		getData();
        initView();
        initHeadView();
        initListener();
        initAdapter();
        loadData();
	}
	
	private void getData(){
		Bundle bundle = getArguments();
		if(bundle != null){
			albumid = bundle.getString("albumid");
			showPrompt = bundle.getBoolean("showPrompt");
			reverse = bundle.getBoolean("reverse");
		}
	}
	
	private void initView(){
		back = (ImageButton) findViewById(R.id.back);
		mListView = (HeadListView) findViewById(R.id.mListView);
		topLayout = (LinearLayout) findViewById(R.id.topLayout);
		album_name = (TextView) findViewById(R.id.album_name);
		album_author = (TextView) findViewById(R.id.album_author);
		promptLayout = (LinearLayout) findViewById(R.id.promptLayout);
		// While the prompt strip is visible, an empty 55dp footer is added, so the list ends with
		// that much extra space.
		if(showPrompt){
			promptLayout.setVisibility(View.VISIBLE);
			TextView head = new TextView(getContext());
			head.setHeight(CommUtils.dip2px(getContext(), 55));
			mListView.addFooterView(head);
		}
	}
	
	private void initHeadView() {
		headView = new AlbumDetailHead(getActivity());
		headView.albumid  = albumid;
        mListView.setTitleBackInterface(this);
		mListView.addHeaderView(headView);
	}
	
	private void initListener(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		// Any tab other than 0 is passed to the host activity as tab 1; the cast requires the host
		// to be AlbumDetailActivity1.
		headView.setTabChangeListener(new AlbumDetailHead.TabChangeListener() {
			@Override
			public void changeTab(int tab) {
				if(tab == 0){
					((AlbumDetailActivity1)getActivity()).setTab(0);
				}else{
					((AlbumDetailActivity1)getActivity()).setTab(1);
				}
			}
		});
		
		promptLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.putExtra("action_show_tab", true);
				getActivity().startActivity(intent);
			}
		});
	}
	
	private void initAdapter(){
		mAdapter = new AlbumDetailInfoAdapter(this.getActivity(),reverse);
        mListView.setAdapter(mAdapter);
	}
	
    private void loadData() {
		((BaseFragmentActivity)getActivity()).showWaitDialog("");
		GetAlbumDetailPage page = new GetAlbumDetailPage(new BaseHttpUtils.HttpCallBack<AlbumDetailData>() {
			@Override
			public void onSuccess(AlbumDetailData data) {
				// The reply can arrive after the fragment has left its activity; getActivity() is
				// then null and the reply is dropped.
				if(getActivity() == null){
					return;
				}
				((BaseFragmentActivity)getActivity()).hideWaitDialog();
				album = data;
				// Stamps the requested id onto the server data so the stored album carries the id
				// it was fetched with.
				album.id = albumid;
				album_name.setText(album.albumname);
				((AlbumDetailActivity1)getActivity()).setAlbumName(album.albumname);
				album_author.setText("By " + album.albumauthor);
				// Only when chapters exist, the host gets the last chapter's stepandpage with "-1"
				// appended, e.g. "7" becomes "7-1".
				if(data.chapters != null && data.chapters.size()  >0){
					((AlbumDetailActivity1)getActivity()).setLastStep(data.chapters.get(data.chapters.size() -1).stepandpage + "-1");
				}
				headView.initData(data);
				mAdapter.setAlbum(data);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				if(getActivity() == null){
					return;
				}
				((BaseFragmentActivity)getActivity()).hideWaitDialog();
			}
		});
		page.post(page.getParams(albumid));
    }

	@Override
	public void onScrollStateChanged(int state) {
	}

	@Override
	public void showIndex(int i) {
	}

	@Override
	public void upDateTitleLayoutBack(float qualifiedAlpha) {
		// Three states: at 1 or above the bar is opaque and clickable with white text. From 0 up
		// to 1 it stays transparent and the header gets 40dp of padding scaled by the value, so
		// 0.5 gives half of 40dp in pixels. Below 0 it is transparent with no padding.
		if(qualifiedAlpha>=0){
			if(qualifiedAlpha>=1){
				topLayout.setClickable(true);
				topLayout.setBackgroundColor(Color.argb(255, 242, 115, 158));
				album_name.setTextColor(Color.argb(255, 255, 255, 255));
				album_author.setTextColor(Color.argb(255, 255, 255, 255));
			}else{
				topLayout.setVisibility(View.VISIBLE);
				topLayout.setClickable(false);
				
				// Colour 0 is fully transparent ARGB, so the background and both labels vanish
				// while the layout keeps its space.
				topLayout.setBackgroundColor(0);
				album_name.setTextColor(0);
				album_author.setTextColor(0);
				
				headView.setPading((int) (CommUtils.dip2px(getContext(),40) * qualifiedAlpha));
			}
		}else{
			topLayout.setVisibility(View.VISIBLE);
			topLayout.setClickable(false);
			
			topLayout.setBackgroundColor(0);
			album_name.setTextColor(0);
			album_author.setTextColor(0);
			
			headView.setPading(0);
		}
	}
	
	public void setTab(int type){
		headView.changeTab(type);
	}
	
	/**
	 * True while no album has loaded yet, when the current user is the album's author, or when
	 * hasattentalbum is "1"; false in every other case.
	 */
	public boolean isAttention(){
		if(album == null || album.albumauthorid.equals(UserManager.getInstance().getUid()) || album.hasattentalbum.equals("1")){
			return true;
		}else{
			return false;
		}
	}
	
	public void  addAttention(){
		if(headView != null){
			headView.addAttention();
		}
	}
}
