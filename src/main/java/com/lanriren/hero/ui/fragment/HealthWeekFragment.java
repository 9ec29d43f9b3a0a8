/*
 * Shows one week of health-watch history: heart rate, blood oxygen and blood pressure, each as
 * header figures and a Monday-to-Sunday line chart. A call to update, or a later onResume, starts
 * three AsyncTasks in parallel. On a pool thread, each task turns a week offset into seven per-day
 * DAL queries and returns exactly seven lists, Monday first, with empty lists for days after
 * today. On the main thread, each result goes to its own header method and then its chart method,
 * but only if the fragment is still attached. The blood pressure header must run before its chart,
 * because the chart reuses the week averages stored in mAverageSbp and mAverageDbp.
 */
package com.lanriren.hero.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.lanriren.hero.R;
import com.lanriren.hero.db.bean.BloodOxygen;
import com.lanriren.hero.db.bean.BloodPressure;
import com.lanriren.hero.db.bean.HeartRate;
import com.lanriren.hero.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.hero.db.sqlitedal.BloodPressureDAL;
import com.lanriren.hero.db.sqlitedal.HeartRateDAL;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;
import com.lanriren.hero.utils.DateUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 健康手表-周历史
 *
 */
public class HealthWeekFragment extends HomeBaseFragment {

    /**
     * Week index waiting to be loaded once the DALs exist. The value 100 marks that nothing is
     * pending, and update sets it back whenever it starts a load itself.
     */
    private int mDataIndex = 100;
    /**
     * Week averages of systolic and diastolic pressure. updatePressureHeader writes them and
     * updatePressureChartView reads them to fill days with no readings, so they are shared state
     * between those two calls.
     */
    private int mAverageSbp = 0;
    private int mAverageDbp = 0;

    /**
     * Header text and chart views bound once in initUIView. They are written only on the main
     * thread, from the tasks' onPostExecute callbacks.
     */
    private TextView mAverageRate;
    private TextView mHighestRate;
    private TextView mLowestRate;
    private LineChart mRateChart;
    private TextView mAveragePressure;
    private LineChart mPressureChart;
    private TextView mAverageOxygen;
    private TextView mHighestOxygen;
    private TextView mLowestOxygen;
    private LineChart mOxygenChart;

    /**
     * Null until initData runs. update treats a null mHeartRateDAL as the sign that loading must
     * wait for onResume.
     */
    private HeartRateDAL mHeartRateDAL;
    private BloodOxygenDAL mBloodOxygenDAL;
    private BloodPressureDAL mBloodPressureDAL;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = this.getClass().getSimpleName();
        View parentView = inflater.inflate(R.layout.fragment_health_week_history, null);
        initUIView(parentView);
        return parentView;
    }

    private void initUIView(View parent) {
        // Each id must exist in fragment_health_week_history, otherwise the field stays null and
        // the first header or chart update throws.
        mAverageRate = (TextView) parent.findViewById(R.id.average_rate);
        mHighestRate = (TextView) parent.findViewById(R.id.highest_rate);
        mLowestRate = (TextView) parent.findViewById(R.id.lowest_rate);
        mRateChart = (LineChart) parent.findViewById(R.id.rate_chart);
        mAveragePressure = (TextView) parent.findViewById(R.id.average_pressure);
        mPressureChart = (LineChart) parent.findViewById(R.id.pressure_chart);
        mAverageOxygen = (TextView) parent.findViewById(R.id.average_oxygen);
        mHighestOxygen = (TextView) parent.findViewById(R.id.highest_oxygen);
        mLowestOxygen = (TextView) parent.findViewById(R.id.lowest_oxygen);
        mOxygenChart = (LineChart) parent.findViewById(R.id.oxygen_chart);
    }

    @Override
    protected void initData() {
        // Each load task takes these references at construction, so they must be set before
        // startLoadData runs.
        mHeartRateDAL = new HeartRateDAL();
        mBloodOxygenDAL = new BloodOxygenDAL();
        mBloodPressureDAL = new BloodPressureDAL();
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
        // Runs a load that update deferred. The stored index is not cleared here, so every later
        // resume reloads that same week until update is called again after initialization.
        if (mDataIndex != 100) {
            startLoadData(mDataIndex);
        }
    }

    /**
     * Before initData has created the DALs, the index is only stored for onResume. Afterwards, the
     * pending marker is cleared and the three loads start at once.
     */
    public void update(int dataIndex) {
        if (mHeartRateDAL == null) {
            mDataIndex = dataIndex;
        } else {
            mDataIndex = 100;
            startLoadData(dataIndex);
        }
    }


    /**
     * Each task receives dataIndex + 3 as its week offset, and offset 0 means the week containing
     * today. So dataIndex -3 loads this week and -4 the week before. The tasks run concurrently on
     * the shared pool, so their results may arrive in any order, and each one updates only its own
     * views.
     */
    private void startLoadData(int dataIndex) {
        new LoadRateDataTask(this, mHeartRateDAL, dataIndex + 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new LoadOxygenDataTask(this, mBloodOxygenDAL, dataIndex + 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new LoadPressureDataTask(this, mBloodPressureDAL, dataIndex + 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * ************************************************************
     * Function:
     * 心率
     * *************************************************************
     */
    private void onLoadRateComplete(List<List<HeartRate>> data) {
        // The header is filled first, then the chart is reconfigured, then the new values are set;
        // all three steps run on every load.
        updateRateHeader(data);
        initRateChartView();
        setRateChatData(data);
    }

    /**
     * Highest is the largest reading, and lowest is the smallest positive reading, staying 0 if
     * none is positive. The average is a mean of daily means, both using integer division. A day's
     * sum of all values is divided by its count of positive readings. Example: Monday 70 and 80
     * gives 75, Tuesday 90 gives 90, other days are empty, so the header shows 82, 90 and 70.
     */
    private void updateRateHeader(List<List<HeartRate>> data) {
        int highest = 0, lowest = 0, total = 0, average = 0;
        int days = 0;
        for (List<HeartRate> list : data) {
            int count = 0, dayTotal = 0, dayAverage = 0;
            for (HeartRate rate : list) {
                if (rate.getValue() > 0) {
                    count++;
                }
                // Non-positive readings are still added to the sum, although count only includes
                // positive ones.
                dayTotal += rate.getValue();
                if (highest < rate.getValue()) {
                    highest = rate.getValue();
                }
                // Leaves lowest unchanged when the reading is not positive, or when lowest is
                // already set and not greater than this reading. A value of 0 therefore stands for
                // unset.
                if (!(lowest == 0 || lowest > rate.getValue()) || !(rate.getValue() > 0)) {
                    continue;
                }
                lowest = rate.getValue();
            }
            // A day with no positive reading adds 0 to total but does not raise days, so it is
            // left out of the week average.
            if (count > 0) {
                days++;
                dayAverage = dayTotal / count;
            }
            total += dayAverage;
        }
        if (days > 0) {
            average = total / days;
        }
        mAverageRate.setText(average + "");
        mHighestRate.setText(highest + "");
        mLowestRate.setText(lowest + "");
    }

    /**
     * Applies interaction and axis settings again on every load. The left axis starts at 0, so
     * days plotted as 0 sit on the bottom edge.
     */
    private void initRateChartView() {
        mRateChart.setVisibility(View.VISIBLE);
        mRateChart.setDragEnabled(false);// 不允许拖动
        mRateChart.setScaleEnabled(false);// 不允许缩放
        mRateChart.setPinchZoom(true);
        mRateChart.getDescription().setEnabled(false);

        XAxis xAxis = mRateChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(7f);
        xAxis.setTextColor(getResources().getColor(R.color.history_health_chart_text));
        final ArrayList<String> xVals = new ArrayList<>();
        xVals.add(getResources().getString(R.string.monday));
        xVals.add(getResources().getString(R.string.tuesday));
        xVals.add(getResources().getString(R.string.wednesday));
        xVals.add(getResources().getString(R.string.thursday));
        xVals.add(getResources().getString(R.string.friday));
        xVals.add(getResources().getString(R.string.saturday));
        xVals.add(getResources().getString(R.string.sunday));
        // Five labels are requested for seven day positions, so the library may leave some weekday
        // names out.
        xAxis.setLabelCount(5);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Positions 0 to 6 map to Monday through Sunday by truncation, matching the entry
                // x values set in setRateChatData. Positions of 7 or more get an empty label.
                if (value < xVals.size()) {
                    return xVals.get((int) value);
                }
                return "";
            }
        });

        YAxis leftAxis = mRateChart.getAxisLeft();
        leftAxis.setTextSize(7f);
        leftAxis.setTextColor(getResources().getColor(R.color.history_health_chart_text));
        leftAxis.setDrawZeroLine(false);
        leftAxis.setAxisMinimum(0);
        leftAxis.setLabelCount(5, true);

        YAxis rightAxis = mRateChart.getAxisRight();
        rightAxis.setEnabled(false);

        mRateChart.getLegend().setEnabled(false);
    }

    /**
     * Builds seven points, x 0 for Monday to 6 for Sunday. Each point is the day's integer mean,
     * using the same rules as updateRateHeader. A day that is empty, or has no positive reading,
     * is plotted as 0. Reads indexes 0 to 6, so it needs the seven lists the task always returns.
     */
    private void setRateChatData(List<List<HeartRate>> data) {
        List<Integer> rateValues = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            List<HeartRate> rates = data.get(i);
            if (rates.size() != 0) {
                int count = 0, dayTotal = 0, dayAverage = 0;
                for (HeartRate rate : data.get(i)) {
                    if (rate.getValue() > 0) {
                        count++;
                    }
                    dayTotal += rate.getValue();
                }
                if (count > 0) {
                    dayAverage = dayTotal / count;
                }
                rateValues.add(dayAverage);
            } else {
                rateValues.add(0);
            }
        }
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < rateValues.size(); i++) {
            int val1 = rateValues.get(i);
            values.add(new Entry(i, val1));
        }

        LineDataSet rateLine;
        // After the first load, the existing data set is reused: only its values are swapped and
        // the chart is notified. This keeps the styling below from being applied more than once.
        if (mRateChart.getData() != null &&
                mRateChart.getData().getDataSetCount() > 0) {
            rateLine = (LineDataSet) mRateChart.getData().getDataSetByIndex(0);
            rateLine.setValues(values);
            mRateChart.getData().notifyDataChanged();
            mRateChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            rateLine = new LineDataSet(values, "rate_chart");

            rateLine.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            rateLine.setColor(getResources().getColor(R.color.rate_chart_color));
            rateLine.setCircleColor(getResources().getColor(R.color.rate_chart_color));
            rateLine.setLineWidth(2f);
            rateLine.setCircleRadius(3f);
            rateLine.setDrawCircleHole(false);
            rateLine.setValueTextSize(9f);
            rateLine.setDrawFilled(true);
            rateLine.setFormLineWidth(1f);
            rateLine.setFormSize(15.f);
            rateLine.setDrawValues(false);

            // Drawable gradient fills are used only from API 18 up, and older devices get a flat
            // fill colour.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.dr_rate_chart_bg);
                rateLine.setFillDrawable(drawable);
            } else {
                rateLine.setFillColor(getResources().getColor(R.color.rate_chart_color));
            }

            // create a data object with the data sets
            LineData dataSet = new LineData(rateLine);

            // set data
            mRateChart.setData(dataSet);
        }
        // Redraws after either branch so the new values appear.
        mRateChart.invalidate();
    }

    /**
     * Loads one week of heart-rate readings off the main thread. The weak reference lets the
     * fragment be collected while a query is still running.
     */
    private static class LoadRateDataTask extends AsyncTask<Void, Void, List<List<HeartRate>>> {

        private final WeakReference<HealthWeekFragment> mReference;
        private final HeartRateDAL mHeartRateDAL;
        private final int mWeekIndex;

        public LoadRateDataTask(HealthWeekFragment fragment, HeartRateDAL dal, int week) {
            mReference = new WeakReference<>(fragment);
            mHeartRateDAL = dal;
            mWeekIndex = week;
        }

        @Override
        protected List<List<HeartRate>> doInBackground(Void... params) {
            // day holds the signed offset from today, in days, of the calendar date. The calendar
            // moves by whole weeks and then walks back to Monday, decreasing day as it goes.
            // Example: on a Wednesday with week 0, day ends at -2, so the loop visits offsets -2
            // through 4, Monday to Sunday.
            int day = mWeekIndex * 7;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, mWeekIndex * 7);
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                day--;
            }
            List<List<HeartRate>> rateList = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                // Only today and past days, offset 0 or below, are queried. Later days get an
                // empty list, so the result always holds seven entries.
                if (day <= 0) {
                    long startDay = DateUtils.getStartTimeOfDaysAgo(day);
                    long endDay = DateUtils.getEndTimeOfDaysAgo(day);
                    List<HeartRate> rates = mHeartRateDAL.query(startDay, endDay);
                    // A null query result becomes an empty list, so the header and chart code can
                    // call size and iterate on every day without null checks.
                    if (rates != null) {
                        rateList.add(rates);
                    } else {
                        rateList.add(new ArrayList<HeartRate>());
                    }
                } else {
                    rateList.add(new ArrayList<HeartRate>());
                }
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                day++;
            }
            return rateList;
        }

        @Override
        protected void onPostExecute(List<List<HeartRate>> data) {
            final HealthWeekFragment fragment = mReference.get();
            // Drops the result if the fragment was collected or detached, because the update code
            // needs its views, resources and activity.
            if (fragment != null && fragment.isAdded()) {
                fragment.onLoadRateComplete(data);
            }
        }
    }

    /**
     * ************************************************************
     * Function:
     * 血氧
     * *************************************************************
     */

    private void onLoadOxygenComplete(List<List<BloodOxygen>> data) {
        // Same order as the heart-rate path: header figures first, then chart setup and data.
        updateOxygenHeader(data);
        updateOxygenChart(data);
    }

    private void updateOxygenChart(List<List<BloodOxygen>> data) {
        initOxygenChartView();
        setOxygenChatData(data);
    }

    /**
     * Same settings as the heart-rate chart, and the x formatter again maps 0 to 6 onto Monday to
     * Sunday.
     */
    private void initOxygenChartView() {
        mOxygenChart.setVisibility(View.VISIBLE);
        mOxygenChart.setDragEnabled(false);// 不允许拖动
        mOxygenChart.setScaleEnabled(false);// 不允许缩放
        mOxygenChart.setPinchZoom(true);
        mOxygenChart.getDescription().setEnabled(false);

        XAxis xAxis = mOxygenChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(7f);
        xAxis.setTextColor(getResources().getColor(R.color.history_health_chart_text));
        final ArrayList<String> xVals = new ArrayList<>();
        xVals.add(getResources().getString(R.string.monday));
        xVals.add(getResources().getString(R.string.tuesday));
        xVals.add(getResources().getString(R.string.wednesday));
        xVals.add(getResources().getString(R.string.thursday));
        xVals.add(getResources().getString(R.string.friday));
        xVals.add(getResources().getString(R.string.saturday));
        xVals.add(getResources().getString(R.string.sunday));
        xAxis.setLabelCount(5);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < xVals.size()) {
                    return xVals.get((int) value);
                }
                return "";
            }
        });

        YAxis leftAxis = mOxygenChart.getAxisLeft();
        leftAxis.setTextSize(7f);
        leftAxis.setTextColor(getResources().getColor(R.color.history_health_chart_text));
        leftAxis.setDrawZeroLine(false);
        leftAxis.setAxisMinimum(0);
        leftAxis.setLabelCount(5, true);
        YAxis rightAxis = mOxygenChart.getAxisRight();
        rightAxis.setEnabled(false);

        mOxygenChart.getLegend().setEnabled(false);
    }

    /**
     * Seven daily means, using the same counting rules as setRateChatData. Empty days and days
     * with no positive reading plot as 0.
     */
    private void setOxygenChatData(List<List<BloodOxygen>> data) {
        List<Integer> oxygenValues = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            List<BloodOxygen> oxygens = data.get(i);
            if (oxygens.size() != 0) {
                int count = 0, dayTotal = 0, dayAverage = 0;
                for (BloodOxygen oxygen : data.get(i)) {
                    if (oxygen.getValue() > 0) {
                        count++;
                    }
                    // The compound += narrows the running sum back to int after each reading is
                    // added.
                    dayTotal += oxygen.getValue();
                }
                if (count > 0) {
                    dayAverage = dayTotal / count;
                }
                oxygenValues.add(dayAverage);
            } else {
                oxygenValues.add(0);
            }
        }
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < oxygenValues.size(); i++) {
            int val1 = oxygenValues.get(i);
            values.add(new Entry(i, val1));
        }

        LineDataSet oxygenLine;
        // From the second load on, reuses the one existing data set and only swaps its values, as
        // the heart-rate chart does.
        if (mOxygenChart.getData() != null &&
                mOxygenChart.getData().getDataSetCount() > 0) {
            oxygenLine = (LineDataSet) mOxygenChart.getData().getDataSetByIndex(0);
            oxygenLine.setValues(values);
            mOxygenChart.getData().notifyDataChanged();
            mOxygenChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            oxygenLine = new LineDataSet(values, "oxygen_chart");

            oxygenLine.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            oxygenLine.setColor(getResources().getColor(R.color.oxygen_chart_color));
            oxygenLine.setCircleColor(getResources().getColor(R.color.oxygen_chart_color));
            oxygenLine.setLineWidth(2f);
            oxygenLine.setCircleRadius(3f);
            oxygenLine.setDrawCircleHole(false);
            oxygenLine.setValueTextSize(9f);
            oxygenLine.setDrawFilled(true);
            oxygenLine.setFormLineWidth(1f);
            oxygenLine.setFormSize(15.f);
            oxygenLine.setDrawValues(false);

            // Drawable fill from API 18 up, flat colour below, as for the heart-rate line.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Drawable drawable = ContextCompat.getDrawable(getActivity(),R.drawable.dr_oxygen_chart_bg);
                oxygenLine.setFillDrawable(drawable);
            } else {
                oxygenLine.setFillColor(getResources().getColor(R.color.oxygen_chart_color));
            }

            // create a data object with the data sets
            LineData dataSet = new LineData(oxygenLine);

            // set data
            mOxygenChart.setData(dataSet);
        }
        mOxygenChart.invalidate();
    }

    /**
     * Same rules as updateRateHeader. The comparisons use each reading as returned, while highest
     * and lowest store it cast to int, so fractions are dropped from the header figures.
     */
    private void updateOxygenHeader(List<List<BloodOxygen>> data) {
        int highest = 0, lowest = 0, total = 0, average = 0;
        int days = 0;
        for (List<BloodOxygen> list : data) {
            int count = 0, dayTotal = 0, dayAverage = 0;
            for (BloodOxygen oxygen : list) {
                if (oxygen.getValue() > 0) {
                    count++;
                }
                dayTotal += oxygen.getValue();
                if (highest < oxygen.getValue()) {
                    highest = (int) oxygen.getValue();
                }
                if (!(lowest == 0 || lowest > oxygen.getValue()) || !(oxygen.getValue() > 0)) {
                    continue;
                }
                lowest = (int) oxygen.getValue();
            }
            if (count > 0) {
                days++;
                dayAverage = dayTotal / count;
            }
            total += dayAverage;
        }
        if (days > 0) {
            average = total / days;
        }
        mAverageOxygen.setText(average + "");
        mHighestOxygen.setText(highest + "");
        mLowestOxygen.setText(lowest + "");
    }

    /**
     * Same week walk and per-day querying as LoadRateDataTask, run against BloodOxygenDAL.
     */
    private static class LoadOxygenDataTask extends AsyncTask<Void, Void, List<List<BloodOxygen>>> {

        private final WeakReference<HealthWeekFragment> mReference;
        private final BloodOxygenDAL mBloodOxygenDAL;
        private final int mWeekIndex;

        public LoadOxygenDataTask(HealthWeekFragment fragment, BloodOxygenDAL dal, int week) {
            mReference = new WeakReference<>(fragment);
            mBloodOxygenDAL = dal;
            mWeekIndex = week;
        }

        @Override
        protected List<List<BloodOxygen>> doInBackground(Void... params) {
            // day ends as the offset from today of the requested week's Monday, and the loop below
            // steps it one day at a time.
            int day = mWeekIndex * 7;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, mWeekIndex * 7);
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                day--;
            }
            List<List<BloodOxygen>> rateList = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                // Days after today are not queried and stay empty lists, keeping the result at
                // seven entries.
                if (day <= 0) {
                    long startDay = DateUtils.getStartTimeOfDaysAgo(day);
                    long endDay = DateUtils.getEndTimeOfDaysAgo(day);
                    List<BloodOxygen> oxygens = mBloodOxygenDAL.query(startDay, endDay);
                    if (oxygens != null) {
                        rateList.add(oxygens);
                    } else {
                        rateList.add(new ArrayList<BloodOxygen>());
                    }
                } else {
                    rateList.add(new ArrayList<BloodOxygen>());
                }
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                day++;
            }
            return rateList;
        }

        @Override
        protected void onPostExecute(List<List<BloodOxygen>> data) {
            final HealthWeekFragment fragment = mReference.get();
            // Skips the update if the fragment is gone or detached, as in the heart-rate task.
            if (fragment != null && fragment.isAdded()) {
                fragment.onLoadOxygenComplete(data);
            }
        }
    }


    /**
     * ************************************************************
     * Function:
     * 血压
     * *************************************************************
     */

    private void onLoadPressureComplete(List<List<BloodPressure>> data) {
        // Order matters: updatePressureHeader sets mAverageSbp and mAverageDbp, which
        // updatePressureChartView uses for days without readings.
        updatePressureHeader(data);
        updatePressureChartView(data);
    }

    /**
     * A reading counts when either pressure is positive, and both daily sums are divided by that
     * one count. The week figures are the mean of the daily means over days with a counted
     * reading. Example: Monday 120/80 and 130/90 gives 125/85, Thursday gives 110/70, so the
     * header shows 117/77.
     */
    private void updatePressureHeader(List<List<BloodPressure>> data) {
        int totalSbp = 0, totalDbp = 0;
        int days = 0;
        // Reset so that a week with no counted reading shows 0/0, and the chart fills with 0
        // rather than with a previous load's averages.
        mAverageSbp = 0;
        mAverageDbp = 0;
        for (List<BloodPressure> list : data) {
            int count = 0, daySbpTotal = 0, dayDbpTotal = 0;
            int daySbpAverage = 0, dayDbpAverage = 0;
            for (BloodPressure oxygen : list) {
                if (oxygen.getSbp() > 0 || oxygen.getDbp() > 0) {
                    count++;
                }
                daySbpTotal += oxygen.getSbp();
                dayDbpTotal += oxygen.getDbp();
            }
            if (count > 0) {
                days++;
                daySbpAverage = daySbpTotal / count;
                dayDbpAverage = dayDbpTotal / count;
            }
            totalSbp += daySbpAverage;
            totalDbp += dayDbpAverage;
        }
        if (days > 0) {
            mAverageSbp = totalSbp / days;
            mAverageDbp = totalDbp / days;
        }
        mAveragePressure.setText(mAverageSbp + "/" + mAverageDbp);
    }

    /**
     * Builds per-day systolic and diastolic values, and records in markList the index of every day
     * whose list was non-empty. A day with an empty list is plotted at the week average, so both
     * lines stay level across gaps instead of dropping to 0. A non-empty day with no counted
     * reading still plots 0 and is marked.
     */
    private void updatePressureChartView(List<List<BloodPressure>> data) {
        List<Integer> sbpList = new ArrayList<>();
        List<Integer> dbpList = new ArrayList<>();
        final List<Integer> markList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            List<BloodPressure> pressures = data.get(i);
            if (pressures.size() != 0) {
                int count = 0, daySbpTotal = 0, dayDbpTotal = 0;
                int daySbpAverage = 0, dayDbpAverage = 0;
                for (BloodPressure oxygen : data.get(i)) {
                    if (oxygen.getSbp() > 0 || oxygen.getDbp() > 0) {
                        count++;
                    }
                    daySbpTotal += oxygen.getSbp();
                    dayDbpTotal += oxygen.getDbp();
                }
                if (count > 0) {
                    daySbpAverage = daySbpTotal / count;
                    dayDbpAverage = dayDbpTotal / count;
                }
                sbpList.add(daySbpAverage);
                dbpList.add(dayDbpAverage);
                markList.add(i);
            } else {
                sbpList.add(mAverageSbp);
                dbpList.add(mAverageDbp);
            }

        }
        initPressureChart();
        // Diastolic values are passed first, matching data set index 0 in setPressureChartData.
        setPressureChartData(dbpList, sbpList, markList);
    }

    /**
     * Same interaction and axis settings as the other two charts, applied again on each load.
     */
    private void initPressureChart() {
        mPressureChart.setVisibility(View.VISIBLE);
        mPressureChart.setDragEnabled(false);// 不允许拖动
        mPressureChart.setScaleEnabled(false);// 不允许缩放
        mPressureChart.setPinchZoom(true);
        mPressureChart.getDescription().setEnabled(false);

        XAxis xAxis = mPressureChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(7f);
        xAxis.setTextColor(getResources().getColor(R.color.history_health_chart_text));
        final ArrayList<String> xVals = new ArrayList<>();
        xVals.add(getResources().getString(R.string.monday));
        xVals.add(getResources().getString(R.string.tuesday));
        xVals.add(getResources().getString(R.string.wednesday));
        xVals.add(getResources().getString(R.string.thursday));
        xVals.add(getResources().getString(R.string.friday));
        xVals.add(getResources().getString(R.string.saturday));
        xVals.add(getResources().getString(R.string.sunday));
        xAxis.setLabelCount(5);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < xVals.size()) {
                    return xVals.get((int) value);
                }
                return "";
            }
        });

        YAxis leftAxis = mPressureChart.getAxisLeft();
        leftAxis.setTextSize(7f);
        leftAxis.setTextColor(getResources().getColor(R.color.history_health_chart_text));
        leftAxis.setDrawZeroLine(false);
        leftAxis.setAxisMinimum(0);
        leftAxis.setLabelCount(5, true);

        YAxis rightAxis = mPressureChart.getAxisRight();
        rightAxis.setEnabled(false);

        mPressureChart.getLegend().setEnabled(false);
    }

    /**
     * Entry x values are list positions 0 to 6. These line up with the markList indexes and with
     * the weekday labels from the x formatter.
     */
    private void setPressureChartData(List<Integer> dbpList, List<Integer> sbpList, final List<Integer> markList) {

        ArrayList<Entry> dbpValues = new ArrayList<>();
        for (int i = 0; i < dbpList.size(); i++) {
            int val1 = dbpList.get(i);
            dbpValues.add(new Entry(i, val1));
        }
        ArrayList<Entry> sbpValues = new ArrayList<>();
        for (int i = 0; i < sbpList.size(); i++) {
            int val1 = sbpList.get(i);
            sbpValues.add(new Entry(i, val1));
        }

        LineDataSet dbpLine;
        LineDataSet sbpLine;
        // The reuse branch expects set 0 to be diastolic and set 1 systolic, the order in which
        // LineData is built below.
        if (mPressureChart.getData() != null &&
                mPressureChart.getData().getDataSetCount() > 0) {
            dbpLine = (LineDataSet) mPressureChart.getData().getDataSetByIndex(0);
            dbpLine.setValues(dbpValues);
            sbpLine = (LineDataSet) mPressureChart.getData().getDataSetByIndex(1);
            sbpLine.setValues(sbpValues);
            mPressureChart.getData().notifyDataChanged();
            mPressureChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            dbpLine = new LineDataSet(dbpValues, "dbp_chart");
            dbpLine.setMode(LineDataSet.Mode.LINEAR);
            dbpLine.setColor(getResources().getColor(R.color.dbp_pressure_color));
            dbpLine.setCircleColor(getResources().getColor(R.color.dbp_pressure_color));
            dbpLine.setLineWidth(2f);
            dbpLine.setCircleRadius(3f);
            dbpLine.setDrawCircleHole(false);
            dbpLine.setValueTextSize(9f);
            dbpLine.setDrawFilled(false);
            dbpLine.setDrawValues(false);
            dbpLine.setFormLineWidth(1f);
            dbpLine.setFormSize(15.f);
            sbpLine = new LineDataSet(sbpValues, "sbp_chart");
            sbpLine.setMode(LineDataSet.Mode.LINEAR);
            sbpLine.setColor(getResources().getColor(R.color.sbp_pressure_color));
            sbpLine.setCircleColor(getResources().getColor(R.color.sbp_pressure_color));
            sbpLine.setLineWidth(2f);
            sbpLine.setCircleRadius(3f);
            sbpLine.setDrawCircleHole(false);
            sbpLine.setValueTextSize(9f);
            sbpLine.setDrawFilled(false);
            sbpLine.setDrawValues(false);
            sbpLine.setFormLineWidth(1f);
            sbpLine.setFormSize(15.f);
            // create a data object with the data sets
            LineData dataSet = new LineData(dbpLine, sbpLine);
            // set data
            mPressureChart.setData(dataSet);
        }
        // The value formatter is replaced on every load because it captures this load's markList.
        // It returns the integer value only at marked days and an empty string elsewhere, so
        // filled-in average points get no text.
        List<ILineDataSet> sets = mPressureChart.getLineData().getDataSets();
        for (ILineDataSet iSet : sets) {
            LineDataSet set = (LineDataSet) iSet;
            set.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    if (markList.contains((int) entry.getX())) {
                        return "" + (int) value;
                    }
                    return "";
                }
            });
        }
        mPressureChart.invalidate();
    }

    /**
     * Same week walk and per-day querying as LoadRateDataTask, run against BloodPressureDAL.
     */
    private static class LoadPressureDataTask extends AsyncTask<Void, Void, List<List<BloodPressure>>> {

        private final WeakReference<HealthWeekFragment> mReference;
        private final BloodPressureDAL mBloodPressureDAL;
        private final int mWeekIndex;

        public LoadPressureDataTask(HealthWeekFragment fragment, BloodPressureDAL dal, int week) {
            mReference = new WeakReference<>(fragment);
            mBloodPressureDAL = dal;
            mWeekIndex = week;
        }

        @Override
        protected List<List<BloodPressure>> doInBackground(Void... params) {
            int day = mWeekIndex * 7;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, mWeekIndex * 7);
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                day--;
            }
            List<List<BloodPressure>> rateList = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                // Only today and earlier days are queried; later days of the week get empty lists,
                // which the chart then fills with the week average.
                if (day <= 0) {
                    long startDay = DateUtils.getStartTimeOfDaysAgo(day);
                    long endDay = DateUtils.getEndTimeOfDaysAgo(day);
                    List<BloodPressure> oxygens = mBloodPressureDAL.query(startDay, endDay);
                    if (oxygens != null) {
                        rateList.add(oxygens);
                    } else {
                        rateList.add(new ArrayList<BloodPressure>());
                    }
                } else {
                    rateList.add(new ArrayList<BloodPressure>());
                }
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                day++;
            }
            return rateList;
        }

        @Override
        protected void onPostExecute(List<List<BloodPressure>> data) {
            final HealthWeekFragment fragment = mReference.get();
            // Delivers the week only while the fragment is still attached, as in the other two
            // tasks.
            if (fragment != null && fragment.isAdded()) {
                fragment.onLoadPressureComplete(data);
            }
        }
    }

}
