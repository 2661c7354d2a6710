/*
 * Adds two behaviours to a ListView with a header image. Scrolling reports a 0-to-1 alpha and
 * scroll-direction signals through ListViewHeaderInterface, and a downward drag that starts below
 * the image, while it is fully shown, stretches it and springs it back when the finger lifts.
 * onInterceptTouchEvent decides when a drag belongs to the header by setting flag, onTouchEvent
 * resizes the image while flag holds, and computeScroll carries the Scroller animation that
 * restores the height recorded at touch down.
 */
package com.telrolor.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.telrolor.R;

public class HeadListView extends ListView {

	private View headView;// 图片部分的视图
	private int len = 200;// 向下拉的长度
	private Scroller scroller;// 手指离开屏幕后的回弹动画
	private boolean scrollerType = false;// 手指离开屏幕后的动画是否允许开始
	private boolean flag = false;// 是否允许拖动头部

	private View headLayout;
	private View checkLayout;
	private View coverView;
	private int mListViewFirstItem = 0;
	private int mScreenY = 0;
	private boolean mIsScrollToUp = false;
	private boolean resetHide = false;

	private int windowHeight = 0; // 屏幕高度
	private ListViewHeaderInterface titleBackInterface;

	public HeadListView(Context context) {
		super(context);
		init(context);
	}

	public HeadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HeadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setTitleBackInterface(ListViewHeaderInterface titleBackInterface) {
		this.titleBackInterface = titleBackInterface;
	}

	public interface ListViewHeaderInterface {
		/**
		 * Receives 1 when the header image is off screen, otherwise the scroll-based fade value.
		 */
		void upDateTitleLayoutBack(float alpha);

		/**
		 * Receives 0 for a downward move or when the list rests at its bottom, and 1 for an upward
		 * move.
		 */
		void onScrollStateChanged(int t);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		windowHeight = getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 添加头部图片
	 */

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		// Only the image is recorded here; the layout lookups and the scroll listener come only
		// from the one-argument addHeaderView.
		headView = v.findViewById(R.id.headerView);

		super.addHeaderView(v, data, isSelectable);

	}

	/**
	 * 设置头部图片
	 * 
	 * @param headView
	 */
	public void setHeadView(View headView) {
		this.headView = headView;
	}

	/**
	 * 添加头部图片
	 */
	@Override
	public void addHeaderView(View v) {
		headView = v.findViewById(R.id.headerView);
		headLayout = v;
		checkLayout = v.findViewById(R.id.checkLayout);
		coverView = v.findViewById(R.id.infoLayout);
		super.addHeaderView(v);

		// This replaces any scroll listener set earlier on the list.
		this.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					View lastView = view.getChildAt(view.getChildCount() - 1);
					int[] location = new int[2];
					if (lastView != null) {
						lastView.getLocationOnScreen(location);
						// Reports the bottom only when the last child's bottom is within 3 pixels
						// of the screen height.
						if (windowHeight - lastView.getHeight() - location[1] < 3
								&& windowHeight - lastView.getHeight()
										- location[1] > -3) {
							if (titleBackInterface != null) {
								titleBackInterface.onScrollStateChanged(0);
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (null != headView) {
					if (headView.isShown() == false) {
						if (titleBackInterface != null) {
							titleBackInterface.upDateTitleLayoutBack(1);
						}
					} else {
						// 坐标计算
						float alpha = 0.0f;
						int[] location = new int[2];
						if (headLayout != null) {
							headLayout.getLocationOnScreen(location);// 获取控件位置到location数组

							int height1 = headLayout.getMeasuredHeight()
									- checkLayout.getMeasuredHeight()
									- coverView.getMeasuredHeight()
									- coverView.getMeasuredHeight()
									- getStatusBarHeight();
							if (height1 > 0) {
								// Fade grows as the header scrolls upward: with height1 400, a
								// cover of 200 and the header top at -500 on screen, alpha is (500
								// - 400) / 200 = 0.5.
								alpha = (float) (-1 * location[1] - height1)
										/ coverView.getMeasuredHeight();
							}
						}

						// 默认值是0，最大为1
						if (alpha >= 1) {
							alpha = 1.0f;
						}
						// 设置值
						if (titleBackInterface != null) {
							titleBackInterface.upDateTitleLayoutBack(alpha);
						}
					}
				}

			}
		});
	}

	public int getStatusBarHeight() {
		int statusHeight = 0;
		Resources res = Resources.getSystem();
		int resId = res.getIdentifier("status_bar_height", "dimen", "android");
		// Reads the platform's status bar dimension through Resources.getSystem, so the app's own
		// resources do not affect it.
		statusHeight = res.getDimensionPixelSize(resId);
		return statusHeight;
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			resetHide = false;
			startY1 = ev.getY();
			break;

		case MotionEvent.ACTION_UP:
			resetHide = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// resetHide lets each gesture report only one direction, the first move past 10
			// pixels, until the next down or up.
			if (!resetHide && (ev.getY() - startY1 > 10)) {
				resetHide = true;
				if (titleBackInterface != null) {
					titleBackInterface.onScrollStateChanged(0);
				}
			} else if (!resetHide && (ev.getY() - startY1 < -10)) {
				resetHide = true;
				if (titleBackInterface != null) {
					titleBackInterface.onScrollStateChanged(1);
				}
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	float startY;
	float startY1;
	int bottom; // headView下方的位置

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (headView == null) {
			return super.onInterceptTouchEvent(ev);
		}
		float currentY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			flag = false;
			resetHide = false;
			startY = currentY;
			// The header bottom at touch down is the resting height that later stretching and the
			// spring-back measure from.
			bottom = headView.getBottom();
			break;
		case MotionEvent.ACTION_MOVE:
			int headLocation[] = new int[2];
			headView.getLocationOnScreen(headLocation);

			int listLocation[] = new int[2];
			this.getLocationOnScreen(listLocation);

			// Takes the gesture only when the touch began below the image, the image is shown with
			// its top at or below the list's top, and the finger has moved more than 10 pixels
			// down.
			if (headLocation != null && headLocation.length > 1 && listLocation != null && listLocation.length > 1
					&& startY > bottom && headView.isShown()
					&& headLocation[1] >= listLocation[1] /* 图片完整显示后才允许拖动 */&& currentY
					- startY > 10) {// 可以拖动，捕获事件
				flag = true;

			}
			break;
		case MotionEvent.ACTION_UP:
			flag = false;
			break;
		}

		return (flag) ? flag : super.onInterceptTouchEvent(ev);
	}
 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (headView == null) {
			return super.onTouchEvent(event);
		}
		if (!flag)// 检查是否允许拖动
		{
			return super.onTouchEvent(event);
		}
		float currentY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = currentY;
			bottom = headView.getBottom();
			break;
		case MotionEvent.ACTION_UP:
			scrollerType = true;
			// Animates the image's bottom from its stretched value back to the one saved at touch
			// down over 200 ms, driven by computeScroll.
			scroller.startScroll(headView.getLeft(), headView.getBottom(), 0
					- headView.getLeft(), bottom - headView.getBottom(), 200);
			this.invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY > bottom && headView.isShown()
					&& headView.getTop() >= 0/* 图片完整显示后才允许缩放 */) {

				// The image grows by half the drag: bottom 300 with a 100-pixel drag gives 350.
				// The height must stay at or above bottom and below half the list height, or the
				// frame is skipped.
				int y = (int) (bottom + (currentY - startY) / 2);// 底下长度为移动距离的一半

				if (y < (this.getHeight() * 1 / 2) && y >= bottom) {
					// New RelativeLayout params are set, so the image is expected to sit inside a
					// RelativeLayout.
					headView.setLayoutParams(new RelativeLayout.LayoutParams(
							headView.getWidth(), y));
				}
				scrollerType = false;
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			// The image is laid out directly on each animation frame; its params are rewritten
			// only while the animation runs, was started by a finger lift and is still above the
			// resting bottom.
			headView.layout(0, 0, headView.getWidth() + x, y);
			if (!scroller.isFinished() && scrollerType && y > bottom) {
				headView.setLayoutParams(new RelativeLayout.LayoutParams(
						headView.getWidth(), y));
			}
			invalidate();
		}
	}
}
