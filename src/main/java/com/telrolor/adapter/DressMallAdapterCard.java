/*
 * Lists card decoration groups for sale, one row per DressGroup, with the group's images in a
 * CustomGallery fed by DressMallGalleryAdapter. Left and right arrow images step the gallery
 * selection within its bounds, and tapping a gallery item opens CardEditActivity for that image.
 * The exchange button returns early for a group already exchanged, otherwise checks level and
 * credit in UserManager, confirms, and posts a PayDressPage request. On success it marks the group
 * exchanged and redraws. mContext must be a BaseFragmentActivity for the wait dialog casts.
 */
package com.telrolor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.base.App;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.DressData;
import com.telrolor.netbean.DressGroup;
import com.telrolor.network.PayDressPage;
import com.telrolor.ui.CardEditActivity;
import com.telrolor.ui.MineDressActivity;
import com.telrolor.ui.MineIntegralActivity;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.CustomGallery;

import java.util.ArrayList;

public class DressMallAdapterCard extends BaseAdapter {
    /**
     * Used for inflation, dialogs and starting activities, and cast to BaseFragmentActivity during
     * an exchange, so any other Context type fails there with a ClassCastException.
     */
    private Context mContext;
    /**
     * Held by reference, and the success callback sets hasexchange on these same objects, which
     * the next bind and the early return in the click handler both read.
     */
    private ArrayList<DressGroup> mData;

    public DressMallAdapterCard(Context context, ArrayList<DressGroup> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the DressGroup; getView reads
        // mData directly instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ProgramViewHolder holder;
        // A fresh row stores its views in a ProgramViewHolder tag, and a recycled row reuses that
        // tag, so the lookups run once per row view.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_dress_mall_card, null);
            holder = new ProgramViewHolder();
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_level = (TextView) view.findViewById(R.id.tv_level);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            holder.exchange = (TextView) view.findViewById(R.id.exchange);
            holder.gallery = (CustomGallery) view.findViewById(R.id.gallery);
            holder.iv_left = (ImageView) view.findViewById(R.id.iv_left);
            holder.iv_right = (ImageView) view.findViewById(R.id.iv_right);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ProgramViewHolder) convertView.getTag();
        }
        final DressGroup data = mData.get(position);
        holder.tv_name.setText(data.kindname);
        holder.tv_money.setText(data.price + "");
        holder.tv_level.setText("LV" + data.needlevel);
        // A new gallery adapter is set on each bind, so a recycled row's gallery shows only the
        // current group's images.
        holder.gallery.setAdapter(new DressMallGalleryAdapter(mContext, data));
        holder.gallery.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                Intent intent = new Intent(mContext, CardEditActivity.class);
                intent.putExtra("kindid", data.kindid);
                intent.putExtra("imgid", data.dressList.get(pos).imgid);
                mContext.startActivity(intent);
            }
        });
        // The arrow listeners need a final variable to capture, and holder is assigned in two
        // branches, so this row's gallery is copied into one.
        final CustomGallery gallery = holder.gallery;
        holder.iv_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                int curIndex = gallery.getSelectedItemPosition();
                // Stops at the first item: at index 0 the left arrow does nothing; setSelection
                // with true animates the move.
                if (curIndex > 0) {
                    gallery.setSelection(curIndex - 1, true);
                }
            }
        });
        holder.iv_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                int curIndex = gallery.getSelectedItemPosition();
                // Stops at the last item: with 3 images the last index is 2, so at index 2 the
                // right arrow does nothing.
                if (curIndex < gallery.getAdapter().getCount() - 1) {
                    gallery.setSelection(curIndex + 1, true);
                }
            }
        });

        // hasexchange must be non-null here; "1" selects the grey exchanged look (0xff999999 is
        // opaque grey in ARGB) and anything else the pink active look. Both branches set text,
        // background and color, so a recycled row carries nothing over.
        if (data.hasexchange.equals("1")) {
            holder.exchange.setText("已兑换");
            holder.exchange.setBackgroundResource(R.drawable.exchanged_bg);
            holder.exchange.setTextColor(0xff999999);
        } else {
            holder.exchange.setText(" 兑换 ");
            holder.exchange.setBackgroundResource(R.drawable.exchange_bg);
            holder.exchange.setTextColor(0xfff2739e);
        }

        holder.exchange.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An exchanged group ends the click here, so no checks, dialogs or requests
                // follow.
                if (data.hasexchange.equals("1")) {
                    return;
                }
                // Level is checked before credit, so a user short on both sees only the level
                // message; these use the values cached in UserManager, and the server's answer is
                // handled again in onFailure.
                if (UserManager.getInstance().getUserLevel() < data.needlevel) {
                    showErrorDialog("您的等级不够");
                } else if (UserManager.getInstance().getNowCredit() < data.price) {
                    showErrorDialog("您的积分不足");
                } else {
                    final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                    alertDialog.show();
                    Window window = alertDialog.getWindow();
                    window.setContentView(R.layout.dialog_default);
                    TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
                    TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
                    TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
                    TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);

                    tv_title.setText("温馨提示");
                    tv_title.setText("温馨提示");
                    // Builds three lines from the cached credit and the price; with credit 500 and
                    // price 300 it shows credit 500, then needs 300, then the confirm question.
                    tv_msg.setText("您当前积分为:" + UserManager.getInstance().getNowCredit() + "\n兑换需要积分" + data.price + "\n是否确定兑换");
                    tv_no.setText("取消");
                    tv_yes.setText("确定");
                    tv_no.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                    tv_yes.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The confirm dialog goes away before the wait dialog appears, so only
                            // one overlay is up while the request runs.
                            alertDialog.dismiss();
                            ((BaseFragmentActivity) mContext).showWaitDialog("");
                            PayDressPage page=new PayDressPage(new BaseHttpUtils.HttpCallBack<String>() {
                                @Override
                                public void onSuccess(String datas) {
                                    ((BaseFragmentActivity) mContext).hideWaitDialog();
                                    showFinishDialow();
                                    // The same DressGroup object lives in mData, so after this
                                    // flag and the redraw the button turns grey and further taps
                                    // return early; reduceCredit then lowers the cached credit for
                                    // later local checks.
                                    data.hasexchange="1";
                                    notifyDataSetChanged();
                                    UserManager.getInstance().reduceCredit(data.price);
                                }

                                @Override
                                public void onFailure(int errorNo, String strMsg) {
                                    ((BaseFragmentActivity) mContext).hideWaitDialog();
                                    // The server's failure text is matched exactly; the two known
                                    // texts map to the same messages the local checks pass, so
                                    // showErrorDialog picks the matching button label, and any
                                    // other text is shown as-is in a toast.
                                    if (strMsg.equals("等级不够")) {
                                        showErrorDialog("您的等级不够");
                                    } else if (strMsg.equals("M币不够")) {
                                        showErrorDialog("您的积分不足");
                                    } else {
                                        Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // Posts the group's kindid with "2"; DressMallAdapterBg sends the same
                            // request with "1".
                            page.post(page.getParams(data.kindid, "2"));
                        }
                    });
                }

            }
        });
        return view;
    }

    /**
     * Success dialog: one button only dismisses, the other dismisses and opens MineDressActivity;
     * show() runs before setContentView so the custom layout is put in place once the dialog is
     * up.
     */
    private void showFinishDialow() {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_default);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
        TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
        TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
        tv_title.setText("兑换成功");
        tv_msg.setText("您可以到我的装扮中查看已兑换的饰品");
        tv_no.setText("留在本页");
        tv_yes.setText("我的装扮");
        tv_no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tv_yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(mContext, MineDressActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Builds a two-button dialog on dialog_default; the positive label depends on whether content
     * equals the level message used by the level checks, and any other text gets the credit label.
     * Both branches of the positive button open MineIntegralActivity.
     */
    private void showErrorDialog(String content) {
        final String errMsg = content;
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_default);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
        TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
        TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
        tv_title.setText("提示");
        tv_msg.setText(errMsg);
        tv_no.setText("取消");
        if (errMsg.equals("您的等级不够")) {
            tv_yes.setText("去升级");
        } else {
            tv_yes.setText("挣积分");
        }
        tv_no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tv_yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (errMsg.equals("您的等级不够")) {
                    Intent intent = new Intent(mContext, MineIntegralActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, MineIntegralActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });

    }

    /**
     * Caches one row's views, including the gallery and its two arrow images, so rebinding skips
     * findViewById.
     */
    private class ProgramViewHolder {
        TextView tv_name;
        TextView tv_level;
        TextView tv_money;
        TextView exchange;
        CustomGallery gallery;
        ImageView iv_left;
        ImageView iv_right;
    }

    /**
     * Clears lay, then adds one wide card cell per DressData; a null dressList leaves it empty.
     * Width is the screen less 20 px with 10 px side margins, and height is 0.556 of the width: on
     * a 1080 px screen a cell is 1060 × 589, since 1060 × 0.556 = 589.36 is truncated by the int
     * cast.
     */
    public void initData(LinearLayout lay, final DressGroup data) {
        lay.removeAllViews();
        if (data.dressList != null) {
            int width = CommUtils.getScreenWidth() - 20;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) (width * 0.556f));
            params.setMargins(10, 0, 10, 0);
            for (int i = 0; i < data.dressList.size(); i++) {
                View view = getItem(data.dressList.get(i), data, i);
                lay.addView(view, params);
            }
        }
    }

    /**
     * Inflates one card cell and loads imgurl with no target size; a tap opens CardEditActivity
     * with the group's kindid and this image's imgid, the same extras the gallery click sends.
     */
    public View getItem(final DressData data, final DressGroup groupData, final int index) {
        View view = null;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.item_dress_image_card, null);
        ImageView image = (ImageView) view.findViewById(R.id.logo);
        CommUtils.setImage(data.imgurl, image, App.getHttpEmptyOption());
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CardEditActivity.class);
                intent.putExtra("kindid", groupData.kindid);
                intent.putExtra("imgid", data.imgid);
                mContext.startActivity(intent);
            }
        });
        return view;
    }
}
