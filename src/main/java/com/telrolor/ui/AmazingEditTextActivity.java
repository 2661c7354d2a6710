/*
 * Lets the user edit styled text in an AmazingEditText and hands the result back as a bitmap. A
 * bottom panel below the editor is sized to the measured soft keyboard height, so the keyboard and
 * three tool panels (font list, color picker, frame grid) take turns in the same space. A global
 * layout listener measures the keyboard, stores its height in preferences and resizes the panel.
 * The flag field records which tab opened the panel, and isInsoft records whether keyboard mode is
 * active; tab clicks, the layout listener and OpenOrCloseSoftInput all read and change both.
 * Tapping the right title button renders the editor to a bitmap, posts it on EventBus as a
 * CreateBitmapEvent and closes the activity.
 */
package com.telrolor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.event.CreateBitmapEvent;
import com.telrolor.netbean.FontData;
import com.telrolor.ui.FontListView.SelectFontListenr;
import com.telrolor.ui.TakeColorView.OnTakeOneColorListener;
import com.telrolor.utils.CoverManager;
import com.telrolor.utils.PrefUtils;
import com.telrolor.view.AmazingEditText;
import com.telrolor.view.AmazingEditText.SoftCallback;

import de.greenrobot.event.EventBus;

public class AmazingEditTextActivity extends BaseFragmentActivity implements
		SoftCallback {

	private ImageView soft;
	private ImageView font;
	private ImageView color;
	private ImageView frame;
	private LinearLayout bottomLayout;
	private FontListView fontListView;
	private TextFrameGridView frameGridView;
	private TakeColorView takeColorView;

	private AmazingEditText amazingView;
	private String key = "softKeyBoardHeight";
	private int softKeyBoardHeight; // 获取软件盘的高度
	private int statusBarHeight = 0; // 初始化状态栏高度
	private int screanHeight;// 屏幕高度
	private RelativeLayout baseView;

	/**
	 * True while keyboard mode is active; getKeyboardHeight collapses the panel after the keyboard
	 * hides only when this is set, so a tool panel opened from a tab stays open.
	 */
	private boolean isInsoft = true;
	private LinearLayout touchLayout;
	/**
	 * Tab that last opened the panel: 0 keyboard, 1 font, 2 color, 3 frame; tapping the same tab
	 * again toggles the panel closed or open.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amazing_edittext);
		initTitle();
		initView();
		initListenser();
		setSoftListener();
		int widht = getResources().getDisplayMetrics().widthPixels;
		// Until a real keyboard height has been measured and saved, the panel uses 80% of the
		// screen width, e.g. 864 px on a 1080 px wide screen.
		softKeyBoardHeight = PrefUtils.getPrefInt(this, key,
				(int) (widht * 0.8));

		// The cover is marked as shown before it is displayed, so it appears only on the first
		// visit.
		if (!CoverManager.isHaveShow(this, "amazing")) {
			CoverManager.setHadShow(this, "amazing");
			showCover(R.drawable.cover_amazing);
		}
	}

	private void initTitle() {
		initTitleBar();
		setTitle("文字");
		setRightTitle("完成");
		setRightTitleClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// The bitmap is posted before finish() so subscribers receive it while this
				// activity still exists.
				Bitmap btm = amazingView.createBitmap();
				EventBus.getDefault().post(new CreateBitmapEvent(btm));
				finish();
			}
		});
	}

	private void initView() {
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		font = (ImageView) findViewById(R.id.font);
		soft = (ImageView) findViewById(R.id.soft);
		color = (ImageView) findViewById(R.id.color);
		frame = (ImageView) findViewById(R.id.frame);

		frameGridView = (TextFrameGridView) findViewById(R.id.frameGridView);
		takeColorView = (TakeColorView) findViewById(R.id.takeColorView);
		fontListView = (FontListView) findViewById(R.id.fontListView);
		touchLayout = (LinearLayout) findViewById(R.id.touchLayout);

		amazingView = (AmazingEditText) findViewById(R.id.amazingView);
		amazingView.setCallBack(this);
	}

	private void initListenser() {
		soft.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// flag is reset only after OpenOrCloseSoftInput runs, so that method still sees
				// which tool tab was open and shows the keyboard instead of hiding it.
				isInsoft = true;
				OpenOrCloseSoftInput();
				flag = 0;
			}
		});

		font.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				frameGridView.setVisibility(View.GONE);
				fontListView.setVisibility(View.VISIBLE);
				takeColorView.setVisibility(View.GONE);

				// Tab highlighting uses View.setAlpha and runs only when SDK_INT is above 11; the
				// selected tab is fully opaque and the others are dimmed to 0.6.
				if (Build.VERSION.SDK_INT >= 8) {
					if (Build.VERSION.SDK_INT > 11) {
						soft.setAlpha(0.6f);
						color.setAlpha(0.6f);
						frame.setAlpha(0.6f);
						font.setAlpha(1.0f);
					}
				}

				// Leaving keyboard mode before hiding the keyboard stops the layout listener from
				// collapsing the panel while the keyboard slides away.
				isInsoft = false;
				hideSoftInput();
				// Same tab again: a collapsed panel reopens to keyboard height and an open one
				// collapses and un-highlights all tabs. Any other tab always opens the panel.
				if (flag == 1) {
					LayoutParams params = bottomLayout.getLayoutParams();
					if (params.height == 0) {
						params.height = softKeyBoardHeight;
						bottomLayout.setLayoutParams(params);
					} else {
						params.height = 0;
						bottomLayout.setLayoutParams(params);
						restoreTab();
					}
				} else {
					LayoutParams params = bottomLayout.getLayoutParams();
					params.height = softKeyBoardHeight;
					bottomLayout.setLayoutParams(params);
				}
				flag = 1;
			}

		});

		color.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The color view receives the current text so it can preview colors on it.
				takeColorView.setText(amazingView.getText());
				frameGridView.setVisibility(View.GONE);
				fontListView.setVisibility(View.GONE);
				takeColorView.setVisibility(View.VISIBLE);
				if (Build.VERSION.SDK_INT > 11) {
					soft.setAlpha(0.6f);
					color.setAlpha(1.0f);
					frame.setAlpha(0.6f);
					font.setAlpha(0.6f);
				}
				isInsoft = false;
				hideSoftInput();
				if (flag == 2) {
					LayoutParams params = bottomLayout.getLayoutParams();
					if (params.height == 0) {
						params.height = softKeyBoardHeight;
						bottomLayout.setLayoutParams(params);
					} else {
						params.height = 0;
						bottomLayout.setLayoutParams(params);
						restoreTab();
					}
				} else {
					LayoutParams params = bottomLayout.getLayoutParams();
					params.height = softKeyBoardHeight;
					bottomLayout.setLayoutParams(params);
				}
				flag = 2;
			}
		});

		frame.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				frameGridView.setVisibility(View.VISIBLE);
				takeColorView.setVisibility(View.GONE);
				fontListView.setVisibility(View.GONE);
				if (Build.VERSION.SDK_INT > 11) {
					soft.setAlpha(0.6f);
					color.setAlpha(0.6f);
					frame.setAlpha(1.0f);
					font.setAlpha(0.6f);
				}
				isInsoft = false;
				hideSoftInput();

				if (flag == 3) {
					LayoutParams params = bottomLayout.getLayoutParams();
					if (params.height == 0) {
						params.height = softKeyBoardHeight;
						bottomLayout.setLayoutParams(params);
					} else {
						params.height = 0;
						bottomLayout.setLayoutParams(params);
						restoreTab();
					}
				} else {
					LayoutParams params = bottomLayout.getLayoutParams();
					params.height = softKeyBoardHeight;
					bottomLayout.setLayoutParams(params);
				}
				flag = 3;
			}
		});

		takeColorView.setOnTakeOneColorListener(new OnTakeOneColorListener() {

			public void takeColor(int tab, int color) {

				// tab 1 sets the fill color and tab 2 the stroke color; any other tab value is
				// ignored.
				if (tab == 1) {
					amazingView.setTextColor(color);
				} else if (tab == 2) {
					amazingView.setTextStrokeColor(color);
				}

			}

			@Override
			public void onProgressChanged(int progress) {
				amazingView.setShadowWidth(progress);
			}

			@Override
			public void takeColor(int tab, FontData font) {
				amazingView.setTextStrokeColor(font.strokeColor);
				amazingView.setTextColor(font.textColor);
				amazingView.setShadowColor(font.shadowColor);

			}

		});

		frameGridView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first grid cell clears the frame; every other position loads that cell's
				// image file as the editor background.
				if (position == 0) {
					amazingView.setBackgroundDrawable(null);
				} else {
					String res = frameGridView.getImageFile(position);
					amazingView.setBg(res);
				}

			}
		});

		fontListView.setSelectFontListenr(new SelectFontListenr() {

			public void setFontLister(String path) {
				amazingView.setFont(path);
			}
		});

		// Tapping outside the tools collapses the panel and dims every tab without changing flag.
		touchLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				LayoutParams params = bottomLayout.getLayoutParams();
				params.height = 0;
				bottomLayout.setLayoutParams(params);
				restoreTab();
			}
		});
	}

	/* 监听布局变化以获取软键盘高度 */
	private void setSoftListener() {
		// Screen height is read once here and reused as the baseline for every keyboard
		// measurement.
		screanHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		baseView = (RelativeLayout) findViewById(R.id.base_root);
		baseView.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						// 回调方法
						getKeyboardHeight();
					}
				});
	}

	/**
	 * Keyboard height is the screen height minus the visible window frame. The first measurement,
	 * taken with no keyboard open, is kept as the status bar height. Example: screen 1920, first
	 * frame 1845 tall gives 75; later a frame 1100 tall gives 820, so the keyboard is 745.
	 */
	private void getKeyboardHeight() {
		Rect r = new Rect();
		baseView.getWindowVisibleDisplayFrame(r);
		int heightDiffrence = screanHeight - (r.bottom - r.top); // 获取键盘高度
		if (statusBarHeight == 0) {
			statusBarHeight = heightDiffrence; // 获取初始化的状态栏高度
		}

		if (heightDiffrence > statusBarHeight) {
			int h = (heightDiffrence - statusBarHeight);
			LayoutParams params = bottomLayout.getLayoutParams();
			// setLayoutParams triggers another layout pass and so another call here; updating only
			// when the height differs prevents repeated writes and relayouts.
			if (params.height != h) {
				softKeyBoardHeight = h;
				// Saved under the same preference name as key, so onCreate reads this value on the
				// next launch.
				PrefUtils.setPrefInt(AmazingEditTextActivity.this, "softKeyBoardHeight",
						softKeyBoardHeight);

				params.height = softKeyBoardHeight;
				bottomLayout.setLayoutParams(params);

				if (Build.VERSION.SDK_INT > 11) {
					soft.setAlpha(2.0f);
					color.setAlpha(0.6f);
					frame.setAlpha(0.6f);
					font.setAlpha(0.6f);
				}
			}
		} else {
			// No keyboard is open: in keyboard mode the panel collapses with it, while an open
			// tool panel is left as it is.
			if (isInsoft) {
				LayoutParams params = bottomLayout.getLayoutParams();
				params.height = 0;
				bottomLayout.setLayoutParams(params);
				restoreTab();
			}
		}

	}

	/**
	 * 回调，获取软件盘是否显示
	 */

	@Override
	public void showSoft(boolean show) {
		// The editor's callback always switches to keyboard mode, whatever value it passes.
		isInsoft = true;
	}

	public void restoreTab() {
		if (Build.VERSION.SDK_INT > 11) {
			soft.setAlpha(0.6f);
			color.setAlpha(0.6f);
			frame.setAlpha(0.6f);
			font.setAlpha(0.6f);
		}
	}

	/**
	 * Does nothing until the editor is attached to a window. Collapsed panel: focus the editor and
	 * show the keyboard. Panel open for a tool tab (flag not 0): show the keyboard, and the layout
	 * listener then resizes the panel. Panel open in keyboard mode: hide the keyboard.
	 */
	public void OpenOrCloseSoftInput() {
		IBinder ib = amazingView.getWindowToken();
		if (ib != null) {
			InputMethodManager inputM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			LayoutParams params = bottomLayout.getLayoutParams();
			if (params.height == 0) {
				amazingView.requestFocus();
				inputM.showSoftInput(amazingView, 0);
			} else if (flag != 0) {
				inputM.showSoftInput(amazingView, 0);
			} else {
				inputM.hideSoftInputFromWindow(ib,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
