/*
 * Binds the comment rows under a note from one list in which each element is either a CommentData
 * (a text comment) or an ImageComment (a sticker). getView reuses recycled rows through a holder
 * kept in the row's tag, then fills the same five views for either kind, switching the text and
 * the sticker image between VISIBLE and GONE.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.manager.EmotionManager;
import com.telrolor.netbean.CommentData;
import com.telrolor.netbean.ImageComment;
import com.telrolor.view.UserHeadView;

import java.util.ArrayList;

/**
 * Comments under a note. The list mixes text comments (CommentData) and sticker comments placed
 * on the picture (ImageComment); a row shows the commenter's head with pendant, the time and
 * the text with its writer's name, or the sticker.
 */
public class NoteDetialAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Any element that is not a CommentData is cast to ImageComment, so only these two types may
	 * be put in the list.
	 */
	private ArrayList<Object> mData;

	public NoteDetialAdapter(Context context, ArrayList<Object> data) {
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProgramViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.notecomment_item, null);
			holder = new ProgramViewHolder();
			holder.user_logo = (UserHeadView) convertView.findViewById(R.id.user_logo);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			// The holder rides in the tag so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ProgramViewHolder) convertView.getTag();
		}
		Object item = mData.get(position);
		// Both branches set every view and its visibility explicitly, because a recycled row may
		// last have shown the other kind; a row reused from a sticker would otherwise keep its
		// image visible.
		if (item instanceof CommentData) {
			CommentData comment = (CommentData) item;
			holder.user_logo.setImageUrl(comment.commentusericon, comment.commentpendanturl);
			holder.user_name.setText(comment.commentname);
			holder.time.setText(comment.commenttime);
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(comment.commentmessage);
			holder.image.setVisibility(View.GONE);
		} else {
			ImageComment comment = (ImageComment) item;
			holder.user_logo.setImageUrl(comment.imgcommentusericon, comment.imgcommentpendanturl);
			// imgcommentname and imgid hold the sticker's drawable name; a sticker comment
			// carries no commenter name.
			holder.user_name.setText("");
			holder.time.setText(comment.imgcommenttime);
			holder.content.setVisibility(View.GONE);
			holder.image.setVisibility(View.VISIBLE);
			// The sticker comes from a local resource resolved from imgid, not from a network
			// load.
			holder.image.setImageResource(EmotionManager.getEmotionId(mContext, comment.imgid));
		}
		return convertView;
	}

	private class ProgramViewHolder {
		UserHeadView user_logo;
		TextView user_name;
		TextView time;
		TextView content;
		ImageView image;
	}
}
