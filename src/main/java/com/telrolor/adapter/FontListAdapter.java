/*
 * Lists fonts, each row showing the font name, its size or download status, and either a download
 * button or a progress ring. Once the font file is present, the name is drawn in that typeface.
 * Ids "-100" and "-50" get special rows with no size or download controls. Tapping a row whose
 * file exists reports its path to the SelectFontListenr and moves the highlight held in select.
 * The download button passes the font to FontListView.downloadFont. Each Font's isLoading and
 * progress are read on every bind, so redrawing the list shows their current values.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.netbean.Font;
import com.telrolor.ui.FontListView;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.CircleProgressBar;

import java.io.File;
import java.util.ArrayList;

public class FontListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Font> fonts;
    private FontListView.SelectFontListenr listener;
    /**
     * Position of the highlighted row. It starts at 0, so the first row is highlighted until
     * another downloaded font is tapped.
     */
    private int select = 0;
    private FontListView fontListView;

    public FontListAdapter(Context mContext, ArrayList<Font> fonts, FontListView.SelectFontListenr listener, FontListView fontListView) {
        this.mContext = mContext;
        this.fonts = fonts;
        this.listener = listener;
        this.fontListView = fontListView;
    }

    @Override
    public int getCount() {
        return fonts == null ? 0 : fonts.size();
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
        View view;
        ProgramViewHolder viewHolder;
        if (convertView == null) {
            // 获得ViewHolder对象
            view = LayoutInflater.from(mContext).inflate(R.layout.item_font, null);
            viewHolder = new ProgramViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.size = (TextView) view.findViewById(R.id.size);
            viewHolder.font_icon = (ImageView) view.findViewById(R.id.font_icon);
            viewHolder.download = (ImageView) view.findViewById(R.id.download);
            viewHolder.progress = (CircleProgressBar) view.findViewById(R.id.progress);
            viewHolder.click = (LinearLayout) view.findViewById(R.id.click);

            // 把ViewHolder对象绑定到convertView上
            view.setTag(viewHolder);

        } else {
            view = convertView;
            viewHolder = (ProgramViewHolder) convertView.getTag();
        }
        final Font font = fonts.get(position);
        // Ids are compared as strings. Neither "-100" nor "-50" reaches the file-based download
        // branch or loads an icon.
        if (font.id.equals("-100")) {
            viewHolder.title.setVisibility(View.VISIBLE);
            // The typeface is cleared because a recycled row may still carry another font's
            // typeface.
            viewHolder.title.setTypeface(null);
            viewHolder.font_icon.setVisibility(View.GONE);
            viewHolder.download.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.GONE);
            viewHolder.size.setText("");
        } else if (font.id.equals("-50")) {
            viewHolder.title.setVisibility(View.VISIBLE);
            // For "-50" the typeface is applied only when the file exists. The size text is
            // blanked and the download controls are hidden either way.
            File file = new File(font.path);
            if (file.exists()) {
                CommUtils.setTypeface(viewHolder.title, font.path);
            }
            viewHolder.download.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.GONE);
            viewHolder.size.setText("");
            viewHolder.font_icon.setVisibility(View.GONE);

        } else {
            viewHolder.title.setTypeface(null);
            File file = new File(font.path);
            // A file at font.path means the font is downloaded, so the name is drawn in that
            // typeface and the size column shows the downloaded label.
            if (file.exists()) {
                viewHolder.title.setVisibility(View.VISIBLE);
                CommUtils.setTypeface(viewHolder.title, font.path);
                viewHolder.font_icon.setVisibility(View.GONE);
                viewHolder.download.setVisibility(View.GONE);
                viewHolder.progress.setVisibility(View.GONE);
                viewHolder.size.setText("已下载");
            } else {
                viewHolder.title.setVisibility(View.GONE);
                viewHolder.font_icon.setVisibility(View.VISIBLE);
                viewHolder.download.setVisibility(View.VISIBLE);
                viewHolder.size.setText(font.size);
                // While a download runs, the progress ring replaces the download button and shows
                // font.progress. Otherwise the button shows and the ring is hidden.
                if (font.isLoading) {
                    viewHolder.progress.setVisibility(View.VISIBLE);
                    viewHolder.progress.setProgress(font.progress);
                    viewHolder.download.setVisibility(View.GONE);
                } else {
                    viewHolder.progress.setVisibility(View.GONE);
                    viewHolder.download.setVisibility(View.VISIBLE);
                }
            }
            // The icon is loaded for every ordinary font, but it is visible only while the font is
            // not downloaded.
            CommUtils.setImage(font.ico, viewHolder.font_icon, App.getEmptyOption());
        }

        viewHolder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap during a download shows a please-wait toast instead of starting
                // another download.
                if (font.isLoading) {
                    Toast.makeText(mContext, "正在下载,请稍后", Toast.LENGTH_SHORT).show();
                } else {
                    fontListView.downloadFont(font);
                }
            }
        });
        viewHolder.click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "-100" reports the fixed value "-1" and leaves select as it is. Other fonts
                // report their file path and move the highlight.
                if (font.id.equals("-100")) {
                    listener.setFontLister("-1");
                } else {
                    File file = new File(font.path);
                    if (file.exists()) {
                        if (listener != null) {
                            select = position;
                            listener.setFontLister(font.path);
                            FontListAdapter.this.notifyDataSetChanged();
                        }
                    } else {
                        // A font whose file is absent cannot be chosen, and the toast asks the
                        // user to download it first.
                        Toast.makeText(mContext, "下载之后才能设置", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The selected row is drawn grey, and every other row in the colour 0xfff2739e.
        if (position == select) {
            viewHolder.size.setTextColor(Color.GRAY);
            viewHolder.title.setTextColor(Color.GRAY);
        } else {
            viewHolder.title.setTextColor(0xfff2739e);
            viewHolder.size.setTextColor(0xfff2739e);
        }
        viewHolder.title.setText(font.name);
        return view;
    }

    /**
     * Replaces the selection listener that later row clicks report to.
     */
    public void setListener(FontListView.SelectFontListenr selectFontListenr) {
        listener = selectFontListenr;
    }

    private class ProgramViewHolder {
        ImageView font_icon;
        TextView title;
        TextView size;
        ImageView download;
        CircleProgressBar progress;
        LinearLayout click;
    }

}
