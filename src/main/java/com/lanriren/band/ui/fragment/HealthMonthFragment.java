/*
 * Shows one month of health history: an ECG result pie chart with counts, and line charts of heart
 * rate, blood oxygen and blood pressure, each with summary figures above it. A caller picks the
 * month through update(); startLoadData() then reads the ECG records on the calling thread and
 * starts three background tasks, one per measurement, on the shared thread pool. Each task returns
 * one reading list per calendar day. Its onPostExecute hands that list to the fragment, which
 * computes daily and monthly averages and draws its chart. A request that arrives before the
 * data-access objects exist is parked in mDataIndex and replayed from onResume.
 */
package com.lanriren.band.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil3.charting.charts.LineChart;
import com.github.mikephil3.charting.components.AxisBase;
import com.github.mikephil3.charting.components.XAxis;
import com.github.mikephil3.charting.components.YAxis;
import com.github.mikephil3.charting.data.LineData;
import com.github.mikephil3.charting.data.LineDataSet;
import com.github.mikephil3.charting.formatter.IAxisValueFormatter;
import com.lanriren.band.R;
import com.lanriren.band.cache.EcgCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.BloodOxygen;
import com.lanriren.band.db.bean.BloodPressure;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;
import com.lanriren.band.db.sqlitedal.EcgCacheDAL;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.models.DeviceFeatures;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.DimenUtil;
import com.lanriren.nble.base.BleOperateManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 健康月历史
 */
public class HealthMonthFragment extends HomeBaseFragment {

    /**
     * Heart-rate header values and chart, filled by onLoadRateComplete.
     */
    private TextView mAverageRate;
    private TextView mHighestRate;
    private TextView mLowestRate;
    private LineChart mRateChart;

    /**
     * Shows the month's average pressure as "sbp/dbp"; the chart draws two lines.
     */
    private TextView mAveragePressure;
    private LineChart mPressureChart;

    /**
     * Blood-oxygen header values and chart, filled by onLoadOxygenComplete.
     */
    private TextView mAverageOxygen;
    private TextView mHighestOxygen;
    private TextView mLowestOxygen;
    private LineChart mOxygenChart;

    /**
     * The ECG views are bound by annotation, unlike the chart views above, which initUIView looks
     * up by hand.
     */
    @BindView(R.id.count)
    TextView mCount;
    @BindView(R.id.good)
    TextView mGood;
    @BindView(R.id.good_percent)
    TextView mGoodPercent;
    @BindView(R.id.normal)
    TextView mNormal;
    @BindView(R.id.normal_percent)
    TextView mNormalPercent;

    @BindView(R.id.pie_chart)
    PieChart mPieChart;

    /**
     * Slice colours for the ECG pie, in the same order as the entries built in updateEcgChart:
     * good first, then normal.
     */
    private ArrayList<Integer> mColors = new ArrayList<>();
    /**
     * Pie x-labels shared by real and no-data pies; the no-data pie has one entry, so only the
     * first label pairs with a slice.
     */
    private ArrayList<String> mNames = new ArrayList<>();
    /**
     * Reused across loads; updateEcgChart clears it before adding the two new slices.
     */
    private ArrayList<Entry> mEntries = new ArrayList<>();
    /**
     * A single grey slice of value 1, drawn when the month has no ECG records so the pie is not
     * blank.
     */
    private ArrayList<Integer> mNoDataColor = new ArrayList<>();
    private ArrayList<Entry> mNoDataEntry = new ArrayList<>();
    private EcgCacheDAL mEcgCacheDal;
    private HeartRateDAL mHeartRateDAL;
    private BloodOxygenDAL mBloodOxygenDAL;
    private BloodPressureDAL mBloodPressureDAL;
    /**
     * 100 marks that no load is pending; any other value is a month index that update() received
     * before initData ran and that onResume must still load.
     */
    private int mDataIndex = 100;
    /**
     * Monthly blood-pressure averages, set by updatePressureHeader and then read by
     * updatePressureChartView to fill days that have no readings.
     */
    private int mAverageSbp = 0;
    private int mAverageDbp = 0;
    /**
     * The latest task of each kind is kept so the next startLoadData can cancel it before starting
     * a new one.
     */
    private LoadRateDataTask mRateTask;
    private LoadOxygenDataTask mOxygenTask;
    private LoadPressureDataTask mPressureTask;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        // Inflated without a parent; the view is returned for the base class to attach.
        View view = inflater.inflate(R.layout.fragment_health_month_history, null);
        initUIView(view);
        return view;
    }

    private void initUIView(View view) {
        //heart rate chart
        mAverageRate = (TextView) view.findViewById(R.id.average_rate);
        mHighestRate = (TextView) view.findViewById(R.id.highest_rate);
        mLowestRate = (TextView) view.findViewById(R.id.lowest_rate);
        mRateChart = (LineChart) view.findViewById(R.id.rate_chart);

        //pressure
        mAveragePressure = (TextView) view.findViewById(R.id.average_pressure);
        mPressureChart = (LineChart) view.findViewById(R.id.pressure_chart);

        //oxygen
        mAverageOxygen = (TextView) view.findViewById(R.id.average_oxygen);
        mHighestOxygen = (TextView) view.findViewById(R.id.highest_oxygen);
        mLowestOxygen = (TextView) view.findViewById(R.id.lowest_oxygen);
        mOxygenChart = (LineChart) view.findViewById(R.id.oxygen_chart);

        View pressureLayout = view.findViewById(R.id.pressure_layout);
        View pressureDivider = view.findViewById(R.id.pressure_divider);

        // The pressure section is hidden only when a band is connected and reports no
        // blood-pressure support; with no connection it stays visible.
        boolean connected = BleOperateManager.getInstance(getActivity()).isConnected();
        boolean isSupportBloodPressure = DeviceFeatures.isSupportBloodPressure();
        if (connected && !isSupportBloodPressure) {
            pressureLayout.setVisibility(View.GONE);
            pressureDivider.setVisibility(View.GONE);
        } else {
            pressureLayout.setVisibility(View.VISIBLE);
            pressureDivider.setVisibility(View.VISIBLE);
        }


        View ecgLayout = view.findViewById(R.id.ecg_layout);
        View divider = view.findViewById(R.id.ecg_divider);

        // The ECG section needs both a Simplified Chinese locale and a device that supports ECG;
        // otherwise it and its divider are removed from layout.
        boolean isSimpleChinese = AppConfig.isSimpleChinese(getContext());
        boolean isSupportEcg = DeviceFeatures.isSupportEcg();
        if (isSimpleChinese && isSupportEcg) {
            ecgLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            ecgLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);

        }
    }

    @Override
    protected void initData() {
        mEcgCacheDal = new EcgCacheDAL();
        mHeartRateDAL = new HeartRateDAL();
        mBloodOxygenDAL = new BloodOxygenDAL();
        mBloodPressureDAL = new BloodPressureDAL();
        initColors();
        initPieChart();
    }

    private void initColors() {
        // Index 0 colours the good slice and index 1 the normal slice, matching the entry order in
        // updateEcgChart.
        mColors.add(0xFF72CEC2);
        mColors.add(0xFF56B4D3);
        mNoDataColor.add(0xFFD6D6D6);
        // Entry value 1 at x-index 0 gives one full grey circle.
        mNoDataEntry.add(new Entry(1, 0));
        mNames.add("good");
        mNames.add("normal");
    }

    private void initPieChart() {
        mPieChart.setTouchEnabled(true);
        // With percent values on, slices are sized by their share of the total, so the fractions
        // built in updateEcgChart draw the same as raw counts would.
        mPieChart.setUsePercentValues(true);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.setDescription("");
        mPieChart.setHoleColorTransparent(true);
        // A hole radius and transparent circle radius of 0 leave a solid pie despite hole drawing
        // being enabled.
        mPieChart.setHoleRadius(0);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);
        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);
        mPieChart.setTransparentCircleRadius(0);
        mPieChart.setRotationEnabled(false);
        // Starts the first slice at the top of the circle.
        mPieChart.setRotationAngle(-90);
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        mPieChart.setNoDataText("");
        mPieChart.getLegend().setEnabled(false);
    }

    @Override
    protected void processClick(View v) {
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDataIndex != 100) {
            startLoadData(mDataIndex);
        }
    }

    /**
     * If initData has not run, only the index is stored for onResume; otherwise the pending marker
     * is reset to 100 and loading starts at once.
     */
    public void update(int index) {
        if (mHeartRateDAL == null) {
            mDataIndex = index;
            return;
        }

        mDataIndex = 100;
        startLoadData(index);
    }

    private void startLoadData(int monthIndex) {
        // The loaders receive monthIndex + 3 as a month offset from the current month: a
        // monthIndex of -3 gives 0, the current month, and -4 gives -1, the month before.
        int index = monthIndex + 3;
        // The ECG query runs on the calling thread and updates its views before the other three
        // loads start.
        loadLocalEcgCacheData(index);
        // cancel(false) lets a running query finish, but AsyncTask then calls onCancelled instead
        // of onPostExecute, so results for an earlier month cannot overwrite the new one.
        if (mRateTask != null) mRateTask.cancel(false);
        if (mOxygenTask != null) mOxygenTask.cancel(false);
        if (mPressureTask != null) mPressureTask.cancel(false);
        mRateTask = new LoadRateDataTask(this, mHeartRateDAL, index);
        // Each task runs on the shared thread pool, so the three loads run in parallel and their
        // charts update in whatever order they finish.
        mRateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        mOxygenTask = new LoadOxygenDataTask(this, mBloodOxygenDAL, index);
        mOxygenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        mPressureTask = new LoadPressureDataTask(this, mBloodPressureDAL, index);
        mPressureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadLocalEcgCacheData(int operateIndex) {
        Calendar calendar = Calendar.getInstance();
        // Moves to the target month first, then to its 1st at 00:00. Example: offset 0 gives the
        // 1st of this month at midnight as start, and the add below gives the 1st of next month as
        // end.
        calendar.add(Calendar.MONTH, operateIndex);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startTime = calendar.getTimeInMillis();
        // The end is the first instant of the next month, so the range covers the whole target
        // month.
        calendar.add(Calendar.MONTH, 1);
        long endTime = calendar.getTimeInMillis();

        Log.i("DevLog", "startTime: " + startTime + ", endTime: " + endTime);
        List<EcgCache> ecgCaches = mEcgCacheDal.query(startTime, endTime);
        updateEcgChart(ecgCaches);
    }

    private void updateEcgChart(List<EcgCache> ecgCaches) {
        // With no records, every count and percentage shows 0 and the pie shows the grey no-data
        // slice.
        if (ecgCaches == null || ecgCaches.size() == 0) {
            mCount.setText(String.valueOf(0));
            mGood.setText(String.valueOf(0));
            mNormal.setText(String.valueOf(0));
            mGoodPercent.setText(DimenUtil.getPercentFormat(0f));
            mNormalPercent.setText(DimenUtil.getPercentFormat(0f));
            updatePieChart(mNoDataEntry, mNoDataColor);
            return;
        }

        // Each record adds an equal share. With 4 records, 3 of type 0 and 1 of another type,
        // normal reaches 0.75 and good 0.25.
        float itemPercent = 1f / ecgCaches.size();
        int normal = 0;
        int good = 0;
        float normalPercent = 0;
        float goodPercent = 0;
        for (EcgCache cache : ecgCaches) {
            // Only type 0 counts as normal; every other type value counts as good.
            if (cache.mType == 0) {
                normalPercent += itemPercent;
                normal++;
            } else {
                goodPercent += itemPercent;
                good++;
            }
        }

        mCount.setText(String.valueOf(ecgCaches.size()));
        mGood.setText(String.valueOf(good));
        mNormal.setText(String.valueOf(normal));
        mGoodPercent.setText(DimenUtil.getPercentFormat(goodPercent));
        mNormalPercent.setText(DimenUtil.getPercentFormat(normalPercent));
        // The same list object is reused, so it is cleared to keep exactly two slices.
        mEntries.clear();
        mEntries.add(new Entry(goodPercent, 0));
        mEntries.add(new Entry(normalPercent, 1));
        updatePieChart(mEntries, mColors);
    }

    private void updatePieChart(List<Entry> entries, List<Integer> colors) {
        if (mPieChart != null) {
            PieDataSet dataSet = new PieDataSet(entries, "ecg-chart");
            dataSet.setColors(colors);
            // The old chart API pairs the x-label list with the data set; value text is made
            // transparent so no percentages are painted on the slices.
            PieData data = new PieData(mNames, dataSet);
            data.setValueTextColor(Color.TRANSPARENT);
            mPieChart.setData(data);
            // Clears any slice left selected from the previous data.
            mPieChart.highlightValues(null);
            mPieChart.invalidate();
        }
    }

    /**
     * Loads one month of heart-rate readings off the main thread. It returns one list per day of
     * the target month, each non-null, so the consumers can call size() without null checks.
     */
    private static class LoadRateDataTask extends AsyncTask<Void, Void, List<List<HeartRate>>> {
        /**
         * A weak reference lets the fragment be collected while a query is still running.
         */
        private final WeakReference<HealthMonthFragment> mReference;
        private final HeartRateDAL mHeartRateDAL;
        private final int mMonthIndex;

        public LoadRateDataTask(HealthMonthFragment fragment, HeartRateDAL dal, int monthIndex) {
            mReference = new WeakReference<>(fragment);
            mHeartRateDAL = dal;
            mMonthIndex = monthIndex;
        }

        @Override
        protected List<List<HeartRate>> doInBackground(Void... params) {
            Calendar calendar = Calendar.getInstance();
            // now starts as a copy of the same instant; the loop below steps it back day by day.
            Calendar now = (Calendar) calendar.clone();
            // Day 1 is set before adding months, so the month step starts from the 1st and cannot
            // spill over a short month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, mMonthIndex);
            // The list length follows the target month, so it holds 28 to 31 entries.
            int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            Date date = calendar.getTime();
            int i = 0;
            // day offset of the month's first day relative to today
            while (date.before(now.getTime())) {
                now.add(Calendar.DATE, -1);
                i--;
            }
            List<List<HeartRate>> dayLists = new ArrayList<List<HeartRate>>();
            for (int n = 0; n < daysInMonth; n++) {
                // Days up to today (i <= 0) are queried with i as passed to DateUtils; later days
                // of the month get empty lists so the list still has one slot per day.
                if (i <= 0) {
                    long dayStartTime = DateUtils.getStartTimeOfDaysAgo(i);
                    long dayEndTime = DateUtils.getEndTimeOfDaysAgo(i);
                    List<HeartRate> hrs = mHeartRateDAL.query(dayStartTime, dayEndTime);

                    // A null query result becomes an empty list, which keeps every day slot
                    // non-null.
                    if (hrs != null) {
                        dayLists.add(hrs);
                    } else {
                        dayLists.add(new ArrayList<HeartRate>());
                    }
                } else {
                    dayLists.add(new ArrayList<HeartRate>());
                }
                calendar.add(Calendar.DATE, 1);
                i++;
            }
            return dayLists;
        }

        @Override
        protected void onPostExecute(List<List<HeartRate>> dayLists) {
            HealthMonthFragment fragment = mReference.get();
            // Results are dropped if the fragment is gone or no longer attached, because the
            // update methods touch its views and resources.
            if (fragment != null && fragment.isAdded()) {
                fragment.onLoadRateComplete(dayLists);
            }
        }
    }

    /**
     * The header is computed first, then the chart is configured and filled; the three steps read
     * the same day lists and share no other state.
     */
    private void onLoadRateComplete(List<List<HeartRate>> dayLists) {
        updateRateHeader(dayLists);
        initRateChartView(dayLists);
        setRateChatData(dayLists);
    }

    /**
     * Readings of 0 or below add nothing to the sum and are not counted, so they don't pull a
     * day's average down. The month average is the integer mean of the daily averages over days
     * with at least one positive reading. Example: one day 70, 80, 0 gives 150 / 2 = 75, another
     * day 60 gives 60, and the month shows (75 + 60) / 2 = 67.
     */
    private void updateRateHeader(List<List<HeartRate>> dayLists) {
        int averageValue = 0;
        int validDays = 0;
        int highestRate = 0;
        int lowestRate = 0;
        for (List<HeartRate> hrs : dayLists) {
            int effectValueCount = 0;
            int valueSum = 0;
            for (HeartRate hr : hrs) {
                if (hr.getValue() > 0) {
                    effectValueCount++;
                }
                valueSum += hr.getValue();

                //最高
                if (highestRate < hr.getValue()) {
                    highestRate = hr.getValue();
                }

                //最低
                if (lowestRate == 0 || lowestRate > hr.getValue()) {
                    if (hr.getValue() > 0) {
                        lowestRate = hr.getValue();
                    }
                }
            }

            int average = 0;
            if (effectValueCount > 0) {
                validDays++;
                average = valueSum / effectValueCount;
            }
            averageValue += average;
        }
        // Without this guard a month with no valid days would divide by zero.
        if (validDays > 0) {
            averageValue = averageValue / validDays;
        }

        mAverageRate.setText("" + averageValue);
        mHighestRate.setText("" + highestRate);
        mLowestRate.setText("" + lowestRate);
    }

    /**
     * Runs on every load, so the axis labels always follow the day count of the month now shown.
     */
    private void initRateChartView(List<List<HeartRate>> dayLists) {
        mRateChart.setVisibility(View.VISIBLE);
        mRateChart.setDragEnabled(false);

        mRateChart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        mRateChart.setPinchZoom(true);

        mRateChart.getDescription().setEnabled(false);

        XAxis xAxis = mRateChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(7f);
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));
        // Each label is the day number: entry x 0 is labelled "1". A value past the last day gets
        // an empty label.
        final ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < dayLists.size(); i++) {
            xVals.add((i + 1) + "");
        }
        // Asks the axis for 13 labels, so not every day of the month gets one.
        xAxis.setLabelCount(13);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase axis) {
                if (v < xVals.size()) {
                    return xVals.get((int) v);
                } else {
                    return "";
                }
            }
        });

        YAxis leftAxis = mRateChart.getAxisLeft();
        leftAxis.setTextSize(7f);
        leftAxis.setTextColor(getResources().getColor(R.color.app_accent));
        leftAxis.setDrawZeroLine(false);
        // The y-axis starts at 0, which is where days without readings are drawn.
        leftAxis.setAxisMinimum(0);
        // The true flag forces exactly 5 evenly spaced labels.
        leftAxis.setLabelCount(5, true);

        YAxis rightAxis = mRateChart.getAxisRight();
        rightAxis.setEnabled(false);

        mRateChart.getLegend().setEnabled(false);
    }

    /**
     * Plots one point per day: the integer average of that day's positive readings, or 0 when the
     * day has none. Empty days therefore show as dips to the axis floor rather than gaps.
     */
    private void setRateChatData(List<List<HeartRate>> dayLists) {
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < dayLists.size(); i++) {
            List<HeartRate> hrs = dayLists.get(i);
            if (hrs.size() != 0) {
                //计算平均
                int effectValueCount = 0;
                int valueSum = 0;
                for (HeartRate hr : hrs) {
                    if (hr.getValue() > 0) {
                        effectValueCount++;
                    }
                    valueSum += hr.getValue();
                }
                int average = 0;
                if (effectValueCount > 0) {
                    average = valueSum / effectValueCount;
                }
                values.add(average);
            } else {
                values.add(0);
            }
        }
        // The line charts come from a second charting package whose Entry class shares its simple
        // name with the pie chart's, hence the full name.
        ArrayList<com.github.mikephil3.charting.data.Entry> yVals = new ArrayList<com.github.mikephil3.charting.data.Entry>();
        for (int i = 0; i < values.size(); i++) {
            final int value = values.get(i);
            yVals.add(new com.github.mikephil3.charting.data.Entry(i, value));
        }

        // After the first load the existing data set only gets new values, so the styling set
        // below is applied once per chart.
        if (mRateChart.getData() != null && mRateChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) mRateChart.getData().getDataSetByIndex(0)).setValues(yVals);
            mRateChart.getData().notifyDataChanged();
            mRateChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(yVals, "rate_chart");
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setColor(getResources().getColor(R.color.rate_chart_color));
            set1.setCircleColor(getResources().getColor(R.color.rate_chart_color));
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);
            set1.setDrawValues(false);

            // Below API 18 a plain fill colour is used instead of the gradient drawable.
            if (Build.VERSION.SDK_INT >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.dr_rate_chart_bg);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(getResources().getColor(R.color.rate_chart_color));
            }

            // create a data object with the datasets
            LineData data = new LineData(set1);
            mRateChart.setData(data);
        }
        mRateChart.invalidate();
    }

    /**
     * Loads one month of blood-oxygen readings with the same day walk as the heart-rate task: one
     * non-null list per day, and empty lists for days after today.
     */
    private static class LoadOxygenDataTask extends AsyncTask<Void, Void, List<List<BloodOxygen>>> {
        private final WeakReference<HealthMonthFragment> mReference;
        private final BloodOxygenDAL mBloodOxygenDAL;
        private final int mMonthIndex;

        public LoadOxygenDataTask(HealthMonthFragment fragment, BloodOxygenDAL dal, int monthIndex) {
            mReference = new WeakReference<>(fragment);
            mBloodOxygenDAL = dal;
            mMonthIndex = monthIndex;
        }

        @Override
        protected List<List<BloodOxygen>> doInBackground(Void... params) {
            Calendar calendar = Calendar.getInstance();
            // A copy of the same instant, moved back one day per step to find the 1st's offset
            // from today.
            Calendar now = (Calendar) calendar.clone();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, mMonthIndex);
            // Reads the day count after moving to the target month, so it matches that month's
            // length.
            int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            Date date = calendar.getTime();
            int i = 0;
            // day offset of the month's first day relative to today
            while (date.before(now.getTime())) {
                now.add(Calendar.DATE, -1);
                i--;
            }
            List<List<BloodOxygen>> dayLists = new ArrayList<List<BloodOxygen>>();
            for (int n = 0; n < daysInMonth; n++) {
                // Only days up to today are queried; days later in the month keep an empty slot.
                if (i <= 0) {
                    long dayStartTime = DateUtils.getStartTimeOfDaysAgo(i);
                    long dayEndTime = DateUtils.getEndTimeOfDaysAgo(i);
                    List<BloodOxygen> oxygens = mBloodOxygenDAL.query(dayStartTime, dayEndTime);

                    if (oxygens != null) {
                        dayLists.add(oxygens);
                    } else {
                        dayLists.add(new ArrayList<BloodOxygen>());
                    }
                } else {
                    dayLists.add(new ArrayList<BloodOxygen>());
                }
                calendar.add(Calendar.DATE, 1);
                i++;
            }
            return dayLists;
        }

        @Override
        protected void onPostExecute(List<List<BloodOxygen>> dayLists) {
            HealthMonthFragment fragment = mReference.get();
            // The fragment may be detached while the query runs; its views are then not touched.
            if (fragment != null && fragment.isAdded()) {
                fragment.onLoadOxygenComplete(dayLists);
            }
        }
    }

    /**
     * Header figures are computed before the chart is set up and filled.
     */
    private void onLoadOxygenComplete(List<List<BloodOxygen>> dayLists) {
        updateOxygenHeader(dayLists);
        updateOxygenChart(dayLists);
    }

    private void updateOxygenChart(List<List<BloodOxygen>> dayLists) {
        initOxygenChartView(dayLists);
        setOxygenChatData(dayLists);
    }

    /**
     * Same axis set-up as the heart-rate chart: day-number labels on the bottom, left axis from 0
     * with 5 labels, right axis and legend off.
     */
    private void initOxygenChartView(List<List<BloodOxygen>> dayLists) {
        mOxygenChart.setVisibility(View.VISIBLE);
        mOxygenChart.setDragEnabled(false);

        mOxygenChart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        mOxygenChart.setPinchZoom(true);

        mOxygenChart.getDescription().setEnabled(false);

        XAxis xAxis = mOxygenChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(7f);
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));
        // Label i is day i + 1, matching the x positions used in setOxygenChatData.
        final ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < dayLists.size(); i++) {
            xVals.add((i + 1) + "");
        }
        xAxis.setLabelCount(13);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase axis) {
                if (v < xVals.size()) {
                    return xVals.get((int) v);
                } else {
                    return "";
                }
            }
        });

        YAxis leftAxis = mOxygenChart.getAxisLeft();
        leftAxis.setTextSize(7f);
        leftAxis.setTextColor(getResources().getColor(R.color.app_accent));
        leftAxis.setDrawZeroLine(false);
        leftAxis.setAxisMinimum(0);
        leftAxis.setLabelCount(5, true);

        YAxis rightAxis = mOxygenChart.getAxisRight();
        rightAxis.setEnabled(false);

        mOxygenChart.getLegend().setEnabled(false);
    }

    /**
     * Plots one point per day: the average of that day's positive readings, or 0 when the day has
     * none or all its readings are 0.
     */
    private void setOxygenChatData(List<List<BloodOxygen>> dayLists) {
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < dayLists.size(); i++) {
            List<BloodOxygen> oxygens = dayLists.get(i);
            if (oxygens.size() != 0) {
                //计算平均
                int effectValueCount = 0;
                int valueSum = 0;
                for (BloodOxygen oxygen : oxygens) {
                    if (oxygen.getValue() > 0) {
                        effectValueCount++;
                    }
                    valueSum += oxygen.getValue();
                }
                int average = 0;
                if (effectValueCount > 0) {
                    average = valueSum / effectValueCount;
                }
                values.add(average);
            } else {
                values.add(0);
            }
        }
        ArrayList<com.github.mikephil3.charting.data.Entry> yVals = new ArrayList<com.github.mikephil3.charting.data.Entry>();
        for (int i = 0; i < values.size(); i++) {
            final int value = values.get(i);
            yVals.add(new com.github.mikephil3.charting.data.Entry(i, value));
        }

        // Reuses the existing data set after the first load instead of styling a new one.
        if (mOxygenChart.getData() != null && mOxygenChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) mOxygenChart.getData().getDataSetByIndex(0)).setValues(yVals);
            mOxygenChart.getData().notifyDataChanged();
            mOxygenChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(yVals, "oxygen_chart");
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setColor(getResources().getColor(R.color.oxygen_chart_color));
            set1.setCircleColor(getResources().getColor(R.color.oxygen_chart_color));
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);
            set1.setDrawValues(false);

            // The gradient fill drawable is only used from API 18 on; older devices fall back to a
            // solid colour.
            if (Build.VERSION.SDK_INT >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.dr_oxygen_chart_bg);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(getResources().getColor(R.color.oxygen_chart_color));
            }

            // create a data object with the datasets
            LineData data = new LineData(set1);
            mOxygenChart.setData(data);
        }
        mOxygenChart.invalidate();
    }

    /**
     * Like the heart-rate header: daily averages count only positive readings, the month figure
     * averages the valid days, and the lowest value ignores zeros.
     */
    private void updateOxygenHeader(List<List<BloodOxygen>> dayLists) {
        int averageValue = 0;
        int validDays = 0;
        int highestOxygen = 0;
        int lowestOxygen = 0;
        for (List<BloodOxygen> oxygens : dayLists) {
            int effectValueCount = 0;
            int valueSum = 0;
            for (BloodOxygen oxygen : oxygens) {
                if (oxygen.getValue() > 0) {
                    effectValueCount++;
                }
                valueSum += oxygen.getValue();

                //最高
                if (highestOxygen < oxygen.getValue()) {
                    // The reading is cast to int for display, so any fractional part is dropped.
                    highestOxygen = (int) oxygen.getValue();
                }

                //最低
                if (lowestOxygen == 0 || lowestOxygen > oxygen.getValue()) {
                    if (oxygen.getValue() > 0) {
                        lowestOxygen = (int) oxygen.getValue();
                    }
                }
            }

            int average = 0;
            if (effectValueCount > 0) {
                validDays++;
                average = valueSum / effectValueCount;
            }
            averageValue += average;
        }
        // Guards the division when no day had a positive reading.
        if (validDays > 0) {
            averageValue = averageValue / validDays;
        }

        mAverageOxygen.setText("" + averageValue);
        mHighestOxygen.setText("" + highestOxygen);
        mLowestOxygen.setText("" + lowestOxygen);
    }

    /**
     * The header must run before the chart: days without readings are plotted at mAverageSbp and
     * mAverageDbp, which the header sets.
     */
    private void onLoadPressureComplete(List<List<BloodPressure>> dayLists) {
        updatePressureHeader(dayLists);
        updatePressureChartView(dayLists);
    }

    /**
     * A reading counts when either pressure is above 0, so as for heart rate and oxygen, zero
     * values do not enter the daily averages. The month figures are the mean of daily averages over
     * days with at least one counted reading.
     */
    private void updatePressureHeader(List<List<BloodPressure>> dayLists) {
        // Reset first, so a month with no valid days shows 0/0 rather than the previous month's
        // figures.
        mAverageSbp = 0;
        mAverageDbp = 0;
        int validDays = 0;
        int totalSbp = 0;
        int totalDbp = 0;
        for (List<BloodPressure> pressures : dayLists) {
            int effectValueCount = 0;
            int sbpValueSum = 0;
            int dbpValueSum = 0;
            for (BloodPressure pressure : pressures) {
                // Systolic and diastolic share one count, so a reading with only one side above 0
                // still divides both sums.
                if (pressure.getSbp() > 0 || pressure.getDbp() > 0) {
                    effectValueCount++;
                }
                sbpValueSum += pressure.getSbp();
                dbpValueSum += pressure.getDbp();
            }

            int averageSbp = 0;
            int averageDbp = 0;
            if (effectValueCount > 0) {
                validDays++;
                averageSbp = sbpValueSum / effectValueCount;
                averageDbp = dbpValueSum / effectValueCount;
            }
            totalSbp += averageSbp;
            totalDbp += averageDbp;
        }

        // Both averages use the same day count, since a day is valid for both or for neither.
        if (validDays > 0) {
            mAverageSbp = totalSbp / validDays;
            mAverageDbp = totalDbp / validDays;
        }

        mAveragePressure.setText(mAverageSbp + "/" + mAverageDbp);
    }

    /**
     * Builds one systolic and one diastolic point per day. A day with readings gets its own
     * averages, or 0 if all its readings are 0. A day with no readings is drawn at the month
     * averages, so the lines stay level instead of dropping to 0.
     */
    private void updatePressureChartView(List<List<BloodPressure>> dayLists) {
        List<Integer> dbpValues = new ArrayList<>();
        List<Integer> sbpValues = new ArrayList<>();
        List<Integer> dateList = new ArrayList<>();
        for (int i = 0; i < dayLists.size(); i++) {
            List<BloodPressure> pressures = dayLists.get(i);
            if (pressures.size() != 0) {
                int effectValueCount = 0;
                int sbpValueSum = 0;
                int dbpValueSum = 0;
                for (BloodPressure pressure : pressures) {
                    if (pressure.getSbp() > 0 || pressure.getDbp() > 0) {
                        effectValueCount++;
                    }
                    sbpValueSum += pressure.getSbp();
                    dbpValueSum += pressure.getDbp();
                }
                int averageSbp = 0;
                int averageDbp = 0;
                if (effectValueCount > 0) {
                    averageSbp = sbpValueSum / effectValueCount;
                    averageDbp = dbpValueSum / effectValueCount;
                }

                sbpValues.add(averageSbp);
                dbpValues.add(averageDbp);

                dateList.add(i);
            } else {
                // Relies on updatePressureHeader having run for this same data.
                sbpValues.add(mAverageSbp);
                dbpValues.add(mAverageDbp);
            }
        }

        initPressureChart(dayLists);
        setPressureChartData(dbpValues, sbpValues, dateList);
    }

    /**
     * Same axis set-up as the other two line charts, applied on every load.
     */
    private void initPressureChart(List<List<BloodPressure>> dayLists) {
        mPressureChart.setVisibility(View.VISIBLE);
        mPressureChart.setDragEnabled(false);

        mPressureChart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        mPressureChart.setPinchZoom(true);

        mPressureChart.getDescription().setEnabled(false);

        XAxis xAxis = mPressureChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(7f);
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));
        // Day-number labels for the x positions; the lists passed to setPressureChartData have one
        // entry per day.
        final ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < dayLists.size(); i++) {
            xVals.add((i + 1) + "");
        }
        xAxis.setLabelCount(13);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase axis) {
                if (v < xVals.size()) {
                    return xVals.get((int) v);
                } else {
                    return "";
                }
            }
        });

        YAxis leftAxis = mPressureChart.getAxisLeft();
        leftAxis.setTextSize(7f);
        leftAxis.setTextColor(getResources().getColor(R.color.app_accent));
        leftAxis.setDrawZeroLine(false);
        leftAxis.setAxisMinimum(0);
        leftAxis.setLabelCount(5, true);

        YAxis rightAxis = mPressureChart.getAxisRight();
        rightAxis.setEnabled(false);

        mPressureChart.getLegend().setEnabled(false);
    }

    /**
     * Both value lists are turned into entries at x equal to the day index, so the two lines share
     * x positions.
     */
    private void setPressureChartData(List<Integer> dbpValues, List<Integer> sbpValues, List<Integer> dateList) {
        ArrayList<com.github.mikephil3.charting.data.Entry> dbpVals = new ArrayList<com.github.mikephil3.charting.data.Entry>();
        for (int i = 0; i < dbpValues.size(); i++) {
            final int value = dbpValues.get(i);
            dbpVals.add(new com.github.mikephil3.charting.data.Entry(i, value));
        }

        ArrayList<com.github.mikephil3.charting.data.Entry> sbpVals = new ArrayList<com.github.mikephil3.charting.data.Entry>();
        for (int i = 0; i < sbpValues.size(); i++) {
            final int value = sbpValues.get(i);
            sbpVals.add(new com.github.mikephil3.charting.data.Entry(i, value));
        }


        // The update branch expects data set 0 to be diastolic and 1 systolic, the order in which
        // the creation branch below adds them.
        if (mPressureChart.getData() != null && mPressureChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) mPressureChart.getData().getDataSetByIndex(0)).setValues(dbpVals);
            ((LineDataSet) mPressureChart.getData().getDataSetByIndex(1)).setValues(sbpVals);
            mPressureChart.getData().notifyDataChanged();
            mPressureChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(dbpVals, "dbp_chart");
            // Pressure lines are straight and unfilled, unlike the curved, filled heart-rate and
            // oxygen lines.
            set1.setMode(LineDataSet.Mode.LINEAR);
            set1.setColor(getResources().getColor(R.color.dbp_pressure_color));
            set1.setCircleColor(getResources().getColor(R.color.dbp_pressure_color));
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(false);
            set1.setDrawValues(false);
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);

            LineDataSet set2 = new LineDataSet(sbpVals, "sbp_chart");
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
            set2.setFormSize(15.f);

            // create a data object with the datasets
            LineData data = new LineData(set1, set2);
            mPressureChart.setData(data);
        }
        mPressureChart.invalidate();
    }

    /**
     * Loads one month of blood-pressure readings with the same day walk as the other two tasks,
     * returning one non-null list per day.
     */
    private static class LoadPressureDataTask extends AsyncTask<Void, Void, List<List<BloodPressure>>> {
        private final WeakReference<HealthMonthFragment> mReference;
        private final BloodPressureDAL mBloodPressureDAL;
        private final int mMonthIndex;

        public LoadPressureDataTask(HealthMonthFragment fragment, BloodPressureDAL dal, int monthIndex) {
            mReference = new WeakReference<>(fragment);
            mBloodPressureDAL = dal;
            mMonthIndex = monthIndex;
        }

        @Override
        protected List<List<BloodPressure>> doInBackground(Void... params) {
            Calendar calendar = Calendar.getInstance();
            // A copy of the same instant, used only to count days back to the month's 1st.
            Calendar now = (Calendar) calendar.clone();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, mMonthIndex);
            // The day count of the target month sets how many day slots are returned.
            int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            Date date = calendar.getTime();
            int i = 0;
            // day offset of the month's first day relative to today
            while (date.before(now.getTime())) {
                now.add(Calendar.DATE, -1);
                i--;
            }
            List<List<BloodPressure>> dayLists = new ArrayList<List<BloodPressure>>();
            for (int n = 0; n < daysInMonth; n++) {
                // Days after today are not queried; they get empty lists, which the chart then
                // fills with the month averages.
                if (i <= 0) {
                    long dayStartTime = DateUtils.getStartTimeOfDaysAgo(i);
                    long dayEndTime = DateUtils.getEndTimeOfDaysAgo(i);
                    List<BloodPressure> pressures = mBloodPressureDAL.query(dayStartTime, dayEndTime);

                    if (pressures != null) {
                        dayLists.add(pressures);
                    } else {
                        dayLists.add(new ArrayList<BloodPressure>());
                    }
                } else {
                    dayLists.add(new ArrayList<BloodPressure>());
                }
                calendar.add(Calendar.DATE, 1);
                i++;
            }
            return dayLists;
        }

        @Override
        protected void onPostExecute(List<List<BloodPressure>> dayLists) {
            HealthMonthFragment fragment = mReference.get();
            // Skips the update when the fragment has been collected or detached, as its views may
            // no longer exist.
            if (fragment != null && fragment.isAdded()) {
                fragment.onLoadPressureComplete(dayLists);
            }
        }
    }

}
