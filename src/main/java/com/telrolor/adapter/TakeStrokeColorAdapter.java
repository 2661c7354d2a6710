/*
 * Offers a fixed set of text-style presets, each a FontData with stroke, text and shadow colours,
 * shown as previews that draw sample text in that style on a StrokeTextView. The constructor fills
 * the presets once, and getView applies one preset's colours plus the current preview text to a
 * recycled or new view. setText swaps the preview text and redraws every item, and getSelectColor
 * returns the FontData for a picked position.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telrolor.R;
import com.telrolor.netbean.FontData;
import com.telrolor.view.StrokeTextView;

import java.util.ArrayList;

public class TakeStrokeColorAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Filled only by initData; its order is both the display order and the index that
     * getSelectColor takes.
     */
    private ArrayList<FontData> mData = new ArrayList<FontData>();
    /**
     * Preview text shown in every item; it starts empty, so getView shows the placeholder prompt
     * until setText is called.
     */
    private String text = "";
    public TakeStrokeColorAdapter(Context context) {
        this.mContext = context;
        initData();
    }

    /**
     * Builds 22 presets; in each one the stroke and shadow colours are equal and only the text
     * colour is chosen separately.
     */
    private void initData(){
        FontData bean = new FontData();
        bean.shadowColor = 0xffffffff;
        bean.strokeColor = 0xffffffff;
        bean.textColor = 0xff000000;
        mData.add(bean);

        // A new FontData is needed before each add, because the list keeps references and reusing
        // one object would make every entry share the last colours set.
        bean = new FontData();
        bean.shadowColor = 0xff000000;
        bean.strokeColor = 0xff000000;
        bean.textColor = 0xffffffff;
        mData.add(bean);
        FontData bean2 = new FontData();
        bean2.shadowColor = -1;
        bean2.strokeColor = -1;
        bean2.textColor = -2870734;
        mData.add(bean2);
        bean2 = new FontData();
        bean2.shadowColor = -2870734;
        bean2.strokeColor = -2870734;
        bean2.textColor = -16932;
        mData.add(bean2);
        bean2 = new FontData();
        bean2.shadowColor = -1080452;
        bean2.strokeColor = -1080452;
        bean2.textColor = -1;
        mData.add(bean2);
        bean2 = new FontData();
        bean2.shadowColor = -1;
        bean2.strokeColor = -1;
        bean2.textColor = -30529;
        mData.add(bean2);
        bean2 = new FontData();
        bean2.shadowColor = -12707072;
        bean2.strokeColor = -12707072;
        bean2.textColor = -16932;
        mData.add(bean2);
        bean2 = new FontData();
        bean2.shadowColor = -30529;
        bean2.strokeColor = -30529;
        bean2.textColor = -1;
        mData.add(bean2);
        bean2 = new FontData();
        bean2.shadowColor = -5697265;
        bean2.strokeColor = -5697265;
        bean2.textColor = -158956;
        mData.add(bean2);
        bean2 = new FontData();
        bean2.shadowColor = -700134;
        bean2.strokeColor = -700134;
        bean2.textColor = -1;
        mData.add(bean2);
        bean2 = new FontData();
        bean2.shadowColor = -12707072;
        bean2.strokeColor = -12707072;
        bean2.textColor = -2303;
        mData.add(bean2);
        bean2 = new FontData();
        bean2.shadowColor = -2444289;
        bean2.strokeColor = -2444289;
        bean2.textColor = -2303;
        mData.add(bean2);
        bean2 = new FontData();
        bean2.shadowColor = -12707072;
        bean2.strokeColor = -12707072;
        bean2.textColor = -5308493;
        mData.add(bean2);
        bean2 = new FontData();
        bean2.shadowColor = -16091375;
        bean2.strokeColor = -16091375;
        bean2.textColor = -16712430;
        mData.add(bean2);
        bean2 = new FontData();
        bean2.shadowColor = -16091375;
        bean2.strokeColor = -16091375;
        bean2.textColor = -196671;
        mData.add(bean2);
        bean2 = new FontData();
        bean2.shadowColor = -15678179;
        bean2.strokeColor = -15678179;
        bean2.textColor = -1;
        mData.add(bean2);
        bean2 = new FontData();
        bean2.shadowColor = -1;
        bean2.strokeColor = -1;
        bean2.textColor = -11801861;
        mData.add(bean2);
        bean2 = new FontData();
        bean2.shadowColor = -16762908;
        bean2.strokeColor = -16762908;
        bean2.textColor = -16719874;
        mData.add(bean2);
        bean2 = new FontData();
        bean2.shadowColor = -8978002;
        bean2.strokeColor = -8978002;
        bean2.textColor = -2444289;
        mData.add(bean2);
        bean2 = new FontData();
        bean2.shadowColor = -9097832;
        bean2.strokeColor = -9097832;
        bean2.textColor = -16932;
        mData.add(bean2);
        bean2 = new FontData();
        bean2.shadowColor = -9097832;
        bean2.strokeColor = -9097832;
        bean2.textColor = -46177;
        mData.add(bean2);
        bean2 = new FontData();
        bean2.shadowColor = -16932;
        bean2.strokeColor = -16932;
        bean2.textColor = -130923;
        mData.add(bean2);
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
        ItemHolder holder = null;
        // The tag check means a convertView without an ItemHolder falls back to inflating
        // item_stroke_color instead of failing a cast.
        if(convertView != null){
            Object tag = convertView.getTag();
            if(tag != null && tag instanceof ItemHolder){
                holder = (ItemHolder)tag;
            }
        }
        if(holder == null){
            holder = new ItemHolder();
            convertView = View.inflate(mContext, R.layout.item_stroke_color, null);
            holder.image = (StrokeTextView) convertView.findViewById(R.id.strokeView);
            convertView.setTag(holder);
        }
        FontData data = mData.get(position);
        // All three colours are set on every bind, so a recycled view never keeps the previous
        // preset's styling.
        holder.image.setStrokeColor(data.strokeColor);
        holder.image.setTextColor(data.textColor);
        holder.image.setShadowColor(data.shadowColor);
        // Caps the preview at its first four characters: "abcdef" shows as "abcd", "ab" shows as
        // it is, and an empty string shows the placeholder prompt.
        if(text.length()>=4){
            String prefix = text.substring(0, 4);
            holder.image.setText(prefix);
        }else if(text.length() > 0 && text.length() < 4) {
            holder.image.setText(text);
        }else {
            holder.image.setText("点击输入");
        }
        return convertView;
    }

    class ItemHolder{
        private StrokeTextView image;
    }

    public FontData getSelectColor(int index){
        // Returns the list's own FontData, not a copy, so a caller that changes its fields also
        // changes the preset shown here.
        return mData.get(index);
    }

    public void setText(String str){
        // notifyDataSetChanged makes the list rebind every visible item, so each one shows the new
        // text.
        text = str;
        notifyDataSetChanged();
    }
}
