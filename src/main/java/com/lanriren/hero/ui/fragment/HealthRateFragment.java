/*
 * Shows the latest heart rate and a bar chart of stored readings, and runs a 30-second single
 * measurement on a band through OdmHandle. A measurement sends a start request, collects values
 * pushed through notify code 105 into mRealTimeValues, and drives a main-thread countdown; at zero
 * it averages the values and stops the band. SaveOneTask then stores the record, and
 * onSaveComplete reloads the screen and uploads records whose successful upload triggers
 * UpdateOneTask to mark them synced. mCountDown is the shared state that tells idle (30) from
 * measuring, and interrupts, disconnects and view teardown all reset it. initData must have set
 * the handle, DAL and API before any load, start or upload runs.
 */
package com.lanriren.hero.ui.fragment;

import android.graphics.drawable.Drawable;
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
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ValueFormatter;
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
import com.lanriren.hero.db.bean.HeartRate;
import com.lanriren.hero.db.sqlitedal.HeartRateDAL;
import com.lanriren.hero.event.DeviceLessEvent;
import com.lanriren.hero.ui.activity.HealthHomeActivity;
import com.lanriren.hero.ui.activity.MainActivity;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;
import com.lanriren.hero.ui.api.HeartRateApi;
import com.lanriren.hero.ui.api.impl.HeartRateApiImpl;
import com.lanriren.hero.ui.view.ChildClickableLinearLayout;
import com.lanriren.hero.ui.view.Fsgifview;
import com.lanriren.hero.ui.view.InnerDonutsView;
import com.lanriren.hero.utils.DateUtils;
import com.lanriren.hero.utils.FilterUtil;
import com.lanriren.hero.utils.LogUtil;
import com.lanriren.hero.utils.WeakUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Overrides isMeasuring and onDisconnectBle from the base fragment so the host can ask whether a
 * test is running and abort it when the link drops.
 */
public class HealthRateFragment extends HomeBaseFragment {

    private ImageView mViewListAction;
    private Button mSingleTestAction;
    private Button mRealTestAction;
    private TextView mMeasureTime;
    private InnerDonutsView mCircleRing;
    private Fsgifview mTestingLogo;
    private TextView mRateLabel;
    private TextView mRateUnit;
    private TextView mRateValue;
    private TextView mRateDescription;
    private TextView mRateEmpty;
    private BarChart mRecordChart;
    private ChildClickableLinearLayout mParentView;

    private HeartRateDAL mHeartRateDAL;
    private HeartRateApi mHeartRateApi;
    private LoadDataTask mLoadDataTask;
    private SaveOneTask mSaveOneTask;
    private UpdateOneTask mUpdateOneTask;
    /**
     * 30 means idle; 1 to 29 means a test is counting down, and 0 exists only between the last
     * tick and the finishing run of the countdown.
     */
    private int mCountDown = 30;
    /**
     * Non-zero readings from the current test, averaged in startSaveOne and cleared on start,
     * save, interrupt and disconnect.
     */
    private List<Integer> mRealTimeValues = new ArrayList<>();
    /**
     * Bound to the main looper so the countdown runnable can update views directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private OdmHandle odmHandle;
    private HealthHomeActivity.ScrollerListener mScrollerListener;
    private MainActivity.RequestListener mMeasureListener;
    private ViewGroup mIndicatorLayout;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied here.
        View parent = inflater.inflate(R.layout.fragment_health_rate, null);
        initUIView(parent);
        return parent;
    }

    private void initUIView(View parent) {
        mRateLabel = (TextView) parent.findViewById(R.id.rate_label);
        mRateValue = (TextView) parent.findViewById(R.id.rate_value);
        mRateDescription = (TextView) parent.findViewById(R.id.rate_description);
        mRateUnit = (TextView) parent.findViewById(R.id.rate_unit);
        mMeasureTime = (TextView) parent.findViewById(R.id.sync_time);
        mSingleTestAction = (Button) parent.findViewById(R.id.rate_test);
        mViewListAction = (ImageView) parent.findViewById(R.id.view_rate_list);
        mCircleRing = (InnerDonutsView) parent.findViewById(R.id.rate_ring);
        mTestingLogo = (Fsgifview) parent.findViewById(R.id.real_time_measure);
        mIndicatorLayout = (ViewGroup) parent.findViewById(R.id.indicator_layout);
        mRealTestAction = (Button) parent.findViewById(R.id.rate_real);
        mRecordChart = (BarChart) parent.findViewById(R.id.rate_chart);
        mRateEmpty = (TextView) parent.findViewById(R.id.rate_empty);
        mCircleRing.setProgress(360);
        mParentView = (ChildClickableLinearLayout) parent.findViewById(R.id.rate_parent);
    }

    /**
     * Test mode hides the value, label, unit, ring and description, shows the animated heart,
     * locks page scrolling, disables the host's measure listener and blocks child clicks; leaving
     * test mode reverses all of it and resets the button text.
     */
    private void updateTestView(boolean testMode) {
        mRateLabel.setVisibility(testMode ? View.GONE : View.VISIBLE);
        mRateValue.setVisibility(testMode ? View.GONE : View.VISIBLE);
        mRateUnit.setVisibility(testMode ? View.GONE : View.VISIBLE);
        mCircleRing.setVisibility(testMode ? View.GONE : View.VISIBLE);
        mRateDescription.setVisibility(testMode ? View.GONE : View.VISIBLE);
        mTestingLogo.setVisibility(testMode ? View.VISIBLE : View.GONE);
        if (testMode) {
            if (mScrollerListener != null) {
                mScrollerListener.setScroll(false);
            }
            if(mMeasureListener!=null){
                mMeasureListener.onUnEnable();
            }
            mTestingLogo.setImageResource(R.drawable.rate_gif_heart);
            mSingleTestAction.setBackgroundResource(R.drawable.heart_test_bt_click);
            mRealTestAction.setBackgroundResource(R.drawable.heart_test_bt_click);
        } else {
            if (mScrollerListener != null) {
                mScrollerListener.setScroll(true);
            }
            if(mMeasureListener!=null){
                mMeasureListener.onEnable();
            }
            mSingleTestAction.setText(R.string.measure_start);
            mSingleTestAction.setBackgroundResource(R.drawable.heart_select);
            mRealTestAction.setBackgroundResource(R.drawable.heart_select);
        }
        mParentView.setChildClickable(!testMode);
    }

    public void onEventMainThread(DeviceLessEvent event) {
        // INVISIBLE rather than GONE keeps the indicator's space in the layout when event.isLess
        // is true.
        mIndicatorLayout.setVisibility(event.isLess ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so records saved elsewhere appear.
        startLoadTask();
        mRateLabel.setText(getResources().getString(R.string.today_heart));
        long time = AppConfig.getMeasureRateTime();
        String measureTimeString = String.format(getString(R.string.hey_sport_update_time),
                (time == 0 ? "- -" : DateUtils.getDetailFormatTime(time)));
        mMeasureTime.setText(measureTimeString);
    }

    @Override
    public void onDestroyView() {
        // Unregisters the reading listener first so no notification reaches a fragment whose views
        // are gone.
        odmHandle.removeNotifyListener(105, this.notifyHeartRateOpResponse);
        // Covers a running test including the 0 state just before it finishes: the band is told to
        // stop, using the last saved rate, and the power hold is released.
        if(mCountDown < 30 && mCountDown >= 0) {
            odmHandle.executeReqCmd(StopHeartRateReq.stopHeartRate((byte) AppConfig.getHeartRate()), null);
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
        }
        cancelLoadTask();
        // Stops the countdown so it cannot touch views after teardown.
        mHandler.removeCallbacks(mCountDownRunnable);
        super.onDestroyView();
    }

    private void startLoadTask() {
        // Each call replaces mLoadDataTask, so cancelLoadTask only cancels the most recent load.
        mLoadDataTask = new LoadDataTask(this, mHeartRateDAL);
        mLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancelLoadTask() {
        if (mLoadDataTask != null) {
            mLoadDataTask.cancel(true);
            mLoadDataTask = null;
        }
    }

    private void onStartHeartRate() {
        mRealTimeValues.clear();
    }

    private void onStopHeartRate() {
    }

    private void onMeasureRateInterrupt() {
        // Skipped when the fragment is detached, because sleepPower and the string lookups need a
        // context.
        if(getContext() != null) {
            // Back to idle: countdown reset and stopped, normal view restored, power hold released
            // and partial readings dropped.
            mCountDown = 30;
            mHandler.removeCallbacks(mCountDownRunnable);
            mSingleTestAction.setText(R.string.measure_start);
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
            mRealTimeValues.clear();
        }
    }

    private void onHeartRateValueAvailable(int value) {
        // Zero readings are ignored so they do not pull the average down.
        if (value != 0) {
            mRealTimeValues.add(value);
        }
    }

    /**
     * Overloaded with the next method; the argument type picks which listener is stored.
     */
    public void setInitListener(HealthHomeActivity.ScrollerListener scroller) {
        this.mScrollerListener = scroller;
    }

    public void setInitListener(MainActivity.RequestListener listener){
        this.mMeasureListener = listener;
    }

    public void refresh() {
        // Loads only after initData has created the DAL and while the fragment is attached.
        if (mHeartRateDAL != null && getContext() != null) {
            startLoadTask();
        }

    }

    private void onUpdateComplete() {
        refresh();
    }

    private void onSaveComplete() {
        // Stores the current time as the last measurement time before rebuilding the header text
        // from it.
        AppConfig.setMeasureRateTime(System.currentTimeMillis());
        long time = AppConfig.getMeasureRateTime();
        String measureTimeString = String.format(this.getString(R.string.hey_sport_update_time),
                (DateUtils.getDetailFormatTime(time)));
        mMeasureTime.setText(measureTimeString);
        startLoadTask();
        upLoadData();
        // Releases the power hold taken in startMeasureRate.
        WeakUtils.sleepPower(getContext());
        mRealTimeValues.clear();
    }

    private void upLoadData() {
        // Runs on a pool thread because the DAL query and network upload must not block the main
        // thread.
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    List<HeartRate> list = mHeartRateDAL.query(false);
                    // A null or empty result sends nothing.
                    if (list != null && list.size()>0) {
                        mHeartRateApi.uploadHeartRates(list, AppConfig.getSyncRateId(), new HeartRateApi.DataListener() {
                            @Override
                            public void onUploadSuccess(List<HeartRate> list) {
                                // Only the records the API reports as uploaded are passed on to be
                                // marked synced.
                                startUpdateOne(list);
                            }

                            @Override
                            public void onUploadFailed() {
                                LogUtil.log("上传心率数据失败");
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure in query or upload is logged and swallowed so the pool task
                    // still returns normally.
                    e.printStackTrace();
                }
                return null;
            }
        }, null);
    }

    private void startUpdateOne(List<HeartRate> list) {
        // UpdateOneTask's completion calls refresh, which reloads the header and chart.
        mUpdateOneTask = new UpdateOneTask(this, mHeartRateDAL, list);
        mUpdateOneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onLoadComplete(List<HeartRate> data) {
        updateHeader(data);
        updateChatView(data);
    }

    private void updateHeader(List<HeartRate> data) {
        // The first record is treated as the latest; an empty list or a latest value of 0 shows
        // "--" and hides the rating.
        if (data == null || data.size() == 0 || (data != null && data.size() > 0 && data.get(0).getValue() == 0)) {
            // 暂无数据
            mRateValue.setText("--");
            mRateDescription.setVisibility(View.GONE);
            return;
        }
        // While a test runs the description stays hidden, so a reload mid-test does not show it
        // over the test view.
        if (!isMeasuring()) {
            mRateDescription.setVisibility(View.VISIBLE);
        }
        int value = data.get(0).getValue();
        showResult(value);

    }

    /**
     * Ratings: 1 to 59 is slow, 60 to 100 normal, anything else fast, e.g. 72 gives normal and 101
     * fast; 0 never arrives because updateHeader returns first.
     */
    private void showResult(int value) {
        mRateValue.setText(String.valueOf(value));
        if (value > 0 && value < 60) {
            mRateDescription.setText(getResources().getString(R.string.heart_list_slow));
            Drawable icon = getResources().getDrawable(R.drawable.index_ic_good1);
            // setCompoundDrawables draws with the drawable's bounds, so they must be set or the
            // icon has no size.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            mRateDescription.setCompoundDrawables(null, null, icon, null);
        } else if (value >= 60 && value <= 100) {
            mRateDescription.setText(getResources().getString(R.string.heart_list_normal));
            Drawable icon = getResources().getDrawable(R.drawable.index_ic_good2);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            mRateDescription.setCompoundDrawables(null, null, icon, null);
        } else {
            mRateDescription.setText(getResources().getString(R.string.heart_list_fast));
            Drawable icon = getResources().getDrawable(R.drawable.index_ic_good3);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            mRateDescription.setCompoundDrawables(null, null, icon, null);
        }
    }

    private void updateChatView(List<HeartRate> data) {
        // The chart plots whatever FilterUtil.getTodayMaxRate returns; setChatData later reverses
        // and pads that list in place.
        initChartView(FilterUtil.getTodayMaxRate(data));
    }

    @Override
    protected void initData() {
        // These three objects are used by loading, measuring and uploading, so this must run
        // before any of them.
        odmHandle = OdmHandle.getInstance(getActivity());
        mHeartRateDAL = new HeartRateDAL();
        mHeartRateApi = new HeartRateApiImpl();
    }

    @Override
    protected void initListener() {
        mRecordChart.setOnDragListener(null);
        mRecordChart.setOnGenericMotionListener(null);
        mRecordChart.setOnTouchListener(null);
        mSingleTestAction.setOnClickListener(this);
        mRealTestAction.setOnClickListener(this);
        mViewListAction.setOnClickListener(this);
    }

    private IOdmOpResponse<StartHeartRateRsp> notifyHeartRateOpResponse = new IOdmOpResponse<StartHeartRateRsp>() {
        @Override
        public void onDataResponse(StartHeartRateRsp resultEntity) {
            // Only status 0, type 1 notifications are used; the reading is stored before the error
            // code is checked, but an interrupt clears the list anyway.
            if (resultEntity.getStatus() == 0 && resultEntity.getType() == 1) {
                // Masking with 0xFF reads the low byte as unsigned, so a byte of -76 becomes 180.
                onHeartRateValueAvailable(resultEntity.getValue() & 0xFF);
                // Error code 2 and 1 each show their own message and end the test early.
                if (resultEntity.getErrCode() == 2) {
                    showToast(getString(R.string.excption_testing));
                    onMeasureRateInterrupt();
                }
                if (resultEntity.getErrCode() == 1) {
                    showToast(getString(R.string.no_wear_testing));
                    onMeasureRateInterrupt();
                }
            }
        }

        @Override
        public void onActionResult(int actionCode) {

        }
    };

    private void startMeasureRate() {
        // A status 0 response clears readings left over from an earlier test.
        odmHandle.executeReqCmd(StartHeartRateReq.getSimpleReq((byte)1), new IOdmOpResponse<StopHeartRateRsp>() {
            @Override
            public void onDataResponse(StopHeartRateRsp resultEntity) {
                if (resultEntity.getStatus() == 0)
                    onStartHeartRate();
            }

            @Override
            public void onActionResult(int actionCode) {

            }
        });
        // Registered on each start and removed in onDestroyView.
        odmHandle.addNotifyListener(105, this.notifyHeartRateOpResponse);
        updateTestView(true);
        // Holds power for the test; each path out of the test calls sleepPower to release it.
        WeakUtils.weakPower(getContext());
        mCountDown = 30;
        // Removing first ensures repeated taps never run two countdowns at once.
        mHandler.removeCallbacks(mCountDownRunnable);
        mHandler.post(mCountDownRunnable);
    }

    /**
     * Each run shows the current number, then decrements and reschedules one second later:
     * starting at 30 the button shows 30 down to 1, and the run about 30 seconds after start sees
     * 0 and ends the test.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCountDown > 0) {
                mHandler.postDelayed(mCountDownRunnable, 1000);
                mSingleTestAction.setText(getResources().getString(R.string.measuring_label) + " " + mCountDown);
                mCountDown--;
            } else {
                mSingleTestAction.setText(R.string.measure_start);
                // Reset to idle before saving so isMeasuring is false from here on.
                mCountDown = 30;
                updateTestView(false);
                mRateLabel.setText(HealthRateFragment.this.getString(R.string.today_heart_test));
                startSaveOne();
            }
        }
    };

    private void startSaveOne() {
        // With no readings nothing is saved: the band is stopped with the last saved rate and the
        // power hold from startMeasureRate() is released.
        if(mRealTimeValues == null || mRealTimeValues.size() == 0){
            showToast(getString(R.string.heart_test_error));
            odmHandle.executeReqCmd(StopHeartRateReq.stopHeartRate((byte) AppConfig.getHeartRate()), null);
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
            return;
        }
        //测量结束，发送停止测量的消息，结束测量。
        float avgHrValue = 0;
        int sum = 0;
        for(Integer value: mRealTimeValues) {
            sum += value;
        }
        // The division is on ints before the float assignment, so the fraction is dropped:
        // readings 70, 71 and 73 sum to 214 and average to 71.
        avgHrValue = sum / mRealTimeValues.size();

        HeartRate hr = new HeartRate();
        hr.setDeiveType("Hero_BAND");
        hr.setDeviceId(AppConfig.getDeviceMacAddress());
        hr.setTime(System.currentTimeMillis());
        hr.setValue((int) avgHrValue);
        // New records start unsynced; UpdateOneTask sets the flag after a successful upload.
        hr.setIsSync(false);

        // The stop request carries the average cast to a byte, so values above 127 wrap, e.g. 180
        // is sent as -76.
        odmHandle.executeReqCmd(StopHeartRateReq.stopHeartRate((byte) hr.getValue()), new IOdmOpResponse<StopHeartRateRsp>() {
            @Override
            public void onDataResponse(StopHeartRateRsp resultEntity) {
                if (resultEntity.getStatus() == 0)
                    onStopHeartRate();
            }

            @Override
            public void onActionResult(int actionCode) {

            }
        });

        // SaveOneTask also stores this value as AppConfig's heart rate, which later stop requests
        // send.
        mSaveOneTask = new SaveOneTask(this, mHeartRateDAL, hr);
        mSaveOneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.rate_test:
                // With Bluetooth off the user is prompted and no test starts; with it on, a test
                // starts only if the base class reports a connected band.
                if (!isBluetoothEnable()) {
                    UIHelper.enableByTip(getActivity());
                    return;
                }
                if (checkBleConnected()) {
                    startMeasureRate();
                }
                break;
            case R.id.rate_real:
                UIHelper.showRealTimeHeartRate(getContext());
                break;
            case R.id.view_rate_list:
                UIHelper.showHeartList(getContext());
                break;
        }
    }

    /**
     * Styles the axes on every load and replays the one-second animation each time data arrives.
     */
    private void initChartView(List<HeartRate> list) {
        XAxis x = this.mRecordChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setEnabled(true);
        x.setDrawGridLines(false);
        x.setAxisLineColor(getContext().getResources().getColor(R.color.bt_text_color));
        x.setLabelsToSkip(0);
        x.setAxisLineWidth(1f);
        x.setGridColor(getContext().getResources().getColor(R.color.bt_text_color));
        x.mLabelWidth = 10;

        this.mRecordChart.getAxisRight().setEnabled(false);
        this.mRecordChart.getAxisLeft().setEnabled(false);
        this.mRecordChart.getLegend().setEnabled(false);

        this.mRecordChart.animateXY(1000, 1000);
        this.mRecordChart.setDescription("");

        setChatData(list);
    }

    private void setChatData(List<HeartRate> list) {
        if (list == null || list.size() == 0) {
            mRecordChart.setVisibility(View.GONE);
            mRateEmpty.setVisibility(View.VISIBLE);
            return;
        } else {
            // Reverses the caller's list in place, so the order seen by other code changes too.
            Collections.reverse(list);
            mRecordChart.setVisibility(View.VISIBLE);
            mRateEmpty.setVisibility(View.GONE);
        }

        int count = list.size();
        ArrayList<BarEntry> yValues = new ArrayList<>();
        ArrayList<String> xValues = new ArrayList<>();
        SimpleDateFormat smf = new SimpleDateFormat("HH:mm");

        // 数据不足时用空记录补齐
        for (int i = 0; i <= 6 - count; i++) {
            HeartRate mHeartRate = new HeartRate();
            mHeartRate.setValue(0);
            mHeartRate.setTime(0);
            list.add(mHeartRate);
        }
        for (int i = 0; i < 6; i++) {
            long time = list.get(i).getTime();
            // Padding records have time 0 and get an empty label instead of a clock time.
            xValues.add(time == 0 ? "" : smf.format(time));
            int rate = list.get(i).getValue();
            BarEntry barEntry = new BarEntry(rate, i);
            yValues.add(barEntry);
        }

        BarDataSet dataSet = new BarDataSet(yValues, "");
        dataSet.setColor(getContext().getResources().getColor(R.color.rate_chart_color));
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(12);
        dataSet.setBarSpacePercent(60);

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        BarData data = new BarData(xValues, dataSets);
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                // Zero bars, including padding, show no value text.
                return v == 0 ? "" : "" + ((int) v);
            }
        });
        this.mRecordChart.setData(data);
        mRecordChart.invalidate();
    }

    @Override
    public boolean isMeasuring() {
        // True only for 1 to 29, so both idle (30) and the finishing moment (0) read as not
        // measuring.
        return mCountDown > 0 && mCountDown < 30;
    }

    @Override
    public void onDisconnectBle() {
        // Aborts a running test the same way an interrupt does, with the error message shown; the
        // reading listener stays registered.
        if (isMeasuring()) {
            mCountDown = 30;
            showToast(getString(R.string.excption_testing));
            mHandler.removeCallbacks(mCountDownRunnable);
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
            mRealTimeValues.clear();
            mSingleTestAction.setText(R.string.measure_start);
        }
    }

    /**
     * Holds the fragment weakly so a pending task does not keep it alive; completion is delivered
     * only if it still exists.
     */
    private static class UpdateOneTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HealthRateFragment> mReference;
        private final HeartRateDAL mHeartRateDAL;
        private final List<HeartRate> mData;

        public UpdateOneTask(HealthRateFragment fragment,
                             HeartRateDAL bloodPressureModel, List<HeartRate> list) {
            mReference = new WeakReference<>(fragment);
            mHeartRateDAL = bloodPressureModel;
            mData = list;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Every record in the list is marked synced before one batch write.
            for(HeartRate rate: mData) {
                rate.setIsSync(true);
            }
            mHeartRateDAL.insertOrUpdateAll(mData);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HealthRateFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onUpdateComplete();
            }
        }
    }


    private static class SaveOneTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HealthRateFragment> mReference;
        private final HeartRateDAL mHeartRateDAL;
        private final HeartRate mData;

        public SaveOneTask(HealthRateFragment fragment,
                           HeartRateDAL bloodPressureModel, HeartRate data) {
            mReference = new WeakReference<>(fragment);
            mHeartRateDAL = bloodPressureModel;
            mData = data;
        }

        /**
         * Runs on a pool thread; the saved value also becomes the stored heart rate used by later
         * stop requests.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            mHeartRateDAL.insertOrUpdate(mData);
            AppConfig.setHeartRate(mData.getValue());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HealthRateFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onSaveComplete();
            }
        }
    }

    private static class LoadDataTask extends AsyncTask<Void, Void, List<HeartRate>> {
        private final WeakReference<HealthRateFragment> mReference;
        private final HeartRateDAL mHeartRateDAL;

        public LoadDataTask(HealthRateFragment fragment, HeartRateDAL bloodPressureModel) {
            mReference = new WeakReference<>(fragment);
            mHeartRateDAL = bloodPressureModel;
        }

        @Override
        protected List<HeartRate> doInBackground(Void... params) {
            // Asks for records from time 0 to now, and the result is handed to onLoadComplete on
            // the main thread.
            return mHeartRateDAL.query(0, System.currentTimeMillis());
        }

        @Override
        protected void onPostExecute(List<HeartRate> data) {
            // A cancelled task does not reach onPostExecute, so cancelLoadTask prevents stale
            // results from updating the views.
            HealthRateFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onLoadComplete(data);
            }
        }
    }
}
