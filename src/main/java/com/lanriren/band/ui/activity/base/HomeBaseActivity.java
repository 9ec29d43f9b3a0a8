/*
 * Shared base for the app's full-screen activities: it sets up the status bar, an event-bus
 * subscription and a Bluetooth adapter-state receiver in onCreate, then calls the subclass hooks
 * initUI, initData and initListener in that order. Connection changes arrive by two paths,
 * ConnectStateChangedEvent posts and the system broadcast for the adapter turning off, and both
 * end in onConnectBle or onDisconnectBle. showMyDialog and dismissMyDialog pair a non-cancellable
 * loading dialog with a main-thread timeout that closes it if nothing else does. onDestroy
 * releases the timeout, the dialog, the receiver and the bus registration.
 */
package com.lanriren.band.ui.activity.base;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanriren.band.MyApplication;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.AppManager;
import com.lanriren.band.event.ConnectStateChangedEvent;
import com.lanriren.band.ui.view.LoadingDialog;
import com.lanriren.nble.base.BleOperateManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public abstract class HomeBaseActivity extends AutoLayoutActivity implements View.OnClickListener {

    protected DisplayImageOptions mImageOptions;
    public static final String TAG = "Jxr35";

    public LoadingDialog mLoadingDialog = null;
    protected boolean mIsResumed = false;
    public String mPageName = "";

    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread whichever thread
     * called showMyDialog.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Gives the subclass its onTimeOut callback first, then closes the dialog.
     */
    private final Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            onTimeOut();
            dismissLoadingDialog();
        }
    };

    /**
     * Built once per activity and registered in onCreate; the same instance must be passed to
     * unregisterReceiver in onDestroy.
     */
    private final MyBleReceiver mMyBleReceiver = new MyBleReceiver(this);

    private void registerBle() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mMyBleReceiver, filter);
    }

    private void unregisterBle() {
        unregisterReceiver(mMyBleReceiver);
    }

    /**
     * The event bus finds this handler by its onEventMainThread name and calls it on the main
     * thread while the activity is registered, which is from onCreate to onDestroy.
     */
    public void onEventMainThread(ConnectStateChangedEvent event) {
        if (event.connect) {
            onConnectBle();
        } else {
            onDisconnectBle();
        }
    }

    /**
     * Any pending timeout is removed before a new one is posted, so calling this twice restarts
     * the countdown instead of stacking two timeouts. With the default, the dialog closes 15000 ms
     * after the last call.
     */
    protected void showMyDialog() {
        showLoadingDialog();
        mHandler.removeCallbacks(mTimeOut);
        mHandler.postDelayed(mTimeOut, getTimeOutCount());
    }

    /**
     * Removes the timeout as well, so a later onTimeOut does not fire for a dialog that has
     * already been closed.
     */
    protected void dismissMyDialog() {
        dismissLoadingDialog();
        mHandler.removeCallbacks(mTimeOut);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        Log.i(TAG, "HomeBaseActivity -> onCreate");
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.statusbar_bg));
        }
        mImageOptions = MyApplication.getInstance().mImageOptions;
        // Registration and the receiver are set up before the init hooks, so anything a subclass
        // starts in initData can already report back through onConnectBle or onDisconnectBle.
        EventBus.getDefault().register(this);
        registerBle();
        initUI();
        initData();
        initListener();
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    protected abstract void processClick(View v);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "HomeBaseActivity -> onDestroy");

        // Stops a pending timeout from touching this activity after it is destroyed; the dialog is
        // cancelled and dropped so its window is not left attached.
        mHandler.removeCallbacks(mTimeOut);
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }

        unregisterBle();
        EventBus.getDefault().unregister(this);
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "HomeBaseActivity -> onResume");
        mIsResumed = true;
        AppConfig.setLanguage(this);
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(mPageName);

        // A message kept in nToastString is shown once on the next resume and then cleared, so it
        // does not appear again.
        if (!TextUtils.isEmpty(nToastString)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(HomeBaseActivity.this, nToastString, Toast.LENGTH_LONG).show();
                    nToastString = null;
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "HomeBaseActivity -> onPause");
        mIsResumed = false;
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(mPageName);
    }

    private String nToastString;

    /**
     * Null or empty text is ignored. Posting through runOnUiThread lets background threads call
     * this.
     */
    protected void showToast(final String text) {
        if (TextUtils.isEmpty(text)) return;

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(HomeBaseActivity.this, text, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showToast(int resId) {
        showToast(this.getString(resId));
    }

    /**
     * The dialog is created once and reused. The key listener consumes the back key and outside
     * touches are off, so only dismissMyDialog or the timeout can close it. show is skipped while
     * the activity is finishing or destroyed, because a window cannot be added then.
     */
    private void showLoadingDialog() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new LoadingDialog(HomeBaseActivity.this, R.style.loading_dialog);
                        mLoadingDialog.setCanceledOnTouchOutside(false);
                        mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    return true;
                                } else
                                    return false;
                            }
                        });
                    }
                    if (!mLoadingDialog.isShowing() && !isFinishing() && !isDestroyed()) mLoadingDialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the caller's thread without posting, unlike showLoadingDialog; the timeout path
     * already runs on the main looper.
     */
    private void dismissLoadingDialog() {
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onConnectBle() {
    }

    public void onDisconnectBle() {
    }

    /**
     * Static and holding the activity only through a WeakReference, so a pending broadcast does
     * not keep a destroyed activity in memory.
     */
    private static class MyBleReceiver extends BroadcastReceiver {

        private WeakReference<HomeBaseActivity> mReference;

        public MyBleReceiver(HomeBaseActivity activity) {
            this.mReference = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            HomeBaseActivity activity = mReference.get();
            if (activity != null) {
                String action = intent.getAction();
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    // Only STATE_TURNING_OFF is acted on, so the disconnect hook runs before the
                    // adapter is fully off. The other listed states and the ERROR default fall
                    // through with no effect.
                    switch (state) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                        case BluetoothAdapter.STATE_ON:
                        case BluetoothAdapter.STATE_OFF:
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            activity.onDisconnectBle();
                            break;
                    }
                }

            }
        }
    }

    /**
     * Delay in milliseconds used by showMyDialog: 15 * 1000 = 15000. Subclasses can override it to
     * wait longer or shorter.
     */
    protected int getTimeOutCount() {
        return 15 * 1000;
    }

    protected void onTimeOut() {

    }

    protected boolean isBluetoothConnected() {
        return BleOperateManager.getInstance(this).isConnected();
    }

    protected boolean isBluetoothEnable() {
        return BleOperateManager.getInstance(this).isBleEnable();
    }

    /**
     * Returns true when a device is connected; otherwise it shows the request_connect message and
     * returns false, so callers can stop early with if (!checkBleConnected()) return.
     */
    protected boolean checkBleConnected() {
        if (isBluetoothConnected()) {
            return true;
        }
        showToast(getString(R.string.request_connect));
        return false;
    }

    public abstract void initUI();

    public abstract void initData();

    public abstract void initListener();
}
