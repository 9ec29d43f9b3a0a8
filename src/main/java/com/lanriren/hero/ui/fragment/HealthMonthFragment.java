/*
 * Shows one month of heart-rate, blood-oxygen and blood-pressure history as three summary headers
 * and three line charts, with one point per day of the month. update() picks the month. Once
 * initData() has created the three DAL objects, it starts three AsyncTasks at once on the thread
 * pool; before that, the index is parked in mDataIndex and onResume() starts the load. Each task
 * builds one reading list per calendar day, querying only days up to today, and hands it back on
 * the main thread through a weak reference. The callbacks fill the header text first and then
 * configure and fill the matching chart; they may finish in any order and each touches only its
 * own views, but the pressure header must run before the pressure chart because the chart reads
 * the monthly averages the header stores.
 */
package com.lanriren.hero.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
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
import java.util.Date;
import java.util.List;

public class HealthMonthFragment extends HomeBaseFragment {

    /**
     * These stay null until initData() runs. update() treats a null mHeartRateDAL as the sign that
     * the fragment is not initialised yet and defers the load.
     */
    private HeartRateDAL mHeartRateDAL;
    private BloodPressureDAL mBloodPressureDAL;
    private BloodOxygenDAL mBloodOxygenDAL;

    // 100 means no load is pending
    private int mDataIndex = 100;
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
     * Monthly mean systolic and diastolic values. updatePressureHeader() resets and recomputes
     * them on each pressure load, so they reflect only the latest month loaded.
     */
    private int mAverageSbp = 0;
    private int mAverageDbp = 0;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = this.getClass().getSimpleName();

        View parent = inflater.inflate(R.layout.fragment_health_month_history, null);

        // Looks up every header TextView and chart once; all later load callbacks write to these
        // references.
        initUIView(parent);

        return parent;
    }

    private void initUIView(View parent) {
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
        // Until these exist, update() only records the requested month and does not start any
        // task.
        mHeartRateDAL = new HeartRateDAL();
        mBloodOxygenDAL = new BloodOxygenDAL();
        mBloodPressureDAL = new BloodPressureDAL();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // A month requested before initData() ran is loaded here. The index is not cleared by this
        // call, so it stays set for later resumes.
        if(mDataIndex != 100) startLoadData(mDataIndex);
    }

    /**
     * Chooses the month to show. dataIndex is shifted by 3 before it becomes the month offset
     * passed to Calendar.add, so -3 shows the current month and -4 the month before.
     */
    public void update(int dataIndex) {
        if(mHeartRateDAL == null){
            mDataIndex = dataIndex;
        }else {
            // Clears any parked request so that onResume() does not start a second load for it.
            mDataIndex = 100;

            startLoadData(dataIndex);
        }
    }

    /**
     * Runs the three loads in parallel on the pool executor instead of AsyncTask's default serial
     * executor, so a slow query for one measure does not hold back the others. All three get the
     * same month offset.
     */
    private void startLoadData(int dataIndex) {
        LoadRateDataTask task = new LoadRateDataTask(this,mHeartRateDAL,dataIndex+3);

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        LoadOxygenDataTask oxygenDataTask = new LoadOxygenDataTask(this,mBloodOxygenDAL,dataIndex+3);
        oxygenDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        LoadPressureDataTask pressureDataTask = new LoadPressureDataTask(this,mBloodPressureDAL,dataIndex+3);
        pressureDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called on the main thread from the task's onPostExecute(). The header and the chart both
     * derive their numbers from the same per-day lists.
     */
    private void onLoadRateComplete(List<List<HeartRate>> data) {
        updateRateHeader(data);
        initRateChartView(data);
        setRateChatData(data);
    }

    /**
     * Highest is the largest reading of the month. Lowest is the smallest reading above zero, or 0
     * when there is none. The average is the integer mean of the per-day means, each taken over
     * that day's positive readings, with days lacking a positive reading left out. Example: days
     * [70,80], [0,90] and [] give day means 75 and 90, so average (75+90)/2 = 82, highest 90 and
     * lowest 70.
     */
    private void updateRateHeader(List<List<HeartRate>> data) {
        int highest = 0;
        int lowest = 0;
        int total = 0;
        int average = 0;
        int days = 0;

        for(List<HeartRate> list : data){
            int count = 0;
            int dayTotal = 0;
            int dayAverage = 0;
            for(HeartRate val: list){
                if(val.getValue() > 0) count++;
                // Every value goes into the total but only positive ones are counted, so a zero
                // does not lower the day mean: [0,90] gives 90/1 = 90.
                dayTotal += val.getValue();

                if(highest < val.getValue()) highest = val.getValue();
                // lowest == 0 means no positive value has been seen yet, so the first positive
                // reading is taken whatever its size.
                if(lowest == 0 || lowest > val.getValue()){
                    if(val.getValue() > 0) lowest = val.getValue();
                }
            }

            // A day with no positive reading adds 0 to total and is not counted in days, so it
            // does not pull the monthly average down.
            if(count > 0){
                days++;
                dayAverage = dayTotal/count;
            }
            total += dayAverage;
        }

        if(days > 0) average = total/days;
        mAverageRate.setText(average+"");
        mHighestRate.setText(highest+"");
        mLowestRate.setText(lowest+"");
    }

    /**
     * Reapplies axis and touch settings on every load. X positions 0..n-1 stand for the days of
     * the month and are labelled 1..n.
     */
    private void initRateChartView(List<List<HeartRate>> data) {
        mRateChart.setVisibility(View.VISIBLE);

        mRateChart.setDragEnabled(false);
        mRateChart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        mRateChart.setPinchZoom(true);

        mRateChart.getDescription().setEnabled(false);

        XAxis xAxis = mRateChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(7f);
        xAxis.setTextColor(getResources().getColor(R.color.history_health_chart_text));

        final ArrayList<String> xVals = new ArrayList<String>();
        // Label i+1 belongs to x position i, so the first point reads 1 rather than 0.
        for(int i=0;i<data.size();i++)  xVals.add((i+1)+"");

        // Asks for about 13 x labels, so in a 28 to 31 day month not every day gets one.
        xAxis.setLabelCount(13);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The float position is truncated to a day index. Positions at or past the last
                // day get an empty label instead of an out-of-range lookup.
                return value < xVals.size() ? xVals.get((int) value) : "";
            }
        });

        YAxis leftAxis = mRateChart.getAxisLeft();
        leftAxis.setTextSize(7f);
        leftAxis.setTextColor(getResources().getColor(R.color.history_health_chart_text));
        leftAxis.setDrawZeroLine(false);
        // With the axis starting at 0, days plotted as 0 sit on the baseline. The call below
        // forces five evenly spaced labels.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(5, true);

        mRateChart.getAxisRight().setEnabled(false);

        mRateChart.getLegend().setEnabled(false);
    }

    /**
     * Plots one point per day at the mean of that day's positive readings. A day with no readings,
     * or only non-positive ones, is plotted at 0.
     */
    private void setRateChatData(List<List<HeartRate>> data) {
        List<Integer> rateValues = new ArrayList<>();
        for(int i=0;i<data.size();i++){
            List<HeartRate> list = data.get(i);

            if(list.size() == 0){
                rateValues.add(0);
                continue;
            }

            int count = 0;
            int dayTotal = 0;
            int dayAverage = 0;

            for(HeartRate val: list){
                if(val.getValue() > 0) count++;
                dayTotal += val.getValue();
            }

            if(count > 0) dayAverage = dayTotal/count;
            rateValues.add(dayAverage);
        }

        ArrayList<Entry> values = new ArrayList<Entry>();

        for (int i = 0; i < rateValues.size(); i++) {
            int val1 = rateValues.get(i);
            values.add(new Entry(i, val1));
        }

        LineDataSet set1;
        // On a reload, the existing data set keeps its styling and only gets new values. Both the
        // data and the chart are notified before invalidate() so the axis ranges are recalculated.
        if (mRateChart.getData() != null &&
                mRateChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mRateChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mRateChart.getData().notifyDataChanged();
            mRateChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(values, "rate_chart");
            // Styling is set only when the data set is first created, so a change here does not
            // reach a chart that already holds data.
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setColor(getResources().getColor(R.color.rate_chart_color));
            set1.setCircleColor(getResources().getColor(R.color.rate_chart_color));
            set1.setLineWidth(2f);
            set1.setCircleRadius(3.0f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);
            set1.setDrawValues(false);

            // From API 18 up the area under the line is filled with a drawable; older versions use
            // the line colour as fill.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.dr_rate_chart_bg);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(getResources().getColor(R.color.rate_chart_color));
            }

            LineData dataSet = new LineData(set1);
            mRateChart.setData(dataSet);
        }

        mRateChart.invalidate();
    }

    /**
     * Holds the fragment weakly so a running query does not keep it alive. If it has been
     * collected or is no longer added, the result is dropped in onPostExecute().
     */
    private static class LoadRateDataTask extends AsyncTask<Void, Void, List<List<HeartRate>>>{
        private final WeakReference<HealthMonthFragment> mReference;
        private final HeartRateDAL mHeartRateDAL;
        /**
         * Month offset from the current month, already shifted by 3 in startLoadData().
         */
        private final int mMonthIndex;

        public LoadRateDataTask(HealthMonthFragment fragment, HeartRateDAL dal, int month){
            mReference = new WeakReference(fragment);
            mHeartRateDAL = dal;
            mMonthIndex = month;
        }

        @Override
        protected List<List<HeartRate>> doInBackground(Void... params) {
            Calendar calendar = Calendar.getInstance();
            // Moving to the 1st before adding months keeps the day valid. On 31 January, adding
            // one month gives 1 February instead of a date clamped to the end of February.
            calendar.set(Calendar.DAY_OF_MONTH,1);
            calendar.add(Calendar.MONTH,mMonthIndex);
            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            Date date = calendar.getTime();
            int dayIndex = 0;
            // Copying the time of day from calendar makes both instants identical in time of day,
            // so the loop below steps a whole number of days. Without this, the milliseconds
            // between the two getInstance() calls would make the 1st of the current month look
            // earlier than today and count one extra day.
            Calendar calendarNew = Calendar.getInstance();
            calendarNew.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
            calendarNew.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
            calendarNew.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
            calendarNew.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
            Date nowDate = calendarNew.getTime();
            // Counts, as a negative number, how many days today lies after the 1st of the target
            // month. On the 15th, for the current month, the loop runs 14 times and gives dayIndex
            // -14. If the month starts today or later, dayIndex stays 0.
            while(date.before(nowDate)){
                calendarNew.add(Calendar.DAY_OF_MONTH, -1);
                dayIndex--;
                nowDate = calendarNew.getTime();
            }

            List<List<HeartRate>> rateList = new ArrayList<>();
            for(int i=0;i<days;i++){
                // dayIndex is this day's offset from today: -14 for the 1st in the example above,
                // 0 for today, positive for future days. It is passed to DateUtils to get that
                // day's query bounds.
                if(dayIndex <= 0) {
                    long start = DateUtils.getStartTimeOfDaysAgo(dayIndex);
                    long end = DateUtils.getEndTimeOfDaysAgo(dayIndex);

                    List<HeartRate> rates = mHeartRateDAL.query(start, end);
                    // A null result from the DAL becomes an empty list, so the callbacks can
                    // iterate every day without null checks.
                    if (rates != null) {
                        rateList.add(rates);
                    } else {
                        rateList.add(new ArrayList<HeartRate>());
                    }
                }else {
                    rateList.add(new ArrayList<HeartRate>());
                }
                calendar.add(Calendar.DATE,1);
                dayIndex++;
            }

            return rateList;
        }

        @Override
        protected void onPostExecute(List<List<HeartRate>> data) {
            HealthMonthFragment fragment = mReference.get();
            if(fragment != null && fragment.isAdded()){
                fragment.onLoadRateComplete(data);
            }
        }
    }

    /**
     * Walks the same month and days as LoadRateDataTask but queries blood-oxygen readings. The
     * three copies of this date logic must stay in step so all charts cover the same days.
     */
    private static class LoadOxygenDataTask extends AsyncTask<Void, Void, List<List<BloodOxygen>>>{


        private final WeakReference<HealthMonthFragment> mReference;
        private final BloodOxygenDAL mBloodOxygenDAL;
        private final int mMonthIndex;

        public LoadOxygenDataTask(HealthMonthFragment fragment, BloodOxygenDAL dal, int month){
            mReference = new WeakReference(fragment);
            mBloodOxygenDAL = dal;
            mMonthIndex = month;
        }

        @Override
        protected List<List<BloodOxygen>> doInBackground(Void... params) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH,1);
            calendar.add(Calendar.MONTH,mMonthIndex);
            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            Date date = calendar.getTime();
            int dayIndex = 0;
            Calendar calendarNew = Calendar.getInstance();
            calendarNew.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
            calendarNew.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
            calendarNew.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
            calendarNew.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
            Date nowDate = calendarNew.getTime();
            while(date.before(nowDate)){
                calendarNew.add(Calendar.DAY_OF_MONTH, -1);
                dayIndex--;
                nowDate = calendarNew.getTime();
            }

            List<List<BloodOxygen>> rateList = new ArrayList<>();
            for(int i=0;i<days;i++){
                if(dayIndex <= 0) {
                    long start = DateUtils.getStartTimeOfDaysAgo(dayIndex);
                    long end = DateUtils.getEndTimeOfDaysAgo(dayIndex);

                    List<BloodOxygen> rates = mBloodOxygenDAL.query(start, end);
                    if (rates != null) {
                        rateList.add(rates);
                    } else {
                        rateList.add(new ArrayList<BloodOxygen>());
                    }
                }else{
                    rateList.add(new ArrayList<BloodOxygen>());
                }

                calendar.add(Calendar.DATE,1);
                dayIndex++;
            }

            return rateList;
        }

        @Override
        protected void onPostExecute(List<List<BloodOxygen>> data) {
            // Same guard as in the heart-rate task: the result is dropped if the fragment was
            // collected or is no longer added.
            HealthMonthFragment fragment = mReference.get();
            if(fragment != null && fragment.isAdded()){
                fragment.onLoadOxygenComplete(data);
            }
        }
    }

    /**
     * Same month and day walk as the other two tasks, returning blood-pressure records per day.
     */
    private static class LoadPressureDataTask extends AsyncTask<Void, Void, List<List<BloodPressure>>>{


        private final WeakReference<HealthMonthFragment> mReference;
        private final BloodPressureDAL mBloodPressureDAL;
        private final int mMonthIndex;

        public LoadPressureDataTask(HealthMonthFragment fragment, BloodPressureDAL dal, int month){
            mReference = new WeakReference(fragment);
            mBloodPressureDAL = dal;
            mMonthIndex = month;
        }

        @Override
        protected List<List<BloodPressure>> doInBackground(Void... params) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH,1);
            calendar.add(Calendar.MONTH,mMonthIndex);
            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            Date date = calendar.getTime();
            int dayIndex = 0;
            Calendar calendarNew = Calendar.getInstance();
            calendarNew.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
            calendarNew.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
            calendarNew.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
            calendarNew.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
            Date nowDate = calendarNew.getTime();
            while(date.before(nowDate)){
                calendarNew.add(Calendar.DAY_OF_MONTH, -1);
                dayIndex--;
                nowDate = calendarNew.getTime();
            }

            List<List<BloodPressure>> rateList = new ArrayList<>();
            for(int i=0;i<days;i++){
                if(dayIndex <= 0) {
                    long start = DateUtils.getStartTimeOfDaysAgo(dayIndex);
                    long end = DateUtils.getEndTimeOfDaysAgo(dayIndex);

                    List<BloodPressure> rates = mBloodPressureDAL.query(start, end);
                    if (rates != null) {
                        rateList.add(rates);
                    } else {
                        rateList.add(new ArrayList<BloodPressure>());
                    }
                }else{
                    rateList.add(new ArrayList<BloodPressure>());
                }

                calendar.add(Calendar.DATE,1);
                dayIndex++;
            }

            return rateList;
        }

        @Override
        protected void onPostExecute(List<List<BloodPressure>> data) {
            // The pressure callback runs only for a live, added fragment, like the other two.
            HealthMonthFragment fragment = mReference.get();
            if(fragment != null && fragment.isAdded()){
                fragment.onLoadPressureComplete(data);
            }
        }
    }

    /**
     * The header and chart here are independent of each other, unlike the pressure path, where the
     * order matters.
     */
    private void onLoadOxygenComplete(List<List<BloodOxygen>> data) {
        updateOxygenHeader(data);

        updateOxygenChart(data);
    }

    private void updateOxygenChart(List<List<BloodOxygen>> data) {
        initOxygenChartView(data);
        setOxygenChatData(data);
    }

    /**
     * Same layout as the heart-rate chart, but the axis text uses the accent colour.
     */
    private void initOxygenChartView(List<List<BloodOxygen>> data) {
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
        final ArrayList<String> xVals = new ArrayList<String>();
        for(int i=0;i<data.size();i++)  xVals.add((i+1)+"");

        xAxis.setLabelCount(13);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return value < xVals.size() ? xVals.get((int) value) : "";
            }
        });

        YAxis leftAxis = mOxygenChart.getAxisLeft();
        leftAxis.setTextSize(7f);
        leftAxis.setTextColor(getResources().getColor(R.color.app_accent));
        leftAxis.setDrawZeroLine(false);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(5, true);

        mOxygenChart.getAxisRight().setEnabled(false);

        mOxygenChart.getLegend().setEnabled(false);
    }

    /**
     * Uses the same per-day mean as the heart-rate chart. Empty days are plotted at 0 here, not at
     * the monthly average as in the pressure chart.
     */
    private void setOxygenChatData(List<List<BloodOxygen>> data) {
        List<Integer> rateValues = new ArrayList<>();
        for(int i=0;i<data.size();i++){
            List<BloodOxygen> list = data.get(i);

            if(list.size() == 0){
                rateValues.add(0);
                continue;
            }

            int count = 0;
            int dayTotal = 0;
            int dayAverage = 0;

            for(BloodOxygen val: list){
                if(val.getValue() > 0) count++;
                dayTotal += val.getValue();
            }

            if(count > 0) dayAverage = dayTotal/count;
            rateValues.add(dayAverage);
        }

        ArrayList<Entry> values = new ArrayList<Entry>();

        for (int i = 0; i < rateValues.size(); i++) {
            int val1 = rateValues.get(i);
            values.add(new Entry(i, val1));
        }

        LineDataSet set1;
        if (mOxygenChart.getData() != null &&
                mOxygenChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mOxygenChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mOxygenChart.getData().notifyDataChanged();
            mOxygenChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(values, "oxygen_chart");
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setColor(getResources().getColor(R.color.oxygen_chart_color));
            set1.setCircleColor(getResources().getColor(R.color.oxygen_chart_color));
            set1.setLineWidth(2f);
            set1.setCircleRadius(3.0f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);
            set1.setDrawValues(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.dr_oxygen_chart_bg);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(getResources().getColor(R.color.oxygen_chart_color));
            }

            LineData dataSet = new LineData(set1);
            mOxygenChart.setData(dataSet);
        }

        mOxygenChart.invalidate();
    }

    /**
     * Same rules as updateRateHeader(): highest over all readings, lowest over positive readings
     * only, and the average of per-day means over days with at least one positive reading.
     */
    private void updateOxygenHeader(List<List<BloodOxygen>> data) {
        int highest = 0;
        int lowest = 0;
        int total = 0;
        int average = 0;
        int days = 0;

        for(List<BloodOxygen> list : data){
            int count = 0;
            int dayTotal = 0;
            int dayAverage = 0;
            for(BloodOxygen val: list){
                if(val.getValue() > 0) count++;
                dayTotal += val.getValue();

                // The values are stored as ints, so any fractional part is dropped.
                if(highest < val.getValue()) highest = (int) val.getValue();
                if(lowest == 0 || lowest > val.getValue()){
                    if(val.getValue() > 0) lowest = (int) val.getValue();
                }
            }

            if(count > 0){
                days++;
                dayAverage = dayTotal/count;
            }
            total += dayAverage;
        }

        if(days > 0) average = total/days;
        mAverageOxygen.setText(average+"");
        mHighestOxygen.setText(highest+"");
        mLowestOxygen.setText(lowest+"");
    }

    /**
     * The header must run first. It recomputes mAverageSbp and mAverageDbp, which the chart uses
     * for days without records.
     */
    private void onLoadPressureComplete(List<List<BloodPressure>> data) {
        updatePressureHeader(data);

        updatePressureChartView(data);
    }

    /**
     * As for heart rate and oxygen, a reading counts when either value is > 0, so a zero reading
     * does not pull the daily mean down. The averages are kept in fields because the chart plots
     * empty days at them.
     */
    private void updatePressureHeader(List<List<BloodPressure>> data) {
        // The fields are zeroed before summing, so a month with no counted day shows 0/0 rather
        // than the previous month's averages.
        int totalSbp = 0;
        int totalDbp = 0;
        mAverageSbp = 0;
        mAverageDbp = 0;
        int days = 0;

        for(List<BloodPressure> list : data){
            int count = 0;
            int daySbpTotal = 0;
            int dayDbpTotal = 0;
            int daySbpAverage = 0;
            int dayDbpAverage = 0;
            for(BloodPressure val: list){
                // Systolic and diastolic share one count. For example, 120/80 and 0/0 on one day
                // count once and average 120/80.
                if(val.getSbp() > 0 || val.getDbp() > 0) count++;
                daySbpTotal += val.getSbp();
                dayDbpTotal += val.getDbp();
            }

            if(count > 0){
                days++;
                daySbpAverage = daySbpTotal/count;
                dayDbpAverage = dayDbpTotal/count;
            }

            totalSbp += daySbpAverage;
            totalDbp += dayDbpAverage;
        }

        if(days > 0){
            // Integer division: day means of 121 and 124 give 122.
            mAverageSbp = totalSbp/days;mAverageDbp = totalDbp/days;
        }

        mAveragePressure.setText(mAverageSbp+"/"+mAverageDbp);
    }

    /**
     * Builds parallel systolic and diastolic lists with one entry per day, then configures the
     * chart and fills it.
     */
    private void updatePressureChartView(List<List<BloodPressure>> data) {
        List<Integer> sbpList = new ArrayList<>();
        List<Integer> dbpList = new ArrayList<>();
        List<Integer> markList = new ArrayList<>();
        for(int i=0;i<data.size();i++){
            List<BloodPressure> list = data.get(i);

            // days without measurements are drawn at the monthly average
            if(list.size() == 0){
                // This relies on updatePressureHeader() having run for this same data. Otherwise
                // the previous load's averages, or 0, are plotted.
                sbpList.add(mAverageSbp);
                dbpList.add(mAverageDbp);
                continue;
            }

            int count = 0;
            int daySbpTotal = 0;
            int dayDbpTotal = 0;
            int daySbpAverage = 0;
            int dayDbpAverage = 0;
            for(BloodPressure val: list){
                if(val.getSbp() > 0 || val.getDbp() > 0) count++;
                daySbpTotal += val.getSbp();
                dayDbpTotal += val.getDbp();
            }

            // A day whose records are all 0/0 is plotted at 0, not at the average, because only a
            // day with no records at all takes the branch above.
            if(count > 0){
                daySbpAverage = daySbpTotal/count;
                dayDbpAverage = dayDbpTotal/count;
            }

            sbpList.add(daySbpAverage);
            dbpList.add(dayDbpAverage);
            // markList collects the index of each day that had at least one record.
            markList.add(i);
        }
        initPressureChart(data);
        setPressureChartData(dbpList,sbpList,markList);
    }

    /**
     * Same axis and touch setup as the heart-rate chart, reapplied on every load.
     */
    private void initPressureChart(List<List<BloodPressure>> data) {
        mPressureChart.setVisibility(View.VISIBLE);

        mPressureChart.setDragEnabled(false);
        mPressureChart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        mPressureChart.setPinchZoom(true);

        mPressureChart.getDescription().setEnabled(false);

        XAxis xAxis = mPressureChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(7f);
        xAxis.setTextColor(getResources().getColor(R.color.history_health_chart_text));
        final ArrayList<String> xVals = new ArrayList<String>();
        for(int i=0;i<data.size();i++)  xVals.add((i+1)+"");

        xAxis.setLabelCount(13);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return value < xVals.size() ? xVals.get((int) value) : "";
            }
        });

        YAxis leftAxis = mPressureChart.getAxisLeft();
        leftAxis.setTextSize(7f);
        leftAxis.setTextColor(getResources().getColor(R.color.history_health_chart_text));
        leftAxis.setDrawZeroLine(false);
        leftAxis.setAxisMinimum(0f);

        leftAxis.setLabelCount(5, true);

        mPressureChart.getAxisRight().setEnabled(false);
        mPressureChart.getLegend().setEnabled(false);
    }

    /**
     * The lists come in diastolic-first order, the reverse of how the caller builds them.
     */
    private void setPressureChartData(List<Integer> dbpList, List<Integer> sbpList, List<Integer> markList) {
        ArrayList<Entry> dbpValues = new ArrayList<Entry>();

        for (int i = 0; i < dbpList.size(); i++) {
            int val1 = dbpList.get(i);
            dbpValues.add(new Entry(i, val1));
        }

        ArrayList<Entry> sbpValues = new ArrayList<Entry>();

        for (int i = 0; i < sbpList.size(); i++) {
            int val1 = sbpList.get(i);
            sbpValues.add(new Entry(i, val1));
        }

        LineDataSet dbpLine, sbpLine;
        if (mPressureChart.getData() != null &&
                mPressureChart.getData().getDataSetCount() > 0) {
            // Data set 0 is diastolic and data set 1 is systolic, matching the order they are
            // created in below. The reuse path depends on that order.
            dbpLine = (LineDataSet) mPressureChart.getData().getDataSetByIndex(0);
            dbpLine.setValues(dbpValues);

            sbpLine = (LineDataSet) mPressureChart.getData().getDataSetByIndex(1);
            sbpLine.setValues(sbpValues);

            mPressureChart.getData().notifyDataChanged();
            mPressureChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            dbpLine = new LineDataSet(dbpValues, "dbp_chart");
            // Uses straight segments and no fill, unlike the curved, filled lines of the other two
            // charts.
            dbpLine.setMode(LineDataSet.Mode.LINEAR);
            dbpLine.setColor(getResources().getColor(R.color.dbp_pressure_color));
            dbpLine.setCircleColor(getResources().getColor(R.color.dbp_pressure_color));
            dbpLine.setLineWidth(2f);
            dbpLine.setCircleRadius(3.0f);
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
            sbpLine.setCircleRadius(3.0f);
            sbpLine.setDrawCircleHole(false);
            sbpLine.setValueTextSize(9f);
            sbpLine.setDrawFilled(false);
            sbpLine.setDrawValues(false);
            sbpLine.setFormLineWidth(1f);
            sbpLine.setFormSize(15.f);

            // The argument order here fixes the data-set indices that a later reload reads back.
            LineData data = new LineData(dbpLine,sbpLine);
            mPressureChart.setData(data);
        }

        mPressureChart.invalidate();
    }

}
