/*
 * Switches the bottom tabs by showing one fragment and hiding the others in a single transaction;
 * current stops it from redoing the tab already shown. The fragments array starts from what the
 * fragment manager kept by tag, so a recreated activity reuses those fragments instead of adding
 * duplicates. handleIntent runs on the first start and on every new intent, choosing the tab and
 * perhaps opening the note type picker. showAdd sends the user to the login screen when nobody is
 * signed in.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.manager.UserManager;
import com.telrolor.utils.UserPreferenceManager;

/**
 * The main screen: TabFragment1-4 (square, works, messages, circles) behind the four tabs of the
 * bottom bar, and the add button in the middle that opens the note type picker.
 * Every start shows the square, or the works tab with the "action_show_tab" extra; the
 * "action_show_add" extra opens the note type picker at once.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Index i means the same tab in tabs, tabImages, NORMAL, SELECTED and fragments, so all five
	 * arrays must keep one order.
	 */
	private LinearLayout[] tabs = new LinearLayout[4];
	private ImageView[] tabImages = new ImageView[4];
	private ImageView add_image;

	/** The tab pictures, unselected and selected, in tab order. */
	private static final int[] NORMAL = { R.drawable.tabbar_btn_gcnor, R.drawable.hot_normal,
			R.drawable.message_normal, R.drawable.tabbar_btn_qznor };
	private static final int[] SELECTED = { R.drawable.tabbar_btn_gcsel, R.drawable.hot_press,
			R.drawable.message_press, R.drawable.tabbar_btn_qzsel };

	private Fragment[] fragments = new Fragment[4];
	/**
	 * -1 means no tab has been shown yet, so the first setTab call always builds its transaction.
	 */
	private int current = -1;

	private SelectNoteTypePopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		initView();
		// The tab fragments are found again by tag when the activity is recreated.
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < fragments.length; i++) {
			fragments[i] = fm.findFragmentByTag(tag(i));
		}
		handleIntent(getIntent());
		// Sends the picked preferences when a user is logged in; else they wait for a later start.
		UserPreferenceManager.UpPref(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newest intent from now on.
		setIntent(intent);
		handleIntent(intent);
	}

	private void initView() {
		int[] tabIds = { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4 };
		int[] imageIds = { R.id.tab1_image, R.id.tab2_image, R.id.tab3_image, R.id.tab4_image };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i] = (LinearLayout) findViewById(tabIds[i]);
			tabImages[i] = (ImageView) findViewById(imageIds[i]);
			tabs[i].setOnClickListener(this);
		}
		add_image = (ImageView) findViewById(R.id.add_image);
		add_image.setOnClickListener(this);
	}

	private void handleIntent(Intent intent) {
		// action_show_tab set to true picks tab 1; a missing or false value picks the square, tab
		// 0.
		setTab(intent.getBooleanExtra("action_show_tab", false) ? 1 : 0);
		if (intent.getBooleanExtra("action_show_add", false)) {
			showAdd();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == add_image) {
			showAdd();
			return;
		}
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				setTab(i);
			}
		}
	}

	/**
	 * Publishing needs a signed-in user: without one the login screen opens instead of the picker.
	 */
	private void showAdd() {
		if (UserManager.getInstance().getUserData() == null) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		// The picker is made once and reused for later taps.
		if (popupWindow == null) {
			popupWindow = new SelectNoteTypePopupWindow(this);
		}
		// Shown once the window has a token, which it has not yet in onCreate.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				// The posted run can come after the screen began closing, and then nothing is
				// shown.
				if (!isFinishing()) {
					popupWindow.showPopupWindow();
				}
			}
		});
	}

	/**
	 * Shows the fragment of tab index (0 to 3), made on its first showing, and hides the others,
	 * so that each tab keeps its state.
	 */
	private void setTab(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				// Example: on the first start with index 0, fragment 0 is made and added under tag
				// "tab1", while tabs 1 to 3 stay null and are neither added nor hidden.
				if (fragments[i] == null) {
					fragments[i] = newTab(i);
					ft.add(R.id.fragment_content, fragments[i], tag(i));
				} else {
					ft.show(fragments[i]);
				}
			} else if (fragments[i] != null) {
				ft.hide(fragments[i]);
			}
			tabImages[i].setImageResource(i == index ? SELECTED[i] : NORMAL[i]);
		}
		// commitAllowingStateLoss lets a tab switch from onNewIntent go through even after the
		// state was saved. Such a change can be lost if the activity is then recreated.
		ft.commitAllowingStateLoss();
		current = index;
	}

	private Fragment newTab(int index) {
		switch (index) {
		case 0:
			return new TabFragment1();
		case 1:
			return new TabFragment2();
		case 2:
			return new TabFragment3();
		default:
			// Any index above 2 gives the fourth tab.
			return new TabFragment4();
		}
	}

	private static String tag(int index) {
		// The tags are tab1 to tab4, the names onCreate looks up after recreation.
		return "tab" + (index + 1);
	}
}
