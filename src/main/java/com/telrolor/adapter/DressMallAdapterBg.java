/*
 * Lists decoration groups for sale, one row per DressGroup, each showing name, price, required
 * level, a strip of thumbnails and an exchange button. getView binds a recycled row and hands the
 * thumbnail strip to initData, which builds one cell per DressData through getItem(DressData,
 * DressGroup, int). The exchange button checks the user's level and credit held by UserManager,
 * asks for confirmation, then posts a PayDressPage request. On success the group is marked
 * exchanged in place and the list redraws. mContext must be a BaseFragmentActivity, because the
 * request flow casts it to show and hide a wait dialog.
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
import com.telrolor.ui.BackgoundEditActivity;
import com.telrolor.ui.MineDressActivity;
import com.telrolor.ui.MineIntegralActivity;
import com.telrolor.utils.CommUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

public class DressMallAdapterBg extends BaseAdapter {
    /**
     * Used for inflation, dialogs and starting activities, and cast to BaseFragmentActivity during
     * an exchange, so any other Context type fails there with a ClassCastException.
     */
    private Context mContext;
    /**
     * Held by reference, and the success callback edits hasexchange on these same DressGroup
     * objects before calling notifyDataSetChanged.
     */
    private ArrayList<DressGroup> mData;

    public DressMallAdapterBg(Context context, ArrayList<DressGroup> data) {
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
        // tag, so the findViewById lookups run once per row view.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_dress_mall, null);
            holder = new ProgramViewHolder();
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_level = (TextView) view.findViewById(R.id.tv_level);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            holder.exchange = (TextView) view.findViewById(R.id.exchange);
            holder.content = (LinearLayout) view.findViewById(R.id.content);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ProgramViewHolder) convertView.getTag();
        }
        final DressGroup data = mData.get(position);
        holder.tv_name.setText(data.kindname);
        holder.tv_money.setText(data.price + "");
        holder.tv_level.setText("LV" + data.needlevel);
        // Rebuilds the thumbnail strip on every bind; initData clears the old children first, so a
        // recycled row never keeps thumbnails of the group it showed before.
        initData(holder.content, data);
        // hasexchange must be non-null here; "1" selects the grey exchanged look (0xff999999 is
        // opaque grey in ARGB) and anything else the pink active look. Both branches set text,
        // background and color, so a recycled row carries nothing over from its previous state.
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
                // Level is checked before credit, so a user short on both sees only the level
                // message; these checks use the values cached in UserManager, and the server's own
                // answer is handled again in onFailure.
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
                                    // flag and the redraw the next getView shows the exchanged
                                    // look without reloading; reduceCredit then lowers the cached
                                    // credit so later local checks see the new balance.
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
                            // Posts the group's kindid with "1"; DressMallAdapterCard sends the
                            // same request with "2".
                            page.post(page.getParams(data.kindid, "1"));
                        }
                    });
                }

            }

        });
        return view;
    }

    /**
     * Builds a two-button dialog on dialog_default; the positive label depends on whether content
     * equals the level message used by the level checks, and any other text gets the credit label.
     * Both branches of the positive button open MineIntegralActivity.
     */
    private void showErrorDialog(String content) {
        final String errMsg = content;
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        // show() runs before setContentView, so the custom layout is put in place once the dialog
        // is up, and the findViewById calls below search that layout.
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
     * Success dialog: one button only dismisses, the other dismisses and opens MineDressActivity.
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
     * Caches one row's views so rebinding skips findViewById; stored as the row view's tag.
     */
    private class ProgramViewHolder {
        TextView tv_name;
        TextView tv_level;
        TextView tv_money;
        TextView exchange;

        LinearLayout content;
    }

    /**
     * Clears lay, then adds one square cell per DressData; a null dressList leaves the strip
     * empty. Width is a third of the screen less 30 px, with 5 px side margins: on a 1080 px
     * screen (1080 - 30) / 3 = 350, and three cells take 3 × (350 + 10) = 1080.
     */
    public void initData(LinearLayout lay, final DressGroup data) {
        lay.removeAllViews();
        if (data.dressList != null) {
            int width = (CommUtils.getScreenWidth() - 30) / 3;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.setMargins(5, 0, 5, 0);
            for (int i = 0; i < data.dressList.size(); i++) {
                View view = getItem(data.dressList.get(i), data, i);
                lay.addView(view, params);
            }
        }
    }

    /**
     * Inflates one thumbnail cell and loads imgurl at a quarter of the screen width (270 × 270 on
     * a 1080 px screen); a tap opens BackgoundEditActivity with the group's kindid and this
     * image's imgid.
     */
    public View getItem(final DressData data, final DressGroup groupData, final int index) {
        View view = null;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.item_dress_image, null);
        ImageView logo = (ImageView) view.findViewById(R.id.logo);
        CommUtils.setImage(data.imgurl, logo, App.getHttpEmptyOption(),
                new ImageSize(CommUtils.getScreenWidth() / 4, CommUtils.getScreenWidth() / 4));
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BackgoundEditActivity.class);
                intent.putExtra("kindid", groupData.kindid);
                intent.putExtra("imgid", data.imgid);
                mContext.startActivity(intent);
            }
        });
        return view;
    }
}
