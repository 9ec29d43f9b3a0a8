/*
 * Base activity for home screens. onCreate registers with AppManager, EventBus and a
 * Bluetooth-state receiver, copies the application's shared image options, then calls initUI,
 * initData and initListener, while onDestroy dismisses the dialog and unregisters. Bluetooth
 * events end in onConnectBle/onDisconnectBle, and showMyDialog/dismissMyDialog pair a
 * non-cancellable loading dialog with a timeout whose length comes from getTimeOutCount.
 * Connection checks go through BleOperateManager, and checkBleConnected also prompts the user when
 * there is no connection.
 */
package com.lanriren.hero.ui.activity.base;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanriren.hero.MyApplication;
import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.AppManager;
import com.lanriren.hero.event.ConnectStateChangedEvent;
import com.lanriren.hero.ui.view.LoadingDialog;
import com.lanriren.nble.base.BleOperateManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public abstract class HomeBaseActivity extends AutoLayoutActivity implements View.OnClickListener {

    public LoadingDialog mLoadingDialog = null;
    /**
     * Assigned in onCreate before the init hooks, so subclasses can use it in initUI or initData.
     */
    protected DisplayImageOptions mImageOptions;
    /**
     * True between onResume and onPause, letting subclasses tell whether the screen is in the
     * foreground.
     */
    protected boolean mIsResumed = false;
    public String mPageName = "";
    private String nToastString;
    /**
     * Main-looper handler, so the timeout runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            // The subclass hook runs before the toast and dismissal.
            onTimeOut();
            showToast(R.string.net_timeout_toast);
            dismissLoadingDialog();
        }
    };

    /**
     * Registered in onCreate, unregistered in onDestroy; holds the activity only weakly.
     */
    private final MyBleReceiver mMyBleReceiver = new MyBleReceiver(this);

    private void registerBle() {
        IntentFilter intentFilter = new IntentFilter(
                BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mMyBleReceiver, intentFilter);
    }

    private void unregisterBle() {
        unregisterReceiver(mMyBleReceiver);
    }

    public void onConnectBle() {

    }

    public void onDisconnectBle() {

    }

    /**
     * EventBus invokes this on the main thread; connect true maps to onConnectBle, false to
     * onDisconnectBle.
     */
    public void onEventMainThread(ConnectStateChangedEvent event) {
        if (event.connect) {
            onConnectBle();
        } else {
            onDisconnectBle();
        }
    }

    protected void showMyDialog() {
        showLoadingDialog();
        // Clearing first restarts the timer, so only one timeout is pending, measured from the
        // latest call.
        mHandler.removeCallbacks(mTimeOut);
        mHandler.postDelayed(mTimeOut, getTimeOutCount());
    }

    protected void dismissMyDialog() {
        dismissLoadingDialog();
        // Cancelling stops the timeout toast once the operation has finished.
        mHandler.removeCallbacks(mTimeOut);
    }

    public abstract void initData();

    public abstract void initListener();

    public abstract void initUI();

    protected abstract void processClick(View v);

    /**
     * Static, so no implicit activity reference; a collected activity makes onReceive do nothing.
     */
    private static class MyBleReceiver extends BroadcastReceiver {
        private WeakReference<HomeBaseActivity> mReference;

        public MyBleReceiver(HomeBaseActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            HomeBaseActivity activity = mReference.get();
            if (activity == null) return;
            if (intent.getAction().equals(
                    BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                // Only the adapter turning off is reported, as a disconnect; a missing extra
                // yields ERROR and is ignored.
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        activity.onDisconnectBle();
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.statusbar_bg));
        }
        this.mImageOptions = MyApplication.getInstance().mImageOptions;
        // Registration precedes the init hooks so events raised during initialisation reach this
        // activity.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also removes the pending timeout, so it cannot fire on a destroyed activity.
        dismissMyDialog();
        // Must mirror registerBle in onCreate; unregistering a receiver that is not registered
        // throws.
        unregisterBle();
        EventBus.getDefault().unregister(this);
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResumed = true;
        AppConfig.setLanguage(this);
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(mPageName);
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
        mIsResumed = false;
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(mPageName);
    }

    protected void showToast(final String text) {
        if (!TextUtils.isEmpty(text)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(HomeBaseActivity.this, text, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    protected void showToast(int res) {
        final String text = getString(res);
        showToast(text);
    }

    /**
     * Built once and reused; Back is consumed and outside taps ignored, so only dismissMyDialog or
     * the timeout closes it. The show is skipped once the activity is finishing or destroyed.
     */
    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, R.style.loading_dialog);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false; // 默认返回 false
                    }
                }
            });
        }
        if (!mLoadingDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Any exception from isShowing or dismiss is discarded.
     */
    private void dismissLoadingDialog() {
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {

        }

    }

    protected boolean isBluetoothConnected() {
        return BleOperateManager.getInstance(this).isConnected();
    }

    protected boolean isBluetoothEnable() {
        return BleOperateManager.getInstance(this).isBleEnable();
    }

    /**
     * Returns isBluetoothConnected and, when false, toasts request_connect, so a caller can simply
     * return when it gets false.
     */
    protected boolean checkBleConnected() {
        boolean connected;
        if (isBluetoothConnected()) {
            connected = true;
        } else {
            connected = false;
            showToast(getString(R.string.request_connect));
        }
        return connected;
    }

    /**
     * Runs when the timeout fires, before the toast; empty by default.
     */
    protected void onTimeOut() {
    }

    /**
     * Timeout in milliseconds used by showMyDialog, 15000 by default; subclasses override it per
     * screen.
     */
    protected int getTimeOutCount() {
        return 15000;
    }
}
