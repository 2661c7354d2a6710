/*
 * Two-page album screen: page 0 holds AlbumDetailInfoFragment and page 1 holds
 * AlbumDetailChapterFragment, both built from one argument bundle filled from the intent extras. A
 * non-empty step opens directly on page 1. The public setters forward to the fragments, and setTab
 * also keeps both fragments' tab state matched to the pager. The back key first returns from page
 * 1 to page 0. On page 0 it may offer once per album, as recorded by AlbumOpenManager, to add the
 * album before leaving.
 */
package com.telrolor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.manager.AlbumOpenManager;

import java.util.ArrayList;

public class AlbumDetailActivity1 extends BaseFragmentActivity {

    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
    private ViewPager mViewPager;
    private AlbumDetailInfoFragment infoFragment;
    private AlbumDetailChapterFragment chapterFragment;
    /**
     * getData replaces these defaults with the intent values, which are null when the extras are
     * absent.
     */
    private String albumid = "";
    private String step = "";
    private boolean showPrompt = true;
    private boolean reverse = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail1);
        initTitleBar();
        hideTitle();
        getData();
        initView();
        initViewPager();
        initPagerListener();
    }

    private void getData() {
        Intent intent = getIntent();
        albumid = intent.getStringExtra("albumid");
        step = intent.getStringExtra("step");
        showPrompt = intent.getBooleanExtra("showPrompt", true);
        reverse = intent.getBooleanExtra("reverse", false);
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
    }

    private void initViewPager() {
        Bundle bundle = new Bundle();
        bundle.putString("albumid", albumid);
        bundle.putBoolean("showPrompt", showPrompt);
        bundle.putBoolean("reverse", reverse);
        bundle.putString("step", step);
        infoFragment = new AlbumDetailInfoFragment();
        chapterFragment = new AlbumDetailChapterFragment();
        infoFragment.setArguments(bundle);
        chapterFragment.setArguments(bundle);
        fragmentList.add(infoFragment);
        fragmentList.add(chapterFragment);
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), this, fragmentList);
        mViewPager.setAdapter(adapter);
        // A limit of 2 covers both pages, so neither fragment is torn down while moving between
        // them.
        mViewPager.setOffscreenPageLimit(2);
        // isEmpty is true for both null and "", so a missing step opens page 0.
        if (TextUtils.isEmpty(step)) {
            mViewPager.setCurrentItem(0);
        } else {
            mViewPager.setCurrentItem(1);
        }

    }

    private void initPagerListener() {
        // All callbacks are empty, so swiping between pages does not call setTab; the fragments
        // hear of tab changes only through setTab.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    /**
     * Moves the pager, tells both fragments the new position, then clears FLAG_FULLSCREEN and
     * FLAG_LAYOUT_NO_LIMITS so every tab change leaves fullscreen.
     */
    public void setTab(int position) {
        mViewPager.setCurrentItem(position);
        infoFragment.setTab(position);
        chapterFragment.setTab(position);
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * The chapter fragment receives the step before the switch to page 1.
     */
    public void setStep(String step) {
        if (chapterFragment != null) {
            chapterFragment.setStep(step);
        }
        setTab(1);
    }

    public void setAlbumName(String name) {
        if (chapterFragment != null) {
            chapterFragment.setAlbumName(name);
        }
    }

    public void setLastStep(String step) {
        if (chapterFragment != null) {
            chapterFragment.setLastStep(step);
        }
    }

    /**
     * Serves fragments straight from the shared list, so getItem returns the same instances the
     * activity holds; page titles are empty.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<Fragment> fragmentList;

        public MyPagerAdapter(FragmentManager fm, Activity mActivity, ArrayList<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }


        @Override
        public Fragment getItem(int arg0) {
            return fragmentList.get(arg0);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

    }

    /**
     * On page 1, back goes to page 0 and consumes the key. On page 0, if the album is neither
     * recorded in AlbumOpenManager nor followed in the info fragment, it is recorded and the
     * dialog is shown instead of leaving. Because the album is recorded first, the next back press
     * on page 0 falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mViewPager.getCurrentItem() == 1) {
                setTab(0);
                return true;
            } else {
                AlbumOpenManager aom = AlbumOpenManager.getInstance();
                if (!aom.isHaveAlbum(albumid) && !infoFragment.isAttention()) {
                    aom.addAlbum(albumid);
                    showAttention();
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showAttention() {
        // The dialog is shown before its window content is set, so dialog_default replaces the
        // layout the dialog installs while showing.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_default);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
        TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
        TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);

        tv_title.setText("提示");
        tv_msg.setText("喜欢这个专辑吗,收藏起来下次接着看吧~");
        tv_no.setText("取消");
        tv_yes.setText("收藏");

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
                if (null != infoFragment) {
                    infoFragment.addAttention();
                }

            }
        });

        // Cancelling does nothing extra; the album stays recorded, so the prompt does not return
        // for it.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
    }

}
