/*
 * Shows an online FAQ page in an embedded WebView when a network connection is found, and an
 * offline image instead when none is found. Links open inside the same WebView, so they build a
 * page history. Both the hardware back key and the title bar's left icon step back through that
 * history first. When no page is left, they hand control to MainActivity.
 */
package com.lanriren.band.ui.activity;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.http.URLs;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.NetworkUtil;

public class HelpActivity extends HomeBaseActivity {
    private WebView webview;
    private TitleBar mTitleBar;
    private ImageView internet_ic;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_help);
        webview = (WebView) findViewById(R.id.wv);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        internet_ic = (ImageView) findViewById(R.id.internet_ic);
        mTitleBar.setOnTitleBarClickListener(new TitleBarClickListenerImpl());
        // JavaScript is turned on for the FAQ page. From API 21, mixed content is always allowed,
        // so an HTTPS page may still load HTTP resources.
        webview.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Both overrides only call super, so title and progress events keep the default handling.
        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Loading the URL here and returning true keeps every clicked link inside this WebView.
        // That is what gives canGoBack() a history to walk.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void initData() {
        // Connectivity is checked only when the data is initialised. Exactly one of the WebView
        // and the offline icon ends up visible.
        if(NetworkUtil.isNetworkConnected(this)) {
            // The query string appends a fixed app-id and the language currently held in
            // AppConfig.sLanguage.
            webview.loadUrl(URLs.FAQ+"?app-id=28"+"&language=" + AppConfig.sLanguage);
            webview.setVisibility(View.VISIBLE);
            internet_ic.setVisibility(View.INVISIBLE);
        }else{
            webview.setVisibility(View.INVISIBLE);
            internet_ic.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. It either goes back one page or leaves through
        // onBackPressed, and never falls through to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(webview.canGoBack()) {
                webview.goBack();//返回上一页面
                return true;
            }
            onBackPressed();//退出H5界面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        MainActivity.showMainActivity(this, 4);
        finish();
    }

    /**
     * The left title-bar icon mirrors the back key: it goes back in the page history if possible,
     * otherwise it leaves through onBackPressed.
     */
    private class TitleBarClickListenerImpl extends TitleBar.SimpleTitleBarClickListener {
        @Override
        public void onLeftImageClick() {
            if(webview.canGoBack())
                webview.goBack();
            else
                onBackPressed();
        }

    }
}
