/*
 * Wraps an OkHttp Callback so that an HTTP 401 ends the session: the wrapped callback sees a
 * failure, and a blocking full-screen popup appears on the current activity, after which the app
 * disconnects BLE, logs out, clears cookies and shows login. Other responses and all failures pass
 * straight through. The popup and the last-shown time are static, so every instance shares one
 * throttle.
 */
package com.lanriren.band.http;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.AppManager;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.service.MyConnModel;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.nble.base.BleOperateManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class OkHttpCallback implements Callback {

    Callback mCallback;
    public static Context mContext;
    private static PopupWindow popupWindow;

    /**
     * Each construction also replaces the static mContext shared by all instances.
     */
    OkHttpCallback(Callback callback, Context context) {
        this.mCallback = callback;
        this.mContext = context;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        mCallback.onFailure(request, e);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // A 401 with no current activity falls to the else branch and reaches the wrapped callback
        // as an ordinary response.
        if (response.code() == 401 && AppManager.getAppManager().currentActivity() != null) {
            View view = AppManager.getAppManager().currentActivity().getWindow().getDecorView();
            // Posted to the decor view so the popup is built on that view's UI thread, not the
            // thread running this callback.
            view.post(new Runnable() {
                @Override
                public void run() {
                    showPopupWindow();
                }
            });
            // Closed here because the wrapped callback receives only a failure, never this
            // response.
            response.body().close();
            mCallback.onFailure(response.request(), new IOException("Unexpected code " + response.code()));
        } else {
            mCallback.onResponse(response);
        }
    }


    static Long time = 0L;

    public static void showPopupWindow() {
        LogUtil.printStackTrace(5);
        // Requests within 7000 ms of the last accepted one are dropped, e.g. accepted at 10000,
        // ignored at 15000, accepted at 17001; the initial 0 lets the first call through.
        if (System.currentTimeMillis() - time <= 7000)
            return;

        // Stamped before the activity check, so a request made with no activity still blocks the
        // next 7 seconds.
        time = System.currentTimeMillis();
        if (AppManager.getAppManager().currentActivity() == null)
            return;

        View view = AppManager.getAppManager().currentActivity().getWindow().getDecorView();
        View contentView = LayoutInflater.from(AppManager.getAppManager().currentActivity()).inflate(R.layout.dialog_afk, null);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps the user from reaching the screen under the popup.
                return true;
            }
        });
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fetched again after 2000 ms because the current activity may have changed since
                // the popup was shown.
                Activity activity = AppManager.getAppManager().currentActivity();
                if (activity == null)
                    return;
                if (BleOperateManager.getInstance(activity).isConnected()) {
                    BleOperateManager.getInstance(activity).disconnect();
                }
                BleOperateManager.getInstance(activity).setConnModel(new MyConnModel(null, null, false));
                AppConfig.logout();
                new PersistentCookieStore(activity).removeAll();
                AppManager.getAppManager().finishAllActivity();
                UIHelper.showLogin(activity);
                try {
                    // popupWindow is static, so this dismisses the most recently created popup;
                    // errors from dismissing are swallowed.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        }, 2000);
    }




}
