/*
 * Shows the latest one-key health results (ECG, heart rate, oxygen, blood pressure, fatigue) and
 * runs a 30-second measurement from this screen. A tap on the circle leads through a confirm
 * dialog to startMeasureHealth, which asks the presenter to measure and starts a once-per-second
 * countdown on the main-thread handler. Readings from onHealthValueAvailable collect in
 * mRealTimeValues until the countdown ends; the list then goes to the presenter to save, and
 * onSaveComplete uploads. mCountDown doubles as the measuring state: 30 means idle, and interrupt,
 * disconnect and view destruction each put it back to 30, cancel the tick and restore the idle
 * view.
 */
package com.lanriren.band.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jxr202.colorful_ui.ItemView;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.models.DeviceFeatures;
import com.lanriren.band.mvp.presenter.HeyHealthPresenter;
import com.lanriren.band.mvp.presenter.HeyHealthUploadPresenter;
import com.lanriren.band.ui.activity.HealthHomeActivity;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.ui.view.Fsgifview;
import com.lanriren.band.ui.view.InnerDonutsView;
import com.lanriren.band.utils.AlertDialogUtils;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.WeakUtils;
import com.lanriren.nble.base.BleOperateManager;

import java.util.ArrayList;
import java.util.List;

public class HeyHealth2Fragment extends HomeBaseFragment {
    @BindView(R.id.one_key_circle)
    InnerDonutsView mCircle;
    @BindView(R.id.ecg_layout)
    ItemView mEcgLayout;
    @BindView(R.id.ecg_value)
    TextView mEcgValue;
    private String mFatigueBad;
    private String mFatigueGood;
    private String mFatigueLow;
    @BindView(R.id.fatigue_value)
    TextView mFatigueValue;
    @BindView(R.id.health_logo)
    ImageView mHealthLogo;
    @BindView(R.id.health_measure_gif)
    Fsgifview mMeasureGif;
    /**
     * Gets onUnEnable when a measurement starts and onEnable when it ends; stays null until
     * setInitListener runs, and every call is null-checked.
     */
    private MainActivity.RequestListener mMeasureListener;
    @BindView(R.id.measure_time)
    TextView mMeasureTime;
    @BindView(R.id.oxygen_value)
    TextView mOxygenValue;
    private HeyHealthPresenter mPresenter;
    @BindView(R.id.pressure_layout)
    ItemView mPressureLayout;
    @BindView(R.id.pressure_value)
    TextView mPressureValue;
    @BindView(R.id.rate_value)
    TextView mRateValue;
    private Dialog mTestDialog;
    private HeyHealthUploadPresenter mUploadPresenter;
    /**
     * Set only by updateTestView; while true, onViewClicked ignores every tap.
     */
    private boolean onMeasure;
    /**
     * 30 means no measurement runs; isMeasuring reads any value from 0 to 29 as measuring.
     */
    private int mCountDown = 30;
    /**
     * Both start true and stay so until update() recomputes them from the device features, locale
     * and connection.
     */
    private boolean mSupportEcg = true;
    private boolean mSupportPressure = true;
    /**
     * Nonzero readings gathered during one measurement; cleared after a save, an interrupt, a
     * disconnect or a heart-rate success callback.
     */
    private List<Integer> mRealTimeValues = new ArrayList<>();
    /**
     * Bound to the main looper, so the countdown runnable can touch views directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    // Ticks once per second while measuring; saves the collected values when the countdown ends.
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Started at 30, the first run shows "30s" and leaves 29; the run that shows "1s"
            // leaves 0, and the next one, a second later, takes the branch below, so the display
            // counts 30 down to 1.
            if (HeyHealth2Fragment.this.mCountDown > 0) {
                HeyHealth2Fragment.this.mHandler.postDelayed(HeyHealth2Fragment.this.mCountDownRunnable, 1000L);
                HeyHealth2Fragment.this.mMeasureTime.setText("" + HeyHealth2Fragment.this.mCountDown + "s");
                HeyHealth2Fragment.this.mCountDown--;
                return;
            }
            // Resetting to 30 before saving marks the fragment idle again, so isMeasuring is
            // already false while the save runs.
            HeyHealth2Fragment.this.mCountDown = 30;
            HeyHealth2Fragment.this.updateTestView(false);
            HeyHealth2Fragment.this.startSaveOne();
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hey_health_2, container, false);
    }

    /**
     * Switches between the idle look and the measuring look and tells the listener whether other
     * controls may be used; the GIF is picked by locale: traditional Chinese, other Chinese, or
     * English for every other language.
     */
    public void updateTestView(boolean measure) {
        this.onMeasure = measure;
        // The circle and logo keep their space while hidden, but the timer and GIF collapse.
        this.mCircle.setVisibility(measure ? View.INVISIBLE : View.VISIBLE);
        this.mHealthLogo.setVisibility(!measure ? View.VISIBLE : View.INVISIBLE);
        this.mMeasureTime.setVisibility(measure ? View.VISIBLE : View.GONE);
        this.mMeasureGif.setVisibility(measure ? View.VISIBLE : View.GONE);
        if (measure) {
            if (AppConfig.isChinese(getContext())) {
                if (AppConfig.isChineseTw(getContext())) {
                    this.mMeasureGif.setImageResource(R.drawable.ic_one_key_measure_fan);
                } else {
                    this.mMeasureGif.setImageResource(R.drawable.ic_one_key_measure_ch);
                }
            } else {
                this.mMeasureGif.setImageResource(R.drawable.ic_one_key_measure_en);
            }
            if (this.mMeasureListener != null) {
                this.mMeasureListener.onUnEnable();
            }
        } else if (this.mMeasureListener != null) {
            this.mMeasureListener.onEnable();
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // Builds both presenters and caches the three fatigue labels used by both updateUI
        // overloads, then shows or hides the ECG and pressure rows through update().
        this.mCircle.setProgress(360);
        this.mPresenter = new HeyHealthPresenter(this);
        this.mUploadPresenter = new HeyHealthUploadPresenter();
        this.mFatigueGood = getContext().getResources().getString(R.string.history_fatigue_level1);
        this.mFatigueLow = getContext().getResources().getString(R.string.history_fatigue_level2);
        this.mFatigueBad = getContext().getResources().getString(R.string.history_fatigue_level3);
        update();
    }

    @Override
    protected void processClick(View v) {
    }

    @Override
    public void onDestroyView() {
        // Removes the presenter's notify listener for 105 before the views go away.
        this.mPresenter.removeNotifyListener(105);
        // A measurement still in progress is stopped on the device, the view reset and the power
        // state released, so leaving the screen does not leave a measurement running.
        if (this.mCountDown < 30 && this.mCountDown >= 0) {
            this.mCountDown = 30;
            this.mPresenter.executeStopCmd();
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
        }
        // The callback is removed even when not measuring; this also cancels the first tick posted
        // by startMeasureHealth, while mCountDown is still 30 and the check above is false.
        this.mHandler.removeCallbacks(this.mCountDownRunnable);
        super.onDestroyView();
    }

    @OnClick({R.id.one_key_circle, R.id.ecg_layout, R.id.rate_layout, R.id.oxygen_layout, R.id.pressure_layout, R.id.fatigue_layout})
    public void onViewClicked(View view) {
        // While measuring, the circle and every row ignore taps.
        if (this.onMeasure) {
            return;
        }
        // Rows open HealthHomeActivity at a page index that shifts with the optional rows: with
        // ECG and pressure both supported, ECG is 0, rate 1, oxygen 2, pressure 3, fatigue 4;
        // without ECG, rate is 0, oxygen 1, pressure 2, fatigue 3 (2 if pressure is also
        // unsupported); with ECG but no pressure, fatigue is 3.
        switch (view.getId()) {
            case R.id.ecg_layout:
                HealthHomeActivity.showHealthActivity(getContext(), 0, this.mSupportEcg, this.mSupportPressure);
                return;
            case R.id.one_key_circle:
                // With Bluetooth off the user is prompted to enable it; when it is on but
                // checkBleConnected returns false, nothing more happens here.
                if (!isBluetoothEnable()) {
                    UIHelper.enableByTip(getActivity());
                    return;
                } else if (checkBleConnected()) {
                    showTestDialog();
                    return;
                } else {
                    return;
                }
            case R.id.rate_layout:
                HealthHomeActivity.showHealthActivity(getContext(), this.mSupportEcg ? 1 : 0, this.mSupportEcg, this.mSupportPressure);
                return;
            case R.id.oxygen_layout:
                HealthHomeActivity.showHealthActivity(getContext(), !this.mSupportEcg ? 1 : 2, this.mSupportEcg, this.mSupportPressure);
                return;
            case R.id.pressure_layout:
                HealthHomeActivity.showHealthActivity(getContext(), this.mSupportEcg ? 3 : 2, this.mSupportEcg, this.mSupportPressure);
                return;
            case R.id.fatigue_layout:
                int pageIndex = 2;
                if (this.mSupportEcg) {
                    pageIndex = 3;
                }
                if (this.mSupportPressure) {
                    pageIndex++;
                }
                HealthHomeActivity.showHealthActivity(getContext(), pageIndex, this.mSupportEcg, this.mSupportPressure);
                return;
            default:
                return;
        }
    }

    private void showTestDialog() {
        // The dialog is built once and reused; if it is already on screen it is dismissed and
        // shown again.
        if (this.mTestDialog == null) {
            this.mTestDialog = AlertDialogUtils.createAlertDialog(getContext(), getString(R.string.confirm_check_bloodpressure), getString(R.string.setting_confirm), getString(R.string.setting_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm starts the measurement before closing the dialog; cancel only closes
                    // it.
                    HeyHealth2Fragment.this.startMeasureHealth();
                    HeyHealth2Fragment.this.mTestDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HeyHealth2Fragment.this.mTestDialog.dismiss();
                }
            });
        } else if (this.mTestDialog.isShowing()) {
            this.mTestDialog.dismiss();
        }
        this.mTestDialog.show();
    }

    private void startMeasureHealth() {
        this.mPresenter.startMeasureHealth();
        updateTestView(true);
        WeakUtils.weakPower(getContext());
        this.mCountDown = 30;
        // Removing any pending tick before posting keeps a single countdown chain; two chains
        // would count down twice per second.
        this.mHandler.removeCallbacks(this.mCountDownRunnable);
        this.mHandler.post(this.mCountDownRunnable);
    }

    private void startSaveOne() {
        // When the measurement produced no nonzero reading, an error toast replaces the save.
        if (this.mRealTimeValues == null || this.mRealTimeValues.size() == 0) {
            showToast(getString(R.string.heart_test_error));
        } else {
            this.mPresenter.startSaveOne(this.mRealTimeValues);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    private void updateUI() {
        // Stored results count only when taken on the same day as now; otherwise every value shows
        // "--".
        if (!DateUtils.isOneDay(AppConfig.getOneTime(), System.currentTimeMillis())) {
            this.mEcgValue.setText("--");
            this.mRateValue.setText("--");
            this.mOxygenValue.setText("--");
            this.mPressureValue.setText("--");
            this.mFatigueValue.setText("--");
            return;
        }
        int ecg = AppConfig.getOneEcg();
        // -1 means no ECG result; 0 shows the normal label and any other value the good label.
        if (ecg == -1) {
            this.mEcgValue.setText("--");
        } else {
            this.mEcgValue.setText(ecg == 0 ? R.string.ecg_normal : R.string.ecg_good);
        }
        int rate = AppConfig.getOneRate();
        // A zero rate or oxygen means no value; pressure is judged by the diastolic value alone,
        // so 120/0 shows "--".
        this.mRateValue.setText(rate == 0 ? "--" : rate + " bpm");
        int oxygen = AppConfig.getOneOxygen();
        this.mOxygenValue.setText(oxygen == 0 ? "--" : oxygen + "%");
        int sbp = AppConfig.getOneSbp();
        int dbp = AppConfig.getOneDbp();
        this.mPressureValue.setText(dbp == 0 ? "--" : sbp + "/" + dbp + " mmHg");
        int fatigue = AppConfig.getOneFatigue();
        // Fatigue maps by band: 1 to 20 bad, 40 to 60 low, 80 to 100 good; 0, the gaps 21 to 39
        // and 61 to 79, and anything above 100 show "--". For example 50 shows the low label and
        // 30 shows "--".
        if (fatigue > 0 && fatigue <= 20) {
            this.mFatigueValue.setText(this.mFatigueBad);
        } else if (fatigue >= 40 && fatigue <= 60) {
            this.mFatigueValue.setText(this.mFatigueLow);
        } else if (fatigue >= 80 && fatigue <= 100) {
            this.mFatigueValue.setText(this.mFatigueGood);
        } else {
            this.mFatigueValue.setText("--");
        }
    }

    /**
     * Shows values supplied by the caller rather than stored ones, so unlike updateUI() it skips
     * the same-day check and prints rate and oxygen even when zero; ECG and pressure still come
     * from AppConfig.
     */
    public void updateUI(int rateValue, int oxygenvalue, int fatigueValue) {
        int ecgValue = AppConfig.getOneEcg();
        if (ecgValue == -1) {
            this.mEcgValue.setText("--");
        } else {
            this.mEcgValue.setText(ecgValue == 0 ? R.string.ecg_normal : R.string.ecg_good);
        }
        this.mRateValue.setText(rateValue + " bpm");
        this.mPressureValue.setText(AppConfig.getSBP() + "/" + AppConfig.getDBP() + " mmHg");
        this.mOxygenValue.setText(oxygenvalue + "%");
        if (fatigueValue > 0 && fatigueValue <= 20) {
            this.mFatigueValue.setText(this.mFatigueBad);
        } else if (fatigueValue >= 40 && fatigueValue <= 60) {
            this.mFatigueValue.setText(this.mFatigueLow);
        } else if (fatigueValue >= 80 && fatigueValue <= 100) {
            this.mFatigueValue.setText(this.mFatigueGood);
        } else {
            this.mFatigueValue.setText("--");
        }
    }

    public void onTestHeartRateSuccess() {
        this.mRealTimeValues.clear();
    }

    /**
     * Save callback: starts the upload, releases the power state and empties the buffer for the
     * next run.
     */
    public void onSaveComplete() {
        this.mUploadPresenter.upload();
        WeakUtils.sleepPower(getContext());
        this.mRealTimeValues.clear();
    }

    public void onMeasureHealthInterrupt() {
        // A detached fragment has no context, and the call then returns without resetting
        // anything.
        if (getContext() == null) {
            return;
        }
        this.mCountDown = 30;
        this.mHandler.removeCallbacks(this.mCountDownRunnable);
        updateTestView(false);
        WeakUtils.sleepPower(getContext());
        this.mRealTimeValues.clear();
    }

    /**
     * Zero readings are dropped, so a run that reports only zeros ends with the error toast in
     * startSaveOne.
     */
    public void onHealthValueAvailable(int value) {
        if (value != 0) {
            this.mRealTimeValues.add(Integer.valueOf(value));
        }
    }

    @Override
    public boolean isMeasuring() {
        // False right after startMeasureHealth, until the first tick has moved mCountDown from 30
        // to 29.
        return this.mCountDown < 30 && this.mCountDown >= 0;
    }

    @Override
    public void onDisconnectBle() {
        // A disconnect during a measurement aborts it with a toast; unlike onDestroyView, no stop
        // command is sent.
        if (isMeasuring()) {
            this.mCountDown = 30;
            showToast(getString(R.string.excption_testing));
            this.mHandler.removeCallbacks(this.mCountDownRunnable);
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
            this.mRealTimeValues.clear();
        }
    }

    public void setInitListener(MainActivity.RequestListener measureEnable) {
        this.mMeasureListener = measureEnable;
    }

    public void update() {
        // ECG shows only when the device supports it and the locale is simplified Chinese; the
        // pressure row shows when the device supports it or no device is connected, so a
        // disconnected app still lists it.
        boolean isChinese = AppConfig.isSimpleChinese(getContext());
        boolean isConnected = BleOperateManager.getInstance(getActivity()).isConnected();
        this.mSupportEcg = DeviceFeatures.isSupportEcg() && isChinese;
        this.mSupportPressure = DeviceFeatures.isSupportBloodPressure() || !isConnected;
        Log.i("HeyHealth", "update.. isChinese: " + isChinese + ", isConnected: " + isConnected + ", mSupportEcg: " + this.mSupportEcg + ", mSupportPressure: " + this.mSupportPressure);
        this.mEcgLayout.setVisibility(this.mSupportEcg ? View.VISIBLE : View.GONE);
        this.mPressureLayout.setVisibility(this.mSupportPressure ? View.VISIBLE : View.GONE);
    }
}
