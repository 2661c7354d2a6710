/*
 * Shows a full-screen popup menu anchored to the bottom of the Activity window, listing the given
 * strings with a cancel button. initPopuptWindow must run before showPopupWindow, which calls
 * popupWindow without a null check; hidePopupWindow checks for null itself. The Context must be an
 * Activity, since it is cast to one to inflate the layout and find the decor view.
 */
package com.telrolor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.adapter.MenuListAdapter;

import java.util.ArrayList;

public class PopupWindowUtils{
    private Context mContext;
    private PopupWindow popupWindow;
    
    public PopupWindowUtils(Context context){
    	this.mContext = context;
    }
    
    public void showPopupWindow(){
        // Showing is skipped when the popup is already visible, so repeated calls do not show it
        // twice.
        if (!(popupWindow.isShowing())) {
            popupWindow.showAtLocation(((Activity)mContext).getWindow().getDecorView(),Gravity.BOTTOM, 0, 0);
        }
    }
    
    public void initPopuptWindow(ArrayList<String> menuList,
                                 android.widget.AdapterView.OnItemClickListener itemClickListener) {
        // 获取自定义布局文件menu_pop.xml的视图
        View popupwindow_view = ((Activity)mContext).getLayoutInflater().inflate(
                R.layout.menu_pop, null, false);
        ListView listView = (ListView) popupwindow_view
                .findViewById(R.id.listView);
        TextView cancel = (TextView) popupwindow_view.findViewById(R.id.cancel);
        MenuListAdapter adapter = new MenuListAdapter(mContext,menuList);
        // 设置adapter
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // 监听键盘事件
        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                // Returning false leaves every key event to the list's default handling.
                return false;
            }
        });
        // Fills the screen and is focusable, so it takes key input while shown.
        popupWindow = new PopupWindow(popupwindow_view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
        // A colour of 0 gives a fully transparent background.
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        
        popupWindow.setOutsideTouchable(true);
        
        //popwindow 点击外面消失
        popupwindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent me) {
                // Any touch that reaches the root view dismisses the popup; returning false leaves
                // the event unconsumed.
                if(popupWindow!=null&&popupWindow.isShowing()){
                	popupWindow.dismiss();
                }
                return false;
            }
        });
        
        cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow!=null&&popupWindow.isShowing()){
                	popupWindow.dismiss();
                }
			}
		});
        
        // 设置弹出窗口
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
    }
    
    public void hidePopupWindow(){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
