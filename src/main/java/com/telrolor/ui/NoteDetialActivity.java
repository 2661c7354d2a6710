/*
 * Shows one note, fetched by the id passed in the intent, with its comments in a list under a
 * header view, plus a bottom bar for liking, commenting, sharing and a collect/report menu.
 * onCreate starts the request in loadData before initAdapter creates header and mAdapter, so
 * initData relies on the success callback arriving after onCreate has finished. The list shows the
 * shared datas list, which holds text comments first and then image comments, all copied from
 * mData. New comments arrive as AddCommentEvent on the main thread and trigger a rebuild of that
 * list from mData. Liking, commenting and the more menu open the login screen when no user is
 * logged in.
 */
package com.telrolor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.adapter.NoteDetialAdapter;
import com.telrolor.base.App;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.event.AddCommentEvent;
import com.telrolor.manager.ActivityUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.CommentData;
import com.telrolor.netbean.ImageComment;
import com.telrolor.netbean.SquareFindData;
import com.telrolor.network.AddReportPage;
import com.telrolor.network.GetCardInfoPage;
import com.telrolor.network.SetAgreePage;
import com.telrolor.network.SetCollectPage;
import com.telrolor.utils.PopupWindowUtils;
import com.telrolor.utils.ShareUtils;
import com.telrolor.view.NoteHeaderView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class NoteDetialActivity extends BaseFragmentActivity {
	private ListView mListView;
	private NoteDetialAdapter mAdapter;
	private TextView praise_count, comment_count;
	private LinearLayout agreelayout, commentLayout, shareLayout;
	private ImageView moreLayout, agree_image;
	/**
	 * comments and imgcomments hold the same entries that datas holds, split by type. The adapter
	 * is given datas itself, so datas must be changed in place and followed by
	 * notifyDataSetChanged.
	 */
	public ArrayList<CommentData> comments = new ArrayList<CommentData>();
	public ArrayList<ImageComment> imgcomments = new ArrayList<ImageComment>();
	public ArrayList<Object> datas = new ArrayList<Object>();
	private NoteHeaderView header;
	/**
	 * The note returned by the server. It stays null until the first successful load, and the
	 * event handler checks it before use.
	 */
	private SquareFindData mData;
	/**
	 * Stays "" when the intent has no extras. If the extras lack the "id" key, Bundle.getString
	 * returns null and that null is what gets sent.
	 */
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notedetial_activity);
		initTitle();
		initView();
		// Must run before loadData, because the request reads id.
		GetData();
		loadData();
		initAdapter();
		EventBus.getDefault().register(this);
	}

	private void GetData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("id");
		}
	}

	private void loadData() {
		showWaitDialog("正在努力加载中");
		GetCardInfoPage page = new GetCardInfoPage(
				new BaseHttpUtils.HttpCallBack<ArrayList<SquareFindData>>() {

					@Override
					public void onSuccess(ArrayList<SquareFindData> t) {
						hideWaitDialog();
						// Only the first element of the result is used. An empty list leaves mData
						// unchanged, which is null on the first load, so initData is skipped.
						if (t.size() > 0) {
							mData = t.get(0);
						}
						if (mData != null) {
							initData();
						}
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
						hideWaitDialog();
					}
				});
		// The note id is passed as the third request parameter.
		page.post(page.getParams("0", "2", id));
	}

	private void initData() {
		header.initData(mData);
		// The album button only appears when the note has a non-empty albumid. It opens
		// AlbumDetailActivity1 with that id.
		if (!TextUtils.isEmpty(mData.albumid)) {
			setRightTitle("全集");
			setRightTitleClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NoteDetialActivity.this,
							AlbumDetailActivity1.class);
					intent.putExtra("albumid", mData.albumid);
					startActivity(intent);
				}
			});
		}
		praise_count.setText(mData.agreetimes);
		agreelayout
				.setOnClickListener(new AgreeClickListener(mData, praise_count));
		moreLayout.setOnClickListener(new MoreClickListener(mData));
		// Any value other than "0" shows the selected like icon.
		if (mData.hasagree.equals("0")) {
			agree_image.setImageResource(R.drawable.index_btn_zan);
		} else {
			agree_image.setImageResource(R.drawable.index_btn_zansel);
		}
		// The comment count is the sum of both lists, with a null list counting as zero. For
		// example, 3 image comments and 2 text comments display "5".
		int count = 0;
		if (mData.imgcomments != null) {
			count += mData.imgcomments.size();
		}
		if (mData.comments != null) {
			count += mData.comments.size();
		}
		comment_count.setText(count + "");
		commentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (UserManager.getInstance().getUserData() == null) {
					Intent intent = new Intent(NoteDetialActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					// The class name passed here is the value onEventMainThread compares against
					// event.className, so only events tagged with it update this screen.
					showComment(mData, 0,
							NoteDetialActivity.this.getClass().getName());
				}
			}
		});
		shareLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title is chosen by priority: album name, then head title, then note title,
				// then a fixed fallback. For example, an empty albumname with headtitle "X" gives
				// "快来看超萌的:X". The share link is App.NOTE_URL followed by notesid, and the detail
				// text stays empty.
				String title = "";
				String detail = "";
				if (!TextUtils.isEmpty(mData.albumname)) {
					title = "最近发现一部超好看的连载:" + mData.albumname;
				}
				if (TextUtils.isEmpty(title)
						&& !TextUtils.isEmpty(mData.headtitle)) {
					title = "快来看超萌的:" + mData.headtitle;
				}
				if (TextUtils.isEmpty(title)
						&& !TextUtils.isEmpty(mData.notetilte)) {
					title = "快来看超萌的:" + mData.notetilte;
				}
				if (TextUtils.isEmpty(title)) {
					title = "我的萌世界";
				}
				ShareUtils util = new ShareUtils(NoteDetialActivity.this,
						mData.imgurl, App.NOTE_URL + mData.notesid, title,
						detail);
				util.initPopuptWindow();
				util.showPopupWindow();
			}
		});
		// Entries are appended without clearing first, so this code expects datas to be empty when
		// it runs. Text comments go in before image comments, and the event handler rebuilds them
		// in the same order.
		if (mData != null && mData.comments != null) {
			for (int i = 0; i < mData.comments.size(); i++) {
				comments.add(mData.comments.get(i));
				datas.add(mData.comments.get(i));
			}
		}
		if (mData != null && mData.imgcomments != null) {
			for (int i = 0; i < mData.imgcomments.size(); i++) {
				imgcomments.add(mData.imgcomments.get(i));
				datas.add(mData.imgcomments.get(i));
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private void initTitle() {
		initTitleBar();
		setTitle("详情");
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.mListView);
		praise_count = (TextView) findViewById(R.id.praise_count);
		agreelayout = (LinearLayout) findViewById(R.id.agreelayout);
		commentLayout = (LinearLayout) findViewById(R.id.commentLayout1);
		shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
		moreLayout = (ImageView) findViewById(R.id.moreLayout);
		agree_image = (ImageView) findViewById(R.id.agree_image);
		comment_count = (TextView) findViewById(R.id.comment_count);
	}

	private void initAdapter() {
		header = new NoteHeaderView(this, getClass().getName());
		mListView.addHeaderView(header);
		mAdapter = new NoteDetialAdapter(this, datas);
		mListView.setAdapter(mAdapter);
	}

	public void onEventMainThread(AddCommentEvent event) {
		// Events tagged with another screen's class name are ignored.
		if (event.className.equals(getClass().getName())) {
			if (mData != null) {
				// The comment is stored in mData. The three lists below are then cleared and
				// refilled from mData so they match it.
				mData.addTextComment(event.data);
				mAdapter.notifyDataSetChanged();
				int count = 0;
				if (mData.imgcomments != null) {
					count += mData.imgcomments.size();
				}
				if (mData.comments != null) {
					count += mData.comments.size();
				}
				comment_count.setText(count + "");
				imgcomments.clear();
				comments.clear();
				datas.clear();
				if (mData != null && mData.comments != null) {
					for (int i = 0; i < mData.comments.size(); i++) {
						comments.add(mData.comments.get(i));
						datas.add(mData.comments.get(i));
					}
				}
				if (mData != null && mData.imgcomments != null) {
					for (int i = 0; i < mData.imgcomments.size(); i++) {
						imgcomments.add(mData.imgcomments.get(i));
						datas.add(mData.imgcomments.get(i));
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call at the end of onCreate.
		EventBus.getDefault().unregister(this);
		// Detaches the adapter before the shared lists are emptied.
		mListView.setAdapter(null);
		comments.clear();
		imgcomments.clear();
		datas.clear();
	}

	@Override
	public void onPause() {
		super.onPause();
		// header is created in onCreate, so it is set by the time onPause and onResume are called.
		header.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		header.onResume();
	}

	/**
	 * Handles a like. It does nothing when hasagree is already "1". The praise animation plays
	 * before the server answers. Only a successful reply changes the like state, count and icon; a
	 * failure just shows the server's message.
	 */
	class AgreeClickListener implements OnClickListener {
		private SquareFindData sdata;
		private TextView agreeCount;

		public AgreeClickListener(SquareFindData data, TextView agreeCount) {
			this.sdata = data;
			this.agreeCount = agreeCount;
		}

		@Override
		public void onClick(View v) {
			if (!sdata.hasagree.equals("1")) {
				if (UserManager.getInstance().getUserData() == null) {
					Intent intent = new Intent(NoteDetialActivity.this,
							LoginActivity.class);
					ActivityUtils.startActivity(NoteDetialActivity.this,
							intent);
				} else {
					PraiseWindow pw = new PraiseWindow(NoteDetialActivity.this);
					pw.initPopuptWindow();
					pw.showPopupWindow(agree_image);
					SetAgreePage page = new SetAgreePage(
							new BaseHttpUtils.HttpCallBack<String>() {

								@Override
								public void onSuccess(String t) {
									// hasagree is set to "1" here, so later clicks on this
									// listener do nothing.
									sdata.hasagree = "1";
									sdata.addAgree();
									agreeCount.setText(sdata.agreetimes);
									agree_image
											.setImageResource(R.drawable.index_btn_zansel);
								}

								@Override
								public void onFailure(int errCode, String errMsg) {
									Toast.makeText(NoteDetialActivity.this,
											errMsg, Toast.LENGTH_SHORT).show();
								}
							});
					page.post(page.getParams(sdata.notesid));
				}
			}
		}

	}

	/**
	 * Builds a two-item menu. Position 0 collects or uncollects the note, with its label taken
	 * from collectStatus when the menu opens; position 1 reports the note.
	 */
	class MoreClickListener implements OnClickListener {
		private SquareFindData data;

		public MoreClickListener(SquareFindData data) {
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			if (UserManager.getInstance().getUserData() == null) {
				Intent intent = new Intent(NoteDetialActivity.this,
						LoginActivity.class);
				ActivityUtils.startActivity(NoteDetialActivity.this, intent);
			} else {
				final PopupWindowUtils util = new PopupWindowUtils(
						NoteDetialActivity.this);
				ArrayList<String> menulist = new ArrayList<String>();
				if (data.collectStatus.equals("1")) {
					menulist.add("取消收藏");
				} else {
					menulist.add("收藏");
				}
				menulist.add("举报");
				util.initPopuptWindow(menulist, new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						util.hidePopupWindow();
						// arg2 is the clicked position. 0 toggles collection, and any other
						// position sends a report.
						if (arg2 == 0) {
							// collectStatus is read again at click time, not taken from when the
							// menu was built.
							if (data.collectStatus.equals("1")) {
								showWaitDialog("取消收藏...");
								SetCollectPage page = new SetCollectPage(
										new BaseHttpUtils.HttpCallBack<String>() {

											@Override
											public void onSuccess(String result) {
												hideWaitDialog();
												// collectStatus only changes after the server
												// confirms, so the next menu shows the right label.
												data.collectStatus = "0";
												Toast.makeText(
														NoteDetialActivity.this,
														"取消收藏",
														Toast.LENGTH_SHORT)
														.show();
											}

											@Override
											public void onFailure(int errCode,
													String errMsg) {
												hideWaitDialog();
												Toast.makeText(
														NoteDetialActivity.this,
														errMsg,
														Toast.LENGTH_SHORT)
														.show();
											}
										});
								// false asks to remove the note from the collection, and true at
								// the matching call below asks to add it.
								page.post(page.addCollect(
										MoreClickListener.this.data.notesid,
										false));
							} else {
								showWaitDialog("添加收藏...");
								SetCollectPage page = new SetCollectPage(
										new BaseHttpUtils.HttpCallBack<String>() {

											@Override
											public void onSuccess(String result) {
												hideWaitDialog();
												data.collectStatus = "1";
												Toast.makeText(
														NoteDetialActivity.this,
														"已经收藏",
														Toast.LENGTH_SHORT)
														.show();
											}

											@Override
											public void onFailure(int errCode,
													String errMsg) {
												hideWaitDialog();
												Toast.makeText(
														NoteDetialActivity.this,
														errMsg,
														Toast.LENGTH_SHORT)
														.show();
											}
										});
								page.post(page.addCollect(
										MoreClickListener.this.data.notesid,
										true));
							}
						} else {
							showWaitDialog("上传数据...");
							AddReportPage page = new AddReportPage(
									new BaseHttpUtils.HttpCallBack<String>() {

										@Override
										public void onSuccess(String t) {
											hideWaitDialog();
											Toast.makeText(
													NoteDetialActivity.this,
													"成功举报", Toast.LENGTH_SHORT)
													.show();
										}

										@Override
										public void onFailure(int errCode,
												String errMsg) {
											hideWaitDialog();
											Toast.makeText(
													NoteDetialActivity.this,
													errMsg, Toast.LENGTH_SHORT)
													.show();
										}
									});
							page.post(page.getParams(
									MoreClickListener.this.data.notesid, "", "0"));
						}
					}
				});
				util.showPopupWindow();
			}
		}

	}
}
