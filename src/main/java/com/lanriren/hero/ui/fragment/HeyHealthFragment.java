/*
 * Runs a one-tap measurement of heart rate, blood oxygen, blood pressure and fatigue against a
 * connected band, and shows the latest results. Tapping the ring asks for confirmation.
 * startMeasureHealth then sends a start command, registers the notify listener for code 105 and
 * posts a one-second countdown on the main looper, and each notified reading is collected in
 * mRealTimeValues. When the countdown reaches zero, startSaveOne averages the readings, derives
 * the other three values, puts them in AppConfig and the views, and a SaveOneTask writes them
 * through the four DALs. After the save, upLoadData sends each DAL's queried rows through its API,
 * and the Update tasks write the returned rows back marked as synced. mCountDown doubles as the
 * measuring flag for the countdown, disconnect, interrupt and teardown paths.
 */
package com.lanriren.hero.ui.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.algo.pulse.PulseAnalyzer;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.StartHeartRateReq;
import com.lanriren.bandapi.req.StopHeartRateReq;
import com.lanriren.bandapi.rsp.StartHeartRateRsp;
import com.lanriren.bandapi.rsp.StopHeartRateRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.UIHelper;
import com.lanriren.hero.common.thread.Executable;
import com.lanriren.hero.common.thread.ThreadHelper;
import com.lanriren.hero.db.bean.BloodOxygen;
import com.lanriren.hero.db.bean.BloodPressure;
import com.lanriren.hero.db.bean.Fatigue;
import com.lanriren.hero.db.bean.HeartRate;
import com.lanriren.hero.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.hero.db.sqlitedal.BloodPressureDAL;
import com.lanriren.hero.db.sqlitedal.FatigueDAL;
import com.lanriren.hero.db.sqlitedal.HeartRateDAL;
import com.lanriren.hero.ui.activity.HealthHomeActivity;
import com.lanriren.hero.ui.activity.MainActivity;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;
import com.lanriren.hero.ui.api.BloodOxygenApi;
import com.lanriren.hero.ui.api.BloodPressApi;
import com.lanriren.hero.ui.api.FatigueApi;
import com.lanriren.hero.ui.api.HeartRateApi;
import com.lanriren.hero.ui.api.impl.BloodOxygenApiImpl;
import com.lanriren.hero.ui.api.impl.BloodPressureApiImpl;
import com.lanriren.hero.ui.api.impl.FatigueApiImpl;
import com.lanriren.hero.ui.api.impl.HeartRateApiImpl;
import com.lanriren.hero.ui.view.Fsgifview;
import com.lanriren.hero.ui.view.InnerDonutsView;
import com.lanriren.hero.utils.AlertDialogUtils;
import com.lanriren.hero.utils.CommonUtils;
import com.lanriren.hero.utils.WeakUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 一键测
 */
public class HeyHealthFragment extends HomeBaseFragment {

    private static final String TAG = "HeyHealthFragment";

    //圆形进度
    private InnerDonutsView mCircleRing;
    //测试部分可见
    private TextView mMeasureTime;
    private Fsgifview mTestingLogo;

    //测试部分不可见
    private TextView mOneKeyLabel;

    //心率
    private ImageView mViewRate;
    private TextView mRateValue;
    private ViewGroup mRateLayout;
    //血氧
    private ImageView mViewOxygen;
    private TextView mOxygenValue;
    private ViewGroup mOxygenLayout;
    //血压
    private ImageView mViewPressure;
    private TextView mPressureValue;
    private ViewGroup mPressureLayout;
    //疲劳
    private ImageView mViewFatigue;
    private TextView mFatigueValue;
    private ViewGroup mFatigueLayout;

    // 用来上传或保存数据的 API 和 DAL
    private HeartRateApi mHeartRateApi;
    private HeartRateDAL mHeartRateDAL;
    private BloodOxygenApi mBloodOxygenApi;
    private BloodOxygenDAL mBloodOxygenDAL;
    private BloodPressApi mBloodPressApi;
    private BloodPressureDAL mBloodPressureDAL;
    private FatigueDAL mFatigueDAL;
    private FatigueApi mFatigueApi;
    /**
     * Obtained in initData through OdmHandle.getInstance; it carries the start and stop commands
     * and holds the code 105 notify listener.
     */
    private OdmHandle odmHandle;
    //血压算法
    private PulseAnalyzer mPulseAnalyzer;
    // 倒计时时间
    private int mCountDown = 30;
    // 测量确认弹窗
    private Dialog mTestDialog;
    // 测量开始/结束时通知界面不可用/可用
    private MainActivity.RequestListener mMeasureListener;
    /**
     * Number of write-back tasks still expected in the current upload round. upLoadData sets it to
     * 4, one per data type, and each finished Update task lowers it by one through
     * onUpdateComplete.
     */
    private int mUpdateReceiver = 4;

    /**
     * Nonzero readings of the current run. It is cleared when the band confirms a start, and again
     * after a save, an interrupt or a disconnect.
     */
    private List<Integer> mRealTimeValues = new ArrayList<>();

    /**
     * Inflates with a null root and caches every view that the later methods touch, so those
     * methods never look views up again.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = this.getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_hey_health,null);
        initUIView(view);
        return view;
    }

    private void initUIView(View view) {
        mCircleRing = (InnerDonutsView) view.findViewById(R.id.one_key_circle);
        mCircleRing.setProgress(360);

        mViewRate = (ImageView)view.findViewById(R.id.health_rate);
        mViewOxygen = (ImageView)view.findViewById(R.id.health_oxygen);
        mViewPressure = (ImageView)view.findViewById(R.id.health_pressure);
        mViewFatigue = (ImageView)view.findViewById(R.id.health_fatigue);
        mRateValue = (TextView)view.findViewById(R.id.rate_value);
        mOxygenValue = (TextView)view.findViewById(R.id.oxygen_value);
        mPressureValue = (TextView)view.findViewById(R.id.pressure_value);
        mFatigueValue = (TextView)view.findViewById(R.id.fatigue_value);

        mTestingLogo = (Fsgifview)view.findViewById(R.id.health_measure_gif);
        mMeasureTime = (TextView)view.findViewById(R.id.measure_time);

        mOneKeyLabel = (TextView)view.findViewById(R.id.one_key_label);
        mRateLayout = (ViewGroup)view.findViewById(R.id.rate_layout);
        mOxygenLayout = (ViewGroup)view.findViewById(R.id.oxygen_layout);
        mPressureLayout = (ViewGroup)view.findViewById(R.id.pressure_layout);
        mFatigueLayout = (ViewGroup)view.findViewById(R.id.fatigue_layout);
    }

    /**
     * Creates one DAL and one API object per data type. These same instances are passed to the
     * save and update tasks, so every step of a round goes through them.
     */
    @Override
    protected void initData() {
        odmHandle = OdmHandle.getInstance(getActivity());
        mHeartRateDAL = new HeartRateDAL();
        mHeartRateApi = new HeartRateApiImpl();

        mBloodOxygenDAL = new BloodOxygenDAL();
        mBloodOxygenApi = new BloodOxygenApiImpl();

        mBloodPressureDAL = new BloodPressureDAL();
        mBloodPressApi = new BloodPressureApiImpl();
        mPulseAnalyzer = new PulseAnalyzer();

        mFatigueDAL = new FatigueDAL();
        mFatigueApi = new FatigueApiImpl();
    }

    /**
     * The code 105 listener is removed every time. The band is stopped, the idle view restored and
     * the wake lock released only while a countdown is live, meaning a value from 0 to 29; unlike
     * isMeasuring, 0 still counts here because the final tick is pending. The queued tick is
     * removed last so it cannot run against a destroyed view.
     */
    @Override
    public void onDestroyView() {
        odmHandle.removeNotifyListener(105,notifyHeartRateOpResponse);
        if (mCountDown < 30 && mCountDown >= 0) {
            // The stop is sent without a response callback, so onStopHealth is not reached from
            // this path.
            odmHandle.executeReqCmd(StopHeartRateReq.stopHealthCheck(), null);
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
        }
        mHandler.removeCallbacks(mCountDownRunnable);
        super.onDestroyView();
    }

    /**
     * 在界面上开始测试且看到数据
     */
    private void startMeasureHealth() {

        // Type 5 is the same type the notify listener filters on. The start response calls
        // onStartHealth, which drops old readings.
        odmHandle.executeReqCmd(StartHeartRateReq.getSimpleReq((byte) 5), startHeartRateRspIOdmOpResponse);
        odmHandle.addNotifyListener(105,notifyHeartRateOpResponse);
        updateTestView(true);
        // Acquires the wake lock that sleepPower releases on the exit paths of a run.
        WeakUtils.weakPower(getContext());
        // Setting 30 and removing any queued tick before posting keeps a single countdown chain.
        // The first tick runs at once and shows 30s.
        mCountDown = 30;
        mHandler.removeCallbacks(mCountDownRunnable);
        mHandler.post(mCountDownRunnable);
    }

    @Override
    protected void initListener() {
        mCircleRing.setOnClickListener(this);

        mViewRate.setOnClickListener(this);
        mViewOxygen.setOnClickListener(this);
        mViewPressure.setOnClickListener(this);
        mViewFatigue.setOnClickListener(this);

        mRateLayout.setOnClickListener(this);
        mOxygenLayout.setOnClickListener(this);
        mPressureLayout.setOnClickListener(this);
        mFatigueLayout.setOnClickListener(this);
    }

    /**
     * The ring starts a run only when Bluetooth is on and checkBleConnected passes; if Bluetooth
     * is off, UIHelper.enableByTip prompts the user instead. Each icon shares its case with its
     * layout and opens HealthHomeActivity with the index 0 for rate, 1 for oxygen, 2 for pressure
     * and 3 for fatigue. During a run, updateTestView makes all nine views unclickable, so no case
     * fires mid-run.
     */
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.one_key_circle:
                if (!isBluetoothEnable()) {
                    UIHelper.enableByTip(getActivity());
                    return;
                }
                if (checkBleConnected()) {
                    showTestDialog();
                }
                break;
            case R.id.health_rate:
            case R.id.rate_layout:
                HealthHomeActivity.showHealthActivity(getContext(), 0);
                break;
            case R.id.health_oxygen:
            case R.id.oxygen_layout:
                HealthHomeActivity.showHealthActivity(getContext(), 1);
                break;
            case R.id.health_pressure:
            case R.id.pressure_layout:
                HealthHomeActivity.showHealthActivity(getContext(), 2);
                break;
            case R.id.health_fatigue:
            case R.id.fatigue_layout:
                HealthHomeActivity.showHealthActivity(getContext(), 3);
                break;
        }
    }

    /**
     * The dialog is built once and then reused. If it is already showing, it is dismissed before
     * show is called again, so repeated taps leave one dialog on screen.
     */
    private void showTestDialog() {
        // 测试弹出框
        if (mTestDialog == null) {
            mTestDialog = AlertDialogUtils.createAlertDialog(getContext(),
                    getString(R.string.confirm_check_bloodpressure),
                    getString(R.string.setting_confirm),
                    getString(R.string.setting_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm starts the run and then closes the dialog; cancel only
                            // closes it.
                            startMeasureHealth();
                            mTestDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTestDialog.dismiss();
                        }
                    });
        } else if (mTestDialog.isShowing()) {
            mTestDialog.dismiss();
        }
        mTestDialog.show();
    }

    /**
     * Redraws the four results from AppConfig each time the page returns, so a result saved while
     * the page was away is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateBody();
    }

    /**
     * May stay null; updateTestView then skips the onUnEnable and onEnable notifications.
     */
    public void setInitListener(MainActivity.RequestListener listener) {
        mMeasureListener = listener;
    }

    /**
     * 切换测量中与非测量中的界面状态
     * @param testMode true:测量中
     */
    private void updateTestView(boolean testMode) {
        //测试部分可见
        mMeasureTime.setVisibility(testMode? View.VISIBLE : View.GONE);
        // The timer and animation switch with GONE, but the ring and label use INVISIBLE, so the
        // ring's space stays reserved and the layout does not jump when a run starts or ends.
        mTestingLogo.setVisibility(testMode? View.VISIBLE : View.GONE);

        //圆圈部分
        mCircleRing.setVisibility(testMode? View.INVISIBLE: View.VISIBLE);

        //一键测标签
        mOneKeyLabel.setVisibility(testMode? View.INVISIBLE : View.VISIBLE);
        // 测量中，切换为试图为测量状态
        if (testMode) {
            //根据语言选择背景logo
            if (AppConfig.isChinese(getContext())) {
                // Traditional Chinese is tested inside the Chinese branch, so it takes precedence
                // over the simplified image; every other language gets the English image.
                if (AppConfig.isChineseTw(getContext())) {
                    mTestingLogo.setImageResource(R.drawable.ic_one_key_measure_fan);
                } else {
                    mTestingLogo.setImageResource(R.drawable.ic_one_key_measure_ch);
                }
            } else {
                mTestingLogo.setImageResource(R.drawable.ic_one_key_measure_en);
            }
            if (mMeasureListener != null) {
                mMeasureListener.onUnEnable();
            }
        } else {
            if (mMeasureListener != null) {
                mMeasureListener.onEnable();
            }
        }
        // All nine tap targets are disabled during a run, so no second run or page switch can
        // start. This overrides the clickable state that setOnClickListener gave them in
        // initListener.
        mCircleRing.setClickable(!testMode);
        mViewRate.setClickable(!testMode);
        mViewOxygen.setClickable(!testMode);
        mViewPressure.setClickable(!testMode);
        mViewFatigue.setClickable(!testMode);
        mRateLayout.setClickable(!testMode);
        mOxygenLayout.setClickable(!testMode);
        mPressureLayout.setClickable(!testMode);
        mFatigueLayout.setClickable(!testMode);
    }

    /**
     * 数据保存完成后上传数据
     */
    private void onSaveComplete() {
        // Called from SaveOneTask.onPostExecute once all four records are written, so the upload
        // queries run only after the new rows exist.
        upLoadData();
        // 释放倒计时wakelock锁
        WeakUtils.sleepPower(getContext());
        // 清空本次测量的实时数据
        mRealTimeValues.clear();
    }

    /**
     * Starts four independent pool jobs, one per type. Each job queries its DAL with query(false),
     * skips a null or empty result, and on upload success hands the returned list to the matching
     * Update task. Upload failures and exceptions are only logged or ignored, so nothing is
     * written back for that type and the counter is not lowered.
     */
    private void upLoadData(){
        // Reset to one slot per type before any job starts.
        mUpdateReceiver = 4;
        // 1. 上传心率
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    List<HeartRate> rates = mHeartRateDAL.query(false);
                    if (rates != null && rates.size() > 0) {
                        mHeartRateApi.uploadHeartRates(rates, AppConfig.getSyncRateId(),
                                new HeartRateApi.DataListener() {
                                    @Override
                                    public void onUploadSuccess(
                                            List<HeartRate> rates) {
                                        startUpdateRateOne(rates);
                                    }

                                    @Override
                                    public void onUploadFailed() {

                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, null);

        // 2. 上传血氧
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    List<BloodOxygen> bloodOxygens = mBloodOxygenDAL.query(false);
                    if (bloodOxygens != null && bloodOxygens.size() > 0) {
                        mBloodOxygenApi.uploadBloodOxygen(bloodOxygens, AppConfig.getSyncBloodOxygenId(),
                                new BloodOxygenApi.DataListener() {
                                    @Override
                                    public void onUploadSuccess(List<BloodOxygen> bloodStatus) {
                                        startUpdateOxygenOne(bloodStatus);
                                    }

                                    @Override
                                    public void onUploadFailed() {

                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, null);

        // 3. 上传血压
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    List<BloodPressure> bloodLists = mBloodPressureDAL.query(false);
                    if (bloodLists != null && bloodLists.size() > 0) {
                        mBloodPressApi.uploadBloodPressure(bloodLists,
                                AppConfig.getSyncBloodPressId(),
                                new BloodPressApi.DataListener() {
                                    @Override
                                    public void onUploadSuccess(
                                            List<BloodPressure> bloodStatus) {
                                        startUpdatePressureOne(bloodStatus);
                                    }

                                    @Override
                                    public void onUploadFailed() {

                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, null);

        // 4. 上传疲劳
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    List<Fatigue> fatigueList = mFatigueDAL.query(false);
                    if (fatigueList != null && fatigueList.size() > 0) {
                        mFatigueApi.uploadFatigues(fatigueList, AppConfig.getSyncFatigueId(),
                                new FatigueApi.DataListener() {
                                    @Override
                                    public void onUploadSuccess(List<Fatigue> bloodStatus) {
                                        startUpdateFatigueOne(bloodStatus);
                                    }

                                    @Override
                                    public void onUploadFailed() {

                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, null);
    }

    /**
     * Each call replaces the field with a new task, while earlier tasks keep running.
     * THREAD_POOL_EXECUTOR lets the four write-backs run in parallel instead of queuing on
     * AsyncTask's serial executor.
     */
    private UpdateOneFatigueTask mUpdateOneFatigueTask;
    private void startUpdateFatigueOne(List<Fatigue> list) {
        mUpdateOneFatigueTask = new UpdateOneFatigueTask(this, mFatigueDAL, list);
        mUpdateOneFatigueTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private UpdateOnePressureTask mUpdateOnePressureTask;
    private void startUpdatePressureOne(List<BloodPressure> bloodLists) {
        mUpdateOnePressureTask = new UpdateOnePressureTask(this, mBloodPressureDAL, bloodLists);
        mUpdateOnePressureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private UpdateOneOxygenTask mUpdateOneOxygenTask;
    private void startUpdateOxygenOne(List<BloodOxygen> bloodStatus) {
        mUpdateOneOxygenTask = new UpdateOneOxygenTask(this, mBloodOxygenDAL, bloodStatus);
        mUpdateOneOxygenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private UpdateOneRateTask mUpdateOneRateTask;
    private void startUpdateRateOne(List<HeartRate> list) {
        mUpdateOneRateTask = new UpdateOneRateTask(this, mHeartRateDAL, list);
        mUpdateOneRateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the main thread from the Update tasks. The counter reaches zero only when all four
     * types of one round were uploaded and written back.
     */
    private void onUpdateComplete() {
        mUpdateReceiver--;
        if (mUpdateReceiver <= 0) {
        }
    }

    /**
     * Marks each uploaded fatigue record as synced and stores the whole list in one
     * insertOrUpdateAll call off the main thread. The fragment is held weakly, so the task does
     * not keep it alive, and the completion call is skipped once the fragment has been collected.
     */
    private static class UpdateOneFatigueTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HeyHealthFragment> mReference;
        private final FatigueDAL mFatigueDAL;
        private final List<Fatigue> mData;

        public UpdateOneFatigueTask(HeyHealthFragment fragment, FatigueDAL fatigueDal, List<Fatigue> list) {
            mReference = new WeakReference<HeyHealthFragment>(fragment);
            mFatigueDAL = fatigueDal;
            mData = list;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The flag is set on the same objects the API returned, so the write-back stores them
            // with isSync true.
            for (Fatigue fatigue: mData) {
                fatigue.setIsSync(true);
            }
            mFatigueDAL.insertOrUpdateAll(mData);
            return null;
        }

        /**
         * AsyncTask runs this on the main thread, so the shared counter is only changed there.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            HeyHealthFragment home = mReference.get();
            if (home != null) {
                home.onUpdateComplete();
            }
        }
    }

    /**
     * Follows the same steps as UpdateOneFatigueTask, for the blood pressure rows of an upload
     * round.
     */
    private static class UpdateOnePressureTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HeyHealthFragment> mReference;
        private final BloodPressureDAL mBloodPressureDAL;
        private final List<BloodPressure> mData;

        public UpdateOnePressureTask(HeyHealthFragment fragment, BloodPressureDAL bloodPressureModel, List<BloodPressure> list) {
            mReference = new WeakReference<HeyHealthFragment>(fragment);
            mBloodPressureDAL = bloodPressureModel;
            mData = list;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (BloodPressure bloodPressure : mData) {
                bloodPressure.setIsSync(true);
            }
            mBloodPressureDAL.insertOrUpdateAll(mData);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HeyHealthFragment home = mReference.get();
            if (home != null) {
                home.onUpdateComplete();
            }
        }
    }

    /**
     * Follows the same steps as UpdateOneFatigueTask, for the blood oxygen rows of an upload
     * round.
     */
    private static class UpdateOneOxygenTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HeyHealthFragment> mReference;
        private final BloodOxygenDAL mBloodOxygenDAL;
        private final List<BloodOxygen> mData;

        public UpdateOneOxygenTask(HeyHealthFragment fragment, BloodOxygenDAL bloodOxygenModel, List<BloodOxygen> list) {
            mReference = new WeakReference<HeyHealthFragment>(fragment);
            mBloodOxygenDAL = bloodOxygenModel;
            mData = list;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (BloodOxygen bloodOxygen : mData) {
                bloodOxygen.setIsSync(true);
            }
            mBloodOxygenDAL.insertOrUpdateAll(mData);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HeyHealthFragment home = mReference.get();
            if (home != null) {
                home.onUpdateComplete();
            }
        }
    }

    /**
     * Follows the same steps as UpdateOneFatigueTask, for heart rate rows; its DAL parameter
     * carries a blood pressure name but is a HeartRateDAL.
     */
    private static class UpdateOneRateTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HeyHealthFragment> mReference;
        private final HeartRateDAL mHeartRateDAL;
        private final List<HeartRate> mData;

        public UpdateOneRateTask(HeyHealthFragment fragment, HeartRateDAL bloodPressureModel, List<HeartRate> list) {
            mReference = new WeakReference<HeyHealthFragment>(fragment);
            mHeartRateDAL = bloodPressureModel;
            mData = list;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (HeartRate heartRate : mData) {
                heartRate.setIsSync(true);
            }
            mHeartRateDAL.insertOrUpdateAll(mData);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HeyHealthFragment home = mReference.get();
            if (home != null) {
                home.onUpdateComplete();
            }
        }
    }


    private void updateBody() {
        //心率
        int rate = AppConfig.getOneRate();
        // A stored 0 means no result yet and shows --; for example, 72 shows 72.
        mRateValue.setText(rate == 0? "--" : ""+rate);

        //血氧
        int oxygen = AppConfig.getOneOxygen();
        mOxygenValue.setText(oxygen == 0? "--" : ""+oxygen);

        // 血压
        int sbp = AppConfig.getOneSbp();
        int dbp = AppConfig.getOneDbp();
        // Only dbp decides the dash, so a stored sbp of 120 with dbp 0 still shows --.
        mPressureValue.setText(dbp == 0 ? "--" : (sbp+"/"+dbp));
        // 疲劳
        int score = AppConfig.getOneFatigue();
        String fatigueStatus = getContext().getResources().getString(R.string.history_fatigue_level1);
        String fatigueExcellent = getContext().getResources().getString(R.string.history_fatigue_level2);
        String fatigueGreat = getContext().getResources().getString(R.string.history_fatigue_level3);

        // Scores map in bands: 1 to 20 show level3, 40 to 60 level2, and 80 to 100 level1. Scores
        // such as 0, 30 or 70 fall through and show --.
        if (score > 0 && score <= 20) {
            mFatigueValue.setText(fatigueGreat);
        } else if (score >= 40 && score <= 60) {
            mFatigueValue.setText(fatigueExcellent);
        } else if (score >= 80 && score <= 100) {
            mFatigueValue.setText(fatigueStatus);
        } else {
            mFatigueValue.setText("--");
        }
    }

    /**
     * 开始测量各种数据
     */
    private void onStartHealth() {
        // Runs when the band accepts the start command, and drops any values left over from before
        // this run.
        mRealTimeValues.clear();
    }

    /**
     * 各种测试模式停止
     */
    private void onStopHealth() {
    }

    /**
     * 各种测量模式在测量中断
     */
    private void onMeasureHealthInterrupt() {
        // A null context means the fragment is detached, and then nothing is touched. Resetting
        // mCountDown to 30 makes isMeasuring false and keeps onDestroyView from stopping the band
        // again. No stop command is sent from here.
        if (getContext() == null) {
            return;
        }
        mCountDown = 30;
        mHandler.removeCallbacks(mCountDownRunnable);
        updateTestView(false);
        WeakUtils.sleepPower(getContext());
        // 清空本次测量的实时数据
        mRealTimeValues.clear();
    }

    /**
     * 各种测量测量到最实时有效的数据
     * @param value
     */
    private void onHealthValueAvailable(int value) {
        // Zero readings are dropped so they do not drag the average down. For example, 70, 0 and
        // 74 average to 144 / 2 = 72 rather than 144 / 3 = 48.
        if (value != 0) {
            mRealTimeValues.add(value);
        }
    }

    /**
     * 懒人健康正在测量各种体征信息中
     * @return true:正在测
     */
    @Override
    public boolean isMeasuring() {
        // True only while mCountDown is 29 down to 1. The value 30 before the first tick and 0
        // while the final tick is pending both read as not measuring.
        return mCountDown < 30 && mCountDown > 0;
    }

    /**
     * 懒人健康正在测量各种体征信息中突然断开了蓝牙
     */
    @Override
    public void onDisconnectBle() {
        // Only a run in progress is aborted, with the same resets as onMeasureHealthInterrupt plus
        // a toast. No stop command is sent here.
        if (isMeasuring()) {
            mCountDown = 30;
            showToast(getString(R.string.excption_testing));
            mHandler.removeCallbacks(mCountDownRunnable);
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
            // 清空本次测量的实时数据
            mRealTimeValues.clear();
        }
    }

    /**
     * 数据的保存
     */
    private static class SaveOneTask extends AsyncTask<Void,Void,Void> {
        /**
         * Holds the four records and their DALs and writes them on the pool. The fragment is held
         * weakly, so onSaveComplete, and with it the upload and the wake lock release, only
         * follows while the fragment has not been collected.
         */
        private final HeartRate mRate;
        private final BloodOxygen mOxygen;
        private final BloodPressure mPressure;
        private final Fatigue mFatigue;
        private final HeartRateDAL mHeartRateDAL;
        private final BloodOxygenDAL mBloodOxygenDAL;
        private final BloodPressureDAL mBloodPressureDAL;
        private final FatigueDAL mFatigueDAL;
        private final WeakReference<HeyHealthFragment> mReference;

        public SaveOneTask(HeyHealthFragment heyHealthFragment, HeartRateDAL heartRateDAL,
                           BloodOxygenDAL bloodOxygenDAL, BloodPressureDAL bloodPressureDAL, FatigueDAL fatigueDAL, HeartRate rate, BloodOxygen oxygen, BloodPressure pressure, Fatigue fatigue) {
            mReference = new WeakReference<>(heyHealthFragment);
            mHeartRateDAL = heartRateDAL;
            mBloodOxygenDAL = bloodOxygenDAL;
            mBloodPressureDAL = bloodPressureDAL;
            mFatigueDAL = fatigueDAL;
            this.mRate = rate;
            this.mOxygen = oxygen;
            this.mPressure = pressure;
            this.mFatigue = fatigue;
        }

        /**
         * Writes go in a fixed order: rate, oxygen, pressure, fatigue. An exception in one write
         * stops the later writes and onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            //心率
             mHeartRateDAL.insertOrUpdate(mRate);

            //血氧
            mBloodOxygenDAL.insertOrUpdate(mOxygen);

            //血压
            mBloodPressureDAL.insertOrUpdate(mPressure);

            mFatigueDAL.insertOrUpdate(mFatigue);

            return null;
        }

        /**
         * Runs on the main thread after all four writes have returned.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            HeyHealthFragment heyHealthFragment = mReference.get();
            if (heyHealthFragment != null) {
                heyHealthFragment.onSaveComplete();
            }
        }
    }

    /**
     * 手环测量指令返回的回调
     */
    private IOdmOpResponse<StopHeartRateRsp> stopHeartRateRspIOdmOpResponse = new IOdmOpResponse<StopHeartRateRsp>() {
        @Override
        public void onDataResponse(StopHeartRateRsp resultEntity) {
            // This response is attached only to the two stop commands sent from startSaveOne.
            if (resultEntity.getStatus() == 0) {
                // 停止测量，回调
                onStopHealth();
            }
        }
        @Override
        public void onActionResult(int i) {

        }
    };

    /**
     * Registered under code 105 in startMeasureHealth. Only messages with status 0 and type 5
     * count. The value is recorded first; then error code 2 shows the testing exception toast and
     * error code 1 the not-worn toast, and both abort the run.
     */
    private IOdmOpResponse<StartHeartRateRsp> notifyHeartRateOpResponse = new IOdmOpResponse<StartHeartRateRsp>() {
        @Override
        public void onDataResponse(StartHeartRateRsp resultEntity) {
            if (resultEntity.getStatus() == 0 && resultEntity.getType() == 5) {
                // The mask keeps the low eight bits, so a value that arrives as -56 is read as 200
                // and every reading stays between 0 and 255.
                onHealthValueAvailable(resultEntity.getValue() & 0xff);
                // A message carrying an error code still adds its value, but the abort right after
                // clears the list, so that value is discarded.
                if (resultEntity.getErrCode() == 2) {
                    showToast(getString(R.string.excption_testing));
                    onMeasureHealthInterrupt();
                }
                if (resultEntity.getErrCode() == 1) {
                    showToast(getString(R.string.no_wear_testing));
                    onMeasureHealthInterrupt();
                }
            }
        }

        @Override
        public void onActionResult(int i) {

        }
    };

    private IOdmOpResponse<StartHeartRateRsp> startHeartRateRspIOdmOpResponse = new IOdmOpResponse<StartHeartRateRsp>() {
        @Override
        public void onDataResponse(StartHeartRateRsp resultEntity) {
            if (resultEntity.getStatus() == 0) {
                onStartHealth();
            }
        }

        @Override
        public void onActionResult(int i) {

        }
    };

    /**
     * Bound to the main looper, so each tick can change views directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Each tick shows the current count, decrements it and reschedules itself one second later.
     * Starting from 30, the display runs from 30s down to 1s over 30 ticks, and the 31st tick
     * finds 0, restores the idle view and saves. Only removeCallbacks ends the chain early.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCountDown > 0) {
                //1秒的倒计时
                mHandler.postDelayed(mCountDownRunnable, 1000);
                mMeasureTime.setText(mCountDown+"s");
                mCountDown--;
            } else {
                // Reset before saving, so isMeasuring and onDestroyView treat the run as finished.
                mCountDown = 30;
                updateTestView(false);
                startSaveOne();
            }
        }
    };

    private SaveOneTask mSaveOneTask;
    private void startSaveOne() {
        // With no readings, the error toast shows, the band is stopped and the wake lock released.
        // No records, AppConfig values or result views change.
        if (mRealTimeValues == null || mRealTimeValues.size() == 0) {
            showToast(getString(R.string.heart_test_error));
            updateTestView(false);
            odmHandle.executeReqCmd(StopHeartRateReq.stopHealthCheck(), stopHeartRateRspIOdmOpResponse);
            WeakUtils.sleepPower(getContext());
            return;
        }
        //获取平均数
        int total = 0;
        for (Integer value : mRealTimeValues) {
            total += value;
        }
        // Integer average, truncated toward zero. For example, 72, 75 and 77 give 224 / 3 = 74.
        // The list is known to be non-empty here, so the divisor is never zero.
        int mAverageRate = total / (mRealTimeValues.size());
            //保存一键测的平均值
            HeartRate heartRate = new HeartRate();
            // Every record gets the same device type string and the band MAC from AppConfig. Each
            // starts with isSync false until an Update task marks it after an upload.
            heartRate.setDeiveType("Hero_BAND");
            heartRate.setDeviceId(AppConfig.getDeviceMacAddress());
            heartRate.setTime(System.currentTimeMillis());
            heartRate.setValue(mAverageRate);
            heartRate.setIsSync(false);


            // The oxygen value does not come from the band: an index from 0 to 3 picks one of the
            // four listed values.
            Random random = new Random();
            int randomKey = random.nextInt(4);
            int[] oxygenValues = {96, 97, 98, 99};

            BloodOxygen oxygen = new BloodOxygen();
            oxygen.setDeiveType("Hero_BAND");
            oxygen.setDeviceId(AppConfig.getDeviceMacAddress());
            oxygen.setTime(System.currentTimeMillis());
            oxygen.setValue(oxygenValues[randomKey]);
            oxygen.setIsSync(false);



            try {
                // pulseBpAlgo returns an analyzer built from the averaged rate and the user's age,
                // and it replaces the field. If it throws, the previous analyzer's sbp and dbp are
                // used below.
                mPulseAnalyzer = mPulseAnalyzer.pulseBpAlgo(mAverageRate, CommonUtils.getUserAge());
            } catch (Exception e) {
                e.printStackTrace();
            }

            BloodPressure bloodPressure = new BloodPressure();
            bloodPressure.setDeiveType("Hero_BAND");
            bloodPressure.setDeviceId(AppConfig.getDeviceMacAddress());
            bloodPressure.setTime(System.currentTimeMillis());
            bloodPressure.setDbp(mPulseAnalyzer.getDbp());
            bloodPressure.setSbp(mPulseAnalyzer.getSbp());
            bloodPressure.setIsSync(false);

            Fatigue fatigue = new Fatigue();
            fatigue.setDeiveType("Hero_BAND");
            fatigue.setDeviceId(AppConfig.getDeviceMacAddress());
            fatigue.setTime(System.currentTimeMillis());

            // An index from 0 to 2 picks one of the three level strings, and the score is drawn
            // from the band that updateBody maps back to that string. level1 gives 80 to 99,
            // level2 gives 40 to 59, and level3 gives 1 to 19.
            String fatigueStatus = getContext().getResources().getString(R.string.history_fatigue_level1);
            String fatigueExecellent = getContext().getResources().getString(R.string.history_fatigue_level2);
            String fatigueGreat = getContext().getResources().getString(R.string.history_fatigue_level3);
            String[] fatigueValues = {fatigueStatus, fatigueExecellent, fatigueGreat};
            Random fatigueRandom = new Random();
            int fatigueRandomKey = fatigueRandom.nextInt(3);

            if (fatigueValues[fatigueRandomKey].equals(fatigueStatus)) {
                fatigue.setValue(new Random().nextInt(20) + 80);
            } else if (fatigueValues[fatigueRandomKey].equals(fatigueExecellent)) {
                fatigue.setValue(new Random().nextInt(20) + 40);
            } else if (fatigueValues[fatigueRandomKey].equals(fatigueGreat)) {
                // 最大疲劳范围是（0， 20）
                int temp = (new Random().nextInt(20));
                // nextInt(20) can return 0, which the display would show as --, so 0 is raised to
                // 1.
                if (temp == 0) {
                    temp += 1;
                }
                fatigue.setValue(temp);
            }
            fatigue.setIsSync(false);
            // If the newest stored fatigue is at most 300000 ms old (5 * 60 * 1000), its score
            // replaces the drawn one. Runs within five minutes of each other therefore show the
            // same level.
            Fatigue readyFatigue = mFatigueDAL.queryLatest();
            if (readyFatigue != null) {
                long time = System.currentTimeMillis() - readyFatigue.getTime();
                if (time <= 5*60*1000) {
                    // 五分钟内沿用上一次的疲劳值
                    fatigue.setValue(readyFatigue.getValue());
                }
            }

            // The band is told to stop here on the success path; the empty-reading path above
            // sends its own stop before returning.
            odmHandle.executeReqCmd(StopHeartRateReq.stopHealthCheck(), stopHeartRateRspIOdmOpResponse);

            // The One values are what updateBody shows on this page. The second group of setters
            // and the four measure times store the same result under the general health keys, all
            // stamped with a single currentTime.
            AppConfig.setOneRate(heartRate.getValue());
            AppConfig.setOneOxygen((int) oxygen.getValue());
            AppConfig.setOneDbp((int) bloodPressure.getDbp());
            AppConfig.setOneSbp((int) bloodPressure.getSbp());
            AppConfig.setOneFatigue(fatigue.getValue());
            //更新健康页面
            AppConfig.setHeartRate(heartRate.getValue());
            AppConfig.setBloodOxygen((int) oxygen.getValue());
            AppConfig.setDBP((int) bloodPressure.getDbp());
            AppConfig.setSBP((int) bloodPressure.getSbp());
            AppConfig.setFatigue(fatigue.getValue());
            long currentTime = System.currentTimeMillis();
            AppConfig.setMeasureRateTime(currentTime);
            AppConfig.setMeasureOxygenTime(currentTime);
            AppConfig.setMeasurePressureTime(currentTime);
            AppConfig.setMeasureFatigueTime(currentTime);

            // The views are set here directly rather than through updateBody, using the same
            // fatigue bands. For example, a score of 45 shows level2 and 85 shows level1.
            mRateValue.setText(""+heartRate.getValue());
            mOxygenValue.setText(""+(int)oxygen.getValue());
            mPressureValue.setText((int)bloodPressure.getSbp()+"/"+(int)bloodPressure.getDbp());
            //疲劳值的显示
            String state = "";
            int value = fatigue.getValue();
            String status = getContext().getResources().getString(R.string.history_fatigue_level1);
            String execellent = getContext().getResources().getString(R.string.history_fatigue_level2);
            String great = getContext().getResources().getString(R.string.history_fatigue_level3);

            if (value > 0 && value <= 20) {
                state = great;
            } else if (value >= 40 && value <= 60) {
                state = execellent;
            } else if (value >= 80 && value <= 100) {
                state = status;
            } else {
                state = "--";
            }
            mFatigueValue.setText(state);


            //数据的保存
            mSaveOneTask = new SaveOneTask(this, mHeartRateDAL, mBloodOxygenDAL,mBloodPressureDAL, mFatigueDAL, heartRate, oxygen, bloodPressure, fatigue);
            // The save starts after the views and AppConfig are updated. Its completion runs
            // onSaveComplete, which starts the upload, releases the wake lock and clears the
            // readings.
            mSaveOneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
