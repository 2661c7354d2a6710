/*
 * A custom header view for an album page. It shows the cover, name and author, and an action label
 * that either opens editing for the album's owner or toggles the album's collected state for other
 * users. It also draws a two-tab switcher whose clicks repaint the tabs and notify a
 * TabChangeListener. initData must run before the action label or addAttention can work. The
 * context must be a BaseFragmentActivity, because wait dialogs are shown through it.
 */
package com.telrolor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.AlbumDetailData;
import com.telrolor.network.AddCollectAlbumPage;
import com.telrolor.utils.CommUtils;

public class AlbumDetailHead extends LinearLayout {
	private Context mContext;

	private TabChangeListener tabListener;

	private LinearLayout leftLayout;

	private ImageView leftImage;

	private TextView leftText;

	private LinearLayout rightLayout;

	private ImageView rightImage;

	private TextView rightText;

	private TextView album_name, album_author, action;

	private ImageView backImage;

	/**
	 * Id sent to the collect request; callers set it directly, since initData does not copy it
	 * from the album data.
	 */
	public String albumid = "";

	/**
	 * Set by initData; addAttention's success path writes to it.
	 */
	private AlbumDetailData album;

	public AlbumDetailHead(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.album_detail_head, this);

		backImage = (ImageView) findViewById(R.id.backImage);
		album_name = (TextView) findViewById(R.id.album_name);
		album_author = (TextView) findViewById(R.id.album_author);
		action = (TextView) findViewById(R.id.action);

		leftLayout = (LinearLayout) findViewById(R.id.leftLayout);

		leftImage = (ImageView) findViewById(R.id.leftImage);

		leftText = (TextView) findViewById(R.id.leftText);

		rightLayout = (LinearLayout) findViewById(R.id.rightLayout);

		rightImage = (ImageView) findViewById(R.id.rightImage);

		rightText = (TextView) findViewById(R.id.rightText);
	}

	/**
	 * albumauthorid and hasattentalbum must be non-null, because equals is called on them. The
	 * label shows edit when the current uid owns the album, otherwise the collected or add state.
	 */
	public void initData(AlbumDetailData albumData) {
		album = albumData;

		CommUtils.setImage(albumData.albumimg, backImage);
		album_name.setText(albumData.albumname);
		album_author.setText("By " + albumData.albumauthor);
		if (albumData.albumauthorid.equals(UserManager.getInstance().getUid())) {
			action.setText("编辑");
		} else {
			if (albumData.hasattentalbum.equals("1")) {
				action.setText("已收藏");
			} else {
				action.setText("+收藏");
			}
		}
		action.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ownership is checked again on each click against the current uid, not the one
				// seen when the label was set.
				if (albumData.albumauthorid.equals(UserManager.getInstance().getUid())) {
					Intent intent = new Intent(mContext, AlbumEditActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("Data", albumData);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} else {
					// With no user data the tap opens login instead of calling the server.
					if (UserManager.getInstance().getUserData() == null) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);

					} else {
						// The same endpoint both adds and removes; the boolean passed to
						// addCollection picks which one, based on the current hasattentalbum.
						if (!albumData.hasattentalbum.equals("1")) {
							((BaseFragmentActivity) mContext).showWaitDialog("添加收藏...");
							AddCollectAlbumPage page = new AddCollectAlbumPage(new BaseHttpUtils.HttpCallBack<String>() {

								@Override
								public void onSuccess(String data) {
									((BaseFragmentActivity) mContext).hideWaitDialog();
									// The flag and label change only after the server succeeds; on
									// failure they stay as they were and the error text is shown.
									albumData.hasattentalbum = "1";
									action.setText("已收藏");
								}

								@Override
								public void onFailure(int errCode, String errMsg) {
									((BaseFragmentActivity) mContext).hideWaitDialog();
									Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
								}
							});
							page.post(page.addCollection(albumid, true));
						} else {
							((BaseFragmentActivity) mContext).showWaitDialog("取消收藏...");
							AddCollectAlbumPage page = new AddCollectAlbumPage(new BaseHttpUtils.HttpCallBack<String>() {

								@Override
								public void onSuccess(String data) {
									((BaseFragmentActivity) mContext).hideWaitDialog();
									albumData.hasattentalbum = "0";
									action.setText("+收藏");
								}

								@Override
								public void onFailure(int errCode, String errMsg) {
									((BaseFragmentActivity) mContext).hideWaitDialog();
									Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
								}
							});
							page.post(page.addCollection(albumid, false));
						}
					}
				}
			}
		});
	}

	/**
	 * Tab clicks are wired here, so taps do nothing until a listener has been set.
	 */
	public void setTabChangeListener(TabChangeListener tabListener) {
		this.tabListener = tabListener;
		leftLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The view repaints before notifying, so the highlight changes even when the
				// listener is null.
				changeTab(0);
				if (AlbumDetailHead.this.tabListener != null) {
					AlbumDetailHead.this.tabListener.changeTab(0);
				}
			}
		});

		rightLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeTab(1);
				if (AlbumDetailHead.this.tabListener != null) {
					AlbumDetailHead.this.tabListener.changeTab(1);
				}
			}
		});
	}

	/**
	 * Unlike the click path, this notifies the listener before repainting.
	 */
	public void setCheck(int index) {
		if (AlbumDetailHead.this.tabListener != null) {
			AlbumDetailHead.this.tabListener.changeTab(index);
		}
		changeTab(index);
	}

	/**
	 * Tab 0 highlights the left side; any other value highlights the right. The selected side gets
	 * 0xffec497e text and the other 0xff666666.
	 */
	public void changeTab(int tab) {
		if (tab == 0) {
			leftImage.setImageResource(R.drawable.album_radiobtn_left_checked);
			leftText.setTextColor(0xffec497e);

			rightImage.setImageResource(R.drawable.album_radiobtn_right_unchecked);
			rightText.setTextColor(0xff666666);
		} else {
			leftImage.setImageResource(R.drawable.album_radiobtn_left_unchecked);

			leftText.setTextColor(0xff666666);

			rightImage.setImageResource(R.drawable.album_radiobtn_right_checked);

			rightText.setTextColor(0xffec497e);
		}
	}

	/**
	 * Always selects tab 0, repainting first and then notifying.
	 */
	public void chageCheck() {
		changeTab(0);
		if (tabListener != null) {
			tabListener.changeTab(0);
		}
	}

	public void setPading(int f) {
		album_name.setPadding(f, 0, 0, 0);
	}

	/**
	 * Empty or null names are ignored, so the name from initData stays.
	 */
	public void setName(String albumName) {
		if (!TextUtils.isEmpty(albumName)) {
			album_name.setText(albumName);
		}
	}

	public void setBg(String bg) {
		if (!TextUtils.isEmpty(bg)) {
			CommUtils.setImage("file://" + bg, backImage, App.getEmptyOption());
		}
	}

	/**
	 * Always adds, without checking hasattentalbum. initData must have run first, because the
	 * success path writes to album.
	 */
	public void addAttention() {
		if (UserManager.getInstance().getUserData() == null) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);

		} else {
			((BaseFragmentActivity) mContext).showWaitDialog("添加收藏...");
			AddCollectAlbumPage page = new AddCollectAlbumPage(new BaseHttpUtils.HttpCallBack<String>() {

				@Override
				public void onSuccess(String data) {
					((BaseFragmentActivity) mContext).hideWaitDialog();
					album.hasattentalbum = "1";
					action.setText("已收藏");
				}

				@Override
				public void onFailure(int errCode, String errMsg) {
					((BaseFragmentActivity) mContext).hideWaitDialog();
					Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
				}
			});
			page.post(page.addCollection(albumid, true));
		}
	}

	/**
	 * Receives 0 for the left tab and 1 for the right tab when a tab is tapped, and whatever index
	 * setCheck is given.
	 */
	public interface TabChangeListener {
		public void changeTab(int tab);
	}
}
