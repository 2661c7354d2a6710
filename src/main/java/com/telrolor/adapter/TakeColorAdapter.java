/*
 * Shows a fixed palette of colour ints as swatches, one per item, each a freshly inflated
 * item_color view whose background is set to that colour; getSelectColor maps a picked position
 * back to its int.
 */
package com.telrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telrolor.R;

public class TakeColorAdapter extends BaseAdapter {
    private Context mContext;

    public TakeColorAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Array order is display order, and getCount follows the array length, so adding or removing
     * an entry changes both.
     */
    private int[] colors = {
            -1, -2500135, -5526613, -6710887, -12434878, -16777216, -4874088, -5734303, -8363962,
            -6921928, -10669553, -12707072, -343880, -1080452, -1216910, -1682077, -2870734, -5697265, -16932, -30529,
            -46177, -2464086, -4901761, -130923, -341872, -82596, -87247, -158956, -1349120, -700134, -196671, -65668,
            -2303, -1975017, -3875516, -7951316, -5308493, -9765003, -16712430, -15678179, -14773722, -16091375,
            -7014913, -11801861, -16719874, -13128711, -15308829, -16762908, -2444289, -4293890, -7596801, -9224792,
            -9097832, -8978002};

    @Override
    public int getCount() {
        return colors.length;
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
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_color, null);
        v.setBackgroundColor(colors[position]);
        return v;
    }

    public int getSelectColor(int position) {
        // No bounds check: a position outside 0 to colors.length - 1 throws
        // ArrayIndexOutOfBoundsException.
        return colors[position];
    }
}
