/*
 * Hosts a bundled HTML5 page in a WebView and bridges it to native code. When the device language
 * is Chinese but not the Taiwan variant, initView sets up the WebView, loads a local asset page
 * and registers the fragment itself as the JavaScript object androidWeb. The page sends JSON to
 * dispatchMessage. An init request is answered with a ready message holding app settings, a cookie
 * token, device details, the user profile and the last known location, while a login request opens
 * a popup on the UI thread. Replies go back through sendJsMessage, which calls the page's
 * dispatcher function on the UI thread.
 */
package com.lanriren.band.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.http.OkHttpCallback;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.jscontrol.JSEntity;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.PhoneUtil;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;

public class MainDoctorFragment extends HomeBaseFragment {
    /**
     * Obtained in initView and used by getLocation and getProvider to look up the last known
     * location.
     */
    private LocationManager mLocationManager;
    /**
     * Assigned in initUIView for every language, so canGoBack and onBackPressed depend on initView
     * having run; only the Chinese path configures it and loads a page.
     */
    private WebView mWebView;

    @Override
    protected void initListener() {
    }

    @Override
    protected void processClick(View view) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_doctor, null);
        mPageName = this.getClass().getSimpleName();
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        initUIView(view);

        return view;
    }

    public void setInitListener(MainActivity.ScreenListener listener) {
    }

    /**
     * 初始化view
     *
     * @param view 附加页面
     */
    private void initUIView(View view) {
        mWebView = (WebView) view.findViewById(R.id.web_content);

        // Only mainland Chinese locales get the page. For others the WebView stays empty and no
        // bridge is registered, so dispatchMessage is never reached.
        if(AppConfig.isChinese(getContext()) && !AppConfig.isChineseTw(getContext())) {
            initWebView();
        }
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        //设置webview支持访问本地文件
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // JavaScript is needed by the page itself, by the androidWeb bridge and by the javascript:
        // URLs that sendJsMessage loads.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        String appCachePath = getContext().getDir("appcache", 0).getPath();
        webSettings.setAppCachePath(appCachePath);
        String databasePath = getContext().getDir("databases", 0).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        mWebView.loadUrl("file:///android_asset/webapp/service/index.html");
        // Exposes this fragment to the page as window.androidWeb. Only methods marked with
        // JavascriptInterface, here just dispatchMessage, can be called from script.
        mWebView.addJavascriptInterface(this, "androidWeb");
    }

    private Location getLocation() {
        // Either fine or coarse permission is enough. With neither granted the method returns
        // null, and the init reply leaves geolocation untouched.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return mLocationManager.getLastKnownLocation(getProvider());
    }

    private String getProvider() {
        /* Criteria 中，其中可指定的条件有：
        int           mAccuracy    精度
        int           mPowerRequirement   电池消耗
        boolean       mAltitudeRequired   海拔
        boolean       mBearingRequired    方位
        boolean       mSpeedRequired    速度
        boolean       mCostAllowed    是否收费
        通过Criteria ，我们可以设置要选择的LocationProvider。*/

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(true);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);

        // The criteria ask for coarse accuracy at low power, with speed but without altitude or
        // bearing. Passing true limits the choice to providers that are currently enabled.
        return mLocationManager.getBestProvider(criteria, true);
    }

    /**
     * Script calls this on a WebView background thread rather than the main thread, which is why
     * both reply paths post their work through runOnUiThread. A message whose request_id is
     * neither init nor login is ignored.
     */
    @JavascriptInterface
    public void dispatchMessage(String message) {
        //h5传递过来的数据
        if (message != null) {
            Gson gson = new Gson();
            JSEntity requrstJsEntity = gson.fromJson(message, JSEntity.class);

            if ("init".equalsIgnoreCase(requrstJsEntity.request_id)) {

                JSEntity jsentity = new JSEntity();
                // All fields share one try block. The first failure, such as a weight string that
                // Double.parseDouble rejects, skips every later field, but the ready message is
                // still serialized and sent with whatever was filled.
                try {
                    jsentity.request_id = "ready";
                    jsentity.data.api_url = "https://api.jimyun.com";
                    jsentity.data.app_name = "service";
                    jsentity.data.jim_app_id = "YOUR_JIM_APP_ID";
                    jsentity.data.jim_app_secret = "YOUR_JIM_APP_SECRET";
                    jsentity.data.delta_t = (int) AppConfig.getTimeDiff();
                    jsentity.data.app_id = 28;
                    jsentity.data.token = getCookie();
                    jsentity.data.analytics = "heroband";
                    String localfont = AppConfig.getJSFont();
                    // A missing font setting is given a default and saved, so later init requests
                    // read the stored value.
                    if(TextUtils.isEmpty(localfont)){
                        localfont = "font-standard";
                        AppConfig.setJSFont(localfont);
                    }
                    String fontBold = AppConfig.getJSBold();
                    if(TextUtils.isEmpty(fontBold)){
                        fontBold = "font-normal";
                        AppConfig.setJSBold(fontBold);
                    }
                    jsentity.data.font_style.font_size = localfont;
                    jsentity.data.font_style.font_weight = fontBold;
                    jsentity.data.device.ip = PhoneUtil.getLocalIpAddress2();
                    jsentity.data.device.phone_model = PhoneUtil.getPhoneName();
                    jsentity.data.device.mac_address = PhoneUtil.getPhoneMac(getContext());
                    jsentity.data.device.api_level = PhoneUtil.getAPI();
                    jsentity.data.device.phone_imei = PhoneUtil.getPhoneImei(getContext());
                    jsentity.data.user_info.sex = AppConfig.getGender();
                    long currLong = System.currentTimeMillis();
                    long birLong = DateUtils.getLongFromTimeString(AppConfig.getBirthday());
                    long subLong = currLong - birLong;
                    // Milliseconds are cut down to whole days, then to 365-day years. For example,
                    // a difference of 946,080,000,000 ms is 10,950 days, giving age 30.
                    int age = (int) ((subLong / 1000 / 60 / 60 / 24) / 365);
                    jsentity.data.user_info.age = age;
                    jsentity.data.user_info.user_id = AppConfig.getUserId();
                    // The stored weight string is parsed, divided by 1000 and truncated, so
                    // "65500" becomes 65.
                    jsentity.data.user_info.weight = (int) (Double.parseDouble(AppConfig.getWeight()) / 1000);
                    Location location = getLocation();
                    if (location != null) {
                        jsentity.data.geolocation.longitude = location.getLongitude();
                        jsentity.data.geolocation.latitude = location.getLatitude();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String readyData = "";
                try {
                    readyData = gson.toJson(jsentity);
                    sendJsMessage(readyData);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if ("login".equalsIgnoreCase(requrstJsEntity.request_id)) {
                // A detached fragment has no activity to run the popup on, so the request is
                // dropped.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpCallback.showPopupWindow();
                    }
                });
            }
        }
    }

    /**
     * Walks every cookie in the OkHttp client's CookieManager store and keeps the value of the
     * last one, whatever its name. An empty store, or a handler that is not a CookieManager, gives
     * an empty string.
     */
    private String getCookie() {
        String tokenvalue = "";

        CookieHandler cookieHandler = OkHttpUtils.mOkHttpClient.getCookieHandler();
        if (cookieHandler instanceof CookieManager) {
            CookieManager manager = (CookieManager) cookieHandler;
            CookieStore store = manager.getCookieStore();
            java.util.List<HttpCookie> cookies = store.getCookies();
            for (HttpCookie cookie: cookies) {
                tokenvalue = cookie.getValue();
            }
        }
        return tokenvalue;
    }

    /**
     * Builds a javascript: URL that calls wApp.dispatcher with the JSON spliced in as an object
     * literal. WebView calls must run on the UI thread. A missing activity or WebView drops the
     * message.
     */
    private void sendJsMessage(final String jsonmsg) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mWebView != null) {
                    mWebView.loadUrl("javascript:wApp.dispatcher(" + jsonmsg + ")");
                }
            }
        });
    }

    /**
     * Lets the host activity send back presses into the page's history first. mWebView must
     * already have been set by initView.
     */
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void onBackPressed() {
        mWebView.goBack();
    }
}
