/*
 * Base activity for device screens. onCreate registers the activity with AppManager, EventBus and
 * a Bluetooth-state receiver, then calls initUI, initData and initListener in that order, and
 * onDestroy undoes each registration. Connection changes arrive either as ConnectStateChangedEvent
 * posts or as the adapter turning off, and both end in the overridable
 * onConnectBle/onDisconnectBle hooks. showMyDialog and dismissMyDialog pair a loading dialog with
 * a 13-second timeout runnable on a main-thread Handler, and the failure variant counts failures
 * for two hooks. showHourPick and showDatePick build picker dialogs that pass the chosen "HH:mm"
 * text to processDatePickClick.
 */
package com.lanriren.band.ui.activity.base;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.Toast;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.AppManager;
import com.lanriren.band.event.ConnectStateChangedEvent;
import com.lanriren.band.ui.view.LoadingDialog;
import com.lanriren.band.ui.view.PickerView;
import com.lanriren.band.utils.TimeUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class DeviceBaseActivity extends AutoLayoutActivity implements View.OnClickListener {

    /**
     * Created lazily by showLoadingDialog and reused for every later show; null until the first
     * show.
     */
    public LoadingDialog mLoadingDialog = null;
    /**
     * Page name reported to MobclickAgent in onResume and onPause; subclasses assign it.
     */
    public String mPageName = "";
    public Dialog mDatePick;
    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread whatever thread
     * called showMyDialog.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Zero-padded hour and minute currently selected; seeded from the picker arguments, updated by
     * the PickerView listeners and read when confirm is pressed.
     */
    private String mSelectHour;
    private String mSelectMin;
    /**
     * Counts failed dismissals; nothing in this class resets it, so after the first failure every
     * later failure on this activity goes to dismissManyTimes.
     */
    private int mFailedTimes;
    /**
     * Runs only if dismissMyDialog was not called within 13 seconds of showMyDialog; the toast and
     * dismissal come first, then the subclass hook.
     */
    private final Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            showToast(R.string.band_timeout_toast);
            dismissLoadingDialog();
            onTimeOut();
        }
    };
    /**
     * Registered in onCreate and unregistered in onDestroy; it holds the activity only weakly.
     */
    private final MyBleReceiver mMyBleReceiver = new MyBleReceiver(this);

    /**
     * Called after the timeout toast is shown and the dialog dismissed; empty by default.
     */
    public void onTimeOut() {
    }

    protected void showMyDialog() {
        showLoadingDialog();
        // Removing a pending timeout before posting restarts the 13-second window, so repeated
        // calls never stack timeouts.
        mHandler.removeCallbacks(mTimeOut);
        mHandler.postDelayed(mTimeOut, 13000);
    }

    protected void dismissMyDialog() {
        dismissLoadingDialog();
        // Cancelling the timeout keeps a finished operation from later showing the timeout toast.
        mHandler.removeCallbacks(mTimeOut);
    }

    /**
     * Dismisses after a failed attempt: the first failure and each one after it have their own
     * hook, so a screen can escalate (e.g. offer a Bluetooth restart) when failures repeat.
     */
    protected void dismissMyDialog(boolean failed) {
        dismissMyDialog();
        // Post-increment compares the old count: the first failure sees 0 and goes to
        // dismissFirstTime, the second sees 1 and goes to dismissManyTimes; failed false changes
        // nothing.
        if (failed && mFailedTimes++ == 0) {
            dismissFirstTime();
        } else if (failed) {
            dismissManyTimes();
        }
    }

    protected void dismissFirstTime() {
    }

    protected void dismissManyTimes() {
    }

    public abstract void initData();

    public abstract void initListener();

    public abstract void initUI();

    protected abstract void processClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // From API 21 the translucent flag is cleared and bar drawing enabled so setStatusBarColor
        // takes effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.statusbar_bg));
        }
        // Registration precedes the init hooks so events raised during initialisation reach this
        // activity; initUI runs first so initData and initListener can use its views.
        EventBus.getDefault().register(this);
        registerBle();
        initUI();
        initData();
        initListener();
    }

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
     * greenrobot EventBus calls methods named onEventMainThread on the main thread, so the hooks
     * may touch views.
     */
    public void onEventMainThread(ConnectStateChangedEvent event) {
        if (event.connect) {
            onConnectBle();
        } else {
            onDisconnectBle();
        }
    }

    /**
     * Static, so it holds no implicit activity reference; if the activity has been collected,
     * onReceive does nothing.
     */
    private static class MyBleReceiver extends BroadcastReceiver {
        private WeakReference<DeviceBaseActivity> mReference;

        public MyBleReceiver(DeviceBaseActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            DeviceBaseActivity activity = mReference.get();
            if (activity == null) return;
            if (intent.getAction().equals(
                    BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra yields ERROR, which matches no case and is ignored.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                // Only STATE_TURNING_OFF is handled, reported as a disconnect; other adapter
                // states are ignored.
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        activity.onDisconnectBle();
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must mirror registerBle in onCreate, since unregistering a receiver that is not
        // registered throws.
        unregisterBle();
        EventBus.getDefault().unregister(this);
        // Stops a pending timeout from acting on the destroyed activity.
        mHandler.removeCallbacks(mTimeOut);
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.setLanguage(this);
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(mPageName);
    }

    protected void showToast(final String text) {
        // Empty or null text is dropped; runOnUiThread lets callers on any thread show a toast.
        if (!TextUtils.isEmpty(text)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DeviceBaseActivity.this, text, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    protected void showToast(int res) {
        showToast(getString(res));
    }

    protected void showLoadingDialog() {
        // Built once; Back is consumed and outside taps ignored, so only dismissMyDialog or the
        // timeout closes it.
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
        // Showing a dialog on a finishing or destroyed activity can raise a window token error, so
        // the show is skipped.
        if (!mLoadingDialog.isShowing() && !isFinishing() && !isDestroyed()) {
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
     * Confirm rejects hours at or below sh and at or above eh, a bound of 0 being ignored; e.g. sh
     * 8, eh 20 rejects 08 and 20 and accepts 09 to 19. Minutes are not checked.
     */
    protected void showHourPick(String hourStr, String minStr, int sh, int eh) {
        // parseInt throws on non-numeric text; the format pads, e.g. "7" becomes "07", matching
        // the picker entries.
        int hour = Integer.parseInt(hourStr);
        int min = Integer.parseInt(minStr);
        hourStr = String.format("%02d", hour);
        minStr = String.format("%02d", min);

        // Seeding means confirming without scrolling returns the initial time.
        this.mSelectHour = hourStr;
        this.mSelectMin = minStr;

        mDatePick = new Dialog(this, R.style.TransparenceTheme);
        mDatePick.setContentView(R.layout.dialog_date_pick);

        Button btnSetting = (Button) mDatePick.findViewById(R.id.date_setting);
        final PickerView pvMin = (PickerView) mDatePick
                .findViewById(R.id.picker_min);
        final PickerView pvHour = (PickerView) mDatePick
                .findViewById(R.id.picker_hour);

        List<String> hours = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            hours.add(String.format("%02d", i));
        }
        pvHour.setData(hours);

        List<String> mins = new ArrayList<>();
        // The minute picker here offers a single entry, "00".
        for (int i = 0; i < 1; i++) {
            mins.add(String.format("%02d", i));
        }
        pvMin.setData(mins);

        pvHour.setSelected(hourStr);
        pvMin.setSelected(minStr);

        mDatePick.show();

        pvHour.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mSelectHour = text;
            }
        });
        pvMin.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mSelectMin = text;
            }
        });
        btnSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (((sh != 0) && (TimeUtils.getHour(mSelectHour) <= sh)) || ((eh != 0) && (TimeUtils.getHour(mSelectHour) >= eh))) {
                    showToast(getString(R.string.select_proper_time));
                } else {
                    mDatePick.dismiss();
                    processDatePickClick(mSelectHour + ":" + mSelectMin);
                }
            }
        });
    }


    /**
     * The pick must be strictly after sh:sm and strictly before eh:em; a bound whose hour and
     * minute are both 0 is ignored.
     */
    protected void showDatePick(String hourStr, String minStr, int sh, int sm, int eh, int em) {
        int hour = Integer.parseInt(hourStr);
        int min = Integer.parseInt(minStr);
        hourStr = String.format("%02d", hour);
        minStr = String.format("%02d", min);

        this.mSelectHour = hourStr;
        this.mSelectMin = minStr;

        mDatePick = new Dialog(this, R.style.TransparenceTheme);
        mDatePick.setContentView(R.layout.dialog_date_pick);

        Button btnSetting = (Button) mDatePick.findViewById(R.id.date_setting);
        final PickerView pvMin = (PickerView) mDatePick
                .findViewById(R.id.picker_min);
        final PickerView pvHour = (PickerView) mDatePick
                .findViewById(R.id.picker_hour);

        List<String> hours = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            hours.add(String.format("%02d", i));
        }
        pvHour.setData(hours);

        List<String> mins = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            mins.add(String.format("%02d", i));
        }
        pvMin.setData(mins);

        pvHour.setSelected(hourStr);
        pvMin.setSelected(minStr);

        mDatePick.show();

        pvHour.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mSelectHour = text;
            }
        });
        pvMin.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mSelectMin = text;
            }
        });
        btnSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int hour = Integer.parseInt(mSelectHour, 10);
                int min = Integer.parseInt(mSelectMin, 10);
                // && binds tighter than ||, so each side reads "bound off, or inside it". With sh
                // 8, sm 30, eh 20, em 0: 08:30 fails, 08:31 passes, 19:59 passes, 20:00 fails.
                if (((sh == 0) && (sm == 0) || (hour >= sh && (hour != sh || min > sm))) &&
                        ((eh == 0) && (em == 0) || (hour <= eh && (hour != eh || min < em)))
                        ) {
                    mDatePick.dismiss();
                    processDatePickClick(mSelectHour + ":" + mSelectMin);
                } else {
                    // The dialog stays open so the user can pick again.
                    showToast(getString(R.string.select_proper_time));
                }
            }
        });
    }

    /**
     * Receives the confirmed "HH:mm", e.g. "09:00"; empty by default.
     */
    protected void processDatePickClick(String time) {

    }

}
