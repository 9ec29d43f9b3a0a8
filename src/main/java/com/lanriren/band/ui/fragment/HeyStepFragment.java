/*
 * Shows today's step totals, a progress ring and an hourly step chart, and on pull-to-refresh
 * copies per-day step details from a connected band into the local database and uploads them. On
 * resume, LoadDataTask reads today's stored record for the chart and middle figures, while
 * updateHeaderView shows the totals cached in AppConfig. A refresh asks the band for today's
 * totals and then walks day offsets from mMaxDay down to 0. It sends one ReadDetailSportDataReq
 * per day, and each reply queues a SaveBandStepTask. mSportIndex, mPendingSaves and mSyncComplete
 * together decide when the last save has landed; at that point the sync time is stamped and the
 * view reloads. Every finished save also uploads unsynced records, which UpdateStepDBTask then
 * flags as synced.
 */
package com.lanriren.band.ui.fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.XRefreshViewHeader;
import com.github.mikephil3.charting.charts.LineChart;
import com.github.mikephil3.charting.components.AxisBase;
import com.github.mikephil3.charting.components.XAxis;
import com.github.mikephil3.charting.components.YAxis;
import com.github.mikephil3.charting.data.Entry;
import com.github.mikephil3.charting.data.LineData;
import com.github.mikephil3.charting.data.LineDataSet;
import com.github.mikephil3.charting.formatter.IAxisValueFormatter;
import com.github.mikephil3.charting.formatter.IValueFormatter;
import com.github.mikephil3.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil3.charting.utils.ViewPortHandler;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.common.thread.Executable;
import com.lanriren.band.common.thread.ThreadHelper;
import com.lanriren.band.db.bean.StepDetails;
import com.lanriren.band.db.sqlitedal.StepDetailsDAL;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.ui.api.StepApi;
import com.lanriren.band.ui.api.impl.StepApiImpl;
import com.lanriren.band.ui.view.InnerDonutsView;
import com.lanriren.band.utils.DataUtil;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.MetricChangeUtil;
import com.lanriren.band.utils.StringUtils;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.entity.BleStepDetails;
import com.lanriren.bandapi.entity.BleStepTotal;
import com.lanriren.bandapi.req.ReadDetailSportDataReq;
import com.lanriren.bandapi.req.SimpleKeyReq;
import com.lanriren.bandapi.rsp.ReadDetailSportDataRsp;
import com.lanriren.bandapi.rsp.TodaySportDataRsp;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HeyStepFragment extends HomeBaseFragment {

    @BindView(R.id.x_refresh_view)
    XRefreshView mXRefreshView;

    @BindView(R.id.sync_ble_time)
    TextView mSyncBleTime;
    @BindView(R.id.step_chart)
    LineChart mStepChart;
    @BindView(R.id.inner_donuts_view)
    InnerDonutsView mCircle;
    @BindView(R.id.step_count)
    TextView mStepCount;
    @BindView(R.id.step_goal)
    TextView mStepGoal;
    @BindView(R.id.step_distance)
    TextView mStepDistance;
    @BindView(R.id.step_energy)
    TextView mStepEnergy;
    @BindView(R.id.step_time)
    TextView mStepTime;
    @BindView(R.id.tv_distance_unit)
    TextView mDistanceUnit;
    /**
     * Set true when the day walk passes offset 0; onSaveStepComplete clears it again once it has
     * finished the sync.
     */
    private boolean mSyncComplete = false;
    /**
     * Number of SaveBandStepTask runs started but not yet reported back; saveOneSportData
     * increments it and onSaveStepComplete decrements it.
     */
    private int mPendingSaves = 0;
    private StepApi mStepApi;
    /**
     * Days-ago offset of the next day to request from the band; it counts down to 0 for today and
     * reaches -1 when the walk is over.
     */
    private int mSportIndex = 0;
    /**
     * Offset the current walk started from, used by saveOneSportData to recognise the first day
     * read.
     */
    private int mMaxDay = 0;
    Unbinder unbinder;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_hey_step, container, false);
        // Released in onDestroyView, after which the bound view fields can no longer be used.
        unbinder = ButterKnife.bind(this, view);
        initUIView();
        return view;
    }

    @Override
    protected void initListener() {


    }

    private void initUIView() {
        // Only pull-down refresh is used; loading more from the bottom is switched off.
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setXRefreshViewListener(mRefreshListener);
    }

    public void xRefreshViewStartRefresh(){
        mXRefreshView.startRefresh();
    }

    /**
     * Paints every child of viewGroup white, recursing only into the refresh header and footer so
     * their inner views turn white too; any exception is printed and ignored.
     */
    private void setNewBackground(ViewGroup viewGroup) {
        try {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View view = viewGroup.getChildAt(i);
                view.setBackgroundColor(getResources().getColor(R.color.white));
                if (view instanceof XRefreshViewHeader || view instanceof XRefreshViewFooter) {
                    setNewBackground((ViewGroup) view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    protected void initData() {
        // startLoadData does nothing while mStepDetailsDAL is still null, so stored data only
        // loads after this has run.
        mStepApi = new StepApiImpl();
        mStepDetailsDAL = new StepDetailsDAL();
        odmHandle =OdmHandle.getInstance(getContext());
    }

    /**
     * step_count is bound here but matches no case, so tapping it does nothing.
     */
    @OnClick({R.id.step_count, R.id.step_goal,R.id.run_sport})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.step_goal:
                UIHelper.showSportTarget(getActivity(), 1);
                break;
            case R.id.run_sport:
                UIHelper.showRunSettingActivity(getActivity());
                break;

        }
    }

    private OdmHandle odmHandle;

    private void obtainTodaySport() {
        // The reply, or an action result, arrives in todaySportDataRapIOdmOpResponse below.
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 72), todaySportDataRapIOdmOpResponse);
    }

    /**
     * A non-zero status and a non-zero action result both count as failure, and failure still goes
     * on to the per-day fetch, so a missing total does not stop a refresh. Replies that come after
     * the fragment is detached are dropped.
     */
    private IOdmOpResponse<TodaySportDataRsp> todaySportDataRapIOdmOpResponse = new IOdmOpResponse<TodaySportDataRsp>() {
        @Override
        public void onDataResponse(TodaySportDataRsp todaySportDataRsp) {
            if (isNotAttach()) {
                return;
            }

            if (todaySportDataRsp.getStatus() == 0) {
                onGetTodaySportInformationSuccess(todaySportDataRsp.getSportTotal());
            } else {
                onGetTodaySportInformationFailed();
            }
        }

        @Override
        public void onActionResult(int i) {
            if (isNotAttach()) {
                return;
            }
            if (i != 0) {
                onGetTodaySportInformationFailed();
            }
        }
    };

    /**
     * Each reply lands in readDetailSportDataRspIOdmOpResponse, whose success path requests the
     * next day.
     */
    private void obtainSomeDaySport(final int dayindex) {
        Log.i("Jxr35", "obtainSomeDaySport dayIndex = " + dayindex);
        odmHandle.executeReqCmd(new ReadDetailSportDataReq(dayindex, 0, 95), readDetailSportDataRspIOdmOpResponse);
    }

    /**
     * On success the day is saved and the next offset requested. On failure
     * onGetSomedayDetailsFailed does nothing, so the walk stops there, mSyncComplete stays false,
     * and only mTimeOut closes the spinner and re-enables the listener.
     */
    private IOdmOpResponse<ReadDetailSportDataRsp> readDetailSportDataRspIOdmOpResponse = new IOdmOpResponse<ReadDetailSportDataRsp>() {
        @Override
        public void onDataResponse(ReadDetailSportDataRsp readDetailSportDataRsp) {
            if (isNotAttach()) {
                return;
            }

            if (readDetailSportDataRsp.getStatus() == 0) {
                onGetSomedaySportDetailsSuccess(readDetailSportDataRsp.getBleStepDetailses());
            } else {
                onGetSomedayDetailsFailed();
            }
        }

        @Override
        public void onActionResult(int i) {
            if(isNotAttach()){
                return;
            }

            if(i!=0){
                onGetSomedayDetailsFailed();
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // The load task is asynchronous, so its onLoadComplete runs after updateHeaderView below
        // and sees the today step value the header has just stored.
        startLoadData();
        updateHeaderView();
    }

    /**
     * Reads the cached totals from AppConfig and writes them back through the update methods, so a
     * stale day resets the stored totals to zero. Example: a last sync at 23:50 yesterday is below
     * today's midnight cutoff, so all four figures become 0, which later lets updateMiddleView
     * fill them from the database.
     */
    private void updateHeaderView() {
        try {
            long sportTime = updateSyncTime();
            Calendar calendar = Calendar.getInstance();
            // The time of day is cleared, so the cutoff is midnight at the start of today. Cached
            // totals are shown only when the last sync came after that point, and zeros are shown
            // otherwise.
            calendar.set(Calendar.HOUR_OF_DAY,0);
            calendar.set(Calendar.MINUTE,0);
            calendar.set(Calendar.SECOND,0);
            calendar.set(Calendar.MILLISECOND,0);
            long todayFirst = calendar.getTimeInMillis();
            Log.i("Jxr35", "==========【更新Head信息】.. SyncBleSportTime： " + sportTime +
                    ", todayFirst: " + todayFirst);

            if (AppConfig.getSyncBleSportTime() > todayFirst) {
                updateTodayStep(AppConfig.getTodayStep());
                updateTodayDistance(AppConfig.getTodayDistance());
                updateTodayTime(AppConfig.getTodayTime());
                updateTodayCalorie(AppConfig.getTodayCalorie());
            } else {
                updateTodayStep(0);
                updateTodayDistance(0);
                updateTodayTime(0);
                updateTodayCalorie(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A stored sync time of 0 means no sync has happened yet, and a dash is shown in place of a
     * date.
     */
    private long updateSyncTime() {
        long syncBleSportTime = AppConfig.getSyncBleSportTime();
        String time = String.format(getString(R.string.hey_sport_update_time), syncBleSportTime == 0 ? "- -" : DateUtils.getDetailFormatTime(syncBleSportTime));
        mSyncBleTime.setText(time);
        return syncBleSportTime;
    }

    private StepDetailsDAL mStepDetailsDAL;

    @Override
    public void onDestroyView() {
        // Pending ring and timeout callbacks are removed before unbinding, because both touch
        // bound views.
        mHandler.removeCallbacks(mUpdateProgress);
        mHandler.removeCallbacks(mTimeOut);
        unbinder.unbind();
        super.onDestroyView();
    }

    public void startLoadData() {
        if (mStepDetailsDAL != null)
            new LoadDataTask(this, mStepDetailsDAL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Each update method also saves its value to AppConfig, then the per-day walk starts at
     * mSportIndex.
     */
    public void onGetTodaySportInformationSuccess(BleStepTotal bleStepTotal) {
        Log.i("Jxr35", "==========【获取当日运动总数据】: " + bleStepTotal);
        updateTodayStep(bleStepTotal.getTotalSteps());
        updateTodayDistance(bleStepTotal.getWalkDistance());
        updateTodayTime(bleStepTotal.getSportDuration());
        updateTodayCalorie(bleStepTotal.getCalorie());
        obtainSomeDaySport(mSportIndex);
    }

    private void updateTodayStep(int steps) {
        AppConfig.setTodayStep(steps);
        mStepCount.setText(String.valueOf(steps));
        // Percentage falls back to a 5000-step target when none is set
        int tempProgress = (int) (steps * 100L / (AppConfig.getSportTarget() == 0 ? 5000 : AppConfig.getSportTarget()));
        // Multiplying by 100L keeps the product in long range. Example: 3200 steps with a target
        // of 8000 give 40%; 9000 steps give 112, shown as 100%.
        mStepGoal.setText(new StringBuilder().append(tempProgress > 100 ? 100 : tempProgress).append("%"));

        int sportTarget = AppConfig.getSportTarget();
        // The ring needs a real target: with 0 steps or no target, mProgress keeps its current
        // value. Example: 4000 of 8000 steps give 180 degrees, and anything over the target gives
        // 359.
        if (sportTarget != 0 && steps != 0) {
            mProgress = steps > sportTarget ? 359 : (int) ((float) steps / sportTarget * 360f);
        }
        // The ring restarts from 0 each time, and any animation still running is cancelled before
        // mUpdateProgress climbs back up by mProgress degrees.
        mCircle.setProgress(0);
        if (mProgress > 0) {
            mHandler.removeCallbacks(mUpdateProgress);
            mHandler.post(mUpdateProgress);
        }

    }

    public void onGetTodaySportInformationFailed() {
        Log.i("Jxr35", "==========【获取当日运动总数据失败】");
        // A failed total does not stop the sync; the per-day walk starts anyway.
        obtainSomeDaySport(mSportIndex);
    }

    public void onGetSomedaySportDetailsSuccess(List<BleStepDetails> models) {
        // Decrementing first makes mSportIndex + 1 the offset of the day these models belong to.
        // Example: a walk from 2 saves its first reply as day 2 with mSportIndex now 1, and the
        // reply for day 0 takes it to -1 and ends the walk.
        --mSportIndex;
        saveOneSportData((ArrayList<BleStepDetails>) models);
        // The last save was queued just above, before mSyncComplete turns true here.
        if (mSportIndex < 0) {
            mHandler.removeCallbacks(mTimeOut);
            mXRefreshView.stopRefresh();
            mSyncComplete = true;
        } else {
            obtainSomeDaySport(mSportIndex);
        }
    }

    /**
     * The list is copied before it goes to the background task, and a null list becomes an empty
     * one, which still produces an empty record for that day.
     */
    private void saveOneSportData(ArrayList<BleStepDetails> models) {
        ArrayList<BleStepDetails> bleStepDetailList = new ArrayList<>();
        if (models != null)
            bleStepDetailList = (ArrayList<BleStepDetails>) models.clone();
        mPendingSaves++;

        // Only the first day of a walk that started more than one day back is merged into its
        // stored record; every other day is rebuilt from band data alone. Example: mMaxDay 3
        // merges day 3 and creates days 2, 1 and 0, while mMaxDay 1 creates both day 1 and day 0.
        if(mMaxDay > 1 && mMaxDay == mSportIndex + 1) {
            new SaveBandStepTask(this, mStepDetailsDAL, bleStepDetailList,
                    mSportIndex + 1, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else {
            new SaveBandStepTask(this, mStepDetailsDAL, bleStepDetailList,
                    mSportIndex + 1, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void onGetSomedayDetailsFailed() {

    }

    /**
     * Results that arrive after the fragment has left its activity are ignored.
     */
    private void onLoadComplete(StepDetails stepDetails) {
        if (!isAdded()) return;
        updateChartView(DataUtil.getHourStep(stepDetails));
        updateMiddleView(stepDetails);
    }

    /**
     * The axis setup is applied again on every load; initChatData handles the points themselves.
     */
    private void updateChartView(List<Integer> timeStepList) {
        mStepChart.setDragEnabled(false);
        mStepChart.setScaleEnabled(false);
        mStepChart.setPinchZoom(true);
        mStepChart.getDescription().setEnabled(false);
        XAxis xAxis = mStepChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(8);
        xAxis.setTextSize(7f);
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));
        // Turns each x position into an hour label, so x 13 becomes 13:00; fractional positions
        // are truncated.
        xAxis.setValueFormatter(
                new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        int hour = (int) value;
                        return hour + ":00";
                    }
                }
        );

        YAxis leftAxis = mStepChart.getAxisLeft();
        leftAxis.setTextSize(7f);
        leftAxis.setTextColor(getResources().getColor(R.color.app_accent));
        leftAxis.setDrawZeroLine(false);

        // The left axis starts at 0 with exactly 5 evenly spaced labels, and the right axis and
        // the legend are hidden.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(5, true);
        mStepChart.getAxisRight().setEnabled(false);
        mStepChart.getLegend().setEnabled(false);
        initChatData(timeStepList.size(), timeStepList);
    }

    private void initChatData(int size, List<Integer> timeStepList) {
        int max = 0;

        for (Integer i : timeStepList) {
            max = Math.max(max, i);
        }

        ArrayList<Entry> values = new ArrayList<>();

        // Each list position becomes one point whose x is that position.
        for (int i = 0; i < size; i++) {
            int val = timeStepList.get(i);
           values.add(new Entry(i, val));
        }

        LineDataSet set1;
        // An existing data set is refilled in place and keeps the styling it got when it was first
        // created; styling is applied only in the branch that creates it.
        if (mStepChart.getData() != null && mStepChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mStepChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mStepChart.getData().notifyDataChanged();
            mStepChart.notifyDataSetChanged();
        } else {
            set1 = new LineDataSet(values, "sport_chart");
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setColor(getResources().getColor(R.color.sport_chart_color));
            set1.setCircleColor(getResources().getColor(R.color.sport_chart_color));
            set1.setLineWidth(2f);
            //设置主折线上圆点的面积大小
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);
            set1.setDrawValues(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                set1.setFillDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.dr_hey_sport_chart_bg));
            } else {
                set1.setFillColor(getResources().getColor(R.color.sport_chart_color));
            }
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            LineData data = new LineData(dataSets);
            mStepChart.setData(data);
        }
        final int maxStep=max;
        // Only the peak value gets a label on the chart
        for (ILineDataSet setI : mStepChart.getLineData().getDataSets()) {
            LineDataSet set = (LineDataSet)setI;
            set.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Every point that ties the peak gets a label, and on a day with no steps the
                    // peak is 0, so every point shows 0. Example: hours with 300, 1200 and 800
                    // steps show only 1200.
                    if (entry.getY() == maxStep) {
                        return maxStep+"";
                    }else{
                        return "";
                    }
                }
            });
        }
        mStepChart.invalidate();
    }

    private void updateMiddleView(StepDetails stepDetails) {
        // Nothing is done without a stored record that has time indexes, or once AppConfig already
        // holds a non-zero step count for today, so totals from the band win over sums from the
        // database.
        if (stepDetails == null || TextUtils.isEmpty(stepDetails.getIndex())) {
            return;
        }
        if(AppConfig.getTodayStep() != 0){
            return;
        }
        // Each field is a comma-separated list with one value per time index; the loop reads
        // counts, miles and calories at the same positions, so each of them must be at least as
        // long as indexs.
        int[] indexs = StringUtils.stringToIntArray(stepDetails.getIndex());
        int[] counts = StringUtils.stringToIntArray(stepDetails.getCounts());

        float[] miles = StringUtils.stringToFloatArray(stepDetails.getMiles());
        float[] calories = StringUtils.stringToFloatArray(stepDetails.getCalories());

        float actualDistance = 0;
        float actualCalorie = 0;
        int actualStep = 0;
        int actualTime = 0;
        for (int i = 0; i < indexs.length; i++) {
            actualDistance += miles[i];
            actualCalorie += calories[i];
            actualStep += counts[i];
            // Active time counts whole slots: each slot with any steps adds getInterval() seconds.
            // Example: counts 0, 120 and 35 with an interval of 900 give 1800 seconds.
            if (counts[i] > 0) {
                actualTime += stepDetails.getInterval();
            }
        }

        updateTodayDistance(actualDistance);
        updateTodayCalorie(actualCalorie);
        updateTodayTime(actualTime);
        // updateTodayStep runs last and stores the step total in AppConfig; once that total is
        // non-zero, later loads return early above.
        updateTodayStep(actualStep);

    }

    private void updateTodayDistance(float distance) {
        // The stored distance is divided by 1000 before unit conversion and rounded half up to 2
        // decimals, while AppConfig keeps the unrounded value truncated to an int.
        BigDecimal bigDecimal = new BigDecimal(MetricChangeUtil.getDistanceValue(distance / 1000.0)).setScale(2, RoundingMode.HALF_UP);
        mStepDistance.setText(String.valueOf(bigDecimal.doubleValue()));
        if (AppConfig.getSystemUnit() == 0) {//公里
            mDistanceUnit.setText(R.string.unit_km);
        } else {//英里
            mDistanceUnit.setText(R.string.unit_mile);
        }
        AppConfig.setTodayDistance((int) distance);
    }

    private void updateTodayCalorie(float calorie) {
        // Shown as calorie / 1000 rounded half up to 2 places, so 2500 shows 2.5; the stored value
        // drops any fraction.
        BigDecimal bigDecimal = new BigDecimal(calorie / 1000f).setScale(2, BigDecimal.ROUND_HALF_UP);
        mStepEnergy.setText(String.valueOf(bigDecimal.floatValue()));
        AppConfig.setTodayCalorie((int) calorie);
    }

    private void updateTodayTime(int seconds) {
        // Shown in whole minutes by integer division, so 1800 seconds show 30 and 59 show 0; the
        // full seconds are stored.
        mStepTime.setText(String.valueOf(seconds / 60));
        AppConfig.setTodayTime(seconds);
    }

    /**
     * Used without a null check by onRefresh, mTimeOut and onSaveStepComplete, so it must be set
     * before any refresh starts.
     */
    private MainActivity.RequestListener mSyncBleListener;

    public void setInitListener(MainActivity.RequestListener listener) {
        mSyncBleListener = listener;
    }

    private void onSaveStepComplete() {
        // A save task finishes once for every day, but only the last one to finish after the
        // countdown ends re-enables the listener, stamps the sync time and reloads the view. The
        // upload below runs after every save.
        mPendingSaves--;
        // Empty branch: the walk has not ended yet, or other saves are still in flight.
        if (!mSyncComplete || mPendingSaves > 0) {
        } else {
            mSyncComplete = false;
            mSyncBleListener.onEnable();
            AppConfig.setSyncBleSportTime(System.currentTimeMillis());
            updateSyncTime();
            // The reload picks up the rows just saved for today.
            startLoadData();
        }
        // Upload records not yet synced and mark them as synced on success
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    final List<StepDetails> stepDetailsList = mStepDetailsDAL.query(false);
                    if (stepDetailsList != null && stepDetailsList.size() > 0) {
                        // The queried list is captured so that, after a successful upload,
                        // UpdateStepDBTask can compare it with what is stored by then.
                        mStepApi.uploadSteps(stepDetailsList, new StepApi.DataListener() {
                            @Override
                            public void onUploadSuccess(Object o) {
                                new UpdateStepDBTask(HeyStepFragment.this, mStepDetailsDAL, stepDetailsList)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            }

                            @Override
                            public void onUploadFailed() {
                                // On failure the rows stay unsynced, and the upload after the next
                                // save offers them again.
                                Log.i("Jxr35", "上传运动数据失败");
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

    private void onUpdateStepComplete() {

    }

    /**
     * Reads today's record (offset 0) off the main thread and hands it to onLoadComplete; the weak
     * reference lets a closed fragment be collected, and a collected fragment gets no callback.
     */
    private static class LoadDataTask extends AsyncTask<Void, Void, StepDetails> {
        private final WeakReference<HeyStepFragment> mReference;
        private final StepDetailsDAL mStepDetailsDAL;

        public LoadDataTask(HeyStepFragment fragment, StepDetailsDAL stepDetailsDAL) {
            mReference = new WeakReference<>(fragment);
            this.mStepDetailsDAL = stepDetailsDAL;
        }

        @Override
        protected StepDetails doInBackground(Void... params) {
            return mStepDetailsDAL.query(DateUtils.getDaysAgoDate(0));
        }

        @Override
        protected void onPostExecute(StepDetails stepDetails) {
            HeyStepFragment fragment = mReference.get();
            if (fragment != null)
                fragment.onLoadComplete(stepDetails);
        }
    }

    /**
     * Builds or merges one day's StepDetails from band entries, writes it with insertOrUpdateAll
     * and reports back through onSaveStepComplete.
     */
    private static class SaveBandStepTask extends AsyncTask<Void, Void, List<StepDetails>> {
        private final WeakReference<HeyStepFragment> mReference;
        private final StepDetailsDAL mStepDetailsDAL;
        private final List<BleStepDetails> mBleStepDetailList;
        private final int mDayAgo;
        private final boolean mNeedMerge;
        public SaveBandStepTask(HeyStepFragment fragment, StepDetailsDAL stepDetailsDAL,
                                List<BleStepDetails> list, int dayago, boolean needMerge) {
            mReference = new WeakReference<>(fragment);
            this.mStepDetailsDAL = stepDetailsDAL;
            this.mBleStepDetailList = list;
            mDayAgo = dayago;
            mNeedMerge = needMerge;
        }

        @Override
        protected List<StepDetails> doInBackground(Void... params) {
            List<StepDetails> stepDetailsList = new ArrayList<>();
            // The offset is negated for getDaysAgoDate, the same helper that LoadDataTask calls
            // with 0 for today.
            String daysAgoDate = DateUtils.getDaysAgoDate(-1 * mDayAgo);
            if(mNeedMerge) {
                StepDetails stepDetails = mStepDetailsDAL.query(daysAgoDate);
                // A merge with no stored record, or with no time indexes, writes nothing because
                // the list stays empty; the completion callback still fires.
                if (stepDetails == null || TextUtils.isEmpty(stepDetails.getIndex())) {

                }else {
                    StepDetails newStepDetails = updateStepDetail(stepDetails);
                    stepDetailsList.add(newStepDetails);
                }
            }else {
                StepDetails newStepDetails = createStepDetails(daysAgoDate);
                stepDetailsList.add(newStepDetails);
            }
            mStepDetailsDAL.insertOrUpdateAll(stepDetailsList);
            return stepDetailsList;
        }

        /**
         * Copies the stored entries in order, appends the newer band entries, and recomputes
         * active time from the combined counts; stored miles and calories must have as many values
         * as indexs.
         */
        private StepDetails updateStepDetail(StepDetails oldFormatDBStepDetails) {
            int[] indexs = StringUtils.stringToIntArray(oldFormatDBStepDetails.getIndex());
            int[] counts = StringUtils.stringToIntArray(oldFormatDBStepDetails.getCounts());

            float[] miles = StringUtils.stringToFloatArray(oldFormatDBStepDetails.getMiles());
            float[] calories = StringUtils.stringToFloatArray(oldFormatDBStepDetails.getCalories());

            StringBuilder indexsString = new StringBuilder();
            StringBuilder countsString = new StringBuilder();
            StringBuilder milesString = new StringBuilder();
            StringBuilder caloriesString = new StringBuilder();

            for(int i = 0; i < indexs.length; i++){
                indexsString.append(indexs[i]).append(",");
                countsString.append(counts[i]).append(",");
                milesString.append(miles[i]).append(",");
                caloriesString.append(calories[i]).append(",");
            }

            // Append only band entries newer than the last stored time index
            int maxTimeIndex = indexs[indexs.length - 1];
            // maxTimeIndex is the last stored index, so the stored list is taken as ascending.
            // Example: a record holding indexes up to 40 only gains band entries from 41 on.
            for (BleStepDetails bleStepDetail : mBleStepDetailList) {
                if (bleStepDetail.getTimeIndex() > maxTimeIndex) {
                    indexsString.append(bleStepDetail.getTimeIndex()).append(",");
                    countsString.append(bleStepDetail.getWalkSteps()).append(",");
                    milesString.append(bleStepDetail.getDistance()).append(",");
                    caloriesString.append(bleStepDetail.getCalorie()).append(",");
                }else {
                    continue;
                }
            }

            StepDetails updatedStepDetail = new StepDetails();
            updatedStepDetail.setDate(oldFormatDBStepDetails.getDate());
            updatedStepDetail.setDeviceType("Hero_BAND");
            updatedStepDetail.setDeviceId(AppConfig.getDeviceMacAddress());
            updatedStepDetail.setInterval(900);
            // Each builder ends with a comma that substring removes; the stored list is non-empty
            // here, so there is always a comma to remove.
            updatedStepDetail.setIndex(indexsString.toString().substring(0, indexsString.length() - 1));
            updatedStepDetail.setCount(countsString.toString().substring(0, countsString.length() - 1));

            int[] updatedCounts = StringUtils.stringToIntArray(updatedStepDetail.getCounts());
            int actualTime = 0;
            // The same rule as in updateMiddleView: each slot with steps adds one interval of 900
            // seconds.
            for (int j = 0; j < updatedCounts.length; j++) {
                if (updatedCounts[j] > 0) {
                    actualTime += updatedStepDetail.getInterval();
                }
            }
            updatedStepDetail.setTotalActiveTime(actualTime);
            updatedStepDetail.setMile(milesString.toString().substring(0, milesString.length() - 1));
            updatedStepDetail.setCalorie(caloriesString.toString().substring(0, caloriesString.length() - 1));
            // Flagged unsynced so the next upload includes the merged record.
            updatedStepDetail.setIsSync(false);
            return updatedStepDetail;
        }

        /**
         * Builds a record from the band entries alone, without reading what is stored for that
         * date.
         */
        private StepDetails createStepDetails(String daysAgoDate) {
            StepDetails stepDetails = new StepDetails();
            stepDetails.setDeviceType("Hero_BAND");
            stepDetails.setDeviceId(AppConfig.getDeviceMacAddress());
            stepDetails.setInterval(900);

            // An empty band list still yields a record for the requested date, with empty fields
            // and no active time.
            if(mBleStepDetailList.size() <= 0){
                stepDetails.setDate(daysAgoDate);
                stepDetails.setTotalActiveTime(0);
                stepDetails.setIndex("");
                stepDetails.setCount("");
                stepDetails.setMile("");
                stepDetails.setCalorie("");
            }else{
                // When there are entries, the date comes from the first band entry, not from the
                // requested offset.
                stepDetails.setDate(DateUtils.getDateTime(
                        mBleStepDetailList.get(0).getYear(),
                        mBleStepDetailList.get(0).getMonth(),
                        mBleStepDetailList.get(0).getDay()));
                StringBuilder index = new StringBuilder();
                StringBuilder counts = new StringBuilder();
                StringBuilder miles = new StringBuilder();
                StringBuilder calories = new StringBuilder();
                for (int i = 0; i < mBleStepDetailList.size(); i++) {
                    index.append(mBleStepDetailList.get(i).getTimeIndex()).append(",");
                    counts.append(mBleStepDetailList.get(i).getWalkSteps()).append(",");
                    miles.append(mBleStepDetailList.get(i).getDistance()).append(",");
                    calories.append(mBleStepDetailList.get(i).getCalorie()).append(",");
                }
                stepDetails.setIndex(index.toString().substring(0, index.length() - 1));
                stepDetails.setCount(counts.toString().substring(0, counts.length() - 1));
                int[] countArray = StringUtils.stringToIntArray(stepDetails.getCounts());
                int actualTime = 0;
                for (int i = 0; i < countArray.length; i++) {
                    if (countArray[i] > 0) {
                        actualTime += stepDetails.getInterval();
                    }
                }
                stepDetails.setTotalActiveTime(actualTime);
                stepDetails.setMile(miles.toString().substring(0, miles.length() - 1));
                stepDetails.setCalorie(calories.toString().substring(0, calories.length() - 1));
            }
            stepDetails.setIsSync(false);
            return stepDetails;
        }

        /**
         * Runs even when a merge wrote nothing, which keeps mPendingSaves balanced.
         */
        @Override
        protected void onPostExecute(List<StepDetails> stepDetails) {
            HeyStepFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onSaveStepComplete();
            }
        }
    }

    /**
     * Marks the uploaded records as synced and writes them back. Records saved after the upload
     * query, or saved again since, keep their newer values and stay unsynced.
     */
    private static class UpdateStepDBTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HeyStepFragment> mReference;
        private final StepDetailsDAL mStepDetailsDAL;
        private final List<StepDetails> mData;

        public UpdateStepDBTask(HeyStepFragment fragment, StepDetailsDAL stepDetailsDAL, List<StepDetails> data) {
            mReference = new WeakReference<>(fragment);
            this.mStepDetailsDAL = stepDetailsDAL;
            mData = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<StepDetails> synced = new ArrayList<>();
            for (StepDetails stepDetails : mData) {
                StepDetails current = mStepDetailsDAL.query(stepDetails.getDate());
                // The stored row is the one flagged and written back, so any fields not compared
                // keep their stored values.
                if (current != null && TextUtils.equals(current.getIndex(), stepDetails.getIndex())
                        && TextUtils.equals(current.getCounts(), stepDetails.getCounts())) {
                    current.setIsSync(true);
                    synced.add(current);
                }
            }
            mStepDetailsDAL.insertOrUpdateAll(synced);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HeyStepFragment fragment = mReference.get();
            if (fragment != null) {
                // onUpdateStepComplete is empty, so this completion has no visible effect.
                fragment.onUpdateStepComplete();
            }
        }
    }

    /**
     * Degrees still to add to the ring; updateTodayStep sets it and mUpdateProgress counts it
     * down.
     */
    private int mProgress = 0;

    // Animates the ring one degree every 8 ms until mProgress is used up
    private final Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            // The ring moves mProgress times and leaves mProgress at 0. A later call that
            // does not set mProgress therefore starts no animation and leaves the ring at 0.
            if (mProgress > 0) {
                mCircle.setProgress(mCircle.getProgress() + 1);
                --mProgress;
                mHandler.postDelayed(mUpdateProgress, 8);
            }
        }
    };

    /**
     * A main-looper handler, so the ring and timeout runnables touch views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Ends a sync that is still running 25 seconds after it began by stopping the spinner and
     * re-enabling the listener; it stamps no sync time and reloads nothing. After unbinding, the
     * view field is null and the runnable does nothing.
     */
    private Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            if (mXRefreshView != null) {
                mXRefreshView.stopRefresh();
                mSyncBleListener.onEnable();
            }
        }
    };

    private final XRefreshView.SimpleXRefreshListener mRefreshListener = new XRefreshView.SimpleXRefreshListener() {

        @Override
        public void onRefresh() {

            // Without a band connection the spinner closes at once. Otherwise the listener is
            // disabled for the sync, the walk range comes from the database, and the timeout is
            // re-armed so each refresh gets a fresh 25 seconds.
            if (checkBleConnected()) {
                mSyncBleListener.onUnEnable();
                mSportIndex = DateUtils.getStepEarliestTime(mStepDetailsDAL);
                mMaxDay = mSportIndex;
                Log.i("Jxr35", "onRefresh.. mSportIndex: " + mSportIndex);
                obtainTodaySport();
                mHandler.removeCallbacks(mTimeOut);
                mHandler.postDelayed(mTimeOut, 25000);
            }else{
                mXRefreshView.stopRefresh();
            }
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
            // Repaints the header and footer children white while mHasSetBackground is false, and
            // an offsetY of 0 clears the flag.
            if (!mHasSetBackground) {
                setNewBackground(mXRefreshView);
            }
            if (offsetY == 0) {
                mHasSetBackground = false;
            }
        }
    };
    private boolean mHasSetBackground = false;
}
