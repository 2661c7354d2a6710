/*
 * Gives every screen a shared frame: setContentView wraps the screen's layout in base_activity,
 * and the other methods reach its title bar, guide cover and picture strip by id. initTitleBar
 * must run after setContentView and before any title setter, since the setters use the views it
 * looks up. The chosen pictures and the check state are static, so every screen showing the strip
 * reads and changes the same list. initImages rebuilds the strip from that list after each change.
 */
package com.telrolor.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.netbean.SquareFindData;
import com.telrolor.ui.AddEmoticonActivity;
import com.telrolor.ui.WaitDialog;
import com.telrolor.utils.CommUtils;

import java.util.ArrayList;

/**
 * The base of every screen: the title bar of base_activity around the screen's own layout, the
 * wait dialog, a one-time guide cover, and the strip of chosen pictures.
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * The pictures chosen for a note. They are shared by the screens of one edit: the picker adds
	 * to them and the editors read them.
	 */
	protected static ArrayList<String> images = new ArrayList<String>();
	/** The strip's check box: several pictures go through height adjustment when it is on. */
	protected static boolean checked = false;

	/**
	 * These views stay null until initTitleBar runs, so every title method below needs that call
	 * first.
	 */
	private View titleLayout;
	private TextView titleText;
	private TextView rightTitle;
	private ImageView leftImg;
	private ImageView rightImg1;
	private ImageView rightImg2;
	private WaitDialog waitDialog;

	/**
	 * The screen's layout goes into the content of base_activity, below the title bar.
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Every screen gets base_activity as its real content view, so ids such as title_layout,
		// coverImage and imagesContent are found by findViewById from any subclass.
		super.setContentView(R.layout.base_activity);
		FrameLayout content = (FrameLayout) findViewById(R.id.content_view);
		// With attachToRoot true, the layout's root becomes a child of content_view, and its
		// layout params apply there.
		getLayoutInflater().inflate(layoutResID, content, true);
	}

	/**
	 * Shows the title bar; its left button closes the screen.
	 */
	public void initTitleBar() {
		titleLayout = findViewById(R.id.title_layout);
		titleText = (TextView) findViewById(R.id.title_text);
		rightTitle = (TextView) findViewById(R.id.right_title);
		leftImg = (ImageView) findViewById(R.id.title_left_img);
		rightImg1 = (ImageView) findViewById(R.id.title_right_img_1);
		rightImg2 = (ImageView) findViewById(R.id.title_right_img_2);
		// The bar is part of base_activity but is shown only once this runs; hideTitle takes it
		// away again.
		titleLayout.setVisibility(View.VISIBLE);
		// This is only the default left action; setLeftBtnClickListener replaces it.
		leftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void hideTitle() {
		titleLayout.setVisibility(View.GONE);
	}

	public void setRightTitle(String title) {
		rightTitle.setText(title);
		// Setting the text also makes it visible, so callers need no separate showRightTitle call.
		showRightTitle();
	}

	public void showRightTitle() {
		rightTitle.setVisibility(View.VISIBLE);
	}

	public void hideRightTitle() {
		rightTitle.setVisibility(View.GONE);
	}

	public void setRightTitleClickListener(View.OnClickListener listener) {
		rightTitle.setOnClickListener(listener);
	}

	public void setRightImageRes(int resId) {
		// Setting the picture also shows the button, which is hidden until then.
		rightImg1.setImageResource(resId);
		rightImg1.setVisibility(View.VISIBLE);
	}

	public void setRightSecImageRes(int resId) {
		rightImg2.setImageResource(resId);
		rightImg2.setVisibility(View.VISIBLE);
	}

	public void setRightBtnClickListener(View.OnClickListener listener) {
		rightImg1.setOnClickListener(listener);
	}

	public void setRightSecBtnClickListener(View.OnClickListener listener) {
		rightImg2.setOnClickListener(listener);
	}

	public void setLeftBtnClickListener(View.OnClickListener listener) {
		leftImg.setOnClickListener(listener);
	}

	public void showWaitDialog(String msg) {
		// Made on first use and kept for the life of the screen, so later calls show the same
		// dialog.
		if (waitDialog == null) {
			waitDialog = new WaitDialog(this, R.style.WaitDialog);
		}
		waitDialog.show();
	}

	public void hideWaitDialog() {
		// Does nothing when no dialog was made or it is already hidden, so both success and
		// failure paths can call it.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	/**
	 * Lays a guide picture over the screen; a tap takes it away.
	 */
	public void showCover(int resId) {
		// Declared final so that the click listener can hide the same view.
		final ImageView cover = (ImageView) findViewById(R.id.coverImage);
		cover.setImageResource(resId);
		cover.setVisibility(View.VISIBLE);
		cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cover.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Opens the comment screen for a note; className names the screen whose list gets the new
	 * comment, and index the note's row there.
	 */
	public void showComment(SquareFindData data, int index, String className) {
		// The three extras travel under the keys Data, className and index.
		Intent intent = new Intent(this, AddEmoticonActivity.class);
		intent.putExtra("Data", data);
		intent.putExtra("className", className);
		intent.putExtra("index", index);
		startActivity(intent);
	}

	public void hideSoftInput() {
		// Without a focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * Shows the strip of chosen pictures at the bottom of the screen.
	 */
	public void showImageLayout() {
		findViewById(R.id.imageListLayout).setVisibility(View.VISIBLE);
		CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox);
		// The box starts from the shared static value, so it shows the same state on every screen
		// of the edit; each change is written back to it.
		checkBox.setChecked(checked);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checked = isChecked;
			}
		});
		initImages();
	}

	public void addImage(String path) {
		// A path already in the list is not added again, so addImage keeps entries unique. The
		// strip is redrawn either way.
		if (!images.contains(path)) {
			images.add(path);
		}
		initImages();
	}

	/**
	 * Fills the strip from the chosen pictures; a tap on one takes it out again.
	 */
	public void initImages() {
		LinearLayout content = (LinearLayout) findViewById(R.id.imagesContent);
		// When the strip is not in the current layout, nothing is drawn, and addImage has still
		// recorded the path.
		if (content == null) {
			return;
		}
		// The strip is rebuilt from scratch each time, so removed pictures leave no stale
		// thumbnails.
		content.removeAllViews();
		// Each thumbnail is a 48 dp square, converted to pixels by CommUtils.dip2px, with a 4 dp
		// gap on its right.
		int size = CommUtils.dip2px(this, 48);
		for (final String path : images) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = CommUtils.dip2px(this, 4);
			content.addView(image, params);
			CommUtils.setImage("file://" + path, image, App.getEmptyOption());
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The entry is removed by path, and the strip is then redrawn, which also
					// updates the count label below it.
					images.remove(path);
					initImages();
				}
			});
		}
		((TextView) findViewById(R.id.imagesText)).setText("已选" + images.size() + "张");
	}
}
