/*
 * Lets the user choose a dress-up background from groups fetched from the server, save it, and
 * replace the head image. loadData fetches the groups, and initData builds one tab per group.
 * initSelect then preselects the group and image named by the "kindid" and "imgid" extras, or
 * clicks the first tab and shows the user's current background. Clicking an image stores kindid
 * and imgid, which the save button posts through SetDressPage. For the head image, TempActivity
 * returns through onNewIntent with type 10 and a file path. That file is Base64-encoded, uploaded,
 * and then the user info is reloaded.
 */
package com.telrolor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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

public class BackgoundEditActivity extends BaseFragmentActivity {
	/**
	 * inKindid and inImgid are the selection requested by the intent. kindid and imgid below hold
	 * the user's current choice, and an empty imgid makes save show a toast instead of posting.
	 */
	private String inKindid = "";
	private String inImgid = "";
	private String imgid = "";
	private String kindid = "";
	private UserHeadView logo;
	private ImageView bg;
	private TextView tv_save;
	private TextView tv_head;
	private TextView tv_dress;
	private LinearLayout typeContent;
	private LinearLayout content;
	private TextView tv_groupName;
	private ArrayList<DressGroup> mData;
	private ImageButton tv_back;

	/**
	 * These are request codes for onActivityResult. Camera and gallery results both go to the crop
	 * screen, and only the crop result is uploaded.
	 */
	private final int CAMERA_OK = 1003;
	private final int SELECT_OK = 1004;
	private final int Cut_OK = 1005;
	private final String photoPath = FileUtils.TEMP;
	// 拍照图片的文件名
	private final String fileName = "userhead.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bg_edit);
		// getData has to run before loadData, because initSelect reads inKindid once the groups
		// arrive.
		getData();
		initTitle();
		initView();
		initUserData();
		initListener();
		loadData();
	}

	private void getData() {
		Intent intent = getIntent();
		inImgid = intent.getStringExtra("imgid");
		inKindid = intent.getStringExtra("kindid");
	}

	private void initView() {
		content = (LinearLayout) findViewById(R.id.content);
		typeContent = (LinearLayout) findViewById(R.id.typeContent);
		bg = (ImageView) findViewById(R.id.bg);
		logo = (UserHeadView) findViewById(R.id.logo);
		tv_back = (ImageButton) findViewById(R.id.tv_back);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_head = (TextView) findViewById(R.id.tv_head);
		tv_dress = (TextView) findViewById(R.id.tv_dress);
		// Grey save text means nothing is chosen yet. Every path that sets imgid turns it white.
		tv_save.setTextColor(0xff999999);
		tv_groupName = (TextView) findViewById(R.id.tv_groupName);
	}

	private void initUserData() {
		UserData data = UserManager.getInstance().getUserData();
		logo.setUrl(data.usericon, data.pendanturl);	
	}

	private void loadData() {
		showWaitDialog("");
		GetDressPage page = new GetDressPage(
				new BaseHttpUtils.HttpCallBack<ArrayList<DressGroup>>() {

					@Override
					public void onSuccess(ArrayList<DressGroup> data) {
						hideWaitDialog();
						// initData must come first, because initSelect clicks the tab views that
						// initData creates.
						initData(data);
						initSelect();
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
						hideWaitDialog();

					}
				});
		page.post(page.getParams("1"));
	}
	/**
	 * Tab views are kept in the same order as mData. Each initData clears the list, so tabs from
	 * an earlier load do not stay.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	protected void initData(ArrayList<DressGroup> data) {
		mData = data;
		typeContent.removeAllViews();
		views.clear();
		// Each tab is a sixth of the screen wide, with height width times 0.618 truncated. On a
		// 1080-pixel screen that gives 180 by 111.
		int width = CommUtils.getScreenWidth() / 6;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				(int) (width * 0.618f));
		for (int i = 0; i < data.size(); i++) {
			typeContent.addView(getTypeItem(data.get(i)), lp);
		}
	}

	public View getTypeItem(final DressGroup data) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.dress_type_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.logo);
		CommUtils.setImage(data.kindimg, imageView, App.getHttpEmptyOption(),
				new ImageSize(CommUtils.getScreenWidth() / 10, CommUtils
						.getScreenWidth() / 10));
		// The tag carries the group's kindid so that initSelect can find the tab matching
		// inKindid.
		view.setTag(data.kindid);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_groupName.setText(data.kindname);
				// All tabs are reset to unchecked first, so only the clicked tab keeps the checked
				// background before its images are shown.
				clearTypeBg();
				view.setBackgroundResource(R.drawable.tab_dress_check);
				initGroupData(data);
			}
		});
		views.add(view);
		return view;
	}

	public void clearTypeBg() {
		for (int i = 0; i < views.size(); i++) {
			views.get(i).setBackgroundResource(R.drawable.tab_dress_uncheck);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A head-image result is uploaded before the reload. A new intent without "kindid" leaves
		// inKindid null, so initSelect falls back to the first tab.
		onActivityForResult(intent);
		// Reloading rebuilds the tabs in typeContent and views from the new data.
		initIntent(intent);
	}

	private void initIntent(Intent intent) {
		inImgid = intent.getStringExtra("imgid");
		inKindid = intent.getStringExtra("kindid");
		loadData();
	}

	private void onActivityForResult(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// getInt returns 0 when "type" is missing, so only an intent carrying 10 triggers an
			// upload.
			int type = extras.getInt("type");
			switch (type) {
			case 10:
				String path = extras.getString("path");
				Uri uri = Uri.fromFile(new File(path));
				upHeadImage(uri);
				break;
			}
		}
	}

	private void initListener() {
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (TextUtils.isEmpty(imgid)) {
					Toast.makeText(BackgoundEditActivity.this, "请选择喜欢的背景",
							Toast.LENGTH_SHORT).show();
				} else {
					showWaitDialog("");
					SetDressPage page = new SetDressPage(
							new BaseHttpUtils.HttpCallBack<String>() {

								@Override
								public void onSuccess(String data) {
									hideWaitDialog();
									EventBus.getDefault().post(
											new RefreshHeadBgEvent());
									Toast.makeText(BackgoundEditActivity.this,
											data, Toast.LENGTH_SHORT).show();
									showDialog(true);
								}

								@Override
								public void onFailure(int errCode, String errMsg) {
									hideWaitDialog();
									// The failure message is matched literally. That one message
									// opens the go-to-mall dialog, and any other message is shown
									// as a toast.
									if (errMsg.equals("没有兑换过")) {
										showDialog(false);
									} else {
										Toast.makeText(
												BackgoundEditActivity.this,
												errMsg, Toast.LENGTH_SHORT)
												.show();
									}
								}
							});
					// After the tv_dress reset this posts "0" for both kindid and imgid.
					page.post(page.getParams(kindid, imgid, "1"));
				}
			}
		});
		tv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The temp directory is created before TempActivity may write a photo into it.
				FileUtils.makesureFileExist(photoPath);
				final PopupWindowUtils util = new PopupWindowUtils(
						BackgoundEditActivity.this);
				ArrayList<String> menulist = new ArrayList<String>();
				menulist.add("拍萌照");
				menulist.add("选萌图");
				util.initPopuptWindow(menulist, new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						util.hidePopupWindow();
						// arg2 is the menu position, in the order the entries were added. Position
						// 0 sends type 10, and anything else sends type 1, both with activity 2.
						if (arg2 == 0) {
							Intent intent = new Intent(
									BackgoundEditActivity.this,
									TempActivity.class);
							intent.putExtra("type", 10);
							intent.putExtra("activity", 2);
							startActivity(intent);
						} else {
							Intent intent = new Intent(
									BackgoundEditActivity.this,
									TempActivity.class);
							intent.putExtra("type", 1);
							intent.putExtra("activity", 2);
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
				// "0" for both ids selects the plain default. The preview is cleared by loading an
				// empty URL, and save is enabled.
				kindid = "0";
				imgid = "0";
				CommUtils.setImage("", bg, App.getHttpEmptyOption());
				tv_save.setTextColor(0xffffffff);
			}
		});
	}

	/**
	 * On success, the confirm button opens MineDetailActivity and finishes this screen. Otherwise
	 * it opens DressMallActivity with index 1 and this screen stays open.
	 */
	private void showDialog(final boolean success) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_default);
		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
		TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
		TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
		if (success) {
			tv_title.setText("保存成功");
			tv_msg.setText("您可以到个人主页查看");
			tv_no.setText("留在本页");
			tv_yes.setText("个人主页");
		} else {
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
				if (success) {
					Intent intent = new Intent(BackgoundEditActivity.this,
							MineDetailActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(BackgoundEditActivity.this,
							DressMallActivity.class);
					intent.putExtra("index", 1);
					startActivity(intent);
				}
			}
		});

		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
	}

	private void initTitle() {
		initTitleBar();
		hideTitle();
	}

	public void initGroupData(DressGroup data) {
		if (data.dressList != null) {
			content.removeAllViews();
			// Three images fit per row, each with 5 pixels of margin on both sides. On a
			// 1080-pixel screen each is 350 wide, and 3 × (350 + 10) = 1080.
			int width = (CommUtils.getScreenWidth() - 30) / 3;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
					width);
			lp.setMargins(5, 0, 5, 0);
			for (int i = 0; i < data.dressList.size(); i++) {
				content.addView(
						getItem(data.dressList.get(i), data.kindid), lp);
			}
		}
	}

	public void initSelect() {
		// The matching tab is clicked to fill the image list. Then the group with inKindid is
		// searched for inImgid, and a match sets the choice and preview. The method returns after
		// the first group with that kindid whether or not the image was found.
		if(!TextUtils.isEmpty(inKindid)){
			for (int i = 0; i < views.size(); i++) {
				View view = views.get(i);
				String kindid = (String) view.getTag();
				if (kindid.equals(inKindid)) {
					view.performClick();
				}
			}
			for (int i = 0; i < mData.size(); i++) {
				DressGroup group = mData.get(i);
				if (group.kindid.equals(inKindid)) {
					if (group.dressList != null) {
						for (int n = 0; n < group.dressList.size(); n++) {
							DressData d = group.dressList.get(n);
							if (d.imgid.equals(inImgid)) {
								kindid = inKindid;
								imgid = d.imgid;
								CommUtils.setImage(d.imgurl, bg,
										App.getHttpEmptyOption());
								tv_save.setTextColor(0xffffffff);
								return;
							}
						}
					}
					return;
				}
			}
		}else{
			// With no requested group, the first tab is shown and the preview shows the user's
			// saved background. No choice is stored, so save stays grey.
			views.get(0).performClick();
			CommUtils.setImage(UserManager.getInstance().getBack(), bg, App.getHttpEmptyOption());
		}
		
	}

	/**
	 * The kindid parameter shadows the field, so the click handler writes it through
	 * BackgoundEditActivity.this.
	 */
	public View getItem(final DressData data, final String kindid) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_dress_image, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.logo);
		CommUtils
				.setImage(data.imgurl, imageView, App.getHttpEmptyOption(),
						new ImageSize(CommUtils.getScreenWidth() / 4, CommUtils
										.getScreenWidth() / 4));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgid = data.imgid;
				BackgoundEditActivity.this.kindid = kindid;
				CommUtils.setImage(data.imgurl, bg,
						App.getHttpEmptyOption());
				tv_save.setTextColor(0xffffffff);
			}
		});
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_OK) {
				// A gallery result carries its Uri, while a camera result is read from the fixed
				// file photoPath plus fileName.
				Uri uri = data.getData();
				startCutActivity(uri);
			} else if (requestCode == CAMERA_OK) {
				File f = new File(photoPath + fileName);
				Uri uri = Uri.fromFile(f);
				startCutActivity(uri);
			} else if (requestCode == Cut_OK) {
				String path = data.getStringExtra("path");
				Uri uri = Uri.fromFile(new File(path));
				upHeadImage(uri);
			}
		}
	}

	private void startCutActivity(Uri uri) {
		Intent intent = new Intent(this, FixCropImageActivity.class);
		intent.setData(uri);
		startActivityForResult(intent, Cut_OK);
	}

	 private void upHeadImage(Uri path) {	
		 UpUserPhotoPage page=new UpUserPhotoPage(new BaseHttpUtils.HttpCallBack<String>() {
			 
			@Override
			public void onSuccess(String data) {
				getUserInfo();				
			}
			
			@Override
			public void onFailure(int errCode, String errMsg) {
				Toast.makeText(BackgoundEditActivity.this,errMsg,Toast.LENGTH_SHORT).show();
			}
		});	
		// The bitmap is recycled only after its bytes are taken. The bytes are then Base64-encoded
		// and posted with the user id.
		Bitmap bitmap = CommUtils.initImage(this, path, 480);
		byte[] updata = CommUtils.Bitmap2Bytes(bitmap);
		 bitmap.recycle();
		String upString = BASE64Encoder.encode(updata);		
		page.post(page.getParams(UserManager.getInstance().getUid(), upString));		
	}

	 protected void getUserInfo() {
		GetUserInfoPage page=new GetUserInfoPage(new BaseHttpUtils.HttpCallBack<UserData>() {
			
			@Override
			public void onSuccess(UserData data) {
				// The fresh user data is saved first, so getIcon returns the new icon for the logo
				// before UserChangeEvent is posted.
				UserManager.getInstance().saveUserData(data);
				logo.setImageUrl(UserManager.getInstance().getIcon());
				EventBus.getDefault().post(new UserChangeEvent());
			}
			
			@Override
			public void onFailure(int errCode, String errMsg) {	
			}
		});
		page.post(page.getParams());
	}
	
	 @Override
	public void onDestroy() {
		super.onDestroy();
		if(mData!=null)
		mData.clear();
	}
}
