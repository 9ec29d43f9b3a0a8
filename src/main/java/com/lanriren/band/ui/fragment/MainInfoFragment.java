/*
 * Hosts a local HTML headline page in a WebView and runs a JSON message bridge between it and the
 * app. The page calls dispatchMessage through the object registered as androidWeb, and each
 * message's request_id picks a branch. A branch may reply, change back-navigation state, notify
 * the screen listener or post EventBus events. Outgoing messages are serialized with Gson and
 * passed to sendJsMessage, which moves to the UI thread and calls wApp.dispatcher with the JSON. A
 * headline id given to setInitListener is either held until the page's init handshake or sent at
 * once as view_detail, coordinated under mHeadLineLock.
 */
package com.lanriren.band.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.event.AnalyticsEvent;
import com.lanriren.band.event.FontSettingEvent;
import com.lanriren.band.event.RedPointEvent;
import com.lanriren.band.event.RefreshInfoEvent;
import com.lanriren.band.event.ShareInfoEvent;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.jscontrol.JSActionEntity;
import com.lanriren.band.jscontrol.JSAnalyticsEntity;
import com.lanriren.band.jscontrol.JSEntity;
import com.lanriren.band.jscontrol.JSFontEntity;
import com.lanriren.band.jscontrol.JSPageChangeEntity;
import com.lanriren.band.jscontrol.JSRefreshEntity;
import com.lanriren.band.jscontrol.JSShareEntity;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.SharedActivity;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.PhoneUtil;

import de.greenrobot.event.EventBus;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.List;

public class MainInfoFragment extends HomeBaseFragment {

    /**
     * Receives onEntry/onExit when the page enters or leaves fullscreen; stays null until
     * setInitListener runs, and both uses check for that.
     */
    private MainActivity.ScreenListener mListener;
    private WebView mWebView;
    /**
     * True when the back key should go to the page through onBackPressed rather than to the
     * activity; set by the go_back, fullscreen and exit_fullscreen messages.
     */
    private boolean mCanGoback = false;
    /**
     * Becomes true once the page has sent init and is never reset afterwards in this class.
     */
    private boolean mInit = false;
    /**
     * Headline id waiting for the init handshake, or -1 when none is pending.
     */
    private int mHeadLineId = -1;
    /**
     * Guards mInit and mHeadLineId, which are touched from both the main and the bridge thread.
     */
    private final Object mHeadLineLock = new Object();

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_main_info, null);
        mPageName = getClass().getSimpleName();
        initUIView(parentView);
        return parentView;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View v) {

    }

    private void initUIView(View parentView) {
        mWebView = (WebView) parentView.findViewById(R.id.web_content);
        // The WebView is configured, loaded and bridged only for Chinese locales that are not
        // Taiwan; in other locales no page is loaded and no bridge object is registered.
        if (AppConfig.isChinese(getContext())
                && !AppConfig.isChineseTw(getContext())) {
            initWebView();
        }
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Long.MAX_VALUE removes any practical cap on the app cache size.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with mode 0 (MODE_PRIVATE) creates the directory if it does not exist yet.
        String appCachePath = getContext().getDir("appcache", 0).getPath();
        webSettings.setAppCachePath(appCachePath);
        String databasePath = getContext().getDir("databases", 0).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        mWebView.loadUrl("file:///android_asset/webapp/headline/index.html");

        /* Add a Js bridge object */
        mWebView.addJavascriptInterface(this, "androidWeb");
    }

    /**
     * WebView calls bridge methods on a background thread, not the main thread, so shared fields
     * are read under a lock and replies go through sendJsMessage.
     */
    @JavascriptInterface
    public void dispatchMessage(String json) {
        if (json == null) { return; }
        Gson gson = new Gson();
        // Only request_id, and data.is_exit for go_back, are read from this envelope; share_action
        // parses the raw json again as JSShareEntity.
        JSEntity jsEntity = gson.fromJson(json, JSEntity.class);
        if ("init".equalsIgnoreCase(jsEntity.request_id)) {
            final int headLineId;
            // Setting mInit and taking and clearing the pending id in one locked step delivers the
            // id once. A concurrent setInitListener either runs first, so its id is picked up
            // here, or runs after, sees mInit and sends view_detail itself.
            synchronized (mHeadLineLock) {
                mInit = true;
                headLineId = mHeadLineId;
                mHeadLineId = -1;
            }
            JSEntity entity = new JSEntity();
            // All fields are filled inside one try. If a step throws, for example parsing a
            // non-numeric weight, the fields after it keep their defaults, but the ready message
            // below is still sent.
            try {
                entity.request_id = "ready";
                entity.data.api_url = "https://api.jimyun.com";
                entity.data.app_name = "headline";
                entity.data.jim_app_id = "YOUR_JIM_APP_ID";
                entity.data.jim_app_secret = "YOUR_JIM_APP_SECRET";
                entity.data.delta_t = (int)AppConfig.getTimeDiff();
                entity.data.app_id = 28;
                entity.data.token = getCookie();
                entity.data.analytics = "heroband";
                entity.data.advertising.size = 20;
                Log.i("Jxr35", "ready id = " + headLineId);
                if (headLineId != -1) {
                    entity.data.query.id = headLineId;
                }
                // Missing font settings fall back to standard size and normal weight and are
                // saved, so later reads return the same values.
                String pageFont = AppConfig.getJSFont();
                if (TextUtils.isEmpty(pageFont)) {
                    pageFont = "font-standard";
                    AppConfig.setJSFont("font-standard");
                }

                String pageBold = AppConfig.getJSBold();
                if (TextUtils.isEmpty(pageBold)) {
                    pageBold = "font-normal";
                    AppConfig.setJSBold("font-normal");
                }
                entity.data.font_style.font_size = pageFont;
                entity.data.font_style.font_weight = pageBold;
                //device content
                entity.data.device.ip = PhoneUtil.getLocalIpAddress2();
                entity.data.device.phone_model = PhoneUtil.getPhoneName();
                entity.data.device.mac_address = PhoneUtil.getPhoneMac(getContext());
                entity.data.device.api_level = PhoneUtil.getAPI();
                entity.data.device.phone_imei = PhoneUtil.getPhoneImei(getContext());
                //userinfo content
                entity.data.user_info.sex = AppConfig.getGender();
                long currentTime = System.currentTimeMillis();
                long birthdayTime = DateUtils.getLongFromTimeString(AppConfig.getBirthday());
                // Counts whole 365-day years and truncates: a birthday 10,000 days ago gives 10000
                // / 365 = 27.
                long timeDiff = (currentTime - birthdayTime) / 1000 / 60 / 60 / 24 / 365;
                entity.data.user_info.age = (int) timeDiff;
                entity.data.user_info.user_id = AppConfig.getUserId();
                // The stored weight is divided by 1000 and truncated, so "65500" becomes 65.
                entity.data.user_info.weight = (int) (Double.parseDouble(AppConfig.getWeight()) / 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                sendJsMessage(new Gson().toJson(entity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("go_back".equals(jsEntity.request_id)) {
            // is_exit true means the page has nothing to go back to, so the back key is left to
            // the activity.
            mCanGoback = !jsEntity.data.is_exit;
        } else if ("light_up".equals(jsEntity.request_id)) {
            // Posts a type 2 red point; MainPersonalFragment reacts only to type 1.
            EventBus.getDefault().post(new RedPointEvent(2, true));
        } else if ("exit_fullscreen".equalsIgnoreCase(jsEntity.request_id)) {
            mCanGoback = false;
            if (mListener != null) {
                mListener.onExit();
            }
        } else if ("fullscreen".equalsIgnoreCase(jsEntity.request_id)) {
            mCanGoback = true;
            if (mListener != null) {
                mListener.onEntry();
            }
        } else if ("share_action".equalsIgnoreCase(jsEntity.request_id)) {
            // Posts ShareInfoEvent(false) first, then opens SharedActivity with the full share
            // payload.
            EventBus.getDefault().post(new ShareInfoEvent(false));
            JSShareEntity entity = new Gson().fromJson(json, JSShareEntity.class);
            SharedActivity.showShareActivity(getContext(), entity);
        }
    }

    /**
     * Walks every cookie in the shared OkHttp client's store and keeps the value of the last one
     * iterated. Returns "" when the handler is not a CookieManager or the store is empty.
     */
    private String getCookie() {
        String cookieStr = "";
        CookieHandler cookieHandler = OkHttpUtils.mOkHttpClient.getCookieHandler();
        CookieManager cookieManager = null;
        if (cookieHandler instanceof CookieManager) {
            cookieManager = (CookieManager) cookieHandler;
            CookieStore cookieStore = cookieManager.getCookieStore();
            List<HttpCookie> cookies = cookieStore.getCookies();
            for (HttpCookie httpCookie : cookies) {
                cookieStr = httpCookie.getValue();
            }
        }
        return cookieStr;
    }

    /**
     * Drops the message when the fragment has no activity. Otherwise it posts to the UI thread,
     * because WebView calls must run there and the bridge thread also calls this. The JSON is
     * inserted as a JavaScript object literal in the URL.
     */
    private void sendJsMessage(final String json) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:wApp.dispatcher(" + json + ")");
                }
            }
        });
    }

    /**
     * EventBus delivers this on the main thread; a blank size or weight leaves the entity's
     * default, so only the values that were set are sent.
     */
    public void onEventMainThread(FontSettingEvent event) {
        JSFontEntity entity = new JSFontEntity();
        entity.request_id = "font_style";
        if (!TextUtils.isEmpty(event.fontSize)) {
            entity.data.font_size = event.fontSize;
        }
        if (!TextUtils.isEmpty(event.fontBolder)) {
            entity.data.font_weight = event.fontBolder;
        }
        try {
            sendJsMessage(new Gson().toJson(entity));
        } catch (Exception e) {
        }
    }

    /**
     * Asks the page to reload its content.
     */
    public void onEventMainThread(RefreshInfoEvent event) {
        JSRefreshEntity entity = new JSRefreshEntity();
        entity.request_id = "reload";
        try {
            sendJsMessage(new Gson().toJson(entity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes app-side analytics category, action and label to the page.
     */
    public void onEventMainThread(AnalyticsEvent event) {
        JSAnalyticsEntity entity = new JSAnalyticsEntity();
        entity.data.category = event.category;
        entity.data.action = event.action;
        entity.data.label = event.label;
        try {
            sendJsMessage(new Gson().toJson(entity));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lets the host decide whether the back key goes to onBackPressed instead of its own handling.
     */
    public boolean canGoBack() {
        return mCanGoback;
    }

    /**
     * Sends go_back; the page answers with its own go_back message, whose is_exit updates
     * mCanGoback.
     */
    public void onBackPressed() {
        JSActionEntity entity = new JSActionEntity();
        entity.request_id = "go_back";
        try {
            sendJsMessage(new Gson().toJson(entity));
        } catch (Exception e) {
        }
    }

    /**
     * Always replaces the listener; headlineId -1 means there is no headline to open.
     */
    public void setInitListener(MainActivity.ScreenListener listener, int headlineId) {
        mListener = listener;
        Log.i("Jxr35", "setInitListener id = " + headlineId);
        if (headlineId != -1) {
            boolean init;
            synchronized (mHeadLineLock) {
                init = mInit;
                // Before init the id is stored for the ready message. After init the slot is
                // cleared and view_detail is sent directly below.
                mHeadLineId = init ? -1 : headlineId;
            }
            if (init) {
                JSEntity entity = new JSEntity();
                entity.request_id = "view_detail";
                entity.data.app_name = "headline";
                entity.data.id = headlineId;
                try {
                    sendJsMessage(new Gson().toJson(entity));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Sends a default page-change entity when the info page is entered.
     */
    public void entryInfoPage() {
        JSPageChangeEntity entity = new JSPageChangeEntity();
        try {
            sendJsMessage(new Gson().toJson(entity));
        } catch (Exception e) {
        }
    }

    /**
     * Reports the tab being switched to as an analytics action. Indexes 0, 2, 3 and 4 set an
     * action label; index 1 and unknown indexes leave action unset, while category is always set.
     */
    public void exitInfoPage(int index) {
        JSAnalyticsEntity entity = new JSAnalyticsEntity();
        entity.data.category = "底部菜单栏";
        switch (index) {
            case 0:
                entity.data.action = "底部菜单-主页";
                break;
            case 1:
                break;
            case 2:
                entity.data.action = "底部菜单-家庭医生";
                break;
            case 3:
                entity.data.action = "底部菜单-设备管理";
                break;
            case 4:
                entity.data.action = "底部菜单-个人中心";
                break;
            default:
                break;
        }

        try {
            sendJsMessage(new Gson().toJson(entity));
        } catch (Exception e) {
        }
    }
}
