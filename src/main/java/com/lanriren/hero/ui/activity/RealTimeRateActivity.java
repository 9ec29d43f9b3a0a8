/*
 * Runs a live heart-rate measurement on a connected band and stores the result. Button clicks send
 * start, pause, continue and finish commands through OdmHandle. A notify listener on channel 105
 * collects nonzero readings and their timestamps into two parallel lists, and a main-looper
 * runnable redraws the current, highest and average rate from them every 300 ms. Ending a
 * measurement saves the lists as an unsynced RealRate on a background task, then uploads the first
 * record from query(false) and marks it synced on success. A disconnect, a failed command or
 * device error code 2 returns the screen to idle.
 */
package com.lanriren.hero.ui.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.StartHeartRateReq;
import com.lanriren.bandapi.rsp.StartHeartRateRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.UIHelper;
import com.lanriren.hero.common.thread.Executable;
import com.lanriren.hero.common.thread.ThreadHelper;
import com.lanriren.hero.db.bean.RealRate;
import com.lanriren.hero.db.sqlitedal.RealRateDAL;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.api.RealRateApi;
import com.lanriren.hero.ui.api.impl.RealRateApiImpl;
import com.lanriren.hero.ui.view.Fsgifview;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.LogUtil;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.SimpleConnectionChangeListener;
import com.zhy.autolayout.AutoLinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 测量实时心率
 */
public class RealTimeRateActivity extends HomeBaseActivity {

    /**
     * Values of mCurrentStep, which updateView, onBackPressed and the continue button use to
     * choose layouts and behaviour.
     */
    private final static int NONE = 0;
    private final static int MEASURE = 1;
    private final static int PAUSE = 2;
    /**
     * Command bytes passed to StartHeartRateReq.getRealtimeHeartRate; every command's reply goes
     * to mStartMeasureCallback.
     */
    private final static byte CMD_START = 1;
    private final static byte CMD_PAUSE = 2;
    private final static byte CMD_CONTINUE = 3;
    private final static byte CMD_FINISH = 4;
    private Button mStarMeasure;
    private Button mContinueMeasure;
    private Button mEndMeasure;
    private TextView mAverageRate;
    private TextView mHighRate;
    private TextView mRealTimeRate;
    private Fsgifview mMeasureGif;
    private AutoLinearLayout mNoneLayout;
    private AutoLinearLayout mMeasureLayout;
    private ImageView mNormalIcon;
    private OdmHandle odmHandle;
    //数据
    private List<Integer> mRateList = new ArrayList<>();
    /**
     * Timestamps in milliseconds, appended together with mRateList in the notify listener, so
     * index i of each list describes the same reading; both lists are cleared only when a new
     * measurement starts.
     */
    private List<Long> mTimeList = new ArrayList<>();
    /**
     * Set when start is clicked and saved as the record's start time; the end time is taken at
     * save.
     */
    private long mStartTime = 0;
    /**
     * Latest reading, shown as "- -" while 0; it is reset to 0 on start and on pause, so a paused
     * screen shows no stale value.
     */
    private int mRealTimeValue = 0;
    private final RealRateDAL mRealRateDAL = new RealRateDAL();
    private RealRateApi mRealRateApi = new RealRateApiImpl();
    private int mCurrentStep = 0;
    private int endCmdCount = 0;
    /**
     * Bound to the main looper so that mCycleUpdate can touch views directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 300 ms from initUI until onDestroy removes it, so the display follows
     * the lists without each reading touching views.
     */
    private final Runnable mCycleUpdate = new Runnable() {
        @Override
        public void run() {
            updateRateView();
            mHandler.postDelayed(mCycleUpdate, 300L);
        }
    };
    private final SimpleConnectionChangeListener mConnectCallback = new SimpleConnectionChangeListener() {
        @Override
        public void onConnecting() {
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onConnectedFailed(int errCode) {
        }

        // Goes idle without sending finish and without saving; readings already collected stay in
        // the lists until the next start clears them.
        @Override
        public void onDisconnected() {
            showToast(R.string.excption_testing);
            mCurrentStep = NONE;
            updateView();
        }
    };
    /**
     * Shared by all four commands; a nonzero status in the reply or a nonzero action result counts
     * as a failed measurement.
     */
    private IOdmOpResponse<StartHeartRateRsp> mStartMeasureCallback = new IOdmOpResponse<StartHeartRateRsp>() {

        @Override
        public void onDataResponse(StartHeartRateRsp data) {
            if (data.getStatus() != 0) {
                measureInterrupt();
            }
        }

        @Override
        public void onActionResult(int resultCode) {
            if (resultCode != 0) {
                measureInterrupt();
            }
        }
    };
    /**
     * Only status 0 replies of type 6 are handled. The value is masked with 0xFF, so a byte of
     * 0xB4 reads as 180 rather than -76. A 0 reading still updates the live value but is not
     * recorded, so it cannot lower the average.
     */
    private IOdmOpResponse<StartHeartRateRsp> mNotifyListener = new IOdmOpResponse<StartHeartRateRsp>() {

        @Override
        public void onDataResponse(StartHeartRateRsp data) {
            if (data.getStatus() == 0) {
                if (data.getType() == 6) {
                    if (data.getErrCode() == 2) {
                        measureInterrupt();
                    } else {
                        int value = data.getValue() & 0xFF;
                        if (value != 0) {
                            mTimeList.add(System.currentTimeMillis());
                            mRateList.add(value);
                        }
                        mRealTimeValue = value;
                    }
                }
            }
        }

        @Override
        public void onActionResult(int resultCode) {

        }
    };

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_realtime_heart_rate);
        mStarMeasure = (Button) findViewById(R.id.btn_measure_hr);
        mContinueMeasure = (Button) findViewById(R.id.btn_continue_measure);
        mEndMeasure = (Button) findViewById(R.id.btn_end_measure);
        mAverageRate = (TextView) findViewById(R.id.average_rate);
        mHighRate = (TextView) findViewById(R.id.high_rate);
        mRealTimeRate = (TextView) findViewById(R.id.real_time_rate);
        mMeasureGif = (Fsgifview) findViewById(R.id.real_time_measure);
        mNoneLayout = (AutoLinearLayout) findViewById(R.id.none_layout);
        mMeasureLayout = (AutoLinearLayout) findViewById(R.id.measure_layout);
        mNormalIcon = (ImageView) findViewById(R.id.real_time_normal);
        // The layout is set before the first refresh, so the idle screen shows "- -" from the
        // start.
        updateView();
        mHandler.post(mCycleUpdate);
    }

    /**
     * PAUSE keeps the last animation image and does not reload it; NONE leaves the continue
     * button's text as it was.
     */
    private void updateView() {
        switch (mCurrentStep) {
            case NONE:
                mNoneLayout.setVisibility(View.VISIBLE);
                mNormalIcon.setVisibility(View.VISIBLE);
                mMeasureGif.setVisibility(View.GONE);
                mMeasureLayout.setVisibility(View.GONE);
                break;
            case MEASURE:
                mNoneLayout.setVisibility(View.GONE);
                mNormalIcon.setVisibility(View.GONE);
                mMeasureGif.setVisibility(View.VISIBLE);
                mMeasureGif.setImageResource(R.drawable.heart_gif);
                mMeasureLayout.setVisibility(View.VISIBLE);
                mContinueMeasure.setText(R.string.pause);
                break;
            case PAUSE:
                mNoneLayout.setVisibility(View.GONE);
                mNormalIcon.setVisibility(View.GONE);
                mMeasureGif.setVisibility(View.VISIBLE);
                mMeasureLayout.setVisibility(View.VISIBLE);
                mContinueMeasure.setText(R.string.goon);
                break;
        }
    }

    /**
     * For readings [70, 80, 90] this shows 90bpm high and 240 / 3 = 80bpm average. Integer
     * division truncates, so [70, 71] averages 70. An empty list keeps total at 0, which skips the
     * division.
     */
    private void updateRateView() {
        mRealTimeRate.setText(mRealTimeValue == 0 ? "- -" : mRealTimeValue + "");

        int high = 0;
        int avg = 0;
        int total = 0;
        for (int value : mRateList) {
            if (value > high) {
                high = value;
            }
            total += value;
        }
        if (total > 0) {
            avg = total / mRateList.size();
        }
        mHighRate.setText(high == 0 ? "- -" : high + "bpm");
        mAverageRate.setText(avg == 0 ? "- -" : avg + "bpm");
    }

    @Override
    public void initData() {
        odmHandle = OdmHandle.getInstance(this);
        // The listener is registered here as well as on each start; it is removed when end is
        // clicked and again in onDestroy.
        odmHandle.addNotifyListener(105, mNotifyListener);
        BleOperateManager.getInstance(this).addOnConnectionChangeListener(mConnectCallback);
    }

    private void measureInterrupt() {
        showToast(R.string.excption_testing);
        // The finish command reports back through mStartMeasureCallback, and a failure there calls
        // this method again. The counter stops that loop by sending finish at most once per
        // measurement. It is reset when a new measurement starts.
        if (endCmdCount == 0) {
            // Sent through mStartMeasureCallback, whose failure path can call back into this
            // method.
            odmHandle.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate(CMD_FINISH), mStartMeasureCallback);
            endCmdCount += 1;
        }
        // The lists are kept, so the screen still shows the high and average of the interrupted
        // run, but this path saves nothing.
        mCurrentStep = NONE;
        updateView();
    }

    @Override
    public void initListener() {
        mStarMeasure.setOnClickListener(this);
        mContinueMeasure.setOnClickListener(this);
        mEndMeasure.setOnClickListener(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                // The title bar's back icon goes through the same guard as the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the refresh loop first so no redraw runs during teardown. The finish command is
        // then sent whatever mCurrentStep is.
        mHandler.removeCallbacks(mCycleUpdate);
        BleOperateManager.getInstance(this).removeOnConnectionChangeListener(mConnectCallback);
        odmHandle.removeNotifyListener(105, mNotifyListener);
        odmHandle.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate(CMD_FINISH), mStartMeasureCallback);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving is refused while a measurement is running or paused; the user must press end
        // first.
        if (mCurrentStep == MEASURE || mCurrentStep == PAUSE) {
            showToast(R.string.measuring_toast);
        } else {
            finish();
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.btn_measure_hr:
                // If Bluetooth is off, the user is prompted to enable it. If it is on but no band
                // is connected, only a toast is shown and the state stays idle.
                if (!isBluetoothEnable()) {
                    UIHelper.enableByTip(this);
                } else {
                    if (isBluetoothConnected()) {
                        // Old readings and the interrupt counter are cleared before start is sent,
                        // so replies from the new run are not mixed with earlier data.
                        mTimeList.clear();
                        mRateList.clear();
                        mRealTimeValue = 0; //开始测量归零
                        endCmdCount = 0;
                        odmHandle.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate(CMD_START), mStartMeasureCallback);
                        odmHandle.addNotifyListener(105, mNotifyListener);
                        mCurrentStep = MEASURE;
                        mStartTime = System.currentTimeMillis();
                        updateView();
                    } else {
                        showToast(R.string.request_connect);
                    }
                }
                break;
            case R.id.btn_continue_measure:
                // Any state other than PAUSE is treated as running, so this click pauses it.
                if (mCurrentStep == PAUSE) {
                    mCurrentStep = MEASURE;
                    odmHandle.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate(CMD_CONTINUE), mStartMeasureCallback);
                    mContinueMeasure.setText(getResources().getString(R.string.pause));
                } else {
                    mCurrentStep = PAUSE;
                    mRealTimeValue = 0; //暂停测量归零
                    odmHandle.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate(CMD_PAUSE), mStartMeasureCallback);
                    mContinueMeasure.setText(getResources().getString(R.string.goon));
                }

                break;
            case R.id.btn_end_measure:
                // Sends finish and detaches the listener before saving, so no reading can arrive
                // while the lists are joined.
                odmHandle.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate(CMD_FINISH), mStartMeasureCallback);
                odmHandle.removeNotifyListener(105, mNotifyListener);
                mCurrentStep = NONE;
                saveRealTimeRate();
                break;
        }

        // Runs after every click, including the paths that only show a toast.
        updateView();
    }

    /**
     * Readings [72, 75] at times t1, t2 become "72,75" and "t1,t2"; the substring drops the
     * trailing comma. Nothing is stored when no nonzero reading was collected.
     */
    private void saveRealTimeRate() {
        if (mRateList.size() != 0) {
            String rateString = "";
            String hrTimeString = "";
            StringBuilder stringBuilder = new StringBuilder();
            for (int value : mRateList) {
                stringBuilder.append(value + ",");
            }
            StringBuilder rateBuilder = new StringBuilder();
            for (long timeLong : mTimeList) {
                rateBuilder.append(timeLong + ",");
            }
            if (stringBuilder.length() > 0) {
                rateString = stringBuilder.substring(0, stringBuilder.length() - 1);
            }
            if (rateBuilder.length() > 0) {
                hrTimeString = rateBuilder.substring(0, rateBuilder.length() - 1);
            }
            RealRate realRate = new RealRate();
            realRate.setDeiveType("Hero_BAND");
            realRate.setDeviceId(AppConfig.getDeviceMacAddress());
            realRate.setStartTime(mStartTime);
            realRate.setEndTime(System.currentTimeMillis());
            realRate.setTimeString(hrTimeString.toString());
            realRate.setValueString(rateString.toString());
            realRate.setIsSync(false);
            // The task holds the activity weakly, so a pending save does not keep a finished
            // screen in memory.
            new SaveTask(RealTimeRateActivity.this, mRealRateDAL, realRate).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void onSaveComplete() {
        upLoadData();
    }

    private void upLoadData() {
        // The query and upload run on a pool thread. Exceptions are caught and printed, so a
        // database or network error only skips this upload.
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    final List<RealRate> list = mRealRateDAL.query(false);
                    if (list != null && list.size() > 0) {
                        // Only the first record returned is uploaded per save; others wait for
                        // later saves.
                        mRealRateApi.uploadRealRate(list.get(0), new RealRateApi.DataListener() {
                            @Override
                            public void onUploadSuccess(RealRate entity) {
                                updateRate(entity);
                            }

                            @Override
                            public void onUploadFailed() {
                                LogUtil.log("上传实时心率数据失败");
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
     * Runs on the thread pool, so the database write stays off the upload callback's thread.
     */
    private void updateRate(RealRate entity) {
        new UpdateRateTask(entity, mRealRateDAL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Static, so it holds no reference to the activity and can finish after the screen closes.
     */
    private static class UpdateRateTask extends AsyncTask<Void, Void, Void> {
        private final RealRate mEntity;
        private final RealRateDAL mDal;

        public UpdateRateTask(RealRate entity, RealRateDAL dal) {
            mEntity = entity;
            mDal = dal;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The synced flag is set before the write, so insertOrUpdate stores the record as
            // uploaded.
            mEntity.setIsSync(true);
            mDal.insertOrUpdate(mEntity);
            return null;
        }
    }

    private static class SaveTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<RealTimeRateActivity> mReference;
        private final RealRateDAL mRealRateDAL;
        private final RealRate mEntity;

        public SaveTask(RealTimeRateActivity activity, RealRateDAL dal, RealRate entity) {
            mReference = new WeakReference<>(activity);
            mRealRateDAL = dal;
            mEntity = entity;
        }

        @Override
        protected Void doInBackground(Void... params) {
            mRealRateDAL.insertOrUpdate(mEntity);
            return null;
        }

        /**
         * Runs on the main thread after the insert finishes, so the upload always reads a database
         * that already contains the new record.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            //校验
            RealTimeRateActivity activity = mReference.get();
            // If the activity is already gone, the record stays stored as unsynced and no upload
            // starts.
            if (activity != null) {
                activity.onSaveComplete();
            }
        }
    }
}
