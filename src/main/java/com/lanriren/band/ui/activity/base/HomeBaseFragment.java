/*
 * Fragment version of the same base: it shows a loading dialog with a fixed timeout, shows toasts,
 * and receives connection changes from ConnectStateChangedEvent posts and from the adapter-off
 * broadcast. Its receiver and bus registration follow the view lifetime, from onCreateView to
 * onDestroyView, not the fragment's lifetime. The mAttach flag, set in onAttach and cleared in
 * onDetach, lets dialog and toast calls that arrive while the fragment is detached return without
 * doing anything. Subclasses supply initView, initData, initListener and processClick.
 */
package com.lanriren.band.ui.activity.base;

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

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.event.ConnectStateChangedEvent;
import com.lanriren.band.ui.view.LoadingDialog;
import com.lanriren.nble.base.BleOperateManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public abstract class HomeBaseFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "Jxr35";

    public LoadingDialog mLoadingDialog = null;
    public String mPageName = "";
    /**
     * True only between onAttach and onDetach; the dialog and resource-toast paths check it before
     * touching the context.
     */
    public boolean mAttach = false;


    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Here the timeout only closes the dialog; the fragment has no onTimeOut hook.
     */
    private final Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            dismissLoadingDialog();
        }
    };

    private final MyBleReceiver mMyBleReceiver = new MyBleReceiver(this);

    private void registerBle() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Uses the fragment's current context, so it must run while attached; onCreateView meets
        // this.
        getContext().registerReceiver(mMyBleReceiver, filter);
    }

    private void unregisterBle() {
        getContext().unregisterReceiver(mMyBleReceiver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAttach = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAttach = false;
    }


    public void onEventMainThread(ConnectStateChangedEvent event) {
        if (event.connect) {
            onConnectBle();
        } else {
            onDisconnectBle();
        }
    }

    /**
     * The pending timeout is cleared before a new one is posted, so each call restarts a fixed
     * 10000 ms window, which subclasses cannot override.
     */
    protected void showMyDialog() {
        showLoadingDialog();
        mHandler.removeCallbacks(mTimeOut);
        mHandler.postDelayed(mTimeOut, 10 * 1000);
    }

    protected void dismissMyDialog() {
        dismissLoadingDialog();
        mHandler.removeCallbacks(mTimeOut);
    }

    /**
     * Returns at once when detached. Unlike the activity version, it is not posted to the UI
     * thread, so it runs on the caller's thread. show is skipped when the host activity is
     * finishing or destroyed.
     */
    protected void showLoadingDialog() {
        if (!mAttach) return;
        if (mLoadingDialog == null && getContext() != null) {
            mLoadingDialog = new LoadingDialog(getContext(), R.style.loading_dialog);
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

        if (!mLoadingDialog.isShowing() && !getActivity().isDestroyed() && !getActivity().isFinishing()) mLoadingDialog.show();
    }

    /**
     * The mAttach check keeps a timeout that fires after detach from using the dialog.
     */
    protected void dismissLoadingDialog() {
        try {
            if (mAttach) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onConnectBle() {

    }

    public void onDisconnectBle() {

    }

    /**
     * Weakly referenced for the same reason as in the activity: the registered receiver must not
     * keep a dead fragment alive.
     */
    private static class MyBleReceiver extends BroadcastReceiver {

        private WeakReference<HomeBaseFragment> mReference;

        public MyBleReceiver(HomeBaseFragment fragment) {
            this.mReference = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            HomeBaseFragment fragment = mReference.get();
            if (fragment != null) {
                String action = intent.getAction();
                // The constant's equals is called on the action, so an intent with a null action
                // is ignored without a NullPointerException.
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                        case BluetoothAdapter.STATE_ON:
                        case BluetoothAdapter.STATE_OFF:
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            fragment.onDisconnectBle();
                            break;
                    }
                }

            }
        }
    }

    public Unbinder unbinder;

    /**
     * initView builds the layout, ButterKnife then binds the annotated fields to it, and only
     * after that do initData and initListener run, so both can use the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        registerBle();
        EventBus.getDefault().register(this);
        initData();
        initListener();
        return view;
    }

    /**
     * Undoes onCreateView: the receiver and the bus are released, any dialog and pending timeout
     * are cleared, and the views are unbound before super.
     */
    @Override
    public void onDestroyView() {
        unregisterBle();
        EventBus.getDefault().unregister(this);
        dismissMyDialog();
        unbinder.unbind();
        super.onDestroyView();
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    protected abstract void processClick(View v);

    @Override
    public void onResume() {
        super.onResume();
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

    /**
     * Returns without doing anything when there is no host activity, when it is finishing or
     * destroyed, or when there is no context. The toast is posted through the activity's UI
     * thread.
     */
    protected void showToast(final String text) {
        if (TextUtils.isEmpty(text)) return;
        if (isNotAttach() || getContext() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * getString needs an added fragment, so the string is resolved only when both mAttach and
     * isAdded() hold.
     */
    protected void showToast(int resId) {
        try {
            if (mAttach && isAdded()) {
                showToast(getString(resId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The base answer is false; a subclass can override it to report that it is measuring.
     */
    public boolean isMeasuring() {
        return false;
    }

    protected boolean isBluetoothEnable() {
        return BleOperateManager.getInstance(getActivity()).isBleEnable();
    }

    protected boolean isBluetoothConnected() {
        return BleOperateManager.getInstance(getActivity()).isConnected();
    }

    protected boolean checkBleConnected() {
        if (isBluetoothConnected()) {
            return true;
        }
        showToast(R.string.request_connect);
        return false;
    }

    /**
     * True when there is no host activity or the host is finishing or destroyed; showToast checks
     * this first.
     */
    public boolean isNotAttach() {
        return getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed();
    }

}
