/*
 * Shows a user's notes in mine_list_item rows with time, title, note image, background card,
 * author header and the first comment. The author name and avatar come from the signed-in user
 * when canDelete is set, or from the OtherUserData supplied later through setUserData, which
 * rebinds every row. With canDelete set, each row's delete control posts a DeleteNotePage request
 * and, on success, removes that note from the shared list and refreshes. Tapping a row opens
 * NoteDetialActivity with the note id. The Context is cast to BaseFragmentActivity for the wait
 * dialog.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.MineNoteData;
import com.telrolor.netbean.OtherUserData;
import com.telrolor.network.DeleteNotePage;
import com.telrolor.ui.NoteDetialActivity;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.AutoFitImageView;
import com.telrolor.view.RoundImageView;
import com.telrolor.view.UserHeadView;

import java.util.ArrayList;

public class MineNoteAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	/**
	 * When true, rows show the signed-in user's name and icon and get a delete listener; when
	 * false, the delete control is hidden.
	 */
	private boolean canDelete = false;
	private ArrayList<MineNoteData> mData;
	/**
	 * Null until setUserData is called; while it is null and canDelete is false, getView sets no
	 * name or avatar.
	 */
	private OtherUserData userData;
	/**
	 * Compared with the signed-in uid to choose where the card image comes from.
	 */
	private String userid = "";

	public MineNoteAdapter(Context context, ArrayList<MineNoteData> mData,
			boolean canDelete, String userid) {
		this.mContext = context;
		this.mData = mData;
		this.canDelete = canDelete;
		this.userid = userid;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ProgramViewHolder holder;

		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mine_list_item, null);

			holder = new ProgramViewHolder();
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.itemLayout);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.create_time = (TextView) convertView
					.findViewById(R.id.create_time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.user_logo = (UserHeadView) convertView
					.findViewById(R.id.user_logo);
			holder.image = (AutoFitImageView) convertView
					.findViewById(R.id.image);
			holder.card_image = (ImageView) convertView
					.findViewById(R.id.card_image);

			holder.commentLayout = (LinearLayout) convertView
					.findViewById(R.id.commentLayout);
			holder.commentImage = (RoundImageView) convertView
					.findViewById(R.id.commentImage);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);

			holder.deleteLayout = (LinearLayout) convertView
					.findViewById(R.id.deleteLayout);

			convertView.setTag(holder);

		} else {

			holder = (ProgramViewHolder) convertView.getTag();

		}

		final MineNoteData data = mData.get(position);
		holder.create_time.setText(data.notetime);
		holder.content.setText(data.notetitle);

		if (canDelete) {
			// For one's own notes the header takes the signed-in user's nickname and icon,
			// together with the note's pendant url.
			holder.user_name.setText(UserManager.getInstance().getUserData().nickname);
			holder.user_logo.setUrl(UserManager.getInstance().getIcon(),
					data.pendanturl);
		} else {

			if (userData != null) {
				holder.user_name.setText(userData.username);

				holder.user_logo.setUrl(userData.usericonurl,
						data.pendanturl);

			}

		}

		// For the signed-in user's own list the card comes from UserManager; for anyone else it
		// comes from each note's backcardurl.
		if(userid.equals(UserManager.getInstance().getUid())){
			CommUtils.setImage(UserManager.getInstance().getCard(),
					holder.card_image, App.getHttpEmptyOption());
		}else{
			CommUtils.setImage(data.backcardurl,
					holder.card_image, App.getHttpEmptyOption());
		}
		// noteimgurl goes both to the AutoFitImageView through setUrl and to CommUtils.setImage
		// with the true flag.
		holder.image.setUrl(data.noteimgurl);
		CommUtils.setImage(data.noteimgurl, holder.image, true);

		// Only the first comment is shown; the layout is hidden when there are no comments or when
		// the first message is empty or the literal text "null".
		if (data.comments != null && data.comments.size() > 0) {
			String message = data.comments.get(0).message;
			if (TextUtils.isEmpty(message) || message.equals("null")) {
				holder.commentLayout.setVisibility(View.GONE);
			} else {
				holder.commentLayout.setVisibility(View.VISIBLE);
				CommUtils.setImage(data.comments.get(0).icon,
						holder.commentImage);
				holder.comment.setText(message);

			}
		} else {
			holder.commentLayout.setVisibility(View.GONE);
		}
		// The delete listener is attached only when canDelete is set; otherwise the layout is
		// hidden.
		if (canDelete) {
			holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((BaseFragmentActivity) mContext).showWaitDialog("正在删除...");
					DeleteNotePage page = new DeleteNotePage(
							new BaseHttpUtils.HttpCallBack<String>() {

								@Override
								public void onSuccess(String data) {
									((BaseFragmentActivity) mContext)
											.hideWaitDialog();
									// Removes by the position captured when the row was bound,
									// then notifyDataSetChanged redraws the rows.
									mData.remove(position);
									notifyDataSetChanged();
								}

								@Override
								public void onFailure(int errCode, String errMsg) {
									((BaseFragmentActivity) mContext)
											.hideWaitDialog();
								}
							});
					// The request is keyed by this row's note id.
					page.post(page.getParams(data.noteid));
				}
			});
		} else {
			holder.deleteLayout.setVisibility(View.GONE);

		}
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,NoteDetialActivity.class);
				intent.putExtra("id", data.noteid);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Empty; row clicks are handled by the per-row listeners set in getView.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Sets the author shown for another user's notes and rebinds all rows so the header fills in.
	 */
	public void setUserData(OtherUserData userData) {
		this.userData = userData;
		notifyDataSetChanged();
	}

	private class ProgramViewHolder {
		private ImageView card_image;
		private LinearLayout itemLayout;
		private UserHeadView user_logo;
		private TextView user_name;
		private TextView create_time;
		private TextView content;
		private AutoFitImageView image;

		private LinearLayout commentLayout;
		private RoundImageView commentImage;
		private TextView comment;
		private LinearLayout deleteLayout;
	}

}
