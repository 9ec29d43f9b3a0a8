/*
 * Shows a local HTML headline page in a WebView and trades JSON messages with it both ways. The
 * page calls dispatchMessage through the "androidWeb" bridge: "init" gets a "ready" reply with
 * config, font, device and user data, and other requests switch fullscreen state or open sharing.
 * Outgoing messages from the EventBus handlers and public methods are Gson-serialized and passed
 * to sendJsMessage, which runs wApp.dispatcher on the UI thread. mInit and mHeadLineId are shared
 * between the bridge thread and setInitListener under one lock, so a headline id reaches the page
 * whether it is set before or after init.
 */
package com.lanriren.hero.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.event.AnalyticsEvent;
import com.lanriren.hero.event.FontSettingEvent;
import com.lanriren.hero.event.RefreshInfoEvent;
import com.lanriren.hero.event.ShareInfoEvent;
import com.lanriren.hero.jscontrol.JSActionEntity;
import com.lanriren.hero.jscontrol.JSAnalyticsEntity;
import com.lanriren.hero.jscontrol.JSEntity;
import com.lanriren.hero.jscontrol.JSFontEntity;
import com.lanriren.hero.jscontrol.JSPageChangeEntity;
import com.lanriren.hero.jscontrol.JSRefreshEntity;
import com.lanriren.hero.jscontrol.JSShareEntity;
import com.lanriren.hero.ui.activity.MainActivity;
import com.lanriren.hero.ui.activity.SharedActivity;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;
import com.lanriren.hero.utils.DateUtils;
import com.lanriren.hero.utils.LogUtil;
import com.lanriren.hero.utils.PhoneUtil;

import de.greenrobot.event.EventBus;

/**
 * @Description:主页资讯显示页面
 */
public class MainInfoFragment extends HomeBaseFragment {
    private WebView mWebView;
    private MainActivity.ScreenListener mListener;

    /**
     * True between the page's "fullscreen" and "exit_fullscreen" requests; canGoBack returns it to
     * the host.
     */
    private boolean mCanGoback = false;
    /**
     * Set once the page has sent "init"; after that, new headline ids are pushed as "view_detail"
     * instead of waiting for the "ready" reply.
     */
    private boolean mInit = false;
    /**
     * -1 means no headline was requested, and the "ready" reply then carries no query id.
     */
    private int mHeadLineId = -1;
    /**
     * Guards mInit and mHeadLineId, which are touched from both the main and the bridge thread.
     */
    private final Object mHeadLineLock = new Object();

    /*初始化界面*/
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied here.
        View rootView = inflater.inflate(R.layout.fragment_main_info, null);
        mPageName = this.getClass().getSimpleName();
        initUIView(rootView);
        return rootView;
    }

    /**
     * Binds the WebView, but only loads the page for Chinese locales other than Taiwan; in other
     * locales the view stays blank and no bridge calls arrive.
     */
    private void initUIView(View rootView) {
        /*WebView*/
        mWebView = (WebView) rootView.findViewById(R.id.web_content);

        // 只有中文且不是台湾时才加载资讯
        if (AppConfig.isChinese(getContext()) && !AppConfig.isChineseTw(getContext())) {
            initWebView();
        }
    }

    /*初始化数据*/
    @Override
    protected void initData() {
    }

    private void initWebView() {
        WebSettings webSetting = mWebView.getSettings();
        // File access must be on for the page, which loads from the app's assets through a file
        // URL.
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // JavaScript must be enabled for both directions: the page calling androidWeb and the
        // javascript: URLs sent by sendJsMessage.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache and database paths are app-private directories, created by getDir if absent, so
        // the page's storage stays within app data.
        webSetting.setAppCachePath(getContext().getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(getContext().getDir("databases", 0).getPath());
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        /*加载链接*/
        mWebView.loadUrl("file:///android_asset/webapp/headline/index.html");
        // Exposes this fragment to page scripts as window.androidWeb; only methods marked
        // @JavascriptInterface, here dispatchMessage, can be called.
        mWebView.addJavascriptInterface(this, "androidWeb");
    }

    /**
     * Called by page script on the WebView's bridge thread, not the main thread. Parses the JSON
     * into JSEntity and branches on request_id, ignoring case; unknown ids and null input do
     * nothing.
     */
    @JavascriptInterface
    public void dispatchMessage(String value) {
        if (value != null) {
            JSEntity entity = new Gson().fromJson(value, JSEntity.class);
            if ("init".equalsIgnoreCase(entity.request_id)) {
                final int headLineId;
                // Reading the id and setting mInit in one locked step means exactly one path
                // delivers the headline: either this reply carries it, or a later setInitListener
                // sees mInit and sends "view_detail".
                synchronized (mHeadLineLock) {
                    mInit = true;
                    headLineId = mHeadLineId;
                }
                /*初始化成功*/
                JSEntity messageEntity = new JSEntity();
                // One try covers the whole build, so if any lookup throws, the rest of the fields
                // keep their defaults but the partial message is still sent below.
                try {
                    messageEntity.request_id = "ready";
                    messageEntity.data.api_url = "https://api.jimyun.com";
                    messageEntity.data.app_name = "headline";
                    messageEntity.data.jim_app_id = "YOUR_JIM_APP_ID";
                    messageEntity.data.jim_app_secret = "YOUR_JIM_APP_SECRET";
                    messageEntity.data.delta_t = (int) AppConfig.getTimeDiff();
                    messageEntity.data.app_id = 28;
                    messageEntity.data.analytics = "bracelet";
                    messageEntity.data.advertising.size = 20;
                    LogUtil.log("ready id = " + headLineId);
                    // Only a real id is written, so without one the page gets the query object's
                    // default id.
                    if(headLineId != -1) {
                        messageEntity.data.query.id = headLineId;
                    }

                    // 字体
                    String fontString = AppConfig.getJSFont();
                    // Missing font settings are replaced by defaults and saved back, so later
                    // reads and FontSettingEvent changes start from a stored value.
                    if (TextUtils.isEmpty(fontString)) {
                        fontString = "font-standard";
                        AppConfig.setJSFont(fontString);
                    }
                    String boldString = AppConfig.getJSBold();
                    if (TextUtils.isEmpty(boldString)) {
                        boldString = "font-normal";
                        AppConfig.setJSBold(boldString);
                    }
                    messageEntity.data.font_style.font_size = fontString;
                    messageEntity.data.font_style.font_weight = boldString;

                    // 设备信息
                    messageEntity.data.device.ip = PhoneUtil.getLocalIpAddress2();
                    messageEntity.data.device.phone_model = PhoneUtil.getPhoneName();
                    messageEntity.data.device.mac_address = PhoneUtil.getPhoneMac(getContext());
                    messageEntity.data.device.api_level = PhoneUtil.getAPI();
                    messageEntity.data.device.phone_imei = PhoneUtil.getPhoneImei(getContext());

                    // 用户信息
                    messageEntity.data.user_info.sex = AppConfig.getGender(); //性别
                    // Age is the milliseconds since the stored birthday, cut down to whole 365-day
                    // years; for example 10,000 days gives 10000/365 = 27.
                    long time = System.currentTimeMillis() - DateUtils.getLongFromTimeString(AppConfig.getBirthday());
                    messageEntity.data.user_info.age = (int) (time/1000/60/60/24/365); //年龄
                    messageEntity.data.user_info.user_id = AppConfig.getUserId();//用户id
                    // The stored weight string is parsed, divided by 1000 and truncated; for
                    // example "72500" becomes 72.
                    messageEntity.data.user_info.weight = (int)(Double.parseDouble(AppConfig.getWeight())/1000); //体重

                    LogUtil.log("sex = " + messageEntity.data.user_info.sex);
                    LogUtil.log("age = " + messageEntity.data.user_info.age);
                    LogUtil.log("user_id = " + messageEntity.data.user_info.user_id);
                    LogUtil.log("weight = " + messageEntity.data.user_info.weight);

                } catch (Exception e) {
                }
                // Sent even when the build above failed partway.
                try {
                    String dataString = new Gson().toJson(messageEntity);
                    sendJsMessage(dataString);
                } catch (Exception e) {
                }

            } else if ("exit_fullscreen".equalsIgnoreCase(entity.request_id)) {
                // Relies on setInitListener having supplied mListener before the page asks for
                // fullscreen.
                mCanGoback = false;
                mListener.onExit();
            } else if ("fullscreen".equalsIgnoreCase(entity.request_id)) {
                mCanGoback = true;
                mListener.onEntry();
            } else if ("share_action".equalsIgnoreCase(entity.request_id)) {
                // 显示分享页面
                EventBus.getDefault().post(new ShareInfoEvent(false));
                // The raw JSON is parsed a second time as JSShareEntity to get the share-specific
                // fields that JSEntity does not map.
                JSShareEntity shareEntity = new Gson().fromJson(value, JSShareEntity.class);
                SharedActivity.showShareActivity(getContext(), shareEntity);
            }
        }
    }

    /**
     * 发送H5
     */
    private void sendJsMessage(final String dataString) {
        // Skipped when detached. Callers include the bridge thread, so the WebView call is posted
        // to the UI thread, where WebView methods must run. The JSON is spliced in as a literal
        // argument to wApp.dispatcher.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null)
                        mWebView.loadUrl("javascript:wApp.dispatcher(" + dataString + ")");
                }
            });
        }
    }

    /** 设置字体加黑后修改 */
    public void onEventMainThread(FontSettingEvent event) {
        /* 发通知给h5, 更新字体 */
        JSFontEntity messageEntity = new JSFontEntity();
        // Only non-empty values from the event are copied; the field left out keeps JSFontEntity's
        // default.
        messageEntity.request_id = "font_style";
        if (!TextUtils.isEmpty(event.fontSize)) {
            messageEntity.data.font_size = event.fontSize;
        }
        if (!TextUtils.isEmpty(event.fontBolder)) {
            messageEntity.data.font_weight = event.fontBolder;
        }
        try {
            String dataString = new Gson().toJson(messageEntity);
            sendJsMessage(dataString);
        } catch (Exception e) {
        }
    }

    /**
     * Tells the page to reload its content; the message carries only the request id.
     */
    public void onEventMainThread(RefreshInfoEvent event) {
        JSRefreshEntity messageEntity = new JSRefreshEntity();
        messageEntity.request_id = "reload";
        try {
            String dataString = new Gson().toJson(messageEntity);
            sendJsMessage(dataString);
        } catch (Exception e) {
        }
    }

    /**
     * Forwards an analytics event to the page; request_id is not set here, so it comes from
     * JSAnalyticsEntity's own default.
     */
    public void onEventMainThread(AnalyticsEvent event) {
        JSAnalyticsEntity messageEntity = new JSAnalyticsEntity();
        messageEntity.data.category = event.category;
        messageEntity.data.action = event.action;
        messageEntity.data.label = event.label;
        try {
            String dataString = new Gson().toJson(messageEntity);
            sendJsMessage(dataString);
        } catch (Exception e) {
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * 是否可以返回
     */
    public boolean canGoBack() {
        // Lets the host send back presses to the page while it is fullscreen.
        return mCanGoback;
    }

    /**
     * 返回退出全屏H5
     */
    public void onBackPressed() {
        // Sends "go_back" to the page; mCanGoback only changes when the page later sends
        // "exit_fullscreen".
        JSActionEntity actionEntity = new JSActionEntity();
        actionEntity.request_id = "go_back";
        try {
            String dataString = new Gson().toJson(actionEntity);
            sendJsMessage(dataString);
        } catch (Exception e) {
        }
    }

    /**
     * 设置监听
     */
    public void setInitListener(MainActivity.ScreenListener listener, int id) {
        // The listener is always stored; id -1 stores nothing else and sends nothing.
        mListener = listener;
        LogUtil.log("setInitListener id = " + id);
        if(id != -1) {
            boolean init;
            // Swap under the lock: if init has not happened yet, the id is left for the "ready"
            // reply; otherwise it is sent now as "view_detail".
            synchronized (mHeadLineLock) {
                mHeadLineId = id;
                init = mInit;
            }
            if(init) {
                JSEntity jsEntity = new JSEntity();
                jsEntity.request_id = "view_detail";
                jsEntity.data.app_name = "headline";
                jsEntity.data.id = id;
                try {
                    String dataString = new Gson().toJson(jsEntity);
                    sendJsMessage(dataString);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 进入资讯页
     */
    public void entryInfoPage() {
        // Sends a JSPageChangeEntity with all its default values to signal entry to this tab.
        JSPageChangeEntity messageEntity = new JSPageChangeEntity();
        try {
            String dataString = new Gson().toJson(messageEntity);
            sendJsMessage(dataString);
        } catch (Exception e) {
        }
    }

    /**
     * 通知JS页面切换
     */
    public void exitInfoPage(int previousIndex) {
        JSAnalyticsEntity messageEntity = new JSAnalyticsEntity();
        messageEntity.data.category = "底部菜单栏";
        // Maps the tab being left to an analytics action; index 1 and any index outside 0–4 leave
        // action at its default.
        switch (previousIndex) {
            case 0:
                messageEntity.data.action = "底部菜单-主页";
                break;
            case 1:
                break;
            case 2:
                messageEntity.data.action = "底部菜单-家庭医生";
                break;
            case 3:
                messageEntity.data.action = "底部菜单-设备管理";
                break;
            case 4:
                messageEntity.data.action = "底部菜单-个人中心";
                break;
        }

        try {
            String dataString = new Gson().toJson(messageEntity);
            sendJsMessage(dataString);
        } catch (Exception e) {
        }
    }

}
