/*
 * Runs a live heart-rate measurement on a connected band. Start, pause, continue and finish
 * commands go out through OdmHandle, and readings arrive on a notify listener. A 300 ms
 * main-thread loop redraws the live, highest and average values. On end, the collected readings
 * and their timestamps are joined into comma strings and saved on a background task; the first
 * record from query(false) is then uploaded and, on success, flagged synced and saved again.
 * mCurrentStep (NONE, MEASURE, PAUSE) decides which layout shows and whether back is allowed, and
 * band failures or a disconnect reset it to NONE.
 */
package com.lanriren.band.ui.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.common.thread.Executable;
import com.lanriren.band.common.thread.ThreadHelper;
import com.lanriren.band.db.bean.RealRate;
import com.lanriren.band.db.sqlitedal.RealRateDAL;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.api.RealRateApi;
import com.lanriren.band.ui.api.impl.RealRateApiImpl;
import com.lanriren.band.ui.view.Fsgifview;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.StartHeartRateReq;
import com.lanriren.bandapi.rsp.StartHeartRateRsp;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.SimpleConnectionChangeListener;
import com.zhy.autolayout.AutoLinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @Function: 实时心率
 */
public class RealTimeRateActivity extends HomeBaseActivity {

    private TextView mAverageRate, mHighRate, mRealTimeRate;
    /**
     * Nonzero readings of the current measurement, in the same order as mTimeList, so one index is
     * one reading and its arrival time. Both are cleared when a measurement starts and are read
     * when it is saved.
     */
    private List<Integer> mRateList = new ArrayList<Integer>();
    private List<Long> mTimeList = new ArrayList<Long>();
    private ImageView mNormalIcon;
    private Fsgifview mMeasureGif;
    private AutoLinearLayout mNoneLayout;
    private AutoLinearLayout mMeasureLayout;
    private Button mStarMeasure;
    private Button mContinueMeasure;
    private Button mEndMeasure;

    /**
     * Wall-clock milliseconds taken when start is pressed; saved as the record's start time.
     */
    private long mStartTime = 0;
    /**
     * Latest reading for display. It is reset to 0 on start and on pause, which makes the live
     * view show "- -".
     */
    private int mRealTimeValue = 0;

    private final RealRateDAL mRealRateDAL = new RealRateDAL();
    private RealRateApi mRealRateApi = new RealRateApiImpl();
    /**
     * Command codes passed to getRealtimeHeartRate; every command reports to
     * mStartMeasureCallback.
     */
    private static final byte CMD_START = 1;
    private static final byte CMD_PAUSE = 2;
    private static final byte CMD_CONTINUE = 3;
    private static final byte CMD_FINISH = 4;
    /**
     * Holds one of NONE, MEASURE or PAUSE and starts at NONE.
     */
    private int mCurrentStep = 0;
    private static final int NONE = 0;
    private static final int MEASURE = 1;
    private static final int PAUSE = 2;
    /**
     * Counts finish commands sent by measureInterrupt; only the start button sets it back to 0.
     */
    private int endCmdCount = 0;
    private OdmHandle odmHandle;

    /**
     * Bound to the main looper, so mCycleUpdate can touch views even though readings are written
     * from listener callbacks.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 300 ms from initUI until onDestroy removes it. The notify listener only
     * stores values, and this loop is what shows them on the next tick.
     */
    private final Runnable mCycleUpdate = new Runnable() {

        @Override
        public void run() {
            updateRateView();
            mHandler.postDelayed(mCycleUpdate, 300);
        }
    };

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_realtime_heart_rate);
        mStarMeasure = (Button) findViewById(R.id.btn_measure_hr);
        mContinueMeasure = (Button) findViewById(R.id.btn_continue_measure);
        mEndMeasure = (Button) findViewById(R.id.btn_end_measure);
        this.mAverageRate = (TextView) findViewById(R.id.average_rate);
        this.mHighRate = (TextView) findViewById(R.id.high_rate);
        this.mRealTimeRate = (TextView) findViewById(R.id.real_time_rate);
        this.mMeasureGif = (Fsgifview) findViewById(R.id.real_time_measure);
        mNoneLayout = (AutoLinearLayout) findViewById(R.id.none_layout);
        mMeasureLayout = (AutoLinearLayout) findViewById(R.id.measure_layout);
        mNormalIcon = (ImageView) findViewById(R.id.real_time_normal);
        // Applies the layout for the initial NONE step before the redraw loop starts.
        updateView();
        mHandler.post(mCycleUpdate);

    }

    /**
     * Maps the step to visible views. PAUSE keeps the gif visible but does not set its image
     * again, and the middle button label switches between pause and continue.
     */
    private void updateView() {
        if (mCurrentStep == NONE) {
            mNoneLayout.setVisibility(View.VISIBLE);
            mNormalIcon.setVisibility(View.VISIBLE);
            mMeasureGif.setVisibility(View.GONE);
            mMeasureLayout.setVisibility(View.GONE);
        } else if (mCurrentStep == MEASURE) {
            mNoneLayout.setVisibility(View.GONE);
            mNormalIcon.setVisibility(View.GONE);
            mMeasureGif.setVisibility(View.VISIBLE);
            mMeasureGif.setImageResource(R.drawable.heart_gif);
            mMeasureLayout.setVisibility(View.VISIBLE);
            mContinueMeasure.setText(R.string.pause);
        } else if (mCurrentStep == PAUSE) {
            mNoneLayout.setVisibility(View.GONE);
            mNormalIcon.setVisibility(View.GONE);
            mMeasureGif.setVisibility(View.VISIBLE);
            mMeasureLayout.setVisibility(View.VISIBLE);
            mContinueMeasure.setText(R.string.goon);
        }
    }

    private void updateRateView() {
        mRealTimeRate.setText((mRealTimeValue == 0) ? "- -" : (mRealTimeValue + ""));
        int sum = 0;
        int max = 0;
        for (int item : mRateList) {
            if (item > max) {
                max = item;
            }
            sum += item;
        }
        // Integer average. For readings 70, 75 and 81, sum is 226, average is 226/3 = 75 and max
        // is 81. The sum > 0 guard avoids dividing by zero on an empty list, because stored
        // readings are always nonzero.
        int average = sum > 0 ? (sum / mRateList.size()) : 0;
        mHighRate.setText((max == 0) ? "- -" : (max + "bpm"));
        mAverageRate.setText((average == 0) ? "- -" : (average + "bpm"));
    }

    @Override
    public void initData() {
        // Registers the reading listener here; the start button registers it again after the end
        // button has removed it.
        odmHandle = OdmHandle.getInstance(this);
        // 105: live heart rate notification
        odmHandle.addNotifyListener(105, mNotifyListener);
        // Removed again in onDestroy.
        BleOperateManager.getInstance(this).addOnConnectionChangeListener(mConnectCallback);
    }

    /**
     * Reached from any failed command or send, and from a measure-fail reading. It resets the step
     * without saving the collected readings.
     */
    private void measureInterrupt() {
        showToast(R.string.excption_testing);
        // endCmdCount is reset when a measurement starts, so this path sends the finish command at
        // most once per measurement. That command reports to mStartMeasureCallback, which calls
        // back here on failure. Without the counter, a failing finish would keep resending itself.
        if (endCmdCount == 0) {
            odmHandle.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate(CMD_FINISH),
                    mStartMeasureCallback);
            endCmdCount++;
        }
        mCurrentStep = NONE;
        updateView();
    }

    private final SimpleConnectionChangeListener mConnectCallback = new SimpleConnectionChangeListener() {
        @Override
        public void onDisconnected() {
            showToast(R.string.excption_testing);
            mCurrentStep = NONE;
            updateView();
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onConnectedFailed(int code) {
        }

        @Override
        public void onConnecting() {
        }
    };

    @Override
    public void initListener() {
        mStarMeasure.setOnClickListener(this);
        mContinueMeasure.setOnClickListener(this);
        mEndMeasure.setOnClickListener(this);
        // The title bar back arrow goes through onBackPressed, so the same measuring guard
        // applies.
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Stops the loop and unregisters both listeners, then sends finish whatever the step is.
        mHandler.removeCallbacks(mCycleUpdate);
        BleOperateManager.getInstance(this).removeOnConnectionChangeListener(mConnectCallback);
        odmHandle.removeNotifyListener(105, mNotifyListener);
        odmHandle.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate(CMD_FINISH),
                mStartMeasureCallback);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked while measuring or paused; the measurement must be ended first.
        if (mCurrentStep == MEASURE || mCurrentStep == PAUSE) {
            showToast(R.string.measuring_toast);
        } else {
            this.finish();
        }
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_measure_hr) {
            // Bluetooth off prompts the user to enable it; on but not connected only shows a
            // toast.
            if (!isBluetoothEnable()) {
                UIHelper.enableByTip(this);
            } else {
                if (isBluetoothConnected()) {
                    // Clears the previous measurement so the two do not mix, and resets
                    // endCmdCount so measureInterrupt can send finish again.
                    mTimeList.clear();
                    mRateList.clear();
                    mRealTimeValue = 0;
                    endCmdCount = 0;
                    odmHandle.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate(CMD_START),
                            mStartMeasureCallback);
                    odmHandle.addNotifyListener(105, mNotifyListener);
                    mCurrentStep = MEASURE;
                    mStartTime = System.currentTimeMillis();
                    updateView();
                } else {
                    showToast(R.string.request_connect);
                }
            }
        } else if (id == R.id.btn_continue_measure) {
            // Toggles: PAUSE goes back to MEASURE with a continue command, and any other step goes
            // to PAUSE. Pausing keeps mRateList, so highest and average stay visible while the
            // live value shows "- -".
            if (mCurrentStep == PAUSE) {
                mCurrentStep = MEASURE;
                odmHandle.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate(CMD_CONTINUE),
                        mStartMeasureCallback);
                mContinueMeasure.setText(getResources().getString(R.string.pause));
            } else {
                mCurrentStep = PAUSE;
                mRealTimeValue = 0;
                odmHandle.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate(CMD_PAUSE),
                        mStartMeasureCallback);
                mContinueMeasure.setText(getResources().getString(R.string.goon));
            }
        } else if (id == R.id.btn_end_measure) {
            // Sends finish, stops taking readings and saves them. updateView below runs after
            // every branch.
            odmHandle.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate(CMD_FINISH),
                    mStartMeasureCallback);
            odmHandle.removeNotifyListener(105, mNotifyListener);
            mCurrentStep = NONE;
            // save the data
            saveRealTimeRate();
        }
        updateView();
    }

    // save data
    private void saveRealTimeRate() {
        // Nothing is stored when no nonzero reading arrived.
        if (mRateList.size() == 0) {
            return;
        }
        // Readings 72 and 80 become "72,80" after the trailing comma is cut off; timestamps are
        // joined the same way.
        StringBuilder valueBuilder = new StringBuilder();
        for (int value : mRateList) {
            valueBuilder.append(value + ",");
        }
        StringBuilder timeBuilder = new StringBuilder();
        for (long value : mTimeList) {
            timeBuilder.append(value + ",");
        }
        String valueString = (valueBuilder.length() > 0) ? valueBuilder.substring(0,
                valueBuilder.length() - 1) : "";
        String timeString = (timeBuilder.length() > 0) ? timeBuilder.substring(0,
                timeBuilder.length() - 1) : "";
        RealRate realRate = new RealRate();
        realRate.setDeiveType("Hero_BAND");
        realRate.setDeviceId(AppConfig.getDeviceMacAddress());
        realRate.setStartTime(mStartTime);
        realRate.setEndTime(System.currentTimeMillis());
        realRate.setTimeString(timeString);
        realRate.setValueString(valueString);
        // Stored with the sync flag false; UpdateRateTask sets it true after a successful upload.
        realRate.setIsSync(false);
        // The insert runs off the main thread, and onPostExecute then starts the upload.
        new SaveTask(this, mRealRateDAL, realRate).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onSaveComplete() {
        upLoadData();
    }

    /**
     * Runs on ThreadHelper's pool and uploads only the first record of mRealRateDAL.query(false).
     * Any exception is printed and swallowed, and a failed upload is only logged, so the record
     * keeps its false flag.
     */
    private void upLoadData() {
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    List<RealRate> list = mRealRateDAL.query(false);
                    if (list != null && list.size() > 0) {
                        mRealRateApi.uploadRealRate(list.get(0), new RealRateApi.DataListener() {
                            @Override
                            public void onUploadSuccess(RealRate data) {
                                updateRate(data);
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
     * Writes the record passed back by the upload with its sync flag set, on a background thread.
     */
    private void updateRate(RealRate data) {
        new UpdateRateTask(data, mRealRateDAL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shared by every command. A nonzero response status or a nonzero send error interrupts the
     * measurement.
     */
    private IOdmOpResponse<StartHeartRateRsp> mStartMeasureCallback = new IOdmOpResponse<StartHeartRateRsp>() {

        @Override
        public void onDataResponse(StartHeartRateRsp data) {
            if (data.getStatus() != 0) { // execute fail
                measureInterrupt();
            }
        }

        @Override
        public void onActionResult(int error) {
            if (error != 0) { // send command fail
                measureInterrupt();
            }
        }
    };

    /**
     * Receives pushed readings; only successful type 6 responses are used.
     */
    private IOdmOpResponse<StartHeartRateRsp> mNotifyListener = new IOdmOpResponse<StartHeartRateRsp>() {

        @Override
        public void onActionResult(int error) {
        }

        @Override
        public void onDataResponse(StartHeartRateRsp data) {
            if (data.getStatus() == 0) { // execute success
                if (data.getType() == 6) { // heart rate data
                    if (data.getErrCode() == 2) { // measure fail
                        measureInterrupt();
                    } else { // measure success
                        // Masks to the low eight bits, giving 0 to 255; a signed byte of -56
                        // becomes 200.
                        int heartValue = data.getValue() & 0xFF;
                        // A zero reading is still shown, as "- -", but kept out of the lists, so
                        // it lowers neither the average nor the saved data.
                        if (heartValue != 0) { // the value is not 0,add to list
                            mTimeList.add(System.currentTimeMillis());
                            mRateList.add(heartValue);
                        }
                        // the real time value,play to ui
                        mRealTimeValue = heartValue;
                    }
                }
            }
        }
    };

    /**
     * Static class holding the activity only weakly, so a pending save does not keep it alive. If
     * the activity is gone when the insert finishes, the upload is skipped.
     */
    private static class SaveTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<RealTimeRateActivity> mReference;
        private final RealRateDAL mRealRateDAL;
        private final RealRate mEntity;

        public SaveTask(RealTimeRateActivity activity, RealRateDAL rateDAL, RealRate info) {
            mReference = new WeakReference<RealTimeRateActivity>(activity);
            mRealRateDAL = rateDAL;
            mEntity = info;
        }

        @Override
        protected Void doInBackground(Void... params) {
            mRealRateDAL.insertOrUpdate(mEntity);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            RealTimeRateActivity activity = mReference.get();
            if (activity != null) {
                activity.onSaveComplete();
            }
        }
    };

    /**
     * Holds no activity reference; it flags the record object returned by the upload as synced and
     * writes it through the DAL.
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
            mEntity.setIsSync(true);
            mDal.insertOrUpdate(mEntity);
            return null;
        }
    }
}
