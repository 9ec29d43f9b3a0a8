/*
 * Hosts a bundled web page in a WebView and relays messages between the page's JavaScript and the
 * app. The page loads only when the device locale is Chinese but not the Taiwan variant; otherwise
 * the WebView stays empty. The page calls dispatchMessage through the "androidWeb" bridge. An
 * "init" request is answered by sendJsMessage with a "ready" JSON holding configuration, the HTTP
 * client's last cookie value, the time difference and any last known location. A "login" request
 * opens the login popup on the UI thread.
 */
package com.lanriren.hero.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.http.OkHttpCallback;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.jscontrol.JSEntity;
import com.lanriren.hero.ui.activity.MainActivity;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.List;

public class MainDoctorFragment extends HomeBaseFragment {

    private WebView mWebView;

    private LocationManager mLocationManager;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_doctor, null);
        mPageName = this.getClass().getSimpleName();
        // Fetched here because getLocation relies on it when the page sends "init".
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        initUIView(view);
        return view;
    }

    private void initUIView(View view) {
        mWebView = (WebView) view.findViewById(R.id.web_content);

        // The web page is set up only for Chinese locales other than the Taiwan variant; canGoBack
        // still works on the unloaded WebView.
        if (AppConfig.isChinese(getContext()) && !AppConfig.isChineseTw(getContext())) {
            initWebView();
        }
    }

    // returns the value of the last cookie in the HTTP client's store
    private String getCookie() {
        String cookie = "";
        CookieHandler cookieHandler = OkHttpUtils.mOkHttpClient.getCookieHandler();
        // If the handler is not a java.net CookieManager, or its store holds no cookies, the empty
        // string is returned.
        if (cookieHandler instanceof CookieManager) {
            List<HttpCookie> cookies = ((CookieManager) cookieHandler).getCookieStore().getCookies();
            for (HttpCookie httpCookie : cookies) {
                cookie = httpCookie.getValue();
            }
        }

        return cookie;
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void initListener() {
    }

    @Override
    protected void processClick(View view) {

    }

    private void initWebView() {

        // JavaScript and DOM storage must be on for the page and the bridge to work. Cache and
        // database files go under app-private directories, since mode 0 is Context.MODE_PRIVATE.
        WebSettings webSetting = mWebView.getSettings();

        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);

        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);

        // No cap is placed on the application cache size.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(getContext().getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(getContext().getDir("databases", 0).getPath());
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.loadUrl("file:///android_asset/webapp/service/index.html");
        // Exposes this fragment's @JavascriptInterface methods to page script as
        // window.androidWeb, so the page calls androidWeb.dispatchMessage(json).
        mWebView.addJavascriptInterface(this, "androidWeb");
    }

    /**
     * Returns null when neither fine nor coarse location permission is granted, or when the chosen
     * provider has no cached fix; no new fix is requested.
     */
    private Location getLocation() {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        String bestProvider = getProvider();
        // 获取位置信息
        return mLocationManager.getLastKnownLocation(bestProvider);
    }

    /**
     * The true argument limits the choice to providers that are currently enabled.
     */
    private String getProvider() {
        // 构建位置查询条件
        Criteria criteria = new Criteria();
        // 查询精度：粗略
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // 是否查询海拨：否
        criteria.setAltitudeRequired(false);
        // 是否查询方位角 : 否
        criteria.setBearingRequired(false);
        // 是否查询速度：是
        criteria.setSpeedRequired(true);
        // 是否允许付费：否
        criteria.setCostAllowed(false);
        // 电量要求：低
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // 设置速度精度
        criteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);

        // 为查询条件匹配相应的定位设备
        return mLocationManager.getBestProvider(criteria, true);
    }

    /**
     * WebView calls bridge methods on a background thread, which is why UI work here goes through
     * runOnUiThread. A null message, or any request id other than init or login, does nothing.
     */
    @JavascriptInterface
    public void dispatchMessage(String json) {
        if (json != null) {
            Gson gson = new Gson();
            JSEntity entity = gson.fromJson(json, JSEntity.class);
            if ("init".equalsIgnoreCase(entity.request_id)) {
                JSEntity jsEntity = new JSEntity();

                // Exceptions while filling fields are swallowed, so a partly filled reply is still
                // sent; without a location the geolocation fields keep their defaults.
                try {
                    jsEntity.request_id = "ready";
                    jsEntity.data.api_url = "https://api.jimyun.com";
                    jsEntity.data.app_name = "service";
                    jsEntity.data.jim_app_id = "YOUR_APP_ID";
                    jsEntity.data.jim_app_secret = "YOUR_APP_SECRET";
                    jsEntity.data.delta_t = (int) AppConfig.getTimeDiff();
                    jsEntity.data.app_id = 28;
                    jsEntity.data.token = getCookie();
                    jsEntity.data.analytics = "bracelet";

                    Location location = getLocation();
                    if (location != null) {
                        jsEntity.data.geolocation.longitude = location.getLongitude();
                        jsEntity.data.geolocation.latitude = location.getLatitude();
                    }

                } catch (Exception e) {
                }
                try {
                    // Serialises and sends the reply whether or not every field was set;
                    // serialisation errors are swallowed and nothing is sent.
                    gson = new Gson();
                    json = gson.toJson(jsEntity);
                    sendJsMessage(json);
                } catch (Exception e) {
                }
            } else if ("login".equalsIgnoreCase(entity.request_id)) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OkHttpCallback.showPopupWindow();
                        }
                    });
                }
            }
        }

    }

    /**
     * Runs a javascript: URL on the UI thread, inserting the JSON raw as the argument, so
     * {"request_id":"ready",...} becomes wApp.dispatcher({"request_id":"ready",...}). Nothing is
     * sent when the fragment is detached or the WebView is null.
     */
    private void sendJsMessage(final String json) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:wApp.dispatcher(" + json + ")");
                    }
                }
            });
        }
    }


    /**
     * mWebView is assigned in initView, so this and onBackPressed must be called only after the
     * view exists.
     */
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void onBackPressed() {
        mWebView.goBack();
    }

    public void setInitListener(MainActivity.ScreenListener mScreenListener) {
    }
}
