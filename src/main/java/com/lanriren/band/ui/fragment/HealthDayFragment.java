/*
 * Fills a one-day health history screen with an ECG pie chart, heart-rate and blood-oxygen bar
 * charts, a 24-hour blood-pressure line chart and a fatigue line graph. A caller picks the day
 * through update. If initData has not yet created the data-access objects, the index is parked for
 * onResume to replay; otherwise the load runs at once. Each load shifts the index by three, reads
 * ECG records synchronously and starts four AsyncTasks. Each task queries one table for that day's
 * time range on the thread pool and hands its result back to the matching onLoad...Complete method
 * on the main thread. Those methods trim, reverse and pad the lists in place before building chart
 * data. The blood-pressure header must run before its chart, because the chart reuses the averages
 * the header stores.
 */
package com.lanriren.band.ui.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.github.mikephil3.charting.charts.LineChart;
import com.github.mikephil3.charting.components.AxisBase;
import com.github.mikephil3.charting.components.YAxis;
import com.github.mikephil3.charting.data.LineData;
import com.github.mikephil3.charting.data.LineDataSet;
import com.github.mikephil3.charting.formatter.IAxisValueFormatter;
import com.lanriren.band.R;
import com.lanriren.band.cache.EcgCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.BloodOxygen;
import com.lanriren.band.db.bean.BloodPressure;
import com.lanriren.band.db.bean.Fatigue;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;
import com.lanriren.band.db.sqlitedal.EcgCacheDAL;
import com.lanriren.band.db.sqlitedal.FatigueDAL;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.models.DeviceFeatures;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.ui.view.LineGraphicView;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.DimenUtil;
import com.lanriren.nble.base.BleOperateManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HealthDayFragment extends HomeBaseFragment {

    /**
     * Slice colours for the ECG pie, in the same order as the entries built in updateEcgChart:
     * index 0 for good, index 1 for normal.
     */
    private ArrayList<Integer> mColors = new ArrayList<>();
    /**
     * Slice labels handed to PieData for both the real and the no-data pie; their order matches
     * mColors.
     */
    private ArrayList<String> mNames = new ArrayList<>();

    /**
     * Reused entry list for the ECG pie; cleared and refilled on each load that finds records.
     */
    private ArrayList<Entry> mEntries = new ArrayList<>();
    /**
     * Colour and entry for the placeholder pie drawn when the day has no ECG records, so a full
     * grey circle is shown instead of nothing.
     */
    private ArrayList<Integer> mNoDataColor = new ArrayList<>();
    private ArrayList<Entry> mNoDataEntry = new ArrayList<>();

    private EcgCacheDAL mEcgCacheDal;
    /**
     * Created in initData. update treats a null mHeartRateDAL as "initData has not run yet".
     */
    private HeartRateDAL mHeartRateDAL;
    private BloodOxygenDAL mBloodOxygenDAL;
    private BloodPressureDAL mBloodPressureDAL;
    private FatigueDAL mFatigueDAL;

    // 100 means no load is pending
    private int mDataIndex = 100;

    /**
     * Most recently started loader of each kind, kept so the next startLoadData can cancel it
     * before starting a replacement.
     */
    private LoadRateDataTask mRateTask;
    private LoadOxygenDataTask mOxygenTask;
    private LoadPressureDataTask mPressureTask;
    private LoadFatigueDataTask mFatigueTask;

    // heart rate
    private TextView mAverageRate;
    private TextView mHighestRate;
    private TextView mLowestRate;
    private TextView mRateEmpty;
    private BarChart mRateChart;


    // blood pressure
    private int mAverageSbp = 0;
    /**
     * Set by updatePressureHeader and read by updatePressureChartView to fill hours that have no
     * readings.
     */
    private int mAverageDbp = 0;
    private TextView mAveragePressure;
    private LineChart mPressureChart;

    // blood oxygen
    private TextView mAverageOxygen;
    private TextView mHighestOxygen;
    private TextView mLowestOxygen;
    private TextView mOxygenEmpty;
    private BarChart mOxygenChart;


    // fatigue
    private TextView mFatigueEmpty;
    /**
     * Holds the LineGraphicView, which is rebuilt on every fatigue load.
     */
    private ViewGroup mFatigueChartContainer;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        // Inflated with a null parent, so the layout root gets no layout parameters generated from
        // container.
        View view = inflater.inflate(R.layout.fragment_health_day_history, null);
        initUIView(view);
        return view;
    }

    /**
     * Caches every view the loaders touch and sets section visibility. This runs only from
     * initView, so pressure and ECG visibility are not re-evaluated on later loads.
     */
    private void initUIView(View view) {

        // heart rate
        mAverageRate = (TextView) view.findViewById(R.id.average_rate);
        mHighestRate = (TextView) view.findViewById(R.id.highest_rate);
        mLowestRate = (TextView) view.findViewById(R.id.lowest_rate);
        mRateEmpty = (TextView) view.findViewById(R.id.rate_empty);
        mRateChart = (BarChart) view.findViewById(R.id.rate_chart);

        // blood pressure
        mAveragePressure = (TextView) view.findViewById(R.id.average_pressure);
        mPressureChart = (LineChart) view.findViewById(R.id.pressure_chart);

        // blood oxygen
        mAverageOxygen = (TextView) view.findViewById(R.id.average_oxygen);
        mHighestOxygen = (TextView) view.findViewById(R.id.highest_oxygen);
        mLowestOxygen = (TextView) view.findViewById(R.id.lowest_oxygen);
        mOxygenEmpty = (TextView) view.findViewById(R.id.oxygen_empty);
        mOxygenChart = (BarChart) view.findViewById(R.id.oxygen_chart);

        // fatigue
        mFatigueEmpty = (TextView) view.findViewById(R.id.fatigue_empty);
        mFatigueChartContainer = (ViewGroup) view.findViewById(R.id.fatigue_chart_container);

        // blood pressure visibility
        View pressureLayout = view.findViewById(R.id.pressure_layout);
        View pressureDivider = view.findViewById(R.id.pressure_divider);
        // The pressure section is hidden only when a band is connected and reports no
        // blood-pressure support; while disconnected it stays visible.
        boolean isBtConnected = BleOperateManager.getInstance(getActivity()).isConnected();
        boolean isSupportPressure = DeviceFeatures.isSupportBloodPressure();
        if (isBtConnected && !isSupportPressure) {
            pressureLayout.setVisibility(View.GONE);
            pressureDivider.setVisibility(View.GONE);
        } else {
            pressureLayout.setVisibility(View.VISIBLE);
            pressureDivider.setVisibility(View.VISIBLE);
        }

        // ecg visibility
        View ecgLayout = view.findViewById(R.id.ecg_layout);
        View ecgDivider = view.findViewById(R.id.ecg_divider);
        // The ECG section needs both conditions, AppConfig reporting simplified Chinese and the
        // device reporting ECG support; otherwise the layout and its divider are both gone.
        boolean isSimpleChinese = AppConfig.isSimpleChinese(getContext());
        boolean isSupportEcg = DeviceFeatures.isSupportEcg();
        if (isSimpleChinese && isSupportEcg) {
            ecgLayout.setVisibility(View.VISIBLE);
            ecgDivider.setVisibility(View.VISIBLE);
        } else {
            ecgLayout.setVisibility(View.GONE);
            ecgDivider.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Creating the DALs here is what update checks: before this runs, mHeartRateDAL is null
        // and a requested day is only remembered.
        mEcgCacheDal = new EcgCacheDAL();
        mHeartRateDAL = new HeartRateDAL();
        mBloodOxygenDAL = new BloodOxygenDAL();
        mBloodPressureDAL = new BloodPressureDAL();
        mFatigueDAL = new FatigueDAL();
        initColors();
        // initPieChart dereferences the bound mPieChart, so the view binding must already be in
        // place when initData runs.
        initPieChart();
    }

    private void initColors() {
        // ecg
        mColors.add(0xff72cec2);
        mColors.add(0xff56b4d3);
        // pie chart clear
        mNoDataColor.add(0xffd6d6d6);
        // Value 1 at x index 0 gives one slice covering the whole pie.
        mNoDataEntry.add(new Entry(1, 0));
        mNames.add("good");
        mNames.add("normal");
    }

    /**
     * Bound views for the ECG section: record count, per-class counts and their percentages.
     */
    @BindView(R.id.has_record_value)
    TextView mCount;
    @BindView(R.id.heart_good)
    TextView mGood;
    @BindView(R.id.heart_normal)
    TextView mNormal;
    @BindView(R.id.heart_good_unit)
    TextView mGoodPercent;
    @BindView(R.id.heart_normal_unit)
    TextView mNormalPercent;

    @BindView(R.id.health_pie_chart)
    PieChart mPieChart;

    private void initPieChart() {
        mPieChart.setTouchEnabled(true);

        // Percent mode makes slice sizes relative, so both the fractions from updateEcgChart and
        // the single no-data value fill the circle.
        mPieChart.setUsePercentValues(true);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.setDescription("");
        mPieChart.setHoleColorTransparent(true);
        // Zero hole and transparent-circle radii draw a solid pie even though the hole is enabled.
        mPieChart.setHoleRadius(0);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);
        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);
        mPieChart.setTransparentCircleRadius(0f);
        mPieChart.setRotationEnabled(false);
        // A fixed -90 degree rotation starts the first slice at the top instead of at the right.
        mPieChart.setRotationAngle(-90);
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        // Empty no-data text keeps the chart blank until the first setData.
        mPieChart.setNoDataText("");
        mPieChart.getLegend().setEnabled(false);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays a day that was requested through update before initData had created the DALs.
        if (mDataIndex != 100) {
            startLoadData(mDataIndex);
        }
    }

    /**
     * Entry point for choosing the day. Example: update(2) before initData stores 2 and returns,
     * and a later onResume calls startLoadData(2). After initData, mDataIndex is reset to 100, so
     * later resumes do not reload the same day again.
     */
    public void update(int index){
        if (mHeartRateDAL == null){
            mDataIndex = index;
            return;
        }
        mDataIndex = 100;
        startLoadData(index);
    }

    private void startLoadData(int index) {
        // The index is shifted by three before any query, so the ECG read and all four tasks use
        // the same shifted value. Example: update(0) queries the DateUtils ranges for index 3.
        int offset = 3;
        index += offset;
        // ECG records are read on the calling thread and drawn immediately; only the other four
        // series go through background tasks.
        loadLocalEcgCacheData(index);
        // Cancelling first keeps a slower task for the previous day from overwriting the new day's
        // charts. A cancelled AsyncTask gets onCancelled instead of onPostExecute, so with
        // cancel(false) a running query still finishes but its result is dropped.
        cancelTask(mRateTask);
        cancelTask(mOxygenTask);
        cancelTask(mPressureTask);
        cancelTask(mFatigueTask);
        mRateTask = new LoadRateDataTask(this, mHeartRateDAL, index);
        // The thread-pool executor lets the four queries run in parallel instead of queueing on
        // AsyncTask's default serial executor.
        mRateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        mOxygenTask = new LoadOxygenDataTask(this, mBloodOxygenDAL, index);
        mOxygenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        mPressureTask = new LoadPressureDataTask(this, mBloodPressureDAL, index);
        mPressureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        mFatigueTask = new LoadFatigueDataTask(this, mFatigueDAL, index);
        mFatigueTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancelTask(AsyncTask<?, ?, ?> task) {
        // Null check covers the first load, when no task has been started yet.
        if (task != null) {
            task.cancel(false);
        }
    }

    private void loadLocalEcgCacheData(int index) {
        // Uses the same day-range helpers as the background tasks, with the index already shifted.
        long startTime = DateUtils.getStartTimeOfDaysAgo(index);
        long endTime = DateUtils.getEndTimeOfDaysAgo(index);
        Log.i("HealthLog", "startTime: " + startTime + ", endTime: " + endTime);
        List<EcgCache> caches = mEcgCacheDal.query(startTime, endTime);
        updateEcgChart(caches);
    }

    /**
     * Each record weighs 1/size; mType 0 counts as normal and any other value as good. Null or
     * empty input resets all counters to zero and shows the grey full-circle placeholder.
     */
    private void updateEcgChart(List<EcgCache> caches) {

        if (caches == null || caches.size() == 0) {
            mCount.setText(String.valueOf(0));
            mGood.setText(String.valueOf(0));
            mNormal.setText(String.valueOf(0));
            mGoodPercent.setText(DimenUtil.getPercentFormat(0));
            mNormalPercent.setText(DimenUtil.getPercentFormat(0));

            updatePieChart(mNoDataEntry, mNoDataColor);
            return;
        }

        // Example: 4 records with types 0, 1, 2, 0 give oneDot 0.25, so normal is 0.5 with count
        // 2, good is 0.5 with count 2, and the total shown is 4.
        float oneDot = 1f / caches.size();
        float good = 0;
        int good_size = 0;
        float normal = 0;
        int normal_size = 0;

        for (EcgCache cache : caches) {
            if (cache.mType == 0) {
                normal += oneDot;
                normal_size++;
            } else {
                good += oneDot;
                good_size++;
            }
        }

        mCount.setText(String.valueOf(caches.size()));
        mGood.setText(String.valueOf(good_size));
        mNormal.setText(String.valueOf(normal_size));
        mGoodPercent.setText(DimenUtil.getPercentFormat(good));
        mNormalPercent.setText(DimenUtil.getPercentFormat(normal));

        // x index 0 is good and 1 is normal, matching mNames and mColors.
        mEntries.clear();
        mEntries.add(new Entry(good, 0));
        mEntries.add(new Entry(normal, 1));

        updatePieChart(mEntries, mColors);
    }

    /**
     * Builds a fresh data set on each call; nothing is drawn if the bound view is null.
     */
    private void updatePieChart(List<Entry> entryList, List<Integer> color) {
        if (mPieChart != null) {
            PieDataSet dataSet = new PieDataSet(entryList, "ecg-chart");
            dataSet.setColors(color);
            PieData data = new PieData(mNames, dataSet);
            // Transparent value text hides slice labels; the numbers are shown in the TextViews
            // instead.
            data.setValueTextColor(Color.TRANSPARENT);
            mPieChart.setData(data);
            // Clears any slice left highlighted from the previous data.
            mPieChart.highlightValues(null);
            mPieChart.invalidate();
        }
    }

    /**
     * Keeps at most the first six rows of the query result. The chart update runs first and
     * reverses and pads this same list in place. The header is unaffected by that, because the
     * padded rows are zero and zero values are ignored there.
     */
    private void onLoadRateComplete(List<HeartRate> rateList) {
        if (rateList != null && rateList.size() > 6){
            rateList = rateList.subList(0, 6);
        }

        updateRateChart(rateList);
        updateRateHeader(rateList);
    }

    /**
     * The average is integer division over positive values only, and highest and lowest also skip
     * zeros. Example: 70, 0, 81 give 2 valid values and a total of 151, so average 75, highest 81,
     * lowest 70. With no positive value, all three show 0.
     */
    private void updateRateHeader(List<HeartRate> rateList) {
        int validNumber = 0;
        int totalRates = 0;
        int maxRate = 0;
        int minRate = 0;
        if (rateList != null) {
            for (HeartRate rate : rateList) {
                if (rate.getValue() > 0){
                    // update valid number
                    validNumber++;
                }
                // update total rate
                totalRates += rate.getValue();
                // update max rate
                if (maxRate < rate.getValue()) {
                    maxRate = rate.getValue();
                }
                // update min rate
                if ((minRate == 0 || minRate > rate.getValue()) && rate.getValue() > 0){
                    minRate = rate.getValue();
                }
            }
        }
        int averageRate = 0;
        if (validNumber > 0){
            averageRate = totalRates / validNumber;
        }
        mAverageRate.setText(averageRate + "");
        mHighestRate.setText(maxRate + "");
        mLowestRate.setText(minRate + "");
    }

    private void updateRateChart(List<HeartRate> rateList) {
        // Axis styling is reapplied on every load before the data is set.
        initRateChartView();
        setRateChatData(rateList);
    }

    private void initRateChartView() {
        XAxis xAxis = mRateChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false); // 不画网格线
        xAxis.setAxisLineColor(getContext().getResources().getColor(R.color.bt_text_color));
        // A skip of 0 draws all six time labels.
        xAxis.setLabelsToSkip(0);
        xAxis.setAxisLineWidth(1f);
        xAxis.setGridColor(getContext().getResources().getColor(R.color.bt_text_color));
        xAxis.mLabelWidth = 10;

        mRateChart.setDragEnabled(false);
        mRateChart.setScaleEnabled(false);
        mRateChart.getAxisRight().setEnabled(false);
        mRateChart.getAxisLeft().setEnabled(false);

        mRateChart.getLegend().setEnabled(false);
        mRateChart.animateXY(1000, 1000);
        mRateChart.setDescription("");
    }

    /**
     * Reverses the list in place, then pads it with zero readings so slots 0 to 5 always exist.
     * The padding loop runs 7 - size times, leaving seven rows of which only the first six are
     * charted. Example: rows A, B become B, A followed by five zero rows, so bars 2 to 5 are zero
     * and have empty time labels.
     */
    private void setRateChatData(List<HeartRate> rates) {

        if (rates == null || rates.size() == 0) {
            mRateChart.setVisibility(View.GONE);
            mRateEmpty.setVisibility(View.VISIBLE);
            return;
        }

        Collections.reverse(rates);

        mRateChart.setVisibility(View.VISIBLE);
        mRateEmpty.setVisibility(View.GONE);

        int size = rates.size();

        ArrayList<BarEntry> rateEntries = new ArrayList<>();
        ArrayList<String> timeNames = new ArrayList<>();

        // Formats with the device's default locale and time zone; a new formatter is made on every
        // call.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        for (int n = 0; n <= 6 - size; n++) {
            HeartRate rate = new HeartRate();
            rate.setValue(0);
            rate.setTime(0);
            rates.add(rate);
        }

        for (int i = 0; i <= 5; i++) {
            long millis = rates.get(i).getTime();
            String time = "";
            // Time 0 marks a padded slot, which gets an empty label. DateFormat.format accepts the
            // boxed long as a millisecond timestamp.
            if (millis != 0) {
                time = format.format(millis);
            }
            timeNames.add(time);
            int value = rates.get(i).getValue();
            BarEntry entry = new BarEntry(value, i);
            rateEntries.add(entry);
        }

        BarDataSet dataSet = new BarDataSet(rateEntries, "");
        dataSet.setColor(getContext().getResources().getColor(R.color.rate_chart_color));
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(12f);
        // 60 percent spacing keeps the six bars narrow.
        dataSet.setBarSpacePercent(60);

        List<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        BarData data = new BarData(timeNames, dataSets);
        // Zero bars, including padded slots, get no value label; any other value prints truncated
        // to a whole number.
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 0){
                    return "";
                }else {
                    return ((int) value) + "";
                }
            }
        });
        mRateChart.setData(data);
        mRateChart.invalidate();
    }

    /**
     * Queries one day's heart-rate rows off the main thread. It holds only a weak reference to the
     * fragment, so a pending task does not keep a finished fragment alive.
     */
    private static class LoadRateDataTask extends AsyncTask<Void, Void, List<HeartRate>> {
        private final WeakReference<HealthDayFragment> mReference;
        private final HeartRateDAL mHeartRateDAL;
        private final int mDayIndex;

        public LoadRateDataTask(HealthDayFragment fragment, HeartRateDAL rateDAL, int index) {
            mReference = new WeakReference<>(fragment);
            mHeartRateDAL = rateDAL;
            mDayIndex = index;
        }

        @Override
        protected List<HeartRate> doInBackground(Void... params) {
            long startTime = DateUtils.getStartTimeOfDaysAgo(mDayIndex);
            long endTime = DateUtils.getEndTimeOfDaysAgo(mDayIndex);
            return mHeartRateDAL.query(startTime, endTime);
        }

        @Override
        protected void onPostExecute(List<HeartRate> heartRates) {
            // The fragment may have been collected or detached while the query ran; in that case
            // the result is dropped.
            HealthDayFragment fragment = mReference.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.onLoadRateComplete(heartRates);
            }
        }
    }

    /**
     * Same trimming and order as the heart-rate path: the chart runs first and reverses and pads
     * in place, then the header, which ignores the zero padding.
     */
    private void onLoadOxygenComplete(List<BloodOxygen> oxygenList) {
        if (oxygenList != null && oxygenList.size() > 6){
            oxygenList = oxygenList.subList(0, 6);
        }

        updateOxygenChart(oxygenList);
        updateOxygenHeader(oxygenList);
    }

    private void updateOxygenChart(List<BloodOxygen> oxygenList) {
        initOxygenChartView();
        setOxygenChatData(oxygenList);
    }

    private void initOxygenChartView() {
        XAxis xAxis = mOxygenChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false); // 不画网格线
        xAxis.setAxisLineColor(getContext().getResources().getColor(R.color.bt_text_color));
        xAxis.setLabelsToSkip(0);
        xAxis.setAxisLineWidth(1f);
        xAxis.setGridColor(getContext().getResources().getColor(R.color.bt_text_color));
        xAxis.mLabelWidth = 10;

        mOxygenChart.setDragEnabled(false);
        mOxygenChart.setScaleEnabled(false);
        mOxygenChart.getAxisRight().setEnabled(false);
        mOxygenChart.getAxisLeft().setEnabled(false);

        mOxygenChart.getLegend().setEnabled(false);
        mOxygenChart.animateXY(1000, 1000);
        mOxygenChart.setDescription("");
    }

    private void setOxygenChatData(List<BloodOxygen> oxygenList) {

        if (oxygenList == null || oxygenList.size() == 0) {
            mOxygenChart.setVisibility(View.GONE);
            mOxygenEmpty.setVisibility(View.VISIBLE);
            return;
        }

        // Reversal and padding mirror setRateChatData, so the slot layout is the same: reversed
        // readings first, then blank slots.
        Collections.reverse(oxygenList);

        mOxygenChart.setVisibility(View.VISIBLE);
        mOxygenEmpty.setVisibility(View.GONE);

        int size = oxygenList.size();

        ArrayList<BarEntry> oxygenEntries = new ArrayList<>();
        ArrayList<String> timeNames = new ArrayList<>();

        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        for (int n = 0; n <= 6 - size; n++) {
            BloodOxygen oxygen = new BloodOxygen();
            oxygen.setValue(0);
            oxygen.setTime(0);
            oxygenList.add(oxygen);
        }

        for (int i = 0; i <= 5; i++) {
            long millis = oxygenList.get(i).getTime();
            String time = "";
            if (millis != 0) {
                time = format.format(millis);
            }
            timeNames.add(time);
            // Blood-oxygen values are floats; the bars keep the fraction, but the formatter prints
            // it truncated.
            float value = oxygenList.get(i).getValue();
            BarEntry entry = new BarEntry(value, i);
            oxygenEntries.add(entry);
        }

        BarDataSet dataSet = new BarDataSet(oxygenEntries, "");
        dataSet.setColor(getContext().getResources().getColor(R.color.oxygen_chart_color));
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(12f);
        dataSet.setBarSpacePercent(60);

        List<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        BarData data = new BarData(timeNames, dataSets);
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 0){
                    return "";
                }else {
                    return ((int) value) + "";
                }
            }
        });
        mOxygenChart.setData(data);
        mOxygenChart.invalidate();
    }

    /**
     * Works like updateRateHeader, but getValue is a float. The compound += narrows to int at
     * every step, so each fraction is dropped as the sum grows: 97.6 then 98.5 gives 97, then 195,
     * so the average is 97. Highest and lowest compare as floats and store the truncated value.
     */
    private void updateOxygenHeader(List<BloodOxygen> oxygenList) {
        int validNumber = 0;
        int totalOxygen = 0;
        int maxOxygen = 0;
        int minOxygen = 0;
        if (oxygenList != null) {
            for (BloodOxygen oxygen : oxygenList) {
                if (oxygen.getValue() > 0){
                    // update valid number
                    validNumber++;
                }
                // update total oxygen
                totalOxygen += oxygen.getValue();
                // update max oxygen
                if (maxOxygen < oxygen.getValue()) {
                    maxOxygen = (int) oxygen.getValue();
                }
                // update min oxygen
                if ((minOxygen == 0 || minOxygen > oxygen.getValue()) && oxygen.getValue() > 0){
                    minOxygen = (int) oxygen.getValue();
                }
            }
        }
        int averageOxygen = 0;
        if (validNumber > 0){
            averageOxygen = totalOxygen / validNumber;
        }
        mAverageOxygen.setText(averageOxygen + "");
        mHighestOxygen.setText(maxOxygen + "");
        mLowestOxygen.setText(minOxygen + "");
    }

    /**
     * Blood-oxygen counterpart of LoadRateDataTask, with the same weak reference and the same
     * dropping of results once the fragment is gone or detached.
     */
    private static class LoadOxygenDataTask extends AsyncTask<Void, Void, List<BloodOxygen>> {
        private final WeakReference<HealthDayFragment> mReference;
        private final BloodOxygenDAL mBloodOxygenDAL;
        private final int mDayIndex;

        public LoadOxygenDataTask(HealthDayFragment fragment, BloodOxygenDAL bloodOxygenDAL, int index) {
            mReference = new WeakReference<>(fragment);
            mBloodOxygenDAL = bloodOxygenDAL;
            mDayIndex = index;
        }

        @Override
        protected List<BloodOxygen> doInBackground(Void... params) {
            long startTime = DateUtils.getStartTimeOfDaysAgo(mDayIndex);
            long endTime = DateUtils.getEndTimeOfDaysAgo(mDayIndex);
            return mBloodOxygenDAL.query(startTime, endTime);
        }

        @Override
        protected void onPostExecute(List<BloodOxygen> bloodOxygens) {
            HealthDayFragment fragment = mReference.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.onLoadOxygenComplete(bloodOxygens);
            }
        }
    }

    /**
     * Order matters: the header stores mAverageSbp and mAverageDbp, which the chart then uses for
     * empty hours. Unlike the other series, the list is not trimmed to six, so every row of the
     * day is used.
     */
    private void onLoadPressureComplete(List<BloodPressure> pressureList) {
        updatePressureHeader(pressureList);
        updatePressureChartView(pressureList);
    }

    /**
     * Unlike the rate and oxygen headers, zero readings are counted, because totals are divided by
     * the full list size. Example: 120/80, 130/84 and 110/70 give 360/3 = 120 and 234/3 = 78,
     * shown as 120/78. Null or empty input shows 0/0.
     */
    private void updatePressureHeader(List<BloodPressure> blooPressureList) {
        int totalSbp = 0;
        int totalDbp = 0;
        mAverageSbp = 0;
        mAverageDbp = 0;
        if (blooPressureList != null) {
            for (BloodPressure bloodPressure : blooPressureList) {
                // update totals
                totalSbp += bloodPressure.getSbp();
                totalDbp += bloodPressure.getDbp();
            }
        }

        if (blooPressureList != null && blooPressureList.size() > 0) {
            mAverageSbp = totalSbp / blooPressureList.size();
            mAverageDbp = totalDbp / blooPressureList.size();
        }
        mAveragePressure.setText(mAverageSbp + "/" + mAverageDbp);
    }

    /**
     * Builds 24 hourly points, with list position equal to the hour. An hour with readings gets
     * the integer mean of that hour; an hour without gets the day averages. Example: 120/80 and
     * 130/84 in hour 8 plus 110/70 in hour 14 put 125/82 at hour 8 and 110/70 at hour 14, and the
     * other 22 hours show the day average 120/78.
     */
    private void updatePressureChartView(List<BloodPressure> pressureList) {
        List<Integer> sbpList = new ArrayList<>();
        List<Integer> dbpList = new ArrayList<>();
        // Records the hours that had real readings.
        List<Integer> indexList = new ArrayList<>();
        SparseArray<List<BloodPressure>> pressureMap = getMapData(pressureList);
        for (int i = 0; i < 24; i++) {
            List<BloodPressure> pressures = pressureMap.get(i);

            if (pressures == null || pressures.size() <= 0) {
                sbpList.add(mAverageSbp);
                dbpList.add(mAverageDbp);
                continue;
            }

            int sbp = 0;
            int dbp = 0;

            for (BloodPressure pressure : pressures) {
                sbp += pressure.getSbp();
                dbp += pressure.getDbp();
            }
            sbpList.add(sbp / pressures.size());
            dbpList.add(dbp / pressures.size());
            indexList.add(i);
        }
        initPressureChart();
        setPressureChartData(dbpList, sbpList, indexList);
    }

    private void initPressureChart() {
        // Made visible on every load, since this chart has no empty state of its own.
        mPressureChart.setVisibility(View.VISIBLE);
        mPressureChart.setDragEnabled(false);
        mPressureChart.setScaleEnabled(false);
        mPressureChart.setPinchZoom(true);
        // no description text
        mPressureChart.getDescription().setEnabled(false);

        // Fully qualified because the bar charts use the other chart package's XAxis.
        com.github.mikephil3.charting.components.XAxis xAxis = mPressureChart.getXAxis();
        xAxis.setPosition(com.github.mikephil3.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(8);        // 设置X轴的数据
        xAxis.setTextSize(7f);        // 设置字体
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));
        // X values are hour indices 0 to 23, rendered as 8:00 and so on.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return ((int) value) + ":00";
            }
        });

        YAxis leftAxis = mPressureChart.getAxisLeft();
        leftAxis.setTextSize(7f);
        leftAxis.setTextColor(getResources().getColor(R.color.app_accent));
        leftAxis.setDrawZeroLine(false);
        // The Y axis starts at zero; a day with no data plots every point at 0.
        leftAxis.setAxisMinimum(0f);
        // A forced label count spaces five labels evenly between the axis minimum and maximum.
        leftAxis.setLabelCount(5, true);

        mPressureChart.getAxisRight().setEnabled(false);
        mPressureChart.getLegend().setEnabled(false);
    }

    /**
     * Each entry's x is its list position, which is the hour. The data sets are kept in a fixed
     * order, index 0 diastolic and index 1 systolic, and the update branch relies on that order.
     */
    private void setPressureChartData(List<Integer> dbpList, List<Integer> sbpList, List<Integer> indexList) {
        ArrayList<com.github.mikephil3.charting.data.Entry> dbpValues = new ArrayList<>();
        for (int i = 0; i < dbpList.size(); i++) {
            int val = dbpList.get(i);
            dbpValues.add(new com.github.mikephil3.charting.data.Entry(i, val));
        }
        ArrayList<com.github.mikephil3.charting.data.Entry> sbpValues = new ArrayList<>();
        for (int i = 0; i < sbpList.size(); i++) {
            int val = sbpList.get(i);
            sbpValues.add(new com.github.mikephil3.charting.data.Entry(i, val));
        }
        // On later loads the existing LineData is reused and its values are replaced in place.
        // notifyDataChanged recomputes the data bounds and notifyDataSetChanged lets the chart
        // recalculate its axes.
        if (mPressureChart.getData() != null &&
                mPressureChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) mPressureChart.getData().getDataSetByIndex(0)).setValues(dbpValues);
            ((LineDataSet) mPressureChart.getData().getDataSetByIndex(1)).setValues(sbpValues);
            mPressureChart.getData().notifyDataChanged();
            mPressureChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(dbpValues, "dbp_chart");
            set1.setMode(LineDataSet.Mode.LINEAR);
            set1.setColor(getResources().getColor(R.color.dbp_pressure_color));
            set1.setCircleColor(getResources().getColor(R.color.dbp_pressure_color));
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setDrawFilled(false);
            set1.setFormLineWidth(1f);
            set1.setDrawValues(false);
            set1.setFormSize(15f);
            set1.setValueTextSize(9f);

            LineDataSet set2 = new LineDataSet(sbpValues, "sbp_chart");
            set2.setMode(LineDataSet.Mode.LINEAR);
            set2.setColor(getResources().getColor(R.color.sbp_pressure_color));
            set2.setCircleColor(getResources().getColor(R.color.sbp_pressure_color));
            set2.setLineWidth(2f);
            set2.setCircleRadius(3f);
            set2.setDrawCircleHole(false);
            set2.setValueTextSize(9f);
            set2.setDrawFilled(false);
            set2.setDrawValues(false);
            set2.setFormLineWidth(1f);
            set2.setFormSize(15f);

            // create a data object with the datasets
            LineData data = new LineData(set1, set2);
            // set data
            mPressureChart.setData(data);
        }
        mPressureChart.invalidate();
    }

    /**
     * Groups readings by the hour DateUtils.getHourOfDay returns for their time;
     * updatePressureChartView reads back only keys 0 to 23. Null input yields an empty array, so
     * every hour falls back to the day averages.
     */
    private SparseArray<List<BloodPressure>> getMapData(List<BloodPressure> pressureList) {
        SparseArray<List<BloodPressure>> array = new SparseArray<>();

        if (pressureList == null) {
            return array;
        }

        for (BloodPressure pressure : pressureList) {
            int key = DateUtils.getHourOfDay(pressure.getTime());
            // The first reading of an hour creates that hour's list; later ones append to it.
            if (array.get(key) == null) {
                List<BloodPressure> pressures = new ArrayList<>();
                pressures.add(pressure);
                array.put(key, pressures);
            } else {
                array.get(key).add(pressure);
            }
        }
        return array;
    }

    /**
     * Blood-pressure counterpart of the other loaders, delivering the day's full result to
     * onLoadPressureComplete.
     */
    private static class LoadPressureDataTask extends AsyncTask<Void, Void, List<BloodPressure>> {
        private final WeakReference<HealthDayFragment> mReference;
        private final BloodPressureDAL mBloodPressureDAL;
        private final int mDayIndex;

        public LoadPressureDataTask(HealthDayFragment fragment, BloodPressureDAL bloodPressureDAL, int index) {
            mReference = new WeakReference<>(fragment);
            mBloodPressureDAL = bloodPressureDAL;
            mDayIndex = index;
        }

        @Override
        protected List<BloodPressure> doInBackground(Void... params) {
            long startTime = DateUtils.getStartTimeOfDaysAgo(mDayIndex);
            long endTime = DateUtils.getEndTimeOfDaysAgo(mDayIndex);
            return mBloodPressureDAL.query(startTime, endTime);
        }

        @Override
        protected void onPostExecute(List<BloodPressure> bloodPressures) {
            HealthDayFragment fragment = mReference.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.onLoadPressureComplete(bloodPressures);
            }
        }
    }

    /**
     * Trims to the first six rows, like the rate and oxygen paths.
     */
    private void onLoadFatigueComplete(List<Fatigue> fatigueList) {
        if (fatigueList != null && fatigueList.size() > 6){
            fatigueList = fatigueList.subList(0, 6);
        }
        setFatigueChatData(fatigueList);
    }

    /**
     * Reverses and pads as in setRateChatData, then builds six time labels. Only non-zero values
     * go into fatigueValues, so it holds the real readings in slot order and can be shorter than
     * timeNames. Example: two non-zero readings give two values and six labels, four of them
     * empty.
     */
    private void setFatigueChatData(List<Fatigue> fatigueList) {
        if (fatigueList == null || fatigueList.size() == 0) {
            mFatigueChartContainer.setVisibility(View.GONE);
            mFatigueEmpty.setVisibility(View.VISIBLE);
            return;
        }
        Collections.reverse(fatigueList);
        mFatigueChartContainer.setVisibility(View.VISIBLE);
        mFatigueEmpty.setVisibility(View.GONE);

        ArrayList<Double> fatigueValues = new ArrayList<>();
        ArrayList<String> timeNames = new ArrayList<>();

        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        int size = fatigueList.size();
        for (int n = 0; n <= 6 - size; n++) {
            Fatigue fatigue = new Fatigue();
            fatigue.setValue(0);
            fatigue.setTime(0);
            fatigueList.add(fatigue);
        }

        for (int i = 0; i < 6; i++) {
            long millis = fatigueList.get(i).getTime();
            String time = "";
            if (millis != 0) {
                time = format.format(millis);
            }
            timeNames.add(time);

            int fatigueValue = fatigueList.get(i).getValue();
            if (fatigueValue != 0){
                double value = fatigueValue;
                fatigueValues.add(value);
            }
        }
        LineGraphicView graphicView = new LineGraphicView(getContext());
        graphicView.setBackgroundResource(R.mipmap.ic_fatigue_chart_background);
        graphicView.setData(fatigueValues, timeNames, 100, 0);

        // The container is emptied first so the graph views built by earlier loads do not pile up.
        mFatigueChartContainer.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFatigueChartContainer.addView(graphicView, params);
    }

    /**
     * Fatigue counterpart of the other loaders, delivering to onLoadFatigueComplete only while the
     * fragment is still alive and added.
     */
    private static class LoadFatigueDataTask extends AsyncTask<Void, Void, List<Fatigue>> {
        private final WeakReference<HealthDayFragment> mReference;
        private final FatigueDAL mFatigueDAL;
        private final int mDayIndex;

        public LoadFatigueDataTask(HealthDayFragment fragment, FatigueDAL fatigueDAL, int index) {
            mReference = new WeakReference<>(fragment);
            mFatigueDAL = fatigueDAL;
            mDayIndex = index;
        }

        @Override
        protected List<Fatigue> doInBackground(Void... params) {
            long startTime = DateUtils.getStartTimeOfDaysAgo(mDayIndex);
            long endTime = DateUtils.getEndTimeOfDaysAgo(mDayIndex);
            return mFatigueDAL.query(startTime, endTime);
        }

        @Override
        protected void onPostExecute(List<Fatigue> fatigueList) {
            HealthDayFragment fragment = mReference.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.onLoadFatigueComplete(fatigueList);
            }
        }
    }

}
