package com.lanriren.band.ui.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanriren.band.R;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;

/**
 * The user's favourite headlines, opened from the personal page. The headlines, and the favourites
 * kept with them on the server, belong to the headline web app, so this screen shows that app at
 * its favourite part.
 */
public class FavoriteInfoActivity extends HomeBaseActivity {
    private WebView mWebView;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_favorite_info);
        mWebView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void initData() {
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(true);
        mWebView.loadUrl("file:///android_asset/webapp/headline/index.html#favorite");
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
