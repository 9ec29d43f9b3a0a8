/*
 * Runs the launcher screen. It asks for runtime permissions, then loads a bundled HTML launcher
 * page into a WebView, syncs the server clock, and trades JSON messages with the page's script.
 * Control flows from onCreate to grantPermissions, then to initData, either at once or from
 * onRequestPermissionsResult. initData sets up the WebView and, when online, starts the time sync
 * and two loader timers. The page calls dispatchMessage through the "androidWeb" bridge: "init" is
 * answered with a configuration payload through sendJsMessage, and "close_launcher" opens the main
 * or login screen once. mSyncTime, set by the sync callback, decides whether the timers close the
 * page's loader.
 */
package com.lanriren.band.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.http.URLs;
import com.lanriren.band.jscontrol.JSEntity;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.PhoneUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StartH5Activity extends Activity {

    private WebView mWebView;
    /**
     * Set only after a 200 reply to the time sync; both timers check it before closing the loader.
     */
    private boolean mSyncTime = false;
    /**
     * Bound to the main looper, so both timeout runnables run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Fires at 2 s. If the sync has finished by then, it closes the loader and cancels the 4 s
     * timer so the loader is closed once. Otherwise it does nothing and leaves the 4 s check as
     * the second chance.
     */
    private final Runnable mTimeOut2s = new Runnable() {
        @Override
        public void run() {
            if (mSyncTime) {
                closeLoader();
                mHandler.removeCallbacks(mTimeOut4s);
            }
        }
    };

    /**
     * Fires at 4 s and closes the loader only if the sync finished between 2 s and 4 s. If the
     * sync never succeeds, neither timer closes the loader.
     */
    private final Runnable mTimeOut4s = new Runnable() {
        @Override
        public void run() {
            if (mSyncTime) {
                closeLoader();
            }
        }
    };

    /**
     * Sends the page a message whose only set request id is "close_loader"; any exception while
     * building or sending it is swallowed.
     */
    private void closeLoader() {
        try {
            JSEntity js_entity = new JSEntity();
            js_entity.request_id = "close_loader";
            String message = new Gson().toJson(js_entity);
            sendJsMessage(message);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_h5);
        mWebView = (WebView) findViewById(R.id.web_content);
        // Everything else, including WebView setup, waits until the permission check ends.
        grantPermissions();
    }

    /**
     * Reached after the permission step, whatever the user granted. The WebView is always set up.
     * With no network, only a toast is shown and the sync and timers are not started.
     */
    private void initData() {
        initWebView();
        if (!NetworkUtil.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        } else {
            syncServiceTime();
            handlerDelay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending timers so they do not call into the WebView after the screen is gone.
        mHandler.removeCallbacks(mTimeOut2s);
        mHandler.removeCallbacks(mTimeOut4s);
    }

    /**
     * Removing before posting makes a repeat call restart both timers instead of queuing a second
     * pair.
     */
    private void handlerDelay() {
        mHandler.removeCallbacks(mTimeOut2s);
        mHandler.removeCallbacks(mTimeOut4s);
        mHandler.postDelayed(mTimeOut2s, 2000);
        mHandler.postDelayed(mTimeOut4s, 4000);
    }

    private void grantPermissions() {
        // Below API 23, permissions are granted at install time, so loading continues at once.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissionList = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CALL_PHONE);
            }
            if (checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_CONTACTS);
            }
            // Only the permissions not yet granted are requested, under request code 1; if none
            // are missing, loading continues without a dialog.
            if (permissionList.size() > 0) {
                String[] newPermissions = new String[permissionList.size()];
                permissionList.toArray(newPermissions);
                requestPermissions(newPermissions, 1);
            } else {
                initData();
            }
        } else {
            initData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        initData();
    }

    /**
     * Posts an empty body to the service-time endpoint and stores server time minus local time.
     * For example, server 1000500 and local 1000000 store 500. A missing "time" field reads as 0
     * through optLong. Failures and non-200 codes are only logged, which leaves mSyncTime false.
     */
    private void syncServiceTime() {
        try {
            OkHttpUtils.post(URLs.DOMESTIC_SERVICE_TIME, "", new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtil.log("同步服务器时间失败");
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    int response_code = response.code();
                    // The body is read before the status check, so it is consumed on every reply.
                    String response_data = response.body().string();
                    if (response_code == 200) {
                        try {
                            JSONObject object = new JSONObject(response_data);
                            long serviceTime = object.optLong("time");
                            long currentTime = System.currentTimeMillis();
                            AppConfig.setTimeDiff(serviceTime - currentTime);
                            mSyncTime = true;
                            // Copies the saved login-history flag into the cookie-login flag that
                            // doNextAction later reads to choose between the main and login
                            // screens.
                            if (AppConfig.getLoginHistory()) {
                                AppConfig.setCookiesLogin(true);
                            } else {
                                AppConfig.setCookiesLogin(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogUtil.log("同步服务器时间失败 code = " + response_code);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    private void initWebView() {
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
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());

        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());

        // 设置启动时的运算优先级
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.loadUrl("file:///android_asset/webapp/launcher/index.html");
        // Exposes this activity's @JavascriptInterface methods to the page under the name
        // "androidWeb".
        mWebView.addJavascriptInterface(this, "androidWeb");
    }

    /**
     * Called by the page's script on a WebView background thread, not the UI thread. That is why
     * the reply and the navigation are both passed through runOnUiThread. A null message is
     * ignored.
     */
    @JavascriptInterface
    public void dispatchMessage(String message) {
        if (message != null) {
            JSEntity jsEntity = new Gson().fromJson(message, JSEntity.class);
            if ("init".equalsIgnoreCase(jsEntity.request_id)) {
                JSEntity js_entity = new JSEntity();
                // If filling a field throws, the rest are skipped, but the partly filled entity is
                // still sent by the block below.
                try {
                    js_entity.request_id = "launcher";
                    js_entity.data.api_url = "https://api.jimyun.com";
                    js_entity.data.app_name = "launcher";
                    js_entity.data.jim_app_id = "YOUR_JIM_APP_ID";
                    js_entity.data.jim_app_secret = "YOUR_JIM_APP_SECRET";
                    js_entity.data.delta_t = 0;
                    js_entity.data.app_id = 28;
                    js_entity.data.analytics = "bracelet";
                    js_entity.data.lang = AppConfig.getMoreLang(StartH5Activity.this);

                    LogUtil.log("AD enable = " + AppConfig.getAdState());
                    js_entity.data.advertising.size = 10;
                    js_entity.data.advertising.status = AppConfig.getAdState();
                    js_entity.data.advertising.position = "opening";

                    js_entity.data.description.title = "Hero Band";
                    js_entity.data.description.sub_title = this.getString(R.string.app_sub_title);
                    js_entity.data.description.logo = "heroband";

                    js_entity.data.device.ip = PhoneUtil.getLocalIpAddress2();
                    js_entity.data.device.phone_model = PhoneUtil.getPhoneName();
                    js_entity.data.device.mac_address = PhoneUtil.getPhoneMac(this);
                    js_entity.data.device.api_level = PhoneUtil.getAPI();
                    js_entity.data.device.phone_imei = PhoneUtil.getPhoneImei(this);

                    js_entity.data.user_info.user_id = AppConfig.getUserId();
                } catch (Exception e) {

                }
                try {
                    String data = new Gson().toJson(js_entity);
                    sendJsMessage(data);
                } catch (Exception e) {
                }
            } else if ("close_launcher".equalsIgnoreCase(jsEntity.request_id)) {
                // The flag makes repeated "close_launcher" messages open the next screen only
                // once.
                if (!mIsNext) {
                    doNextAction();
                    mIsNext = true;
                }
            }

        }
    }

    private boolean mIsNext = false;

    /**
     * Opens the main screen when the cookie-login flag is true and the login screen otherwise,
     * then finishes so Back cannot return to the launcher.
     */
    private void doNextAction() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppConfig.getCookiesLogin()) {
                    UIHelper.showMain(StartH5Activity.this);
                } else {
                    UIHelper.showLogin(StartH5Activity.this);
                }
                finish();
            }
        });
    }

    /**
     * Left empty so Back does nothing while the launcher is showing.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Loads a javascript: URL that passes the JSON text as an object literal to wApp.dispatcher.
     * It is posted to the UI thread because callers include the bridge thread.
     */
    private void sendJsMessage(final String data) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:wApp.dispatcher(" + data + ")");
                }
            }
        });
    }
}
