/*
 * Lets the user pick a card background from groups fetched from the server and save the choice.
 * onCreate reads a preselected kindid and imgid from the intent and builds the title bar, then
 * requests the groups. On success, initData adds one tab view per group and initSelect clicks the
 * matching tab (or the first one) and previews the matching card. Clicking a tab fills the content
 * row with that group's cards through initGroupData, and clicking a card records imgid and kindid
 * and shows it in the preview. The save action posts those two ids and answers with a toast or a
 * dialog that leads to the profile page or the mall.
 */
package com.telrolor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.RefreshHeadBgEvent;
import com.telrolor.netbean.DressData;
import com.telrolor.netbean.DressGroup;
import com.telrolor.network.GetDressPage;
import com.telrolor.network.SetDressPage;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.AutoFitWidthImageView;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CardEditActivity extends BaseFragmentActivity{
	
	private LinearLayout content, typeContent;
	/**
	 * Filled from the intent in getData; getStringExtra gives null when an extra is absent, which
	 * replaces the "" default.
	 */
	private String inKindid="", inImgid="";
	/**
	 * The current selection that the save action sends; while imgid is empty, saving only shows a
	 * toast.
	 */
	private String imgid="", kindid="";
	private ImageView image;
	private TextView tv_groupName;
	private AutoFitWidthImageView bg;
	private ArrayList<DressGroup> mData;
	/**
	 * Every tab view in the order added, each tagged with its group's kindid, so clearTypeBg and
	 * initSelect can walk them.
	 */
	private ArrayList<View> views = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_edit);
		// Runs before loadData because initSelect, reached from the load callback, compares
		// against inKindid and inImgid.
		getData();
		initTitle();
		initView();
		initBg();
		// Runs last because its callback fills typeContent and sets tv_groupName, which initView
		// must have found first.
		loadData();
	}
	
	private void getData(){
		Intent intent = getIntent();
		inImgid = intent.getStringExtra("imgid");
		inKindid = intent.getStringExtra("kindid");
	}
	
	private void initView(){
		content = (LinearLayout) findViewById(R.id.content);
		typeContent = (LinearLayout) findViewById(R.id.typeContent);
		bg = (AutoFitWidthImageView) findViewById(R.id.bg);
		image = (ImageView) findViewById(R.id.image);
		tv_groupName = (TextView) findViewById(R.id.tv_groupName);
	}
	
	private void loadData(){
		showWaitDialog("");
		GetDressPage page = new GetDressPage(new BaseHttpUtils.HttpCallBack<ArrayList<DressGroup>>() {
			
			@Override
			public void onSuccess(ArrayList<DressGroup> data) {
				hideWaitDialog();
				initData(data);
				// Must follow initData, since it searches the tab views and mData that initData
				// has just filled.
				initSelect();
			}
			
			@Override
			public void onFailure(int errCode, String errMsg) {
				hideWaitDialog();
			}
		});
		page.post(page.getParams("2"));
	}
	
	protected void initData(ArrayList<DressGroup> data) {
		mData = data;
		// Each tab is a sixth of the screen wide, with a 0.618 height ratio; on a 1080 px screen
		// that gives 180 by 111 (180 * 0.618 = 111.24, cast down).
		int width = CommUtils.getScreenWidth()/6;;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, (int)(width * 0.618f));
		for(int i=0; i<data.size(); i++){
			typeContent.addView(getTypeItem(data.get(i)), lp);
		}
	}
	
	public View getTypeItem(final DressGroup data){
		final View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dress_type_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.logo);
		CommUtils.setImage(data.kindimg, imageView, App.getHttpEmptyOption(), new ImageSize(CommUtils.getScreenWidth()/10, CommUtils.getScreenWidth()/10));
		// The kindid tag is how initSelect finds the tab for the group passed in the intent.
		view.setTag(data.kindid);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_groupName.setText(data.kindname + "(左右滑动显示更多)");
				// Every tab is reset to the unchecked background before this one is highlighted;
				// in the other order the reset would undo the highlight.
				clearTypeBg();
				view.setBackgroundResource(R.drawable.tab_dress_check);
				initGroupData(data);
			}
		});
		views.add(view);
		return view;
	}
	
	public void clearTypeBg(){
		for(int i=0; i<views.size(); i++){
			View v = views.get(i);
			v.setBackgroundResource(R.drawable.tab_dress_uncheck);
		}
	}
	
	/**
	 * With success true, the confirm button opens MineDetailActivity with showCard and finishes
	 * this screen; with false, it opens DressMallActivity at index 2 and keeps this screen. The
	 * other button only dismisses.
	 */
	private void showDialog(final boolean success){
		final AlertDialog alertDialog = new AlertDialog.Builder(CardEditActivity.this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		// The custom layout is set after show(), so it replaces the content the dialog installs
		// when it is first shown.
		window.setContentView(R.layout.dialog_default);
		
		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
		final TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
		final TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
		
		if(success){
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
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				if(success){
					Intent intent = new Intent(CardEditActivity.this, MineDetailActivity.class);
					intent.putExtra("showCard", true);
					startActivity(intent);
					finish();
				}else{
					Intent intent = new Intent(CardEditActivity.this, DressMallActivity.class);
					intent.putExtra("index", 2);
					startActivity(intent);
				}
			}
		});
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {}
		});
	}
	
	
	/**
	 * A group with a null dressList leaves the previous cards in place. Each card row is the full
	 * screen width and a seventh of it high, for example 1080 by 154.
	 */
	public void initGroupData(final DressGroup group){
		if(group.dressList != null){
			content.removeAllViews();
			int width = CommUtils.getScreenWidth();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width/7);
			lp.setMargins(0, 0, 0, 0);
			//显示其中的装扮
			for(int i=0; i<group.dressList.size(); i++){
				content.addView(getItem(group.dressList.get(i), group.kindid), lp);
			}
		}
	}
	
	/**
	 * With an incoming kindid, this clicks each tab whose tag matches, which also fills the card
	 * row. It then looks for inImgid in that group and selects and previews it. When the group has
	 * no such card, the loop breaks and imgid stays empty. Without a kindid, only the first tab is
	 * clicked and no card is selected.
	 */
	public void initSelect(){
		if(!TextUtils.isEmpty(inKindid)){
			//选中传入的分类
			for(int i=0; i<views.size(); i++){
				View view = views.get(i);
				String kindid = (String) view.getTag();
				if(kindid.equals(inKindid)
						){
					view.performClick();
				}
			}
			//选中传入的卡片
			for(int i=0; i<mData.size(); i++){
				DressGroup group = mData.get(i);
				if(group.kindid.equals(inKindid)){
					if(group.dressList != null){
						for(int n=0; n<group.dressList.size(); n++){
							DressData data = group.dressList.get(n);
							if(data.imgid.equals(inImgid)){
								//显示被选中
								kindid = inKindid;
								imgid = data.imgid;
								CommUtils.setImage(data.imgurl, image, App.getHttpEmptyOption());
								return;
							}
						}
					}
					break;
				}
			}
		}else if(!views.isEmpty()){
			//显示第一个
			views.get(0).performClick();
		}
	}
	
	/**
	 * id is the owning group's kindid, captured so that a click records both ids together.
	 */
	public View getItem(final DressData data, final String id){
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_dress_image_card_empty, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.logo);
		CommUtils.setImage(data.imgurl, imageView, App.getHttpEmptyOption());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgid = data.imgid;
				kindid = id;
				CommUtils.setImage(data.imgurl, image, App.getHttpEmptyOption());
			}
		});
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mData != null) mData.clear();
	}
	
	private void initTitle(){
		initTitleBar();
		setTitle("卡片背景");
		setRightTitle("保存");
		setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is posted until a card has been chosen, either by a click or by
				// initSelect.
				if(TextUtils.isEmpty(imgid)){
					Toast.makeText(CardEditActivity.this, "请选择喜欢的卡片", Toast.LENGTH_SHORT).show();
				} else {
					showWaitDialog("");
					SetDressPage page = new SetDressPage(new BaseHttpUtils.HttpCallBack<String>() {
						
						@Override
						public void onSuccess(String msg) {
							hideWaitDialog();
							// Subscribers on the default EventBus are told to refresh the header
							// background before the result dialog opens.
							EventBus.getDefault().post(new RefreshHeadBgEvent());
							Toast.makeText(CardEditActivity.this, msg, Toast.LENGTH_SHORT).show();
							showDialog(true);
						}
						@Override
						public void onFailure(int errCode, String errMsg) {
							hideWaitDialog();
							// Only this exact server message opens the exchange dialog; any other
							// failure message is shown as a toast.
							if(errMsg.equals("没有兑换过")){
								showDialog(false);
							} else {
								Toast.makeText(CardEditActivity.this, errMsg, Toast.LENGTH_SHORT).show();
							}
						}
					});
					page.post(page.getParams(kindid, imgid, "2"));
				}
			}
		});
	}
	
	private void initBg(){
		CommUtils.setImage("drawable://" + R.drawable.bg_kapian, bg, App.getEmptyOption());
	}

}
