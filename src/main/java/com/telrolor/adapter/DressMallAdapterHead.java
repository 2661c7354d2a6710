/*
 * Binds a list of dress groups to rows that each show the group's name, price, required level, a
 * strip of thumbnails and an exchange button. getView fills the row, and initData rebuilds the
 * strip from the group's dressList, with the getItem overload making each thumbnail. The exchange
 * button checks the user's level and credit from UserManager, asks for confirmation, then posts a
 * PayDressPage request. On success it marks the group as exchanged, redraws the list and deducts
 * the price locally. The Context is cast to BaseFragmentActivity for the wait dialog, so the
 * adapter must be created with one.
 */
package com.telrolor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.DressData;
import com.telrolor.netbean.DressGroup;
import com.telrolor.network.PayDressPage;
import com.telrolor.ui.HeadEditActivity;
import com.telrolor.ui.MineDressActivity;
import com.telrolor.ui.MineIntegralActivity;
import com.telrolor.utils.CommUtils;
import com.telrolor.view.UserHeadView;

import java.util.ArrayList;

public class DressMallAdapterHead extends BaseAdapter {
    private Context mContext;
    /**
     * Groups shown one per row. The success path changes these objects in place (hasexchange), so
     * the list shows the new state once notifyDataSetChanged runs.
     */
    private ArrayList<DressGroup> mData;

    public DressMallAdapterHead(Context context, ArrayList<DressGroup> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the DressGroup, so code that needs the group
        // reads mData directly, as getView does.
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
        // A null convertView means no recycled row is available, so one is inflated and its child
        // views are cached in a holder stored as the tag. Recycled rows reuse that holder and skip
        // the lookups.
        if (convertView == null) {
            // 获得ViewHolder对象
            view = LayoutInflater.from(mContext).inflate(R.layout.item_dress_mall, null);
            viewHolder = new ProgramViewHolder();
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_level = (TextView) view.findViewById(R.id.tv_level);
            viewHolder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            viewHolder.exchange = (TextView) view.findViewById(R.id.exchange);
            viewHolder.content = (LinearLayout) view.findViewById(R.id.content);
            // 把ViewHolder对象绑定到convertView上
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ProgramViewHolder) convertView.getTag();
        }
        // Every field below is rebound on each call, because a recycled row still shows the
        // previous group's values.
        final DressGroup data = mData.get(position);
        viewHolder.tv_name.setText(data.kindname);
        viewHolder.tv_money.setText("" + data.price);
        viewHolder.tv_level.setText("LV" + data.needlevel);
        initData(viewHolder.content, data);
        // hasexchange is compared with the string "1". Any other value, including "0", draws the
        // button as available. The exchanged style uses opaque grey text.
        if (data.hasexchange.equals("1")) {
            viewHolder.exchange.setText("已兑换");
            viewHolder.exchange.setBackgroundResource(R.drawable.exchanged_bg);
            viewHolder.exchange.setTextColor(0xff999999);
        } else {
            viewHolder.exchange.setText(" 兑换 ");
            viewHolder.exchange.setBackgroundResource(R.drawable.exchange_bg);
            viewHolder.exchange.setTextColor(0xfff2739e);
        }
        // A new listener is set on every bind, so a click acts on the group shown now and not on
        // one the recycled row showed earlier. It captures the DressGroup object itself.
        viewHolder.exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.hasexchange.equals("1")) {
                    return;
                }
                // Level is checked before credit, so a user short on both sees only the level
                // message. These checks use the locally cached values. The server answer handled
                // in onFailure maps to the same two dialogs.
                if (UserManager.getInstance().getUserLevel() < data.needlevel) {
                    showErrorDialog("您的等级不够");
                } else if (UserManager.getInstance().getNowCredit() < data.price) {
                    showErrorDialog("您的积分不足");
                } else {
                    final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                    // show() comes before setContentView because AlertDialog installs its own
                    // layout when it is first shown, and that layout would replace a content view
                    // set earlier.
                    alertDialog.show();
                    Window window = alertDialog.getWindow();
                    window.setContentView(R.layout.dialog_default);
                    final TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
                    final TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
                    final TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
                    final TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
                    tv_title.setText("温馨提示");
                    tv_msg.setText("您当前积分为:" + UserManager.getInstance().getNowCredit() + "\n兑换需要积分" + data.price + "\n是否确定兑换");
                    tv_no.setText("取消");
                    tv_yes.setText("确定");
                    tv_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    tv_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirmation dialog closes before the wait dialog appears, so
                            // only the wait dialog stays on screen during the request.
                            alertDialog.dismiss();
                            ((BaseFragmentActivity) mContext).showWaitDialog("");
                            PayDressPage payDressPage = new PayDressPage(new BaseHttpUtils.HttpCallBack<String>() {
                                @Override
                                public void onSuccess(String data2) {
                                    ((BaseFragmentActivity) mContext).hideWaitDialog();
                                    showFinishDialow();
                                    // Setting the flag on the shared group object and then calling
                                    // notifyDataSetChanged redraws this row in the exchanged
                                    // style. Later clicks on it then return early.
                                    data.hasexchange = "1";
                                    DressMallAdapterHead.this.notifyDataSetChanged();
                                    // Credit is reduced on the client by the same price used in
                                    // the pre-check, so the next getNowCredit check matches
                                    // without a reload.
                                    UserManager.getInstance().reduceCredit(data.price);
                                }

                                @Override
                                public void onFailure(int errorno, String strMsg) {
                                    ((BaseFragmentActivity) mContext).hideWaitDialog();
                                    // Server messages are matched by exact text. The two known
                                    // ones reuse the dialogs of the local checks, and any other
                                    // text is shown as-is in a toast.
                                    if (strMsg.equals("等级不够")) {
                                        showErrorDialog("您的等级不够");
                                    } else if (strMsg.equals("M币不够")) {
                                        showErrorDialog("您的积分不足");
                                    } else {
                                        Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // The request carries the group's kindid and a fixed second argument
                            // "0".
                            payDressPage.post(payDressPage.getParams(data.kindid, "0"));
                        }
                    });
                }
            }
        });
        return view;
    }

    /**
     * Shows a two-button dialog with the given message. The confirm label is chosen by comparing
     * errMsg with the level message, so callers must pass exactly that text to get the upgrade
     * label; any other text gets the earn-points label. Either confirm path closes the dialog and
     * starts MineIntegralActivity.
     */
    private void showErrorDialog(final String errMsg) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_default);
        final TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        final TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
        final TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
        final TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
        tv_title.setText("提示");
        tv_msg.setText(errMsg);
        tv_no.setText("取消");
        if (errMsg.equals("您的等级不够")) {
            tv_yes.setText("去升级");
        } else {
            tv_yes.setText("挣积分");
        }
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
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
     * Shown after a successful exchange. Cancel only closes the dialog, and confirm opens
     * MineDressActivity.
     */
    private void showFinishDialow() {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_default);
        final TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        final TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
        final TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
        final TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
        tv_title.setText("兑换成功");
        tv_msg.setText("您可以到我的装扮中查看已兑换的饰品");
        tv_no.setText("留在本页");
        tv_yes.setText("我的装扮");
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(mContext, MineDressActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Views are removed first because the LinearLayout belongs to a row that may be recycled, and
     * it would otherwise keep the previous group's thumbnails. A null dressList leaves the strip
     * empty.
     */
    public void initData(LinearLayout content, DressGroup data) {
        content.removeAllViews();
        if (data.dressList != null) {
            int padding = 10;
            // Subtracts 60 in total (10×2 plus 10×4), which equals the 10-unit left and right
            // margins of three items, then divides by three. For a 1080 px screen: (1080 − 60) / 3
            // = 340, and 3 × (340 + 20) = 1080. LayoutParams takes these values as pixels.
            int width = (CommUtils.getScreenWidth() - padding * 2 - padding * 2 * 2) / 3;
            // Every thumbnail in the strip gets these same square dimensions and margins.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            layoutParams.setMargins(padding, 0, padding, 0);
            for (int i = 0; i < data.dressList.size(); i++) {
                DressData dress = data.dressList.get(i);
                View view = getItem(dress, data, i);
                content.addView(view, layoutParams);
            }
        }
    }

    /**
     * Inflates a new thumbnail view for one dress item, so each rebind of a row creates new views.
     * Tapping the thumbnail opens HeadEditActivity with the group's kindid and the item's imgid as
     * extras.
     */
    public View getItem(final DressData dressData, final DressGroup dressGroup, int index) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_dress_image_head, null);
        UserHeadView image = (UserHeadView) view.findViewById(R.id.logo);
        image.setImageUrl(R.drawable.user_detail_dress, dressData.staticimgurl);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HeadEditActivity.class);
                intent.putExtra("kindid", dressGroup.kindid);
                intent.putExtra("imgid", dressData.imgid);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    private class ProgramViewHolder {
        TextView tv_name;
        TextView tv_level;
        TextView tv_money;
        TextView exchange;
        LinearLayout content;
    }
}
