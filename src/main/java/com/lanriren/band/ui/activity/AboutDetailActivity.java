/*
 * Shows the about page: a WebView sized to the full screen width and half the screen height is
 * configured for JavaScript, file access, single-column layout and caching, then pointed at
 * URLs.ABOUT_US. Tapping the title bar's left image closes the screen.
 */
package com.lanriren.band.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanriren.band.R;
import com.lanriren.band.http.URLs;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.ImageUtil;

public class AboutDetailActivity extends HomeBaseActivity {
	private WebView mWebView;

	@Override
	public void initUI() {
		mPageName = this.getClass().getName();
		setContentView(R.layout.activity_brand);
		mWebView = (WebView) findViewById(R.id.webView);
		ViewGroup.LayoutParams params = mWebView.getLayoutParams();
		int width = ImageUtil.getScreenWidth(this);
		int height = ImageUtil.getScreenHeight(this);
		params.width = width;
		// The division runs first, so an odd height rounds down: 1921 px gives 960. The "* 1"
		// leaves the value unchanged.
		params.height = height / 2 * 1;
		// Writing the params back is what applies the new size; changing the object's fields alone
		// does not re-layout the view.
		mWebView.setLayoutParams(params);
	}

	@Override
	public void initData() {
		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setAllowFileAccess(true);
		//是否显示缩放按钮，默认false
		ws.setBuiltInZoomControls(false);
		ws.setSupportZoom(false);
		//设置WebView的界面时自适应屏幕的，布局方式式单一的列的形式
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//设置默认编码格式
		ws.setDefaultTextEncodingName("utf-8");
		ws.setAppCacheEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		// The page loads only after all the settings above are applied, so its first load already
		// runs with JavaScript and the chosen cache mode.
		mWebView.loadUrl(URLs.ABOUT_US);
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
