/*
 * A LinearLayout that inflates a font list, fetches the available fonts from the server when
 * constructed, and merges them with fonts already downloaded. The list is rebuilt from scratch
 * each time. It starts with a "系统默认" entry whose id is "-100", then FontManager fonts whose files
 * exist on disk, then server fonts not already present according to contains. Downloads run one at
 * a time: downloadFont sets isDownloading and passes the font and mHandler to
 * CommUtils.downloadFile. Handler messages then update progress, rebuild the list on completion,
 * or reset the font on failure.
 */
package com.telrolor.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.adapter.FontListAdapter;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.FontManager;
import com.telrolor.netbean.Font;
import com.telrolor.netbean.FontListData;
import com.telrolor.network.GetFontListPage;
import com.telrolor.utils.CommUtils;

import java.io.File;
import java.util.ArrayList;

public class FontListView extends LinearLayout {

	private ListView mListView;
	private Context mContext;
	private FontListAdapter mAdapter;
	/**
	 * The same list instance is handed to the adapter and refilled in place by initData.
	 */
	public ArrayList<Font> fonts = new ArrayList<Font>();
	private SelectFontListenr listener;
	private FontListData fontListData;
	private boolean isDownloading = false;// 是否正在下载
	/**
	 * The font currently downloading. Progress and failure messages update this object.
	 */
	private Font font;

	public FontListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.take_font_layout, this);
		initView();
		// The adapter is created only after the server answers, so mAdapter stays null until the
		// first successful response.
		loadData();
	}

	// 加载数据
	private void loadData() {
		GetFontListPage mPage = new GetFontListPage(
				new BaseHttpUtils.HttpCallBack<FontListData>() {

					@Override
					public void onSuccess(FontListData data) {
						fontListData = data;
						initData();
					}

					@Override
					public void onFailure(int errCode, String errMsg) {

					}
				});
		mPage.post(mPage.getParams());
	}

	protected void initData() {
		fonts.clear();
		Font font = new Font();
		font.id = "-100";
		font.name = "系统默认";
		fonts.add(font);

		ArrayList<Font> datas = FontManager.getInstance().getFons();
		if (datas != null) {
			for (int i = 0; i < datas.size(); i++) {
				Font font2 = datas.get(i);
				File file = new File(font2.path);
				// Stored fonts whose file no longer exists are left out of the list.
				if (file.exists()) {
					fonts.add(datas.get(i));
				}
			}
		}

		if (fontListData.fonts != null) {
			for (int i = 0; i < fontListData.fonts.size(); i++) {
				Font font2 = fontListData.fonts.get(i);
				// Duplicates are detected through Font.equals via contains, so a server font that
				// matches a local one is not listed twice.
				if (!fonts.contains(font2)) {
					fonts.add(font2);
				}
			}
		}

		// The first call creates the adapter over fonts. Later calls only notify it, because the
		// same list was cleared and refilled.
		if (mAdapter == null) {
			mAdapter = new FontListAdapter(mContext, this.fonts, listener, this);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.mListView);
	}

	public void setSelectFontListenr(SelectFontListenr listener) {
		this.listener = listener;
		// A listener set before the adapter exists is passed to it when initData creates it.
		if (mAdapter != null) {
			mAdapter.setListener(listener);
		}
	}

	public interface SelectFontListenr {
		public void setFontLister(String fontName);
	}

	public void downloadFont(Font font) {
		// Only one download may run at a time. A second request just shows a toast.
		if (isDownloading) {
			Toast.makeText(mContext, "已有下载任务", Toast.LENGTH_SHORT).show();
		} else {
			isDownloading = true;
			font.isLoading = true;
			mAdapter.notifyDataSetChanged();
			this.font = font;
			CommUtils.downloadFile(font, mHandler);
		}
	}

	// 10000: 下载完成, 10002: 下载进度, 其他: 下载失败
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On completion the list is rebuilt, so the downloaded font now shows up among the
			// local fonts.
			if (msg.what == 10000) {
				isDownloading = false;
				// 重新加载数据
				initData();
			} else if (msg.what == 10002) {
				if (font != null) {
					// msg.arg1 carries the progress value stored on the downloading font.
					font.progress = msg.arg1;
					mAdapter.notifyDataSetChanged();
				}
			} else {// 错误
				if (font != null) {
					font.isLoading = false;
					font.progress = 0;
					mAdapter.notifyDataSetChanged();
				}
				isDownloading = false;
				Toast.makeText(mContext, "字体下载失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
