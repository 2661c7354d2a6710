/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout and keeps the selected
 * tab in step with the pager from both sides. A tap calls setCurrentItem, and a page change
 * arrives through onPageSelected because the indicator installs itself as the pager's page change
 * listener. That takes the pager's only listener slot, so other listeners register through
 * setOnPageChangeListener and get every callback forwarded. Any change to the adapter's pages
 * needs notifyDataSetChanged, which rebuilds all tabs.
 */
package com.telrolor.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolor.R;

/**
 * A scrollable row of tabs, one per page of a ViewPager, titled with the adapter's page titles.
 * A tap on a tab turns the pager to that page; the current page's tab is selected (title_bg
 * colour) and scrolled into view.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	/**
	 * Index of the selected tab, read later by scrollToSelected once it is posted.
	 */
	private int selectedIndex;

	private final OnClickListener tabClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each tab's tag is its page index, set when the tabs are built.
			setCurrentItem((Integer) v.getTag());
		}
	};

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (viewPager != null) {
			// Clears the old pager's listener so it no longer drives this indicator.
			viewPager.setOnPageChangeListener(null);
		}
		viewPager = view;
		if (view != null) {
			view.setOnPageChangeListener(this);
		}
		// Rebuilds the tabs for the new pager; with null there are no tabs.
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// Tabs are rebuilt from scratch each time, so their count always matches the adapter's.
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		// 12 dp of side padding in pixels, which is 36 at density 3.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		// Selected tabs take title_bg; all others are grey.
		ColorStateList colors = new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { getResources().getColor(R.color.title_bg), 0xFF666666 });
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			// A null title shows as an empty tab rather than being skipped, which keeps the tab
			// index equal to the page index.
			tab.setText(title == null ? "" : title);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setTextColor(colors);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, 0, pad, 0);
			tab.setTag(i);
			tab.setOnClickListener(tabClick);
			tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		selectTab(viewPager == null ? 0 : viewPager.getCurrentItem());
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager != null) {
			viewPager.setCurrentItem(item);
		}
		selectTab(item);
	}

	private void selectTab(int index) {
		selectedIndex = index;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setSelected(i == index);
		}
		// Posted rather than run now, so the tab widths and positions from the coming layout are
		// known when scrolling.
		post(scrollToSelected);
	}

	private final Runnable scrollToSelected = new Runnable() {
		@Override
		public void run() {
			View tab = tabLayout.getChildAt(selectedIndex);
			if (tab != null) {
				// Centres the tab in the view: a tab at left 400 and 100 wide in a 600 wide view
				// scrolls to 150, placing it from 250 to 350.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	};

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
