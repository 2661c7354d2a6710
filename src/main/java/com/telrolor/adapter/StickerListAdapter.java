/*
 * Supplies a ListView with sticker rows, where each StickerListItem is either a section heading or
 * a row of up to four sticker images. getView picks one of two layouts by isTitle, and it reuses a
 * recycled view only when that view's tag holds the matching holder type. Image cells load through
 * CommUtils as squares one sixth of the screen width wide. Tapping a cell looks up that image's
 * file in the ImageLoader disk cache and passes its absolute path to
 * StickerLibraryActivity.setResult, but only when the adapter's context is that activity.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.netbean.StickerListItem;
import com.telrolor.ui.StickerLibraryActivity;
import com.telrolor.utils.CommUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;

public class StickerListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * The caller's list, held by reference and not copied; getCount and getView read it directly,
     * so later changes show only after notifyDataSetChanged.
     */
    private ArrayList<StickerListItem> mData;
    private Context mContext;

    private int viewWidth = 0;

    public StickerListAdapter(Context context, ArrayList<StickerListItem> data) {
        this.mContext = context;
        this.mData = data;
        // Size of each sticker cell in pixels, used for both width and height in setImage: a
        // 1080-pixel-wide screen gives 1080 / 6 = 180. It is computed once, so it keeps the width
        // the screen had at construction.
        viewWidth = mContext.getResources().getDisplayMetrics().widthPixels / 6;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the StickerListItem at
        // that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StickerListItem bean = mData.get(position);
        // Both row kinds share one recycle pool, so a recycled view may carry the other holder;
        // the instanceof checks below then fall back to inflating a fresh layout.
        if (bean.isTitle) {
            TitleHolder holder = null;
            if (convertView != null) {
                Object tag = convertView.getTag();
                if (tag != null && tag instanceof TitleHolder) {
                    holder = (TitleHolder) tag;
                }
            }
            if (holder == null) {
                holder = new TitleHolder();
                convertView = View.inflate(mContext, R.layout.item_sticker_title, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            }
            holder.title.setText(bean.title);
        } else {
            PicHolder holder = null;
            if (convertView != null) {
                Object tag = convertView.getTag();
                if (tag != null && tag instanceof PicHolder) {
                    holder = (PicHolder) tag;
                }
            }
            if (holder == null) {
                holder = new PicHolder();
                convertView = View.inflate(mContext, R.layout.item_sticker_pic, null);
                holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
                holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
                holder.image3 = (ImageView) convertView.findViewById(R.id.image3);
                holder.image4 = (ImageView) convertView.findViewById(R.id.image4);
                convertView.setTag(holder);
            }
            // All four slots are set on every bind, empty URLs included, so a recycled row never
            // shows a previous row's images.
            setImage(bean.url1, holder.image1);
            setImage(bean.url2, holder.image2);
            setImage(bean.url3, holder.image3);
            setImage(bean.url4, holder.image4);

            // Listeners are replaced on every bind because the view may be recycled; each one
            // captures the current bean, so a tap reads the URL of the row now on screen.
            holder.image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (mContext instanceof StickerLibraryActivity) {
                        // Only an image already in the disk cache can be picked; if findInCache
                        // returns null, for instance for an image not yet downloaded, the tap does
                        // nothing.
                        File file = DiskCacheUtils.findInCache(bean.url1, ImageLoader.getInstance().getDiskCache());
                        if (null != file) {
                            String path = file.getAbsolutePath();
                            ((StickerLibraryActivity) mContext).setResult(path);
                        }
                    }
                }
            });
            holder.image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (mContext instanceof StickerLibraryActivity) {
                        File file = DiskCacheUtils.findInCache(bean.url2, ImageLoader.getInstance().getDiskCache());
                        if (null != file) {
                            String path = file.getAbsolutePath();
                            ((StickerLibraryActivity) mContext).setResult(path);
                        }
                    }
                }
            });
            holder.image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (mContext instanceof StickerLibraryActivity) {
                        File file = DiskCacheUtils.findInCache(bean.url3, ImageLoader.getInstance().getDiskCache());
                        if (null != file) {
                            String path = file.getAbsolutePath();
                            ((StickerLibraryActivity) mContext).setResult(path);
                        }
                    }
                }
            });
            holder.image4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (mContext instanceof StickerLibraryActivity) {
                        File file = DiskCacheUtils.findInCache(bean.url4, ImageLoader.getInstance().getDiskCache());
                        if (null != file) {
                            String path = file.getAbsolutePath();
                            ((StickerLibraryActivity) mContext).setResult(path);
                        }
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * An empty or null URL makes the cell INVISIBLE rather than GONE, so it still takes up its
     * space in the row.
     */
    private void setImage(String url, ImageView image) {
        if (TextUtils.isEmpty(url)) {
            image.setVisibility(View.INVISIBLE);
        } else {
            image.setVisibility(View.VISIBLE);
            CommUtils.setImage(url, image, App.getHttpEmptyOption(), new ImageSize(viewWidth, viewWidth));
        }
    }

    /**
     * Views of a four-image row, found once per inflate and kept in the row's tag.
     */
    private class PicHolder {
        ImageView image1;
        ImageView image2;
        ImageView image3;
        ImageView image4;
    }

    private class TitleHolder {
        TextView title;
    }

    @Override
    public void onClick(View v) {

    }
}
