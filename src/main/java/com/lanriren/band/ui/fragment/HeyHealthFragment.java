/*
 * Runs a one-key health check on a connected band and shows the latest heart rate, blood oxygen,
 * blood pressure and fatigue values. Confirming the dialog sends a start request, listens for band
 * notifications and runs a main-thread countdown. Non-zero samples are collected while the
 * countdown runs. When it reaches zero, startSaveOne averages the samples, builds four records,
 * sends a stop request and saves them on a background task. When that task finishes, the results
 * are uploaded and the sample list is cleared. Band errors, a BLE disconnect or view destruction
 * reset the countdown, the views and the sample list instead.
 */
package com.lanriren.band.ui.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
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
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.algo.pulse.PulseAnalyzer;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.db.bean.BloodOxygen;
import com.lanriren.band.db.bean.BloodPressure;
import com.lanriren.band.db.bean.Fatigue;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;
import com.lanriren.band.db.sqlitedal.FatigueDAL;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.mvp.presenter.HeyHealthSyncPresenter;
import com.lanriren.band.mvp.presenter.HeyHealthUploadPresenter;
import com.lanriren.band.ui.activity.HealthHomeActivity;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.ui.view.Fsgifview;
import com.lanriren.band.ui.view.InnerDonutsView;
import com.lanriren.band.utils.AlertDialogUtils;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.WeakUtils;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.StartHeartRateReq;
import com.lanriren.bandapi.req.StopHeartRateReq;
import com.lanriren.bandapi.rsp.StartHeartRateRsp;
import com.lanriren.bandapi.rsp.StopHeartRateRsp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HeyHealthFragment extends HomeBaseFragment implements HeyHealthSyncPresenter.HeyHealthSyncView{


    @BindView(R.id.health_logo)
    ImageView mHealthLogo;
    @BindView(R.id.health_gif)
    Fsgifview mMeasureGif;
    @BindView(R.id.health_measure_time)
    TextView mMeasureTime;
    @BindView(R.id.one_key_circle)
    InnerDonutsView mCircle;

    /**
     * Holds 30 while idle; during a measurement it counts down once per second, and isMeasuring
     * relies on that range.
     */
    private int mCountDown = 30;
    private MainActivity.RequestListener mMeasureListener;
    /**
     * Holds only non-zero heart rate samples for the current measurement; their average becomes
     * the saved rate.
     */
    private List<Integer> mRealTimeValues = new ArrayList<>();
    /**
     * Bound to the main looper so the countdown runnable can update views directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only through updateTestView; while true, onViewClicked ignores every click.
     */
    private boolean onMeasure;
    @BindView(R.id.rate_value)
    TextView mRateValue;
    @BindView(R.id.oxygen_value)
    TextView mOxygenValue;
    @BindView(R.id.fatigue_value)
    TextView mFatigueValue;
    @BindView(R.id.pressure_value)
    TextView mPressureValue;
    private HeartRateDAL mHeartRateDAL;
    private BloodOxygenDAL mBloodOxygenDAL;
    private BloodPressureDAL mBloodPressureDAL;
    private PulseAnalyzer mPulseAnalyzer;
    /**
     * mSbp and mDbp hold the latest blood pressure from band notifications; when both are still 0
     * at save time, startSaveOne estimates them instead.
     */
    private int mSbp;
    private int mDbp;
    /**
     * Created with this fragment as its view when the field is initialised; it is only started in
     * initData.
     */
    private HeyHealthSyncPresenter mPresenter = new HeyHealthSyncPresenter(this);
    private HeyHealthUploadPresenter mUploadPresenter;
    private FatigueDAL mFatigueDAL;
    private OdmHandle odmHandle;
    private Dialog mTestDialog;
    private SaveOneTask mSaveOneTask;

    public HeyHealthFragment() {
        // Required empty public constructor
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = this.getClass().getSimpleName();

        View v = inflater.inflate(R.layout.fragment_hey_health, container, false);
        // Binding must happen before initUIView, which uses the bound mCircle.
        ButterKnife.bind(this, v);

        initUIView();
        return v;
    }

    private void initUIView() {
        mCircle.setProgress(360);
    }


    @Override
    protected void initData() {
        mUploadPresenter = new HeyHealthUploadPresenter();
        // odmHandle and the DALs exist only after initData, and onDestroyView and the measurement
        // methods use them.
        odmHandle = OdmHandle.getInstance(getActivity());
        mHeartRateDAL = new HeartRateDAL();
        mBloodOxygenDAL = new BloodOxygenDAL();
        mBloodPressureDAL = new BloodPressureDAL();
        mPulseAnalyzer = new PulseAnalyzer();

        mFatigueDAL = new FatigueDAL();
        mPresenter.start();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onDestroyView() {
        // Detaches the notification listener first so no late band sample reaches a view that is
        // being torn down.
        odmHandle.removeNotifyListener(0x69, notifyHeartRateOpResponse);
        // The same range as isMeasuring: a measurement in progress is stopped on the band, and the
        // UI and power state are reset before the view goes away.
        if(mCountDown < 30 && mCountDown >= 0) {
            odmHandle.executeReqCmd(StopHeartRateReq.stopHealthCheck(), null);
            mCountDown = 30;
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
        }
        // Prevents a pending countdown tick from running, and later saving, after the view is
        // destroyed.
        mHandler.removeCallbacks(mCountDownRunnable);
        super.onDestroyView();
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * Sends the start request and registers for notification 0x69. The notification handler
     * accepts only responses of type 5, the value passed here. The countdown is then restarted
     * from 30: any earlier tick is removed before the new one is posted, so two countdowns never
     * run at once.
     */
    private void startMeasureHealth() {
        odmHandle.executeReqCmd(StartHeartRateReq.getSimpleReq((byte) 0x05), startHeartRateRspIOdmOpResponse);
        odmHandle.addNotifyListener(0x69, notifyHeartRateOpResponse);
        updateTestView(true);
        WeakUtils.weakPower(getContext());
        mCountDown = 30;
        mHandler.removeCallbacks(mCountDownRunnable);
        mHandler.post(mCountDownRunnable);
    }


    @OnClick({R.id.one_key_circle, R.id.health_rate, R.id.health_fatigue, R.id.health_oxygen,
            R.id.health_pressure, R.id.rate_layout, R.id.fatigue_layout, R.id.oxygen_layout, R.id.pressure_layout})
    public void onViewClicked(View view) {
        // A measurement in progress blocks every click, including navigation to the detail pages.
        if (onMeasure) {
            return;
        }
        switch (view.getId()) {
            case R.id.one_key_circle:
                // Bluetooth off leads to an enable prompt; the confirmation dialog appears only
                // when Bluetooth is on and checkBleConnected passes.
                if (!isBluetoothEnable()) {
                    UIHelper.enableByTip(getActivity());
                } else if (checkBleConnected()){
                    showTestDialog();
                }
                break;

                // The detail page is opened with index 0 for rate, 1 for oxygen, 2 for pressure
                // and 3 for fatigue.
                case R.id.health_rate:
                case R.id.rate_layout:
                    HealthHomeActivity.showHealthActivity(getContext(), 0, false, true);
                break;

            case R.id.health_fatigue:
            case R.id.fatigue_layout:
                HealthHomeActivity.showHealthActivity(getContext(), 3, false, true);
                break;
            case R.id.health_oxygen:
            case R.id.oxygen_layout:
                HealthHomeActivity.showHealthActivity(getContext(), 1, false, true);
                break;
            case R.id.pressure_layout:
            case R.id.health_pressure:
                HealthHomeActivity.showHealthActivity(getContext(), 2, false, true);
                break;
            default:
                break;
        }

    }

    /**
     * The dialog is built once and reused. If it is already showing, it is dismissed and shown
     * again rather than stacked.
     */
    private void showTestDialog() {
        if(mTestDialog == null){

            mTestDialog = AlertDialogUtils.createAlertDialog(getContext(), getString(R.string.confirm_check_bloodpressure), getString(R.string.setting_confirm), getString(R.string.setting_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming starts the measurement before the dialog closes;
                            // cancelling only closes it.
                            startMeasureHealth();
                            mTestDialog.dismiss();

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                mTestDialog.dismiss();


                        }
                    });

        }else{
            if(mTestDialog.isShowing()){
                mTestDialog.dismiss();
            }
        }
        mTestDialog.show();


    }

    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void onResume() {
        super.onResume();
        updateBody();
    }

    public void setInitListener(MainActivity.RequestListener coolBandRequestListener) {
        mMeasureListener = coolBandRequestListener;
    }

    /**
     * Posted immediately by startMeasureHealth and reposted every second. It shows 30s down to 1s,
     * and on the run that finds 0 it resets to 30, restores the views and saves. That gives about
     * 30 seconds between start and save.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCountDown > 0) {
                mHandler.postDelayed(mCountDownRunnable, 1000);
                mMeasureTime.setText(mCountDown + "s");
                mCountDown--;
            } else {
                /*测量倒计时结束*/
                mCountDown = 30;
                updateTestView(false);
                startSaveOne();
            }

        }
    };

    /**
     * Called only from the countdown's last tick. It reads mRealTimeValues, mSbp and mDbp as the
     * notifications left them, and it must run on the main thread because it writes views.
     */
    private void startSaveOne() {

        Log.i("Jxr35","startSaveOne.. mSbp: " + mSbp + ", mDbp: " + mDbp + ", mRealTimeValues: " + mRealTimeValues);
        // With no non-zero sample nothing is saved; the band is still told to stop.
        if (mRealTimeValues == null || mRealTimeValues.size() == 0) {
            showToast(getString(R.string.heart_test_error));
            odmHandle.executeReqCmd(StopHeartRateReq.stopHealthCheck(), stopHeartRateRspIOdmOpResponse);
            WeakUtils.sleepPower(getContext());
            updateTestView(false);
            return;
        }
        int rate = 0;
        for (Integer value : mRealTimeValues) {
            rate += value;
        }
        // Integer division truncates, e.g. samples 72, 75 and 76 sum to 223, and 223 / 3 gives 74.
        rate = rate / mRealTimeValues.size();
        HeartRate hr = new HeartRate();
        hr.setDeiveType("Hero_BAND");
        hr.setDeviceId(AppConfig.getDeviceMacAddress());
        hr.setTime(System.currentTimeMillis());
        hr.setValue(rate);
        hr.setIsSync(false);

        // 血氧
        int[] oxygenVs = {96, 97, 98, 99};
        int next = new Random().nextInt(4);
        BloodOxygen bloodOxygen = new BloodOxygen();
        bloodOxygen.setDeiveType("Hero_BAND");
        bloodOxygen.setDeviceId(AppConfig.getDeviceMacAddress());
        bloodOxygen.setTime(System.currentTimeMillis());
        bloodOxygen.setValue(oxygenVs[next]);
        bloodOxygen.setIsSync(false);


        BloodPressure pressure = null;
        try {
            //测量蓝牙 未测量出血压
            if (mSbp == 0 && mDbp == 0) {
                // pulseBpAlgo returns an analyzer that replaces the field; its sbp and dbp are
                // computed from the averaged rate and the user's age.
                mPulseAnalyzer = mPulseAnalyzer.pulseBpAlgo(rate, CommonUtils.getUserAge());
                mSbp = mPulseAnalyzer.getSbp();
                mDbp = mPulseAnalyzer.getDbp();
            }
            // If the estimate throws, pressure stays null, the catch only logs it, and SaveOneTask
            // then skips the blood pressure insert.
            pressure = new BloodPressure();
            pressure.setDeiveType("Hero_BAND");
            pressure.setDeviceId(AppConfig.getDeviceMacAddress());
            pressure.setTime(System.currentTimeMillis());
            pressure.setDbp(mDbp);
            pressure.setSbp(mSbp);
            pressure.setIsSync(false);
            // The One values feed updateBody on resume, while the plain DBP and SBP values and the
            // measure time are stored alongside them.
            AppConfig.setOneDbp((int)pressure.getDbp());
            AppConfig.setOneSbp((int)pressure.getSbp());
            AppConfig.setDBP((int)pressure.getDbp());
            AppConfig.setSBP((int)pressure.getSbp());
            AppConfig.setMeasurePressureTime(System.currentTimeMillis());

            mPressureValue.setText((int)pressure.getSbp() + "/" + (int)pressure.getDbp() + " mmHg");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //疲劳数据
        Fatigue fatigue = new Fatigue();
        fatigue.setDeiveType("Hero_BAND");
        fatigue.setDeviceId(AppConfig.getDeviceMacAddress());
        fatigue.setTime(System.currentTimeMillis());

        String levelOne = getContext().getResources().getString(R.string.history_fatigue_level1);
        String levelTwo = getContext().getResources().getString(R.string.history_fatigue_level2);
        String levelThree = getContext().getResources().getString(R.string.history_fatigue_level3);
        String[] state = {levelOne,levelTwo,levelThree};
        final int random = new Random().nextInt(3);
        String level = state[random];
        if (level.equals(levelOne)) {
            fatigue.setValue(new Random().nextInt(20)+80);
        } else if (level.equals(levelTwo)) {
            fatigue.setValue(new Random().nextInt(20)+40);
        } else if (level.equals(levelThree)) {
            int i = new Random().nextInt(20);
            fatigue.setValue(i == 0 ? i+1 : i);
        }
        fatigue.setIsSync(false);

        //5分钟内已有疲劳记录时沿用其数值
        Fatigue lastFatigue = mFatigueDAL.queryLatest();
        if(lastFatigue != null && (System.currentTimeMillis() - lastFatigue.getTime()) <= 5* 60 * 1000) {
            fatigue.setValue(lastFatigue.getValue());
        }

        //关闭测量
        odmHandle.executeReqCmd(StopHeartRateReq.stopHealthCheck(), stopHeartRateRspIOdmOpResponse);

        AppConfig.setOneRate(hr.getValue());
        AppConfig.setOneOxygen((int) bloodOxygen.getValue());
        AppConfig.setOneFatigue(fatigue.getValue());

        AppConfig.setHeartRate(hr.getValue());
        AppConfig.setBloodOxygen((int) bloodOxygen.getValue());
        AppConfig.setFatigue(fatigue.getValue());

        // One timestamp is shared so rate, oxygen and fatigue report the same measure time.
        long time = System.currentTimeMillis();
        AppConfig.setMeasureRateTime(time);
        AppConfig.setMeasureOxygenTime(time);
        AppConfig.setMeasureFatigueTime(time);


        mRateValue.setText(hr.getValue() + " bpm");
        mOxygenValue.setText((int) bloodOxygen.getValue() + " %");
        int value = fatigue.getValue();


        // Maps the value to a label: 1 to 20 gives level three, 40 to 60 gives level two and 80 to
        // 100 gives level one. Anything else, such as 0 or 65, shows "--". updateBody uses the
        // same mapping.
        if (value > 0 && value <= 20) {
            mFatigueValue.setText(levelThree);
        } else if (value >= 40 && value <= 60) {
            mFatigueValue.setText(levelTwo);
        } else if (value >= 80 && value <= 100) {
            mFatigueValue.setText(levelOne);
        }else {
            mFatigueValue.setText("--");
        }
        mSaveOneTask = new SaveOneTask(this,mHeartRateDAL, mBloodOxygenDAL,mBloodPressureDAL, mFatigueDAL, hr, bloodOxygen, pressure, fatigue);
        // Runs on the thread pool executor rather than the default serial one, so it does not wait
        // behind other AsyncTasks.
        mSaveOneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Static, with only a weak reference to the fragment, so a pending database write does not
     * keep a destroyed fragment alive. The DALs and records are passed in so the background work
     * does not touch fragment fields.
     */
    private static class SaveOneTask   extends AsyncTask<Void, Void, Void>{

        private final WeakReference<HeyHealthFragment> mReference;
        private final HeartRateDAL mHeartRateDAL;
        private final BloodOxygenDAL mBloodOxygenDAL;
        private final BloodPressureDAL mBloodPressureDAL;
        private final FatigueDAL mFatigueDAL;

        private final HeartRate mRate;
        private final BloodOxygen mOxygen;
        private final BloodPressure mPressure;
        private final Fatigue mFatigue;

        public SaveOneTask(HeyHealthFragment heyHealthFragment, HeartRateDAL heartRateDAL, BloodOxygenDAL bloodOxygenDAL, BloodPressureDAL bloodPressureDAL, FatigueDAL fatigueDAL, HeartRate hr, BloodOxygen bloodOxygen, BloodPressure pressure, Fatigue fatigue) {
            this.mReference = new WeakReference<>(heyHealthFragment);
            this.mHeartRateDAL = heartRateDAL;
            this.mBloodOxygenDAL = bloodOxygenDAL;
            this.mBloodPressureDAL = bloodPressureDAL;
            this.mFatigueDAL = fatigueDAL;

            this.mRate = hr;
            this.mOxygen = bloodOxygen;
            this.mPressure = pressure;
            this.mFatigue = fatigue;
        }

        @Override
        protected Void doInBackground(Void... aVoid) {
            this.mHeartRateDAL.insertOrUpdate(this.mRate);

            this.mBloodOxygenDAL.insertOrUpdate(this.mOxygen);

            // Pressure is null when the estimate in startSaveOne threw; heart rate, oxygen and
            // fatigue are always written.
            if (this.mPressure != null) {
                this.mBloodPressureDAL.insertOrUpdate(this.mPressure);
            }
            this.mFatigueDAL.insertOrUpdate(this.mFatigue);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after the inserts. If the fragment has been collected,
            // upload and cleanup are skipped.
            HeyHealthFragment fragment = mReference.get();
            if(fragment == null){
                return;
            }
            fragment.onSaveComplete();
        }
    }

    /**
     * Uploads only after the local inserts are done, calls sleepPower to pair with the weakPower
     * call in startMeasureHealth, and empties the samples for the next measurement.
     */
    private void onSaveComplete() {
        mUploadPresenter.upload();
        WeakUtils.sleepPower(getContext());
        mRealTimeValues.clear();
    }

    /**
     * The single place that sets onMeasure. It swaps the circle and logo for the timer and
     * animation, and notifies the registered listener with onUnEnable when a measurement starts
     * and onEnable when it ends.
     */
    private void updateTestView(boolean onMeasure) {
        this.onMeasure = onMeasure;
        /*测量时隐藏*/
        mCircle.setVisibility(this.onMeasure ? View.INVISIBLE : View.VISIBLE);
        mHealthLogo.setVisibility(this.onMeasure ? View.INVISIBLE : View.VISIBLE);
        /*测量时显示*/
        mMeasureTime.setVisibility(this.onMeasure ? View.VISIBLE : View.GONE);
        mMeasureGif.setVisibility(this.onMeasure ? View.VISIBLE : View.GONE);

        if (this.onMeasure) {
            // The Traditional Chinese check is nested inside the Chinese check; any other locale
            // gets the English animation.
            if(AppConfig.isChinese(getContext())){
                if(AppConfig.isChineseTw(getContext())){
                    mMeasureGif.setImageResource(R.drawable.ic_one_key_measure_fan);
                }else{
                    mMeasureGif.setImageResource(R.drawable.ic_one_key_measure_ch);
                }
            }else{
                mMeasureGif.setImageResource(R.drawable.ic_one_key_measure_en);
            }
            if (mMeasureListener != null) {
                mMeasureListener.onUnEnable();
            }
        } else {
            if (mMeasureListener != null) {
                mMeasureListener.onEnable();
            }
        }

    }
    /**
     * Refreshes the four values from the stored One results on every resume; 0 means no result and
     * is shown as "--".
     */
    private void updateBody() {

        int rate = AppConfig.getOneRate();
        mRateValue.setText( rate == 0 ? "--" : rate + " bpm");
        int oxygen = AppConfig.getOneOxygen();
        mOxygenValue.setText( oxygen == 0 ? "--" : oxygen + " %");
        int dbp = AppConfig.getOneDbp();
        int sbp = AppConfig.getOneSbp();
        // Only dbp is checked, so a stored dbp of 0 hides the pressure even when sbp is non-zero.
        mPressureValue.setText( dbp == 0 ? "--" : sbp + "/" + dbp + " mmHg");
        int value = AppConfig.getOneFatigue();

        String levelOne = getContext().getResources().getString(R.string.history_fatigue_level1);
        String levelTwo = getContext().getResources().getString(R.string.history_fatigue_level2);
        String levelThree = getContext().getResources().getString(R.string.history_fatigue_level3);


        if (value > 0 && value <= 20) {
            mFatigueValue.setText(levelThree);
        } else if (value >= 40 && value <= 60) {
            mFatigueValue.setText(levelTwo);
        } else if (value >= 80 && value <= 100) {
            mFatigueValue.setText(levelOne);
        }else {
            mFatigueValue.setText("--");
        }
    }

    private IOdmOpResponse<StopHeartRateRsp> stopHeartRateRspIOdmOpResponse = new IOdmOpResponse<StopHeartRateRsp>() {
        @Override
        public void onActionResult(int i) {

        }

        @Override
        public void onDataResponse(StopHeartRateRsp stopHeartRateRsp) {
            if (stopHeartRateRsp.getStatus() == 0x00) {
                onStopHealth();
            }
        }
    };

    private IOdmOpResponse<StartHeartRateRsp> startHeartRateRspIOdmOpResponse = new IOdmOpResponse<StartHeartRateRsp>() {
        @Override
        public void onActionResult(int i) {
            // A non-zero action result means the start request failed, so the measurement is
            // cancelled before any countdown save.
            if (i != 0) {
                onMeasureHealthInterrupt();
            }
        }

        @Override
        public void onDataResponse(StartHeartRateRsp startHeartRateRsp) {
            // Status 0 clears leftover samples; any other status cancels the measurement.
            if (startHeartRateRsp.getStatus() == 0) {
                onStartHealth();
            } else {
                onMeasureHealthInterrupt();
            }
        }
    };

    private IOdmOpResponse<StartHeartRateRsp> notifyHeartRateOpResponse = new IOdmOpResponse<StartHeartRateRsp>() {
        @Override
        public void onActionResult(int i) {

        }

        @Override
        public void onDataResponse(StartHeartRateRsp startHeartRateRsp) {
            // Only successful type 5 notifications are used. Masking with 0xff keeps the low eight
            // bits, so a signed byte of -56 becomes 200.
            if (startHeartRateRsp.getStatus() == 0 && startHeartRateRsp.getType() == 5) {
                mSbp = startHeartRateRsp.getSbp() & 0xff;
                mDbp = startHeartRateRsp.getDbp() & 0xff;
                // The sample is recorded before the error codes are checked, but an interrupt
                // clears the list anyway.
                onHealthValueAvailable(startHeartRateRsp.getValue() & 0xff);

                // Error code 2 and error code 1 are checked separately. Each shows its own toast
                // and cancels the measurement.
                if (startHeartRateRsp.getErrCode() == 2) {
                    showToast(getString(R.string.excption_testing));
                    onMeasureHealthInterrupt();
                }

                if (startHeartRateRsp.getErrCode() == 1) {
                    showToast(getString(R.string.no_wear_testing));
                    onMeasureHealthInterrupt();
                }
            }
        }
    };

    private void onStartHealth() {
        mRealTimeValues.clear();

    }



    private void onStopHealth() {

    }

    /**
     * Returns early when the fragment is detached, because the later calls need a context.
     * Removing the runnable here means no save happens for an interrupted measurement.
     */
    private void onMeasureHealthInterrupt() {
        if (getContext() == null) {
            return;
        }
        mCountDown = 30;
        mHandler.removeCallbacks(mCountDownRunnable);
        updateTestView(false);
        WeakUtils.sleepPower(getContext());
        mRealTimeValues.clear();
    }

    /**
     * Zeros are dropped so they neither lower the average nor stop an all-zero run from reaching
     * the empty-list error in startSaveOne.
     */
    private void onHealthValueAvailable(int value) {
        if (value != 0) {
            mRealTimeValues.add(value);
        }
    }

    @Override
    public boolean isMeasuring() {
        // Excludes 30, idle or just started before the first tick; includes 0, the final second.
        return mCountDown < 30 && mCountDown >= 0;
    }

    @Override
    public void onDisconnectBle() {
        // Acts only during a countdown: it resets state like onMeasureHealthInterrupt and also
        // shows the error toast, but sends no stop request.
        if(isMeasuring()) {
            mCountDown = 30;
            showToast(getString(R.string.excption_testing));
            mHandler.removeCallbacks(mCountDownRunnable);
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
            mRealTimeValues.clear();
        }
    }

    @Override
    public void onLoadHealthDataFinished() {

    }

    @Override
    public void onLoadHeartRateFailed() {

    }

    @Override
    public void onLoadRealRateFailed() {

    }

    @Override
    public void onLoadBloodOxygenFailed() {

    }

    @Override
    public void onLoadBloodPressureFailed() {

    }

    @Override
    public void onLoadFatigueFailed(){

    }
}
