/*
 * Fills a view with the user's albums, where each item is either an album entry or a
 * create-new-album tile, chosen by the item's own type field. Album entries load their cover
 * image, show the name and open the album detail screen with the album id when tapped. The create
 * tile uses a fixed icon and label. Views are recycled through tag holders, and each kind of item
 * has its own holder class.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.netbean.MyAlbumData;
import com.telrolor.ui.AlbumDetailActivity1;
import com.telrolor.utils.CommUtils;

import java.util.ArrayList;

public class MineAlbumAdapter extends BaseAdapter implements View.OnClickListener{

    private ArrayList<MyAlbumData> mData;
    private Context mContext;
    public MineAlbumAdapter(Context pContext, ArrayList<MyAlbumData> mData) {
        this.mContext = pContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyAlbumData data = mData.get(position);
        int type = data.type;
        // No getItemViewType is overridden here, so the view may offer a recycled row of either
        // kind. Each case therefore checks the class of the tag's holder and inflates its own
        // layout when the class does not match.
        switch (type){
            case 0:
                AlbumHolder albumHolder = null;
                if (convertView != null) {
                    Object object = convertView.getTag();
                    if (object != null && object instanceof AlbumHolder) {
                        albumHolder = (AlbumHolder) object;
                    }
                }
                if (albumHolder == null) {
                    albumHolder = new AlbumHolder();
                    convertView = View.inflate(mContext, R.layout.item_mine_album_album, null);
                    albumHolder.image = (ImageView) convertView.findViewById(R.id.image);
                    albumHolder.title = (TextView)convertView.findViewById(R.id.title);
                    convertView.setTag(albumHolder);
                }
                CommUtils.setImage(data.imageurl,albumHolder.image,App.getHttpEmptyOption());
                albumHolder.title.setText(data.name);
                // The listener is set on every bind, so a recycled row opens the album it now
                // shows. data is final so that the anonymous listener can read it.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AlbumDetailActivity1.class);
                        intent.putExtra("albumid",data.albumid);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 1:
                AddHolder addHolder = null;
                if (convertView != null) {
                    Object object = convertView.getTag();
                    if (object != null && object instanceof AddHolder) {
                        addHolder = (AddHolder) object;
                    }
                }
                if (addHolder == null) {
                    addHolder = new AddHolder();
                    convertView = View.inflate(mContext, R.layout.item_mine_album_add, null);
                    addHolder.image = (ImageView) convertView.findViewById(R.id.image);
                    addHolder.title = (TextView)convertView.findViewById(R.id.title);
                    convertView.setTag(addHolder);
                }
                // This kind gets no click listener in this method. The fixed icon and text are set
                // again on each bind.
                addHolder.image.setImageResource(R.drawable.collect_icon2_33);
                addHolder.title.setText("创建一个新专辑");
                break;
            // An unknown type returns convertView as it was passed in, and that may be null.
            default:
                break;
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    private class AlbumHolder {
        public ImageView image;
        public TextView title;

    }
    private class AddHolder {
        public ImageView image;
        public TextView title;

    }


}
