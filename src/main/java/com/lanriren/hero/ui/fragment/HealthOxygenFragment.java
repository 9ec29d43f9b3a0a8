/*
 * Shows today's blood-oxygen readings and runs a timed measurement on a connected band. Records
 * are loaded from the local DAL on a background AsyncTask and sorted newest first. They then feed
 * the header, which shows the latest value, and a six-bar chart. Tapping measure sends a start
 * command, registers a notify listener and runs a once-per-second countdown on the main looper.
 * When the countdown reaches zero, a reading is saved, a stop command is sent and the view
 * reloads; unsynced records are then uploaded, marked synced and reloaded again. mCountDown
 * doubles as the measurement state that the interrupt, disconnect and teardown paths check and
 * reset.
 */
package com.lanriren.hero.ui.fragment;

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
import com.lanriren.hero.db.bean.BloodOxygen;
import com.lanriren.hero.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.hero.ui.activity.HealthHomeActivity;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;
import com.lanriren.hero.ui.api.BloodOxygenApi;
import com.lanriren.hero.ui.api.impl.BloodOxygenApiImpl;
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
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class HealthOxygenFragment extends HomeBaseFragment {
    /**
     * Length of a measurement in countdown ticks. The runnable ticks once per second, so a run
     * lasts about thirty seconds, and mCountDown equal to this value means idle.
     */
    private static final int TIME_OUT = 30;
    private TextView mOxygenLabel;
    private TextView mOxygenValue;
    private Button mDoTestAction;
    private TextView mMeasureTime;
    private ImageView mViewListAction;
    private TextView mOxygenUnit;
    private BarChart mOxygenChart;
    private TextView mEmptyView;
    private HealthHomeActivity.ScrollerListener mScrollerListener;
    private InnerDonutsView mCircleRing;
    private BloodOxygenDAL mBloodOxygenDAL;
    private UpdateOneTask mUpdateOneTask;
    private LoadDataTask mLoadDataTask;
    private SaveOneTask mSaveOneTask;
    private BloodOxygenApi mBloodOxygenApi;
    private TextView mOxygenDescription;
    private Fsgifview mTestingLogo;
    private ChildClickableLinearLayout mParentView;
    /**
     * Shared by the runnable, isMeasuring, onDestroyView and the interrupt paths. It is TIME_OUT
     * when idle and 29 down to 1 while measuring. It is 0 only during the final second, before the
     * last run resets it.
     */
    private int mCountDown = TIME_OUT;

    /**
     * Non-zero values pushed by the band during a measurement. It is cleared when a measurement
     * starts, is saved or is interrupted.
     */
    private List<Integer> mRealTimeValues = new ArrayList<>();

    /**
     * Band command channel obtained in initData. It carries the start and stop commands and the
     * notify listener that streams readings.
     */
    private OdmHandle odmHandle;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = this.getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_health_oxygen, null);
        initUIView(view);
        return view;
    }

    @Override
    protected void initData() {
        // refresh checks the DAL for null because it is only created here.
        odmHandle = OdmHandle.getInstance(getActivity());
        mBloodOxygenDAL = new BloodOxygenDAL();
        mBloodOxygenApi = new BloodOxygenApiImpl();
    }

    private void initUIView(View view) {
        mOxygenLabel = (TextView) view.findViewById(R.id.oxygen_label);
        mOxygenValue = (TextView) view.findViewById(R.id.oxygen_value);
        mOxygenUnit = (TextView) view.findViewById(R.id.oxygen_unit);
        mDoTestAction = (Button) view.findViewById(R.id.oxygen_test);
        mMeasureTime = (TextView) view.findViewById(R.id.sync_time);
        mViewListAction = (ImageView) view.findViewById(R.id.view_oxygen_list);
        mCircleRing = (InnerDonutsView) view.findViewById(R.id.oxygen_ring);
        mTestingLogo = (Fsgifview) view.findViewById(R.id.real_time_measure);
        mOxygenChart = (BarChart) view.findViewById(R.id.oxygen_chart);
        mEmptyView = (TextView) view.findViewById(R.id.oxygen_empty);
        mCircleRing.setProgress(360);
        mOxygenDescription = (TextView) view.findViewById(R.id.oxygen_description);
        mParentView = (ChildClickableLinearLayout) view.findViewById(R.id.oxygen_parent);
    }

    /**
     * 模拟一条血氧数据
     */
    private void startSaveOne() {
        // The stored value is picked from the four fixed values 96 to 99, since nextInt(4) gives
        // an index of 0 to 3. The stop command sends that same value to the band as a byte.
        Random rand = new Random();
        int index = rand.nextInt(4);
        final BloodOxygen data = new BloodOxygen();
        data.setDeiveType("Hero_BAND");
        data.setDeviceId(AppConfig.getDeviceMacAddress());
        data.setTime(System.currentTimeMillis());
        data.setValue((new int[]{96,97,98,99})[index]);
        data.setIsSync(false);
        // The measure time is stamped before the save so that onSaveComplete reads this timestamp
        // when it refreshes the label.
        AppConfig.setMeasureOxygenTime(System.currentTimeMillis());
        // The save task starts right after this call without waiting for the band's reply. A
        // status of 0 in the reply only reaches onStopBloodOxygen.
        odmHandle.executeReqCmd(StopHeartRateReq.stopBloodOxygen((byte) data.getValue()), new IOdmOpResponse<StopHeartRateRsp>() {
            @Override
            public void onDataResponse(StopHeartRateRsp resultEntity) {
                if (resultEntity.getStatus() == 0){
                    onStopBloodOxygen();
                }
            }

            @Override
            public void onActionResult(int i) {

            }
        });
        // SaveOneTask holds the fragment weakly, so onSaveComplete is skipped if the fragment is
        // gone when the insert finishes.
        mSaveOneTask = new SaveOneTask(this, mBloodOxygenDAL, data);
        mSaveOneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 更新操作按钮
     */
    private void updateTestView(boolean isTesting) {
        // While testing, each result view is hidden and the animated logo is shown instead;
        // passing false restores them.
        mCircleRing.setVisibility(isTesting ? View.GONE : View.VISIBLE);
        mOxygenLabel.setVisibility(isTesting ? View.GONE : View.VISIBLE);
        mOxygenValue.setVisibility(isTesting ? View.GONE : View.VISIBLE);
        mOxygenUnit.setVisibility(isTesting ? View.GONE : View.VISIBLE);
        mOxygenDescription.setVisibility(isTesting ? View.GONE : View.VISIBLE);
        mTestingLogo.setVisibility(isTesting ? View.VISIBLE : View.GONE);
        // mScrollerListener must have been set through setInitListener before this runs. Testing
        // locks the host's scrolling and the parent layout's child clicks until
        // updateTestView(false) is called.
        if (isTesting) {
            mScrollerListener.setScroll(false);
            mTestingLogo.setImageResource(R.drawable.oxy);
            mDoTestAction.setBackgroundResource(R.drawable.heart_test_bt_click);
        } else {
            mScrollerListener.setScroll(true);
            // Only the idle branch resets the button text, because while testing the countdown
            // runnable rewrites it each second.
            mDoTestAction.setText(R.string.measure_start);
            mDoTestAction.setBackgroundResource(R.mipmap.ic_oxygen_measure_button);
        }
        mParentView.setChildClickable(isTesting ? false : true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list on every resume. The label falls back to "- -" when no measurement time
        // has been stored, which reads as 0.
        startLoadTask();
        mOxygenLabel.setText(getResources().getString(R.string.today_oxygen));
        long time = AppConfig.getMeasureOxygenTime();
        String measureTimeString = String.format(getString(R.string.hey_sport_update_time),
                time == 0 ? "- -" : DateUtils.getDetailFormatTime(time));
        mMeasureTime.setText(measureTimeString);
    }

    @Override
    public void onDestroyView() {
        // The notify listener is removed first so that no band readings reach views that are being
        // torn down.
        odmHandle.removeNotifyListener(105, notifyHeartRateOpResponse);
        // This holds for counts 0 to 29, which is while a countdown is running, including the
        // final zero second; isMeasuring excludes 0. In that case the band is told to stop, using
        // the last saved value from AppConfig.
        if (mCountDown < TIME_OUT && mCountDown >= 0) {
            odmHandle.executeReqCmd(StopHeartRateReq.stopBloodOxygen((byte) AppConfig.getBloodOxygen()), null);
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
        }
        cancelLoadTask();
        // Removing the pending runnable stops the countdown from touching destroyed views or
        // saving a reading later.
        mHandler.removeCallbacks(mCountDownRunnable);
        super.onDestroyView();
    }

    /**
     * Each call creates a new task and overwrites mLoadDataTask, so cancelLoadTask only cancels
     * the most recent one.
     */
    private void startLoadTask() {
        mLoadDataTask = new LoadDataTask(this, mBloodOxygenDAL);
        mLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancelLoadTask() {
        if (mLoadDataTask != null) {
            // A cancelled AsyncTask does not deliver onPostExecute, so the header and chart are
            // not updated after cancellation.
            mLoadDataTask.cancel(true);
            mLoadDataTask = null;
        }
    }

    public void setInitListener(HealthHomeActivity.ScrollerListener listener) {
        mScrollerListener = listener;
    }

    /**
     * Needs both the DAL from initData and an attached context, because handling the load result
     * reads resources through getContext.
     */
    public void refresh() {
        if (mBloodOxygenDAL != null && getContext() != null)
            startLoadTask();
    }

    private void onUpdateComplete() {
        startLoadTask();
    }

    /**
     * Runs on the main thread from SaveOneTask.onPostExecute. It refreshes the time label from the
     * timestamp set in startSaveOne, reloads the list and starts the upload. It also calls
     * sleepPower, the counterpart of the weakPower call made when measuring started.
     */
    private void onSaveComplete() {
        long time = AppConfig.getMeasureOxygenTime();
        String measureTimeString = String.format(getString(R.string.hey_sport_update_time),
                DateUtils.getDetailFormatTime(time));
        mMeasureTime.setText(measureTimeString);
        startLoadTask();
        upLoadData();
        WeakUtils.sleepPower(getContext());
        mRealTimeValues.clear();
    }

    private void upLoadData() {
        // The query and the network upload run on a pool thread. Exceptions are caught and
        // printed, so a failed query ends the task quietly, and a failed upload callback only
        // logs.
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    // Queries with false, the same flag that new readings are stored with in
                    // startSaveOne; UpdateOneTask later sets it to true on uploaded records.
                    // Nothing is sent when the result is null or empty.
                    List<BloodOxygen> bloodOxygenList = mBloodOxygenDAL.query(false);
                    if (bloodOxygenList != null && bloodOxygenList.size() > 0) {
                        mBloodOxygenApi.uploadBloodOxygen(bloodOxygenList, AppConfig.getSyncBloodOxygenId(),
                                new BloodOxygenApi.DataListener() {
                                    @Override
                                    public void onUploadSuccess(List<BloodOxygen> list) {
                                        // The uploaded list is marked synced and written back,
                                        // which then triggers another reload through
                                        // onUpdateComplete.
                                        startUpdateOne(list);
                                    }

                                    @Override
                                    public void onUploadFailed() {
                                        LogUtil.log("上传血氧数据失败");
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
     * Overwrites mUpdateOneTask; earlier tasks are not cancelled.
     */
    private void startUpdateOne(List<BloodOxygen> list) {
        mUpdateOneTask = new UpdateOneTask(this, mBloodOxygenDAL, list);
        mUpdateOneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onLoadComplete(List<BloodOxygen> data) {
        updateHeader(data);
        updateChatView(data);
    }

    /**
     * Expects data sorted newest first, as LoadDataTask sorts it, so index 0 is the latest
     * reading. An empty list, or a latest value of 0, shows "--" and hides the description.
     */
    private void updateHeader(List<BloodOxygen> data) {
        int currValue = 0;
        if (data == null || data.size() == 0 || (data != null && data.size() > 0 && data.get(0).getValue() == 0f)) {
            mOxygenValue.setText("--");
            mOxygenDescription.setVisibility(View.GONE);
        } else {
            currValue = (int) data.get(0).getValue();
            // While a measurement runs, the description stays hidden, as updateTestView left it.
            if (!isMeasuring())
                mOxygenDescription.setVisibility(View.VISIBLE);
            showResult(currValue);
        }
    }

    private void showResult(int currValue) {
        mOxygenValue.setText(String.valueOf(currValue));
    }

    private void updateChatView(List<BloodOxygen> data) {
        // The chart shows only what FilterUtil.getTodayMaxOxygen returns from the loaded list.
        initChartView(FilterUtil.getTodayMaxOxygen(data));
    }

    private void startMeasureOxygen() {
        // Requests type 3 on the band, and the notify listener below accepts only frames whose
        // type is 3. A reply status of 0 clears the buffered values.
        odmHandle.executeReqCmd(StartHeartRateReq.getSimpleReq((byte) 3), new IOdmOpResponse<StartHeartRateRsp>() {
            @Override
            public void onDataResponse(StartHeartRateRsp resultEntity) {
                if (resultEntity.getStatus() == 0){
                    onStartBloodOxygen();
                }
            }

            @Override
            public void onActionResult(int i) {
            }
        });
        // The listener id 105 matches the one removed in onDestroyView.
        odmHandle.addNotifyListener(105, notifyHeartRateOpResponse);
        updateTestView(true);
        WeakUtils.weakPower(getContext());
        // The countdown restarts from TIME_OUT. Pending callbacks are removed first so that a
        // second tap cannot start two self-reposting chains, which would tick twice per second.
        mCountDown = TIME_OUT;
        mHandler.removeCallbacks(mCountDownRunnable);
        mHandler.post(mCountDownRunnable);
    }

    @Override
    protected void initListener() {
        mOxygenChart.setOnDragListener(null);
        mOxygenChart.setOnGenericMotionListener(null);
        mOxygenChart.setOnTouchListener(null);
        mDoTestAction.setOnClickListener(this);
        mViewListAction.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.oxygen_test:
                // With Bluetooth off, the user is prompted to enable it. Otherwise a measurement
                // starts only when checkBleConnected returns true.
                if (!isBluetoothEnable()) {
                    UIHelper.enableByTip(getActivity());
                    mViewListAction.setClickable(true);
                } else {
                    if (!isBluetoothEnable()) {
                        UIHelper.enableByTip(getActivity());
                        mViewListAction.setClickable(true);
                    } else if (!isBluetoothEnable()) {
                        UIHelper.enableByTip(getActivity());
                    } else if (checkBleConnected()) {
                        startMeasureOxygen();
                    }
                }
                break;
            case R.id.view_oxygen_list:
                UIHelper.showHealthBloodOxygenList(getContext());
                break;
        }
    }

    /**
     * Axis styling is reapplied on every load. Only the bottom X axis is drawn, both Y axes and
     * the legend are off, and setLabelsToSkip(0) labels every bar.
     */
    private void initChartView(List<BloodOxygen> list) {
        XAxis xAxis = mOxygenChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(getContext().getResources().getColor(R.color.bt_text_color));
        xAxis.setLabelsToSkip(0);
        xAxis.setAxisLineWidth(1f);
        xAxis.setGridColor(getContext().getResources().getColor(R.color.bt_text_color));
        xAxis.mLabelWidth = 10;
        mOxygenChart.getAxisRight().setEnabled(false);
        mOxygenChart.getAxisLeft().setEnabled(false);
        mOxygenChart.getLegend().setEnabled(false);
        // The 1000 ms grow animation replays each time this method runs, which happens on every
        // load.
        mOxygenChart.animateXY(1000, 1000);
        mOxygenChart.setDescription("");
        setChatData(list);
    }

    /**
     * Modifies the given list in place and plots exactly six bars whenever the list has data. A
     * null or empty list hides the chart and shows the empty text.
     */
    private void setChatData(List<BloodOxygen> list) {
        if (list == null || list.size() == 0) {
            mOxygenChart.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            // The list is reversed before padding, so the blank placeholders always follow the
            // real readings.
            Collections.reverse(list);
            mOxygenChart.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            int count = list.size();// 数据的个数
            ArrayList<BarEntry> yValue = new ArrayList<>();
            ArrayList<String> xValue = new ArrayList<>();
            SimpleDateFormat smf = new SimpleDateFormat("HH:mm");
            // Adds 7 - count blank entries when count is 6 or less, so that indices 0 to 5 always
            // exist. For example, a count of 2 adds 5 entries (7 in total) and a count of 6 adds
            // 1. A count of 7 or more adds none, and only the first six are drawn.
            for (int i = 0; i <= 6 - count; i++) {
                BloodOxygen temp = new BloodOxygen();
                temp.setValue(0f);
                temp.setTime(0);
                list.add(temp);
            }
            for (int i = 0; i <= 5; i++) {
                long times = list.get(i).getTime();
                // Placeholders have time 0, so their label is empty rather than a formatted epoch
                // time; real times show as HH:mm.
                xValue.add((times == 0) ? "" : smf.format(times));// X坐标
                float value = list.get(i).getValue();
                // In this chart API, BarEntry takes the value first and the x index second.
                BarEntry barentry = new BarEntry(value, i);
                yValue.add(barentry);
            }
            BarDataSet barDataSet = new BarDataSet(yValue, "");
            barDataSet.setColor(getContext().getResources().getColor(R.color.oxygen_chart_color));
            barDataSet.setDrawValues(true);
            barDataSet.setValueTextSize(12);
            // Sixty percent of each slot is left as space, which keeps the bars thin.
            barDataSet.setBarSpacePercent(60);
            barDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float v) {
                    return (int) v + "%";
                }
            });

            ArrayList<BarDataSet> msets = new ArrayList<>();
            msets.add(barDataSet);

            BarData barData = new BarData(xValue, msets);
            // Set on the whole BarData after the per-set formatter. Zero values, which are the
            // padding bars, render with no label, and other values render as plain integers.
            barData.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float v) {
                    return v == 0 ? "" : ((int) v + "");
                }
            });

            mOxygenChart.setData(barData);
            mOxygenChart.invalidate();
        }
    }

    /**
     * Loads every record between time 0 and now off the main thread, then sorts the result and
     * hands it to the fragment on the main thread. The weak reference lets the fragment be
     * collected while the query runs.
     */
    private static class LoadDataTask extends AsyncTask<Void, Void, List<BloodOxygen>> {
        private final WeakReference<HealthOxygenFragment> mReference;
        private final BloodOxygenDAL mBloodOxygenDAL;

        public LoadDataTask(HealthOxygenFragment fragment,
                            BloodOxygenDAL model) {
            mReference = new WeakReference<>(fragment);
            mBloodOxygenDAL = model;
        }

        @Override
        protected List<BloodOxygen> doInBackground(Void... params) {
            return mBloodOxygenDAL.query(0, System.currentTimeMillis());
        }

        @Override
        protected void onPostExecute(List<BloodOxygen> s) {
            HealthOxygenFragment fragment = mReference.get();
            if (fragment != null) {
                // Sorts newest first, and updateHeader depends on this order. The explicit
                // comparisons avoid narrowing a long difference to int.
                Collections.sort(s, new Comparator<BloodOxygen>() {
                    @Override
                    public int compare(BloodOxygen lhs, BloodOxygen rhs) {
                        return lhs.getTime() > rhs.getTime() ? -1 : (lhs.getTime() < rhs.getTime() ? 1 : 0);//反序
                    }
                });
                fragment.onLoadComplete(s);
            }

        }
    }

    /**
     * Inserts one reading and records its integer value in AppConfig, which onDestroyView later
     * sends in the stop command.
     */
    private static class SaveOneTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HealthOxygenFragment> mReference;
        private final BloodOxygenDAL mBloodOxygenDAL;
        private final BloodOxygen mData;

        public SaveOneTask(HealthOxygenFragment fragment,
                           BloodOxygenDAL model, BloodOxygen data) {
            mReference = new WeakReference<>(fragment);
            mBloodOxygenDAL = model;
            mData = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            mBloodOxygenDAL.insertOrUpdate(mData);
            AppConfig.setBloodOxygen((int) mData.getValue());
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            HealthOxygenFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onSaveComplete();
            }

        }
    }

    /**
     * Sets the sync flag on each object in the uploaded list and writes them all back in one call.
     * It then reloads the view through onUpdateComplete.
     */
    private static class UpdateOneTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HealthOxygenFragment> mReference;
        private final BloodOxygenDAL mBloodOxygenDAL;
        private final List<BloodOxygen> mData;

        public UpdateOneTask(HealthOxygenFragment fragment, BloodOxygenDAL model, List<BloodOxygen> data) {
            mReference = new WeakReference<>(fragment);
            mBloodOxygenDAL = model;
            mData = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (BloodOxygen bloodOxygen : mData) {
                bloodOxygen.setIsSync(true);
            }
            mBloodOxygenDAL.insertOrUpdateAll(mData);
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            HealthOxygenFragment fragment = mReference.get();
            if (fragment != null)
                fragment.onUpdateComplete();
        }
    }

    private void onStartBloodOxygen() {
        mRealTimeValues.clear();
    }

    /**
     * getContext is null once the fragment is detached, and then nothing is reset. Otherwise it
     * restores the idle countdown, stops ticking, restores the views, releases power and empties
     * the buffer, as onDisconnectBle does.
     */
    private void onMeasureOxygenInterrupt() {
        if (getContext() != null) {
            mCountDown = TIME_OUT;
            mHandler.removeCallbacks(mCountDownRunnable);
            mDoTestAction.setText(R.string.measure_start);
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
            mRealTimeValues.clear();
        }
    }

    /**
     * Zero values are dropped, so the buffer holds only non-zero readings.
     */
    private void onBloodOxygenValueAvailable(int value) {
        if (value != 0)
            mRealTimeValues.add(value);
    }

    private void onStopBloodOxygen() {
    }

    /**
     * Handles frames pushed under id 105 while measuring, and only frames with status 0 and type 3
     * count. The value is masked with 0xFF so that a signed byte such as -100 reads as 156. The
     * value is stored before the error check, and error code 2 or 1 then shows a toast and aborts
     * the measurement.
     */
    private IOdmOpResponse<StartHeartRateRsp> notifyHeartRateOpResponse = new IOdmOpResponse<StartHeartRateRsp>() {
        @Override
        public void onDataResponse(StartHeartRateRsp resultEntity) {
            if (resultEntity.getStatus() == 0 && resultEntity.getType() == 3) {
                onBloodOxygenValueAvailable(resultEntity.getValue() & 0xFF);
                if (resultEntity.getErrCode() == 2){
                    showToast(getString(R.string.excption_testing));
                    onMeasureOxygenInterrupt();
                }

                if (resultEntity.getErrCode() == 1){
                    showToast(getString(R.string.no_wear_testing));
                    onMeasureOxygenInterrupt();
                }
            }
        }
        @Override
        public void onActionResult(int i) {

        }
    };

    /**
     * Bound to the main looper so that the runnable can update views directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Each run with mCountDown above 0 reposts itself one second later, shows the current count
     * and decrements it. Starting at 30, it shows 30 down to 1, and the 31st run, about 30 seconds
     * after the first, finishes the measurement.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCountDown > 0) {
                mHandler.postDelayed(mCountDownRunnable, 1000);
                mDoTestAction.setText(getResources().getString(R.string.measuring_label) + " " + mCountDown);
                mCountDown--;
            } else {
                mDoTestAction.setText(R.string.measure_start);
                mCountDown = TIME_OUT;
                updateTestView(false);
                mOxygenLabel.setText(getString(R.string.today_oxygen_test));
                startSaveOne();
            }
        }
    };

    /**
     * True only for counts 1 to 29. 30 is idle and 0 is the final second, so the moment between
     * starting and the first tick also reads as not measuring.
     */
    @Override
    public boolean isMeasuring() {
        return mCountDown > 0 && mCountDown < TIME_OUT;
    }

    /**
     * Only an active countdown is aborted. The reset matches onMeasureOxygenInterrupt plus a
     * toast, and no stop command is sent.
     */
    @Override
    public void onDisconnectBle() {
        if (isMeasuring()) {
            mCountDown = TIME_OUT;
            showToast(getString(R.string.excption_testing));
            mHandler.removeCallbacks(mCountDownRunnable);
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
            mRealTimeValues.clear();
            mDoTestAction.setText(R.string.measure_start);
        }
    }
}
