/*
 * Lays out notes three to a row, with each row backed by a MineNoteArray holding up to three
 * MineNoteData in data1, data2 and data3. getView inflates item_user_photo5 only when no view is
 * recycled and caches its three image views in a holder. It then sends each slot through setImage,
 * which either loads the note's image and makes it open the note's detail screen, or blanks the
 * slot when that entry is null.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.netbean.MineNoteArray;
import com.telrolor.netbean.MineNoteData;
import com.telrolor.ui.NoteDetialActivity;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.FixedRatioImageView;

import java.util.ArrayList;

public class UserPhotoAdapter5 extends BaseAdapter implements View.OnClickListener {

    /**
     * Each element fills one row, and a null entry inside it leaves that column empty.
     */
    private ArrayList<MineNoteArray> mData;
    private Context mContext;

    public UserPhotoAdapter5(Context context, ArrayList<MineNoteArray> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty rather than failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row's MineNoteArray.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProgramViewHolder holder = null;
        // Every row uses the same layout, so any recycled view is assumed to carry a
        // ProgramViewHolder tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_photo5, null);
            holder = new ProgramViewHolder();
            holder.image1 = (FixedRatioImageView) convertView.findViewById(R.id.image1);
            holder.image2 = (FixedRatioImageView) convertView.findViewById(R.id.image2);
            holder.image3 = (FixedRatioImageView) convertView.findViewById(R.id.image3);
            convertView.setTag(holder);
        } else {
            holder = (ProgramViewHolder) convertView.getTag();
        }

        MineNoteArray data = mData.get(position);
        setImage(data.data1,holder.image1);
        setImage(data.data2,holder.image2);
        setImage(data.data3,holder.image3);

        return convertView;
    }

    /**
     * The URL comes from CommUtils.getImageUrl, which combines noteimgurl with imgmul. A tap
     * starts NoteDetialActivity with the note's noteid under the extra "id".
     */
    private void setImage(final MineNoteData data, ImageView imageView) {
        if (data != null) {
            imageView.setVisibility(View.VISIBLE);
            String url = CommUtils.getImageUrl(data.noteimgurl, data.imgmul);
            CommUtils.setImage(url, imageView, App.getHttpEmptyOption());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, NoteDetialActivity.class);
                    intent.putExtra("id", data.noteid);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // INVISIBLE keeps the empty slot's space in the row, unlike GONE.
            imageView.setVisibility(View.INVISIBLE);
            // Clears any listener left over from a recycled row, which would otherwise open that
            // earlier note.
            imageView.setOnClickListener(null);
        }
    }

    private class ProgramViewHolder {
        private FixedRatioImageView image1, image2, image3;
    }

    @Override
    public void onClick(View v) {

    }
}
