/*
 * Compound view that lets the user pick from a grid under three tabs and reports each pick to one
 * listener. A tab click calls selectTab, which stores the tab in mTab, swaps in a fresh grid
 * adapter and column count, shows the seek bar only on tab 2, and marks the active tab with the
 * darker background. A grid click asks the adapter for the current tab for the value at that
 * position and forwards it together with the tab index. Seek bar moves are forwarded as progress
 * values.
 */
package com.telrolor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.telrolor.R;
import com.telrolor.adapter.TakeColorAdapter;
import com.telrolor.adapter.TakeStrokeColorAdapter;
import com.telrolor.netbean.FontData;

public class TakeColorView extends LinearLayout {
	private LinearLayout color_font;
	private LinearLayout color_textcolor;
	private LinearLayout color_frame;
	private LinearLayout seekLayout;
	private SeekBar seekbar;
	private Context mContext;
	private TakeColorAdapter mTextAdapter;
	private TakeStrokeColorAdapter mStrokeAdapter;
	/**
	 * Current tab, 0, 1 or 2; the grid click handler reads it to choose the adapter to query.
	 */
	private int mTab = 0;
	private GridView mGridView;

	private OnTakeOneColorListener takeColorListner;

	/**
	 * Callback for picks; which takeColor overload runs depends on the return type of the queried
	 * adapter's getSelectColor.
	 */
	public interface OnTakeOneColorListener {
		public void takeColor(int type, int color);
		public void takeColor(int type, FontData data);
		public void onProgressChanged(int progress);
	}

	public TakeColorView(Context context, AttributeSet s) {
		super(context, s);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view itself, so the findViewById calls in initView find the inflated
		// children.
		inflater.inflate(R.layout.take_color_layout, this);
		initView();
		initAdapter();
		initListener();
		// Starts on tab 0, which replaces the adapter set in initAdapter with a stroke adapter.
		selectTab(0);
	}

	private void initAdapter() {
		mTextAdapter = new TakeColorAdapter(mContext);
		mGridView.setAdapter(mTextAdapter);
	}

	private void initView() {
		color_font = (LinearLayout) findViewById(R.id.color_font);
		color_textcolor = (LinearLayout) findViewById(R.id.color_textcolor);
		color_frame = (LinearLayout) findViewById(R.id.color_frame); 
		mGridView = (GridView) findViewById(R.id.mGridView);
		seekLayout = (LinearLayout) findViewById(R.id.seekLayout);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
	}

	private void initListener() {
		color_font.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(0);
			}
		});
		color_textcolor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(1);
			}
		});
		color_frame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(2);
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (takeColorListner != null) {
					// init has already selected tab 0, so mStrokeAdapter is set by the time a
					// click arrives.
					if (mTab == 0) {
						takeColorListner.takeColor(mTab,
								mStrokeAdapter.getSelectColor(position));
					} else if (mTab == 1) {
						takeColorListner.takeColor(mTab,
								mTextAdapter.getSelectColor(position));
					} else if (mTab == 2) {
						takeColorListner.takeColor(mTab,
								mTextAdapter.getSelectColor(position));
					}
				}
			}
		});
		
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				if (takeColorListner != null) {
					// Reads the progress from the bar itself, which equals the progress argument.
					takeColorListner.onProgressChanged(seekBar.getProgress());
				}
			}
		});
	}

	/**
	 * Highlights the chosen tab in dark grey and the other two in pink. Any other index still
	 * updates mTab through setTab, but changes no view.
	 */
	protected void selectTab(int tab) {
		setTab(tab);
		switch (tab) {
		case 0:
			color_font.setBackgroundColor(0xff666666);
			color_textcolor.setBackgroundColor(0xffffadc6);
			color_frame.setBackgroundColor(0xffffadc6);
			break;
		case 1:
			color_font.setBackgroundColor(0xffffadc6);
			color_textcolor.setBackgroundColor(0xff666666);
			color_frame.setBackgroundColor(0xffffadc6);
			break;
		case 2:
			color_font.setBackgroundColor(0xffffadc6);
			color_textcolor.setBackgroundColor(0xffffadc6);
			color_frame.setBackgroundColor(0xff666666);
			break;
		}
	}

	public void setOnTakeOneColorListener(OnTakeOneColorListener listener) {
		takeColorListner = listener;
	}

	/**
	 * Each call builds a new adapter, so selection state held by the old adapter is dropped. Tab 0
	 * uses two columns and tabs 1 and 2 use six; only tab 2 shows the seek bar.
	 */
	public void setTab(int tab) {
		mTab = tab;
		switch (mTab) {
		case 0:
			seekLayout.setVisibility(View.GONE);
			mStrokeAdapter = new TakeStrokeColorAdapter(mContext);
			mGridView.setAdapter(mStrokeAdapter);
			mGridView.setNumColumns(2);
			break;
		case 1:
			seekLayout.setVisibility(View.GONE);
			mTextAdapter = new TakeColorAdapter(mContext);
			mGridView.setAdapter(mTextAdapter);
			mGridView.setNumColumns(6);
			break;
		case 2:
			seekLayout.setVisibility(View.VISIBLE);
			mTextAdapter = new TakeColorAdapter(mContext);
			mGridView.setAdapter(mTextAdapter);
			mGridView.setNumColumns(6);
			break;
		}
	}

	/**
	 * Only the stroke adapter receives the text.
	 */
	public void setText(String text) {
		if (mStrokeAdapter != null) {
			mStrokeAdapter.setText(text);
		}
	}
}
