/*
 * Hosts an in-app event web page, loaded with the current user's uid as its sign parameter and
 * with JavaScript and DOM storage enabled. Every navigation the page makes goes through
 * shouldOverrideUrlLoadingH5. Ordinary links load in the same view. Links flagged as share links
 * instead start a card lookup by noteId and, on success, open a share popup for the first card
 * returned. Page titles replace the screen title as they arrive, and the back key walks the page
 * history before it leaves the screen.
 */
package com.telrolor.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.telrolor.R;
import com.telrolor.base.BaseFragmentActivity;
import com.telrolor.base.BaseHttpUtils;
import com.telrolor.manager.UserManager;
import com.telrolor.netbean.SquareFindData;
import com.telrolor.network.GetCardInfoPage;
import com.telrolor.utils.CommUtils;
import com.telrolor.utils.ShareUtils;

import java.util.ArrayList;

public class ActionWebActivity extends BaseFragmentActivity {

    private WebView mWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5_web_activity);
        initTitleBar();
        // initView must run before initWebViewSet and loadUrl, because both dereference mWebView.
        initView();
        initWebViewSet();

        setTitle("萌宠活动");
        loadUrl("http://api.app-host.example/meng_api/rank.htm?sign="+ UserManager.getInstance().getUid());
    }

    private void loadUrl(String url){
        mWebView.loadUrl(url);
    }
    private void initWebViewSet(){
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Routing every navigation through MyWebViewClient is what lets share links be intercepted
        // instead of followed.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        settings.setDomStorageEnabled(true);
    }
    private void initView(){
        mWebView = (WebView) findViewById(R.id.mWebView);
    }

    /**
     * Always returns true, so the WebView never handles a navigation on its own; plain links are
     * reloaded here through view.loadUrl.
     */
    public boolean shouldOverrideUrlLoadingH5(WebView view, String webUrl) {
        Log.d("", "dev:webUrl:" + webUrl);
        if (!webUrl.contains("$share$=true")) {
            view.loadUrl(webUrl);
        }else{
            // share link: pull the noteId out of the query and open the share panel for it
            String str[] = webUrl.replace("$", "").split("[?&]");

            // If no noteId pair is found, this stays empty and the lookup is still posted with it.
            String noteId = "";
            if (str != null && str.length > 0) {
                for (int i = 0; i < str.length; i++) {
                    // A segment with no "=" or with nothing after it splits into fewer than two
                    // parts and is skipped; if noteId appears more than once, the last value wins.
                    String s[] = str[i].split("[=]");
                    if (s != null && s.length > 1) {
                        String key = s[0];
                        String val = s[1];
                        if (key.equals("noteId")) {
                            noteId = val;
                        }
                    }
                }

                showWaitDialog("");
                GetCardInfoPage page = new GetCardInfoPage(new BaseHttpUtils.HttpCallBack<ArrayList<SquareFindData>>() {
                    @Override
                    public void onSuccess(ArrayList<SquareFindData> result) {
                        hideWaitDialog();
                        // An empty result only closes the wait dialog, and no share popup appears.
                        if (result.size() > 0) {
                            share(result.get(0),webUrl);
                        }
                    }
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        hideWaitDialog();
                    }
                });
                page.post(page.getParams("0","2",noteId));


            }
        }
        return true;
    }
    protected void share(SquareFindData s,String url){
        if(s!=null){
            CommUtils.setImage(s.imgurl,new ImageView(this));
            // The popup is built from the card's image, the link that triggered it, and a server
            // page addressed by the card's notesid.
            ShareUtils shareUtils = new ShareUtils(this,s.imgurl,url,"http://api.app-host.example/meng_api/wxauth.htm?noteId="+s.notesid,"火热的晒萌宠大赛（比赛名称），快来给啾啾（参赛者名称）投票吧~","");
            shareUtils.initPopuptWindow();
            shareUtils.showPopupWindow();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history while there is any, and only then falls through to
        // the default handling, which leaves the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Delegates so that the share-link check in the activity applies to every link the
            // page follows.
            return shouldOverrideUrlLoadingH5(view, url);
        }

    }

    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles are ignored, so the fixed event title stays until the page reports a
            // real one.
            if(!TextUtils.isEmpty(title)){
                setTitle(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }
}
