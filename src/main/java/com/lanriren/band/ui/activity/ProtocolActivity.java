/*
 * Displays a web page in a WebView. initUI inflates the layout and finds the WebView. initData
 * turns on JavaScript, sets UTF-8 as the default text encoding and loads URLs.PROTOCOL_URL.
 * initListener closes the screen when the title bar's left image is tapped.
 */
package com.lanriren.band.ui.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanriren.band.R;
import com.lanriren.band.http.URLs;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;

/**
 * Shows the user agreement web page, opened from the register screen.
 */
public class ProtocolActivity extends HomeBaseActivity {
    private WebView mWebView;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_protocol);
        mWebView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void initData() {
        // This reads mWebView, so initUI must already have found it; otherwise this line throws
        // NullPointerException.
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDefaultTextEncodingName("utf-8");
        mWebView.loadUrl(URLs.PROTOCOL_URL);
    }

    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }
}
