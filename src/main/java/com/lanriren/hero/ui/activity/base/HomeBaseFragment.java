/*
 * Base fragment whose registrations follow the view's lifetime. onCreateView inflates via
 * initView, binds ButterKnife, registers the Bluetooth-state receiver and EventBus, then calls
 * initData and initListener, and onDestroyView undoes each step. Bluetooth events end in
 * onConnectBle/onDisconnectBle, and showMyDialog/dismissMyDialog pair a loading dialog with a
 * 10-second timeout. isNotAttach guards the dialog and toast calls against a missing or finishing
 * host activity.
 */
package com.lanriren.hero.ui.activity.base;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.event.ConnectStateChangedEvent;
import com.lanriren.hero.ui.view.LoadingDialog;
import com.lanriren.nble.base.BleOperateManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public abstract class HomeBaseFragment extends Fragment implements View.OnClickListener {

    public LoadingDialog mLoadingDialog = null;
    public String mPageName = "";
    /**
     * Main-looper handler, so the timeout runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Fires 10 seconds after showMyDialog unless dismissMyDialog ran first; this class has no
     * onTimeOut hook.
     */
    private final Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            showToast(R.string.band_timeout_toast);
            dismissLoadingDialog();
        }
    };
    private final MyBleReceiver mMyBleReceiver = new MyBleReceiver(this);

    private void registerBle() {
        IntentFilter intentFilter = new IntentFilter(
                BluetoothAdapter.ACTION_STATE_CHANGED);
        // Uses the fragment's context, which exists while attached; onCreateView and onDestroyView
        // both run while attached.
        getContext().registerReceiver(mMyBleReceiver, intentFilter);
    }

    private void unregisterBle() {
        getContext().unregisterReceiver(mMyBleReceiver);
    }

    public void onConnectBle() {

    }

    public void onDisconnectBle() {

    }

    /**
     * True when there is no host activity or it is finishing or destroyed; dialog and toast calls
     * are skipped then.
     */
    public boolean isNotAttach() {
        return getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed();
    }

    public void onEventMainThread(ConnectStateChangedEvent event) {
        if (event.connect) {
            onConnectBle();
        } else {
            onDisconnectBle();
        }
    }

    protected void showMyDialog() {
        showLoadingDialog();
        mHandler.removeCallbacks(mTimeOut);
        // Clearing first restarts the 10-second window, leaving one pending timeout.
        mHandler.postDelayed(mTimeOut, 10000);
    }

    protected void dismissMyDialog() {
        dismissLoadingDialog();
        mHandler.removeCallbacks(mTimeOut);
    }

    protected void showLoadingDialog() {
        // Built once, and only when a context exists; Back is consumed and outside taps ignored.
        if (mLoadingDialog == null && getContext() != null) {
            mLoadingDialog = new LoadingDialog(getContext(), R.style.loading_dialog);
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
        // The null check covers the case where no context was available to build the dialog.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !isNotAttach()) {
            mLoadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        // Any exception from isShowing or dismiss is discarded.
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Subclasses inflate and return the root view; ButterKnife binds it right after, so bound
     * fields are usable from initData onward.
     */
    protected abstract View initView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void processClick(View v);

    /**
     * Static, holding the fragment weakly; a collected fragment makes onReceive a no-op. Only
     * STATE_TURNING_OFF is reported, as a disconnect.
     */
    private static class MyBleReceiver extends BroadcastReceiver {
        private WeakReference<HomeBaseFragment> mReference;

        public MyBleReceiver(HomeBaseFragment activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            HomeBaseFragment activity = mReference.get();
            if (activity == null) return;
            if (intent.getAction().equals(
                    BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        activity.onDisconnectBle();
                        break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = initView(inflater, container, savedInstanceState);
        // Binding needs the inflated view and must precede initData and initListener, which use
        // the bound fields.
        unbinder = ButterKnife.bind(this, view);
        registerBle();
        EventBus.getDefault().register(this);
        initData();
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Each step undoes one from onCreateView; removing the timeout keeps it from firing after
        // the view is gone.
        unregisterBle();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(mTimeOut);
        // Unbinding clears the bound view references before the view is released.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause, both keyed by mPageName.
        AppConfig.setLanguage(getContext());
        MobclickAgent.onResume(getContext());
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getContext());
        MobclickAgent.onPageEnd(mPageName);
    }

    protected void showToast(final String text) {
        if (!TextUtils.isEmpty(text)) {
            // Toasts are skipped while detached, since getActivity or getContext could then be
            // null.
            if (!isNotAttach()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    protected void showToast(int res) {
        final String text = getString(res);
        showToast(text);
    }

    protected boolean isBluetoothEnable() {
        return BleOperateManager.getInstance(getActivity()).isBleEnable();
    }

    protected boolean isBluetoothConnected() {
        return BleOperateManager.getInstance(getActivity()).isConnected();
    }

    /**
     * Default reports no measurement in progress; subclasses override it.
     */
    public boolean isMeasuring() {
        return false;
    }

    /**
     * Returns isBluetoothConnected, toasting request_connect when false.
     */
    protected boolean checkBleConnected() {
        boolean connected;
        if (isBluetoothConnected()) {
            connected = true;
        } else {
            connected = false;
            showToast(R.string.request_connect);
        }
        return connected;
    }
}
