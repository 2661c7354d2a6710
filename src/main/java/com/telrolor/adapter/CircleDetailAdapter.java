/*
 * Binds a list of SquareFindData posts to rows of circle_detail_item, filling a recycled row
 * through a cached ViewHolder with author, date, praise count, comment total, titles, avatar, card
 * and main image. Each bind also wires click handlers: the row body and image open
 * NoteDetialActivity with the note id, the comment area either sends a logged-out user to login or
 * asks the host activity to show comments, and the avatar opens the user's own page or another
 * user's page. Inner listeners send collect, report, follow and agree requests through page
 * objects and, on success, write the new state back into the same SquareFindData, so the next bind
 * shows it. The comment, collect, report and follow handlers cast mContext to
 * BaseFragmentActivity, so the adapter must be created with such an activity as its context.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.ActivityUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.SquareFindData;
import com.telrolor.netbean.UserData;
import com.telrolor.network.AddReportPage;
import com.telrolor.network.SetAgreePage;
import com.telrolor.network.SetCollectPage;
import com.telrolor.network.SetUserAttentionPage;
import com.telrolor.ui.LoginActivity;
import com.telrolor.ui.MineDetailActivity;
import com.telrolor.ui.NoteDetialActivity;
import com.telrolor.ui.PraiseWindow;
import com.telrolor.ui.UserDetailActivity;
import com.telrolor.utils.CommUtils;
import com.telrolor.utils.PopupWindowUtils;
import com.telrolor.view.AutoFitImageView;
import com.telrolor.view.UserHeadView;

import java.util.ArrayList;

public class CircleDetailAdapter extends BaseAdapter {

	/**
	 * Held by reference from the constructor, so a caller that changes this list must call
	 * notifyDataSetChanged for rows to refresh.
	 */
	private ArrayList<SquareFindData> mData;
	private Context mContext;
	/**
	 * Passed to showComment as the third argument; it stays empty until setClassName is called.
	 */
	private String className = "";
	// 是否显示图片 true 会显示图片 false停止加载
	private boolean showImage = true;

	public CircleDetailAdapter(Context mContext,
			ArrayList<SquareFindData> mData) {
		this.mData = mData;
		this.mContext = mContext;

	}

	@Override
	public int getCount() {

		// A null list is reported as an empty adapter, so no rows are requested.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the live list element, so callers that modify it change what the next bind
		// shows.
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the position, so ids do not stay with an item when the list is reordered
		// or changed.
		return mData == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.circle_detail_item, null);
			holder = new ViewHolder();
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.itemLayout);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.create_time = (TextView) convertView
					.findViewById(R.id.create_time);
			holder.praise_count = (TextView) convertView
					.findViewById(R.id.praise_count);
			holder.agree_image = (ImageView) convertView
					.findViewById(R.id.agree_image);
			holder.commentCount = (TextView) convertView
					.findViewById(R.id.commentCount);
			holder.commentLayout = (LinearLayout) convertView
					.findViewById(R.id.commentLayout);
			holder.lookMore = (TextView) convertView
					.findViewById(R.id.lookMore);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.headtitle = (TextView) convertView
					.findViewById(R.id.headtitle);
			holder.user_logo = (UserHeadView) convertView
					.findViewById(R.id.user_logo);
			holder.image = (AutoFitImageView) convertView
					.findViewById(R.id.image);
			holder.author_mark = (ImageView) convertView
					.findViewById(R.id.author_mark);
			holder.editer_mark = (ImageView) convertView
					.findViewById(R.id.editer_mark);
			holder.agreelayout = (LinearLayout) convertView
					.findViewById(R.id.agreelayout);
			holder.card_image = (ImageView) convertView
					.findViewById(R.id.card_image);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		// Declared final so the anonymous listeners below act on this row's item even after the
		// row view is recycled for another position.
		final SquareFindData data = mData.get(position);

		holder.user_name.setText(data.authernickname);
		setPriviegeMark(holder, data.usertype);
		// notetime is parsed with the full date-time pattern and shown as month and day only.
		holder.create_time.setText(CommUtils.getDateFormat(
				"yyyy-MM-dd HH:mm:ss", "MM-dd", data.notetime));
		holder.praise_count.setText(data.agreetimes);

		int comments;
		// The shown total adds image comments to text comments, e.g. 2 image comments and 3 text
		// comments give "5"; imgcomments may be null, but comments is read without a check.
		if (data.imgcomments != null) {
			comments = data.imgcomments.size() + data.comments.size();
		} else {
			comments = data.comments.size();
		}

		holder.commentCount.setText(comments + "");
		if (TextUtils.isEmpty(data.notetilte)) {
			holder.content.setVisibility(View.GONE);
		} else {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(data.notetilte);
		}

		// The full title width in pixels is compared with six times the screen width. This roughly
		// tests whether the title would wrap past six lines. For example, on a 300 px wide screen
		// the "look more" label appears once the title measures more than 1800 px.
		float width = holder.content.getPaint().measureText(data.notetilte);

		if (width > (CommUtils.getScreenWidth() * 6)) {
			// Notes whose notetype is "2" never show the label, however long the title.
			if (!data.notetype.equals("2")) {
				holder.lookMore.setVisibility(View.VISIBLE);
			} else {
				holder.lookMore.setVisibility(View.GONE);
			}

		} else {
			holder.lookMore.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(data.headtitle)) {
			holder.headtitle.setVisibility(View.GONE);
		} else {
			holder.headtitle.setVisibility(View.VISIBLE);
			holder.headtitle.setText(data.headtitle);
		}

		// The avatar view gets both the icon and pendant URLs in one call.
		holder.user_logo.setUrl(data.authericon, data.pendanturl);
		// 卡片
		CommUtils.setImage(data.backcardurl, holder.card_image,
				App.getHttpEmptyOption());

		// setSize and setUrl run in both branches; only the image passed to CommUtils.setImage
		// differs, an empty string replacing imgurl while showImage is false.
		holder.image.setSize(data.imgmul);
		if (showImage) {
			holder.image.setUrl(data.imgurl);
			CommUtils.setImage(data.imgurl, holder.image, true);
		} else {
			holder.image.setUrl(data.imgurl);
			CommUtils.setImage("", holder.image);
		}

		// Only "0" shows the plain icon; any other value, not just "1", shows the selected one.
		if (data.hasagree.equals("0")) {
			holder.agree_image.setImageResource(R.drawable.index_btn_zan);
		} else {
			holder.agree_image.setImageResource(R.drawable.index_btn_zansel);
		}

		// A fresh listener is set on every bind because the row may be recycled, and it must hold
		// this row's data and views.
		holder.agreelayout.setOnClickListener(new AgreeClickListener(data,
				holder.praise_count, holder.agree_image));
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NoteDetialActivity.class);
				intent.putExtra("id", data.notesid);
				mContext.startActivity(intent);
			}
		});

		// The image opens the same detail screen as the row body, so a tap on either leads to the
		// note.
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, NoteDetialActivity.class);
				intent.putExtra("id", data.notesid);
				mContext.startActivity(intent);
			}
		});

		holder.commentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A null user counts as logged out and goes to login instead of the comment panel.
				if (UserManager.getInstance().getUserData() == null) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					ActivityUtils.startActivity(mContext, intent);
				} else {
					((BaseFragmentActivity) mContext).showComment(data,
							position, className);
				}

			}
		});

		holder.user_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				UserData userData = UserManager.getInstance().getUserData();
				// A logged-in user tapping their own avatar gets MineDetailActivity; everyone
				// else, including logged-out users, gets UserDetailActivity with the author id
				// under "userId".
				if (userData != null && userData.userid.equals(data.autheruserid)) {
					Intent intent = new Intent(mContext,
							MineDetailActivity.class);
					ActivityUtils.startActivity(mContext, intent);
				} else {
					Intent intent = new Intent(mContext,
							UserDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userId", data.autheruserid);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so getView skips findViewById on recycled rows.
	 */
	private class ViewHolder {

		private LinearLayout itemLayout;
		private TextView user_name;
		private TextView create_time;
		private TextView praise_count;
		private ImageView agree_image;
		private TextView commentCount;
		private LinearLayout commentLayout;
		private TextView lookMore;
		private TextView content;
		private TextView headtitle;
		private UserHeadView user_logo;
		private AutoFitImageView image;
		private ImageView author_mark;
		private ImageView editer_mark;
		private LinearLayout agreelayout;
		private ImageView card_image;

	}

	/**
	 * Shows a popup menu for one post; its entry order decides the action, with position 0 the
	 * download, 1 the collect toggle and any later position the report.
	 */
	class MoreClickListener implements View.OnClickListener {

		private SquareFindData data;

		public MoreClickListener(SquareFindData data) {
			this.data = data;
		}

		@Override
		public void onClick(View v) {

			final PopupWindowUtils util = new PopupWindowUtils(mContext);

			ArrayList<String> menulist = new ArrayList<String>();

			menulist.add("抱走");

			// The middle label reflects the state when the menu opens: collectStatus "1" offers
			// removal, anything else offers adding.
			if (data.collectStatus.equals("1")) {
				menulist.add("取消收藏");
			} else {
				menulist.add("收藏");
			}

			menulist.add("举报");
			util.initPopuptWindow(menulist, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The popup is hidden before any action starts, so it is gone while a request
					// or download runs.
					util.hidePopupWindow();

					if (position == 0) {

						// CommUtils.loadDownImage reports back through this handler; what 10000 is
						// treated as success with obj shown as the saved location, and any other
						// value as a failure.
						Handler mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {

								if (mContext != null) {

									if (msg.what == 10000) {

										Toast.makeText(mContext,
												"图片已经下载到:" + msg.obj.toString(),
												Toast.LENGTH_SHORT).show();

									} else {
										Toast.makeText(mContext, "图片下载出错了哦",
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						};

						CommUtils.loadDownImage(data.imgurl, mHandler);

					} else if (position == 1) {

						// The branch is chosen again from collectStatus at tap time, which matches
						// the label shown because the status changes only on a successful request.
						if (data.collectStatus.equals("1")) {

							((BaseFragmentActivity) mContext)
									.showWaitDialog("取消收藏...");

							SetCollectPage page = new SetCollectPage(
									new BaseHttpUtils.HttpCallBack<String>() {

										@Override
										public void onSuccess(String result) {

											((BaseFragmentActivity) mContext)
													.hideWaitDialog();

											// Writing the new status into the shared item makes
											// the next menu offer the opposite action.
											data.collectStatus = "0";
											Toast.makeText(mContext, "取消收藏",
													Toast.LENGTH_SHORT).show();

										}

										@Override
										public void onFailure(int errCode,
												String errMsg) {

											((BaseFragmentActivity) mContext)
													.hideWaitDialog();
											Toast.makeText(mContext, errMsg,
													Toast.LENGTH_SHORT).show();

										}
									});

							// The boolean tells addCollect whether to add or remove; false here
							// removes the collect.
							page.post(page.addCollect(data.notesid, false));

						} else {

							((BaseFragmentActivity) mContext)
									.showWaitDialog("添加收藏...");

							SetCollectPage page = new SetCollectPage(
									new BaseHttpUtils.HttpCallBack<String>() {

										@Override
										public void onSuccess(String result) {

											((BaseFragmentActivity) mContext)
													.hideWaitDialog();

											data.collectStatus = "1";
											Toast.makeText(mContext, "已经收藏",
													Toast.LENGTH_SHORT).show();

										}

										@Override
										public void onFailure(int errCode,
												String errMsg) {

											((BaseFragmentActivity) mContext)
													.hideWaitDialog();
											// On failure the wait dialog is closed and the server
											// message shown, leaving collectStatus unchanged.
											Toast.makeText(mContext, errMsg,
													Toast.LENGTH_SHORT).show();

										}
									});

							page.post(page.addCollect(data.notesid, true));

						}

					} else {

						((BaseFragmentActivity) mContext)
								.showWaitDialog("上传数据...");

						AddReportPage page = new AddReportPage(
								new BaseHttpUtils.HttpCallBack<String>() {

									@Override
									public void onSuccess(String data) {

										((BaseFragmentActivity) mContext)
												.hideWaitDialog();

										Toast.makeText(mContext, "成功举报",
												Toast.LENGTH_SHORT).show();

									}

									@Override
									public void onFailure(int errCode,
											String errMsg) {

										((BaseFragmentActivity) mContext)
												.hideWaitDialog();
										Toast.makeText(mContext, errMsg,
												Toast.LENGTH_SHORT).show();
									}
								});

						// The report sends the note id with the other two arguments fixed.
						page.post(page.getParams(data.notesid, "", "0"));

					}

				}
			});

			util.showPopupWindow();
		}
	}

	/**
	 * Toggles following the post author: userStatus "1" means following, so a tap sends an
	 * unfollow, and any other value sends a follow.
	 */
	class AttentionClickListener implements View.OnClickListener {

		private SquareFindData sdata;
		private TextView attention;

		public AttentionClickListener(SquareFindData data, TextView attention) {
			this.sdata = data;
			this.attention = attention;
		}

		@Override
		public void onClick(View v) {

			if (!sdata.userStatus.equals("1")) {

				((BaseFragmentActivity) mContext).showWaitDialog("添加关注...");

				SetUserAttentionPage page = new SetUserAttentionPage(
						new BaseHttpUtils.HttpCallBack<String>() {

							@Override
							public void onSuccess(String data) {

								((BaseFragmentActivity) mContext)
										.hideWaitDialog();

								// The label and status change only after the server succeeds; a
								// failure leaves both as they were.
								sdata.userStatus = "1";
								attention.setText("已关注");

							}

							@Override
							public void onFailure(int errCode, String errMsg) {
								((BaseFragmentActivity) mContext)
										.hideWaitDialog();
								Toast.makeText(mContext, errMsg,
										Toast.LENGTH_SHORT).show();
							}
						});

				page.post(page.addAttention(sdata.autheruserid, true));

			} else {

				((BaseFragmentActivity) mContext).showWaitDialog("添加关注...");

				SetUserAttentionPage page = new SetUserAttentionPage(
						new BaseHttpUtils.HttpCallBack<String>() {

							@Override
							public void onSuccess(String data) {
								((BaseFragmentActivity) mContext)
										.hideWaitDialog();
								// Unfollowing clears the status to an empty string, which the
								// check above treats the same as not following.
								sdata.userStatus = "";
								attention.setText("关注");

							}

							@Override
							public void onFailure(int errCode, String errMsg) {
								((BaseFragmentActivity) mContext)
										.hideWaitDialog();
								Toast.makeText(mContext, errMsg,
										Toast.LENGTH_SHORT).show();
							}
						});

				page.post(page.addAttention(sdata.autheruserid, false));

			}
		}
	}

	/**
	 * Adds a like only; when hasagree is already "1" a tap does nothing, so there is no way to
	 * undo it here.
	 */
	class AgreeClickListener implements View.OnClickListener {

		private SquareFindData sdata;
		private TextView agreeCount;
		private ImageView agree_image;

		public AgreeClickListener(SquareFindData data, TextView agreeCount,
				ImageView agree_image) {
			sdata = data;
			this.agreeCount = agreeCount;
			this.agree_image = agree_image;
		}

		@Override
		public void onClick(View v) {

			if (!sdata.hasagree.equals("1")) {

				if (UserManager.getInstance().getUserData() == null) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					ActivityUtils.startActivity(mContext, intent);

				} else {

					// The praise popup appears before the request is sent, so it shows even if the
					// request later fails.
					PraiseWindow pw = new PraiseWindow(mContext);
					pw.initPopuptWindow();
					pw.showPopupWindow(agree_image);

					SetAgreePage page = new SetAgreePage(
							new BaseHttpUtils.HttpCallBack<String>() {

								@Override
								public void onSuccess(String data) {

									// The flag is set, then addAgree updates the item, then
									// agreetimes is read, so the count shown is the value after
									// the update.
									sdata.hasagree = "1";
									sdata.addAgree();
									agreeCount.setText(sdata.agreetimes);
									agree_image
											.setImageResource(R.drawable.index_btn_zansel);

								}

								@Override
								public void onFailure(int errCode, String errMsg) {
									// A failed like leaves hasagree as it was, so the user can tap
									// again.
									Toast.makeText(mContext, errMsg,
											Toast.LENGTH_SHORT).show();
								}
							});

					page.post(page.getParams(sdata.notesid));
				}
			}
		}
	}

	/**
	 * Maps userType "0" to no marks, "1" to the author mark, "2" to the editor mark and "3" to
	 * both; any other value hides both, and every branch sets both views so a recycled row never
	 * keeps an old mark.
	 */
	public void setPriviegeMark(ViewHolder holder, String userType) {

		if (userType.equals("0")) {
			holder.author_mark.setVisibility(View.GONE);
			holder.editer_mark.setVisibility(View.GONE);

		} else if (userType.equals("1")) {
			holder.author_mark.setVisibility(View.VISIBLE);
			holder.editer_mark.setVisibility(View.GONE);

		} else if (userType.equals("2")) {
			holder.author_mark.setVisibility(View.GONE);
			holder.editer_mark.setVisibility(View.VISIBLE);

		} else if (userType.equals("3")) {
			holder.author_mark.setVisibility(View.VISIBLE);
			holder.editer_mark.setVisibility(View.VISIBLE);
		} else {

			holder.author_mark.setVisibility(View.GONE);
			holder.editer_mark.setVisibility(View.GONE);

		}
	}

	/**
	 * Set this before rows are clicked, since the comment handler reads className when it fires.
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	public void setShowImage(boolean showImage) {
		// notifyDataSetChanged runs only on a real change, so repeated calls with the same value
		// do not redraw the list; switching back to true rebinds every visible row and loads its
		// image.
		if (this.showImage != showImage) {
			this.showImage = showImage;
			notifyDataSetChanged();
		}
	}

}
