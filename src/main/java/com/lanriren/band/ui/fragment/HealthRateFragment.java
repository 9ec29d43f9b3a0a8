/*
 * Drives the heart-rate page: it shows today's stored readings as a header value and a six-bar
 * chart, and runs a 30-second single measurement on the band. Tapping the test button sends a
 * start command, registers a listener for notification code 105 and posts a once-a-second
 * countdown on a main-thread handler; each non-zero notified value is collected into
 * mRealTimeValues. When the countdown ends, the average is sent with a stop command and saved in
 * the background. After the save, the page reloads and uploads unsynced records, which are marked
 * synced on success. mCountDown is the shared state: 30 means idle and 0 to 29 means measuring,
 * and the save, interrupt, disconnect and destroy paths put it back to 30 and restore the idle
 * view.
 */
package com.lanriren.band.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.common.thread.Executable;
import com.lanriren.band.common.thread.ThreadHelper;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.event.DevicePressureLevel;
import com.lanriren.band.models.DeviceFeatures;
import com.lanriren.band.ui.activity.HealthHomeActivity;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.api.HeartRateApi;
import com.lanriren.band.ui.api.impl.HeartRateApiImpl;
import com.lanriren.band.ui.view.ChildClickableLinearLayout;
import com.lanriren.band.ui.view.Fsgifview;
import com.lanriren.band.ui.view.InnerDonutsView;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.FilterUtil;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.WeakUtils;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.StartHeartRateReq;
import com.lanriren.bandapi.req.StopHeartRateReq;
import com.lanriren.bandapi.rsp.StartHeartRateRsp;
import com.lanriren.bandapi.rsp.StopHeartRateRsp;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Overrides the HealthBaseFragment hooks initView, initData, initListener, processClick, refresh,
 * shareData, isMeasuring and onDisconnectBle.
 */
public class HealthRateFragment extends HealthBaseFragment {

    private HeartRateApi mHeartRateApi;
    private TextView mRateValue;
    private ImageView mRateDescription;
    private TextView mRateUnit;
    private TextView mMeasureTime;
    private Button mSingleTestAction;
    private ImageView mViewListAction;
    private InnerDonutsView mCircleRing;

    private Fsgifview mTestingLogo;

    private ViewGroup mIndicatorLayout;
    private ImageView mPoint1;
    private ImageView mPoint2;
    private ImageView mPoint3;
    private ImageView mPoint4;
    private ImageView mPoint5;

    private Button mRealTestAction;
    private ChildClickableLinearLayout mParentView;
    /**
     * Band command channel, set in initData; carries the start and stop requests and the code-105
     * notification listener.
     */
    private OdmHandle odmHandle;
    private HeartRateDAL mHeartRateDAL;
    private LoadDataTask mLoadDataTask;
    private BarChart mRecordChart;

    /**
     * Set through setInitListener and may stay null; updateTestView checks it before turning page
     * scrolling off or on.
     */
    private HealthHomeActivity.ScrollerListener mScrollerListener;
    /**
     * Also optional; updateTestView calls onUnEnable when a measurement starts and onEnable when
     * it ends.
     */
    private MainActivity.RequestListener mMeasureListener;

    private TextView mRateEmpty;
    private UpdateOneTask mUpdateOneTask;
    private SaveOneTask mSaveOneTask;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_health_rate, container, false);
        initUIView(view);
        return view;
    }

    private void initUIView(View view) {
        mRateValue = (TextView) view.findViewById(R.id.rate_value);
        mRateDescription = (ImageView) view.findViewById(R.id.rate_description);
        mRateUnit = (TextView) view.findViewById(R.id.rate_unit);
        mMeasureTime = (TextView) view.findViewById(R.id.sync_time);
        mSingleTestAction = (Button) view.findViewById(R.id.rate_test);
        mViewListAction = (ImageView) view.findViewById(R.id.view_rate_list);

        mCircleRing = (InnerDonutsView) view.findViewById(R.id.rate_ring);
        mTestingLogo = (Fsgifview) view.findViewById(R.id.real_time_measure);

        mIndicatorLayout = (ViewGroup) view.findViewById(R.id.indicator_layout);
        mPoint1 = (ImageView) view.findViewById(R.id.point_1);
        mPoint2 = (ImageView) view.findViewById(R.id.point_2);
        mPoint3 = (ImageView) view.findViewById(R.id.point_3);
        mPoint4 = (ImageView) view.findViewById(R.id.point_4);
        mPoint5 = (ImageView) view.findViewById(R.id.point_5);

        mRealTestAction = (Button) view.findViewById(R.id.rate_real);
        mRecordChart = (BarChart) view.findViewById(R.id.rate_chart);
        mRateEmpty = (TextView) view.findViewById(R.id.rate_empty);

        mCircleRing.setProgress(360);
        mParentView = (ChildClickableLinearLayout) view.findViewById(R.id.rate_parent);

        // Indicator dots are set once, when the view is built, from the language and the device
        // features.
        updatePoint();
    }


    /**
     * Point 1 shows only for simplified Chinese with ECG support. Blood level -2 hides points 2 to
     * 5, -1 hides only point 4 and leaves the rest as the layout set them, and 0 shows points 2 to
     * 5; any other level changes none of them.
     */
    private void updatePoint() {
        boolean simpleChinese = AppConfig.isSimpleChinese(getContext());
        boolean supportEcg = DeviceFeatures.isSupportEcg();
        int bloodLevel = DeviceFeatures.getBloodLevel();
        if (simpleChinese && supportEcg) {
            mPoint1.setVisibility(View.VISIBLE);
        } else {
            mPoint1.setVisibility(View.GONE);
        }
        if (bloodLevel == -2) {
            mPoint2.setVisibility(View.GONE);
            mPoint3.setVisibility(View.GONE);

            mPoint4.setVisibility(View.GONE);
            mPoint5.setVisibility(View.GONE);
        } else if (bloodLevel == -1) {
            mPoint4.setVisibility(View.GONE);
        } else if (bloodLevel == 0) {
            mPoint2.setVisibility(View.VISIBLE);
            mPoint3.setVisibility(View.VISIBLE);

            mPoint4.setVisibility(View.VISIBLE);
            mPoint5.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Countdown in seconds. 30 is the idle value, and isMeasuring and onDestroyView treat 0 to 29
     * as a measurement in progress.
     */
    private int mCountDown = 30;
    /**
     * Non-zero readings from the current measurement. They are cleared on start acknowledgement,
     * interrupt, disconnect and after a save.
     */
    private List<Integer> mRealTimeValues = new ArrayList<>();

    /**
     * Bound to the main looper, so the countdown runs on the UI thread and can touch views
     * directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Each run shows the seconds left and reschedules itself one second later.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: the first run shows "30s" and leaves 29. The run with 1 shows "1s" and leaves
            // 0. The next run takes the else branch, so about 30 seconds pass before the save.
            if (mCountDown > 0) {
                mSingleTestAction.setText(mCountDown + "s");
                mHandler.postDelayed(mCountDownRunnable, 1000);
                mCountDown--;
            } else {
                // Resetting before startSaveOne makes isMeasuring false again and stops the
                // rescheduling.
                mCountDown = 30;
                mSingleTestAction.setText("");
                updateTestView(false);
                startSaveOne();
            }
        }
    };

    /**
     * Averages the collected readings with integer division, e.g. 70, 72 and 75 give 217 / 3 = 72.
     * With no readings, nothing is saved, the band is stopped with the last stored rate, the power
     * hold is released and the view returns to idle.
     */
    private void startSaveOne() {
        if (mRealTimeValues == null || mRealTimeValues.size() == 0) {
            showToast(getString(R.string.heart_test_error));
            odmHandle.executeReqCmd(StopHeartRateReq.stopHeartRate((byte) AppConfig.getHeartRate()), null);
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
            return;
        }
        int sumRate = 0;
        for (Integer value : mRealTimeValues) {
            sumRate += value;
        }
        int average = sumRate / mRealTimeValues.size();
        HeartRate heartRate = new HeartRate();
        // Stored with isSync false so that the unsynced query in upLoadData picks the record up
        // after the save.
        heartRate.setDeiveType("Hero_BAND");
        heartRate.setDeviceId(AppConfig.getDeviceMacAddress());
        heartRate.setTime(System.currentTimeMillis());
        heartRate.setValue(average);
        heartRate.setIsSync(false);
        // The stop command carries the average cast to a byte. Only a status 0 reply is acted on,
        // and its handler does nothing.
        odmHandle.executeReqCmd(StopHeartRateReq.stopHeartRate((byte) heartRate.getValue()), new IOdmOpResponse<StopHeartRateRsp>() {
            @Override
            public void onDataResponse(StopHeartRateRsp restResponse) {
                if (restResponse.getStatus() == 0) {
                    onStopHeartRate();
                }
            }

            @Override
            public void onActionResult(int result) {

            }
        });
        // The save is started without waiting for the stop reply. Its completion reaches
        // onSaveComplete on the main thread only if the fragment is still referenced.
        mSaveOneTask = new SaveOneTask(this, mHeartRateDAL, heartRate);
        mSaveOneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onStopHeartRate() {

    }

    /**
     * Holds the fragment weakly so a pending save does not keep a destroyed fragment in memory.
     */
    private static class SaveOneTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HealthRateFragment> mReference;
        private final HeartRateDAL mHeartRateDAL;
        private final HeartRate mData;

        public SaveOneTask(HealthRateFragment reference, HeartRateDAL dal, HeartRate heartRate) {
            mReference = new WeakReference<>(reference);
            mHeartRateDAL = dal;
            mData = heartRate;
        }

        @Override
        protected Void doInBackground(Void... params) {
            mHeartRateDAL.insertOrUpdate(mData);
            // The stored average becomes the last rate. shareData reports it, and it is the value
            // sent in stop commands when there is no new average.
            AppConfig.setHeartRate(mData.getValue());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HealthRateFragment reference = mReference.get();
            if (reference != null) {
                reference.onSaveComplete();
            }
        }
    }

    /**
     * Switches between the measuring view (animated heart shown, value, unit, ring and description
     * hidden) and the idle view. Callers must call it with false on every end path, because true
     * disables page scrolling, the measure listener and the children of the parent layout.
     */
    private void updateTestView(boolean isStart) {
        mRateValue.setVisibility(isStart ? View.GONE : View.VISIBLE);
        mRateUnit.setVisibility(isStart ? View.GONE : View.VISIBLE);
        mCircleRing.setVisibility(isStart ? View.GONE : View.VISIBLE);
        mRateDescription.setVisibility(isStart ? View.GONE : View.VISIBLE);

        mTestingLogo.setVisibility(isStart ? View.VISIBLE : View.GONE);
        if (isStart) {
            if (mScrollerListener != null) {
                mScrollerListener.setScroll(false);
            }
            if (mMeasureListener != null) {
                mMeasureListener.onUnEnable();
            }
            mTestingLogo.setImageResource(R.drawable.rate_gif_heart);
            mSingleTestAction.setBackgroundResource(R.mipmap.band_health_single_rate_select);
            mRealTestAction.setBackgroundResource(R.mipmap.band_health_real_rate_select);
        } else {
            if (mScrollerListener != null) {
                mScrollerListener.setScroll(true);
            }
            if (mMeasureListener != null) {
                mMeasureListener.onEnable();
            }
            mSingleTestAction.setText("");
            mSingleTestAction.setBackgroundResource(R.mipmap.band_health_single_rate_normal);
            mRealTestAction.setBackgroundResource(R.mipmap.band_health_real_rate_normal);
        }
        // While measuring, the children of the parent layout stop taking clicks, so neither button
        // can start a second test.
        mParentView.setChildClickable(!isStart);
    }

    /**
     * Shows the indicator row only for pressure level 0. INVISIBLE keeps its space in the layout.
     */
    public void onEventMainThread(DevicePressureLevel level) {
        mIndicatorLayout.setVisibility(level.level == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        startLoadTask();
        // A stored time of 0 means no measurement was saved yet, so the tip shows "- -" instead of
        // a date.
        long measureTime = AppConfig.getMeasureRateTime();
        String syncTimeTip = String.format(getString(R.string.hey_sport_update_time), measureTime == 0 ? "- -" : DateUtils.getDetailFormatTime(measureTime));
        mMeasureTime.setText(syncTimeTip);
    }


    @Override
    public void onDestroyView() {
        // 105: heart rate notification
        odmHandle.removeNotifyListener(105, notifyHeartRateOpResponse);
        // Same range as isMeasuring: a test left running is stopped with the stored rate, because
        // no average exists, and the power hold is released.
        if (mCountDown < 30 && mCountDown >= 0) {
            odmHandle.executeReqCmd(StopHeartRateReq.stopHeartRate((byte) AppConfig.getHeartRate()), null);
            mCountDown = 30;
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
        }
        cancelLoadTask();
        // Removing the pending tick keeps the countdown from running against views that are being
        // destroyed.
        mHandler.removeCallbacks(mCountDownRunnable);
        super.onDestroyView();
    }

    /**
     * Each call starts a new query; the field keeps only the latest task for cancelLoadTask.
     */
    private void startLoadTask() {
        mLoadDataTask = new LoadDataTask(this, mHeartRateDAL);
        mLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancelLoadTask() {
        if (mLoadDataTask != null) {
            // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so
            // onLoadComplete is not reached.
            mLoadDataTask.cancel(true);
            mLoadDataTask = null;
        }
    }

    private static class LoadDataTask extends AsyncTask<Void, Void, List<HeartRate>> {

        private final WeakReference<HealthRateFragment> mReference;

        private final HeartRateDAL mHeartRateDAL;

        public LoadDataTask(HealthRateFragment healthRateFragment, HeartRateDAL dal) {
            mReference = new WeakReference<>(healthRateFragment);
            mHeartRateDAL = dal;
        }

        @Override
        protected List<HeartRate> doInBackground(Void... params) {
            // Midnight today in local time. At 14:30 the query covers 00:00 to 14:30 of the same
            // day.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long beginTime = calendar.getTimeInMillis();
            long endTime = System.currentTimeMillis();
            return mHeartRateDAL.query(beginTime, endTime);
        }

        @Override
        protected void onPostExecute(List<HeartRate> rates) {
            final HealthRateFragment reference = mReference.get();
            if (reference != null) {
                reference.onLoadComplete(rates);
            }
        }
    }

    /**
     * Runs when the band accepts the start request, so readings from an earlier attempt are
     * dropped.
     */
    private void onStartHeartRate() {
        mRealTimeValues.clear();
    }

    /**
     * Returns early once detached, because the view updates and sleepPower need a context.
     * Otherwise it resets the countdown and view as the save path does, but discards the readings.
     */
    private void onMeasureRateInterrupt() {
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
     * Zero readings are skipped so they do not pull the average down.
     */
    private void onHeartRateValueAvailable(int value) {
        if (value != 0) {
            mRealTimeValues.add(value);
        }
    }

    /**
     * Two overloads share one name; the argument type decides which listener field is set.
     */
    public void setInitListener(HealthHomeActivity.ScrollerListener scrollerListener) {
        mScrollerListener = scrollerListener;
    }

    public void setInitListener(MainActivity.RequestListener measureListener) {
        mMeasureListener = measureListener;
    }

    /**
     * Reloads only after initData has created the DAL and while the fragment is attached.
     */
    @Override
    public void refresh() {
        if (mHeartRateDAL != null && getContext() != null) {
            startLoadTask();
        }
    }

    @Override
    public String shareData() {
        // Gives a query parameter such as "&bpm=72" built from the last saved rate.
        return "&bpm=" + AppConfig.getHeartRate();
    }

    /**
     * Runs after uploaded records are marked synced, so the page re-reads today's data.
     */
    private void onUpdateComplete() {
        startLoadTask();
    }

    /**
     * Runs on the main thread after the save: it stamps the measure time, refreshes the tip,
     * reloads, uploads and releases the power hold.
     */
    private void onSaveComplete() {
        long measureTime = System.currentTimeMillis();
        AppConfig.setMeasureRateTime(measureTime);
        // The tip is built from the value read back from AppConfig, not from the local timestamp.
        measureTime = AppConfig.getMeasureRateTime();
        String syncTimeTip = String.format(getString(R.string.hey_sport_update_time), DateUtils.getDetailFormatTime(measureTime));
        mMeasureTime.setText(syncTimeTip);

        startLoadTask();
        upLoadData();
        WeakUtils.sleepPower(getContext());

        mRealTimeValues.clear();
    }

    /**
     * Runs on the shared queue pool, off the UI thread, because it queries the database.
     */
    private void upLoadData() {

        ThreadHelper.executeInQThreadPool(new Executable<Object>() {

            @Override
            public Object execute() throws Exception {
                try {
                    List<HeartRate> noUploads = mHeartRateDAL.query(false);
                    if (noUploads != null && noUploads.size() > 0) {
                        // Sends every unsynced record with the stored sync id. The success
                        // callback receives the records to mark as synced.
                        mHeartRateApi.uploadHeartRates(noUploads, AppConfig.getSyncRateId(), new HeartRateApi.DataListener() {
                            @Override
                            public void onUploadSuccess(List<HeartRate> data) {
                                // Marking is done by a separate AsyncTask, which then reloads the
                                // page.
                                startUpdateOne(data);
                            }

                            @Override
                            public void onUploadFailed() {
                                LogUtil.log("上传心率数据失败");
                            }
                        });
                    }
                } catch (Exception e) {
                    // Errors are only printed; unsynced records stay unsynced and are tried again
                    // after the next save.
                    e.printStackTrace();
                }
                return null;
            }
        }, null);
    }

    private void startUpdateOne(List<HeartRate> data) {
        mUpdateOneTask = new UpdateOneTask(this, mHeartRateDAL, data);
        mUpdateOneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Marks the uploaded records synced in one batch write, then asks the fragment to reload if it
     * still exists.
     */
    private static class UpdateOneTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HealthRateFragment> mReference;
        private final HeartRateDAL mHeartRateDAL;
        private final List<HeartRate> mData;

        public UpdateOneTask(HealthRateFragment reference, HeartRateDAL dal, List<HeartRate> data) {
            mReference = new WeakReference<>(reference);
            mHeartRateDAL = dal;
            mData = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The flags are changed on the same objects returned by the upload callback before
            // they are written back.
            for (HeartRate heartRate : mData) {
                heartRate.setIsSync(true);
            }
            mHeartRateDAL.insertOrUpdateAll(mData);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            final HealthRateFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onUpdateComplete();
            }
        }
    }


    /**
     * Listener for code-105 notifications. Only status 0 with type 1 is handled.
     */
    private IOdmOpResponse<StartHeartRateRsp> notifyHeartRateOpResponse = new IOdmOpResponse<StartHeartRateRsp>() {
        @Override
        public void onDataResponse(StartHeartRateRsp response) {
            if (response.getStatus() == 0 && response.getType() == 1) {
                // The mask keeps the low eight bits as an unsigned value, so a raw -76 is read as
                // 180.
                onHeartRateValueAvailable(response.getValue() & 0xff);
                // The value is added before the error checks, but onMeasureRateInterrupt then
                // clears the list, so nothing from an interrupted run is saved.
                if (response.getErrCode() == 2) {
                    showToast(getString(R.string.excption_testing));
                    onMeasureRateInterrupt();
                }
                if (response.getErrCode() == 1) {
                    showToast(getString(R.string.no_wear_testing));
                    onMeasureRateInterrupt();
                }
            }
        }

        @Override
        public void onActionResult(int result) {

        }
    };

    /**
     * The same query result feeds both the header and the chart.
     */
    private void onLoadComplete(List<HeartRate> rates) {
        updateHeader(rates);
        updateChatView(rates);
    }

    private void updateHeader(List<HeartRate> rates) {

        // Shows "--" when there are no readings today or the first record's value is 0.
        if (rates == null || rates.size() == 0 || rates.get(0).getValue() == 0) {
            mRateValue.setText("--");
            mRateDescription.setVisibility(View.GONE);
        } else {
            // While measuring, updateTestView keeps the description hidden, so a reload during a
            // test leaves it hidden.
            if (!isMeasuring()) {
                mRateDescription.setVisibility(View.VISIBLE);
            }
            int rate = rates.get(0).getValue();
            showResult(rate);
        }
    }

    /**
     * Picks the description image by range. For example, 55 gives good1, 60 to 100 give good2, and
     * anything else, including values above 100, gives good3.
     */
    private void showResult(int rate) {
        mRateValue.setText(String.valueOf(rate));
        if (getContext() != null) {
            if (rate > 0 && rate < 60) {
                mRateDescription.setBackgroundResource(R.drawable.index_ic_good1);
            } else if (rate >= 60 && rate <= 100) {
                mRateDescription.setBackgroundResource(R.drawable.index_ic_good2);
            } else {
                mRateDescription.setBackgroundResource(R.drawable.index_ic_good3);
            }
        }
    }

    /**
     * FilterUtil picks the records to chart from today's list before the chart is built.
     */
    private void updateChatView(List<HeartRate> rates) {
        rates = FilterUtil.getTodayMaxRate(rates);
        initChartView(rates);
    }


    @Override
    protected void initData() {

        // Creates the band handle, DAL and API used by the measurement, load and upload paths;
        // refresh checks the DAL to see whether this has run.
        odmHandle = OdmHandle.getInstance(getActivity());
        mHeartRateDAL = new HeartRateDAL();
        mHeartRateApi = new HeartRateApiImpl();
    }


    @Override
    protected void initListener() {

        // Clears any drag, generic-motion and touch listeners set on the chart view.
        mRecordChart.setOnDragListener(null);
        mRecordChart.setOnGenericMotionListener(null);
        mRecordChart.setOnTouchListener(null);

        // The fragment itself listens for the two test buttons and the list icon; processClick
        // branches on the view id.
        mSingleTestAction.setOnClickListener(this);
        mRealTestAction.setOnClickListener(this);
        mViewListAction.setOnClickListener(this);
    }

    /**
     * Starts a single measurement: sends the start request, subscribes to readings, switches to
     * the measuring view, holds power and starts the countdown.
     */
    private void startMeasureRate() {
        // A non-zero status or a non-zero action result goes to onMeasureRateInterrupt, which
        // resets the view and releases the power hold.
        odmHandle.executeReqCmd(StartHeartRateReq.getSimpleReq((byte) 0x01), new IOdmOpResponse<StopHeartRateRsp>() {
            @Override
            public void onDataResponse(StopHeartRateRsp restResponse) {
                if (restResponse.getStatus() == 0) {
                    onStartHeartRate();
                } else {
                    onMeasureRateInterrupt();
                }
            }

            @Override
            public void onActionResult(int result) {
                if (result != 0) {
                    onMeasureRateInterrupt();
                }
            }
        });
        // 105: heart rate notification
        odmHandle.addNotifyListener(105, notifyHeartRateOpResponse);
        updateTestView(true);
        // Paired with sleepPower on every exit path: save, no reading, interrupt, disconnect and
        // destroy.
        WeakUtils.weakPower(getContext());
        // Removing any queued tick before posting keeps a single countdown chain running.
        mCountDown = 30;
        mHandler.removeCallbacks(mCountDownRunnable);
        mHandler.post(mCountDownRunnable);
    }

    /**
     * The single test needs Bluetooth on, or the user is prompted to enable it, and also a passing
     * checkBleConnected. The list icon and the real-time button each open another screen.
     */
    @Override
    protected void processClick(View view) {
        int id = view.getId();
        if (id == R.id.rate_test) {
            if (!isBluetoothEnable()) {
                UIHelper.enableByTip(getActivity());
            } else if (checkBleConnected()) {
                startMeasureRate();
            }
        } else if (id == R.id.view_rate_list) {
            UIHelper.showHeartList(getContext());
        } else if (id == R.id.rate_real) {
            UIHelper.showRealTimeHeartRate(getContext());
        }
    }


    /**
     * Both Y axes and the legend are turned off, leaving only the bars, their values and time
     * labels on a bottom X axis.
     */
    private void initChartView(List<HeartRate> rates) {
        XAxis xAxis = mRecordChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(mRecordChart.getResources().getColor(R.color.bt_text_color));
        xAxis.setLabelsToSkip(0);
        xAxis.setAxisLineWidth(1f);
        xAxis.setGridColor(mRecordChart.getResources().getColor(R.color.bt_text_color));
        xAxis.mLabelWidth = 10;
        YAxis axisRight = mRecordChart.getAxisRight();
        axisRight.setEnabled(false);
        YAxis axisLeft = mRecordChart.getAxisLeft();
        axisLeft.setEnabled(false);
        Legend legend = mRecordChart.getLegend();
        legend.setEnabled(false);

        mRecordChart.animateXY(1000, 1000);
        mRecordChart.setDescription("");
        setChatData(rates);
    }

    /**
     * With no records, the chart is hidden and the empty text shown instead.
     */
    private void setChatData(List<HeartRate> rates) {
        if (rates == null || rates.size() == 0) {
            mRecordChart.setVisibility(View.GONE);
            mRateEmpty.setVisibility(View.VISIBLE);
            return;
        }
        // Reverses the list it was given in place before bars are built from it.
        Collections.reverse(rates);
        mRecordChart.setVisibility(View.VISIBLE);
        mRateEmpty.setVisibility(View.GONE);

        int dateSize = rates.size();
        ArrayList<BarEntry> yVals = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        int count = 6;
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

        // pad with empty entries so the chart always has enough bars
        for (int i = 0; i <= count - dateSize; i++) {
            HeartRate heartRate = new HeartRate();
            heartRate.setValue(0);
            heartRate.setTime(0);
            rates.add(heartRate);
        }
        // Only the first six entries are drawn. With two records, the padding loop runs for i 0 to
        // 4 and adds five zero entries, giving seven. With six records it adds one, and with seven
        // or more it adds none.
        for (int i = 0; i < count; i++) {
            long time = rates.get(i).getTime();
            // Padding entries have time 0, so their labels are empty.
            String date = time == 0 ? "" : simpleDateFormat.format(rates.get(i).getTime());
            xVals.add(date);
            int value = rates.get(i).getValue();
            // The bar value comes first and the X index second.
            yVals.add(new BarEntry(value, i));
        }
        // The colour lookup needs a context, so nothing is set on the chart once the fragment is
        // detached.
        if (getContext() != null) {
            BarDataSet barDataSet = new BarDataSet(yVals, "");
            barDataSet.setColor(getContext().getResources().getColor(R.color.rate_chart_color));
            barDataSet.setDrawValues(true);
            barDataSet.setValueTextSize(12f);
            barDataSet.setBarSpacePercent(60f);
            ArrayList<BarDataSet> dataSets = new ArrayList<>();
            dataSets.add(barDataSet);
            BarData barData = new BarData(xVals, dataSets);
            // Zero values, which are padding bars, get no text above them.
            barData.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return value == 0 ? "" : (int) value + "";
                }
            });
            mRecordChart.setData(barData);
            mRecordChart.invalidate();
        }
    }

    /**
     * True while the countdown is between 29 and 0, the last second before the save.
     */
    @Override
    public boolean isMeasuring() {
        return mCountDown >= 0 && mCountDown < 30;
    }

    /**
     * Only acts during a measurement. It resets the countdown and view, releases the power hold
     * and drops the readings, so nothing is saved.
     */
    @Override
    public void onDisconnectBle() {
        if (isMeasuring()) {
            mCountDown = 30;
            showToast(getString(R.string.excption_testing));
            mHandler.removeCallbacks(mCountDownRunnable);
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
            mRealTimeValues.clear();
        }
    }
}
