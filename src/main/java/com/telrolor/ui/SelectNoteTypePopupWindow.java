/*
 * Builds a full-screen popup menu of note kinds and starts the matching screen for the option
 * tapped. Image, cartoon and diary each close the popup and open PhotoSelectorActivity with
 * key_max 1 and their NOTE_TYPE value under TYPE. These are the same key and values that
 * SelectAlbumActivity and SelectClassActivity read back. Video opens VideoRecordActivity only when
 * the user's level is at least 5; otherwise it shows a dialog that can lead to
 * MineIntegralActivity. The constructor builds the popup once, and showPopupWindow and
 * hidePopupWindow only toggle it.
 */
package com.telrolor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.CommUtils;
import com.photoselector.ui.PhotoSelectorActivity;

public class SelectNoteTypePopupWindow {

	private Context mContext;
	private PopupWindow popupWindow;
	public static final int NOTE_TYPE_IMAGE = 0;
	public static final int NOTE_TYPE_CARTOON = 1;
	public static final int NOTE_TYPE_DIARY = 2;
	public static final String TYPE = "note_type";

	/**
	 * context is cast to Activity for inflating and showing, so it must be an Activity.
	 */
	public SelectNoteTypePopupWindow(Context context) {

		this.mContext = context;
		initPopuptWindow();

	}

	public void showPopupWindow() {
		// Anchors the popup at the bottom of the activity's decor view; a call made while it is
		// already showing does nothing.
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	public void initPopuptWindow() {
		View popupWindow_view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.pop_note_type, null, false);
		RelativeLayout popLayout = (RelativeLayout) popupWindow_view.findViewById(R.id.popLayout);
		LinearLayout image_layout = (LinearLayout) popupWindow_view.findViewById(R.id.image_layout);
		LinearLayout cartoon_layout = (LinearLayout) popupWindow_view.findViewById(R.id.cartoon_layout);
		LinearLayout diary_layout = (LinearLayout) popupWindow_view.findViewById(R.id.diary_layout);
		LinearLayout video_layout = (LinearLayout) popupWindow_view.findViewById(R.id.video_layout);


		popLayout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false leaves every key event to default handling.
				return false;
			}
		});
		image_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(mContext, PhotoSelectorActivity.class);
				intent.putExtra("key_max", 1);
				intent.putExtra(TYPE, NOTE_TYPE_IMAGE);
				mContext.startActivity(intent);
			}
		});
		cartoon_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(mContext, PhotoSelectorActivity.class);
				intent.putExtra("key_max", 1);
				intent.putExtra(TYPE, NOTE_TYPE_CARTOON);
				mContext.startActivity(intent);
			}
		});
		diary_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(mContext, PhotoSelectorActivity.class);
				intent.putExtra("key_max", 1);
				intent.putExtra(TYPE, NOTE_TYPE_DIARY);
				mContext.startActivity(intent);
			}
		});
		video_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The level from UserManager goes through CommUtils.IntegerObject before the
				// comparison. A level of 4 leads to the dialog, while 5 or more opens recording.
				if (CommUtils.IntegerObject(UserManager.getInstance().getLevel()) >= 5){
					popupWindow.dismiss();
					Intent intent = new Intent(mContext, VideoRecordActivity.class);
					mContext.startActivity(intent);
				}else{
					popupWindow.dismiss();
					final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
					// The dialog is shown first, then its window content is replaced with
					// dialog_default, whose views are looked up and filled below.
					alertDialog.show();
					Window window = alertDialog.getWindow();
					window.setContentView(R.layout.dialog_default);
					TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
					TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);

					TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
					TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);

					tv_title.setText("秀秀小提示╰(￣▽￣)╭");
					tv_msg.setText("等级5以上的用户才可以发视频哦~\n还不赶快去做任务升级！！");

					tv_no.setText("取消");
					tv_yes.setText("确定");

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
							Intent intent = new Intent(mContext, MineIntegralActivity.class);
							mContext.startActivity(intent);
						}
					});
					
				}
				
			}
		});

		// The last argument makes the popup focusable, which setFocusable below sets again.
		popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		// A fully transparent background is set together with outside touch, so a touch outside
		// the content can dismiss the popup.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that reaches the root view dismisses the popup; returning false lets the
				// touch continue to normal handling.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);

	}

	public void hidePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

}
