/*
 * Shows one calendar month of step history as a per-day line chart plus totals for steps,
 * distance, energy and active time, each with a comparison caption. update(int) turns a page index
 * into a month offset. A background LoadDataTask then builds one StepDetails per day of that month
 * from StepDetailsDAL, using placeholder entries for days after today and for days without a
 * record. Results reach onLoadComplete only while the fragment is attached and still shows that
 * month; it fills the chart and the text views. The totals are kept in fields so doShare sends the
 * last loaded month. initData must create the DAL before a load can start, so earlier requests are
 * deferred to onResume.
 */
package com.lanriren.band.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil3.charting.charts.LineChart;
import com.github.mikephil3.charting.components.AxisBase;
import com.github.mikephil3.charting.components.LimitLine;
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
import com.lanriren.band.common.Constants;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.StepDetails;
import com.lanriren.band.db.sqlitedal.StepDetailsDAL;
import com.lanriren.band.third.ShareUtil;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.utils.DataUtil;
import com.lanriren.band.utils.MetricChangeUtil;
import com.lanriren.band.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StepMonthFragment extends HomeBaseFragment {

    private LineChart mStepChart;
    private TextView mStepCount;
    private TextView mDistanceCount;
    private TextView mCalorieCount;
    private TextView mTimeCount;
    /**
     * Month totals filled by updateView and read again by doShare; they keep the previous month's
     * values until a newer load completes.
     */
    private int mTotalStep;
    private float mTotalDistance;
    /**
     * Holds the raw sum while updateView loops, is then divided by 1000 for display, and is
     * multiplied back by 1000 in doShare.
     */
    private float mTotalCalorie;
    /**
     * Sum of getInterval() over every slot with a positive step count; bindTimeView and doShare
     * treat it as seconds.
     */
    private int mTotalTime;
    private ViewGroup mDistanceResult;
    private ViewGroup mCalorieResult;
    private TextView mDistanceSymbol;
    private TextView mCalorieSymbol;
    private ImageView mDistanceIcon;
    private ImageView mCalorieIcon;
    private TextView mDistanceText;
    private TextView mCalorieText;
    private TextView mStepText;
    private StepDetailsDAL mStepDetailsDAL;
    /**
     * Month offset from the current month, always the last update index plus 3; onPostExecute also
     * compares against it to drop results of older requests.
     */
    private int mCurrentIndex;
    /**
     * 100 means no pending request; any other value is an index passed to update before the DAL
     * existed, replayed in onResume.
     */
    private int mDataIndex = 100;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();

        View parent = inflater.inflate(R.layout.fragment_step_month_history, null);

        initUIView(parent);

        return parent;
    }

    private void initUIView(View parent) {
        mStepCount = (TextView) parent.findViewById(R.id.step_count);
        mDistanceCount = (TextView) parent.findViewById(R.id.distance_count);
        mCalorieCount = (TextView) parent.findViewById(R.id.calorie_count);
        mTimeCount = (TextView) parent.findViewById(R.id.time_count);
        mStepChart = (LineChart) parent.findViewById(R.id.step_history_chart);
        mDistanceResult = (ViewGroup) parent.findViewById(R.id.distance_result);
        mCalorieResult = (ViewGroup) parent.findViewById(R.id.calorie_result);
        mDistanceSymbol = (TextView) parent.findViewById(R.id.distance_symbol);
        mCalorieSymbol = (TextView) parent.findViewById(R.id.calorie_symbol);
        mDistanceIcon = (ImageView) parent.findViewById(R.id.distance_result_icon);
        mCalorieIcon = (ImageView) parent.findViewById(R.id.calorie_result_icon);
        mDistanceText = (TextView) parent.findViewById(R.id.distance_result_text);
        mCalorieText = (TextView) parent.findViewById(R.id.calorie_result_text);
        mStepText = (TextView) parent.findViewById(R.id.step_result_text);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Creating the DAL here is what lets update() start loads; until then requests are parked
        // in mDataIndex.
        mStepDetailsDAL = new StepDetailsDAL();
    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays a request made before initData; for example, update(2) called before creation
        // loads offset 5 here.
        if (mDataIndex != 100) {
            update(mDataIndex);
        }
    }

    public void update(int index) {
        // Example: index -3 gives offset 0, the current month, and index -4 gives the previous
        // month.
        mCurrentIndex = index + 3;
        if (mStepDetailsDAL == null) {
            mDataIndex = index;
        } else {
            // Clearing the pending marker first keeps onResume from starting the same load again.
            mDataIndex = 100;

            // Runs on the thread pool rather than the default serial executor, so this load does
            // not queue behind other AsyncTasks.
            new LoadDataTask(this, mStepDetailsDAL, mCurrentIndex).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private String getDataDate() {
        Calendar calendar = Calendar.getInstance();
        // Unlike the loader, this does not first move to day 1, so the month comes from adding
        // months to today's date.
        calendar.add(Calendar.MONTH, mCurrentIndex);
        return new SimpleDateFormat("yyyy/MM").format(calendar.getTime());
    }

    public void doShare(ShareUtil share) {
        // Distance is truncated to an int, energy is scaled by 1000 to undo the division in
        // updateView, and time is sent as whole minutes.
        share.shareStep(AppConfig.getLanguage(getContext()), mTotalStep, (int) mTotalDistance, (int) (mTotalCalorie * 1000), mTotalTime / 60, "month", getDataDate());
    }

    /**
     * Holds the fragment through a weak reference so a running query does not keep a destroyed
     * fragment reachable.
     */
    private static class LoadDataTask extends AsyncTask<Void, Void, List<StepDetails>> {

        private final WeakReference<StepMonthFragment> mReference;
        private final StepDetailsDAL mStepDetailsDAL;
        /**
         * Offset captured when the task is created; it is compared with the fragment's current
         * offset when the result arrives.
         */
        private final int mMonthIndex;

        public LoadDataTask(StepMonthFragment fragment, StepDetailsDAL model, int monthIndex) {
            mReference = new WeakReference<>(fragment);
            mStepDetailsDAL = model;
            mMonthIndex = monthIndex;
        }

        @Override
        protected List<StepDetails> doInBackground(Void... args) {

            Calendar calendar = Calendar.getInstance();
            // Copy of now, taken before calendar moves; it walks backwards to measure how far the
            // month's first day lies behind today.
            Calendar calendarNew = (Calendar) calendar.clone();
            // Starts from the first of the target month so the loop below walks that month day by
            // day.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, mMonthIndex);
            // Length of the target month, so the list has one entry per day, 28 to 31 in all.
            int daysNum = calendar.getActualMaximum(Calendar.DATE);
            Date date = calendar.getTime();
            int dateOffset = 0;
            // Both calendars keep the current time of day, so each step back is one whole day.
            // dateOffset ends at minus the number of days from the month's first day to today, or
            // 0 when that day is today or later. Example: on the 15th of the current month it ends
            // at -14.
            while (date.before(calendarNew.getTime())) {
                calendarNew.add(Calendar.DAY_OF_MONTH, -1);
                dateOffset--;
            }

            List<StepDetails> stepList = new ArrayList<>();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            for (int i = 0; i < daysNum; i++) {
                // A positive offset means the day is after today. In the example, days 1 to 15 are
                // queried and days 16 onward get the -1 placeholder; for a later month only day 1
                // is queried.
                if (dateOffset > 0) {
                    stepList.add(new StepDetails(-1L));
                } else {
                    String day = sdf.format(calendar.getTime());
                    // One query per day, on the background thread, keyed by the yyyy-MM-dd string.
                    StepDetails stepDetails = mStepDetailsDAL.query(day);
                    if (stepDetails != null) {
                        stepList.add(stepDetails);
                    } else {
                        // -2 marks a day up to today with no stored record, kept apart from the -1
                        // marker for later days.
                        stepList.add(new StepDetails(-2L));
                    }
                }

                // Advancing the date and the offset together makes the switch to placeholders
                // happen exactly at the day after today.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                dateOffset++;
            }
            return stepList;
        }

        @Override
        protected void onPostExecute(List<StepDetails> data) {

            final StepMonthFragment fragment = mReference.get();
            // The index check drops the result of a month the user has already left; isAdded
            // guards the view and resource access in onLoadComplete.
            if (fragment != null && fragment.isAdded() && fragment.mCurrentIndex == mMonthIndex) {
                fragment.onLoadComplete(data);
            }
        }
    }

    private void onLoadComplete(List<StepDetails> data) {
        // DataUtil reduces the day list to one step value per day for the chart, while the text
        // views work from the full records.
        List<Integer> stepsList = DataUtil.getMonthDayStep(data);
        updateChartView(stepsList);
        updateView(data);
    }

    private void updateView(List<StepDetails> data) {
        // Reset first, because the totals are fields and would otherwise build up across loads.
        mTotalStep = 0;
        mTotalDistance = 0f;
        mTotalCalorie = 0f;
        mTotalTime = 0;
        int completeCount = 0;
        for (StepDetails step : data) {
            int total = 0;
            // Records with a null or empty index string add nothing and leave that day's total at
            // 0.
            if (step != null && !TextUtils.isEmpty(step.getIndex())) {
                int[] index = StringUtils.stringToIntArray(step.getIndex());
                int[] counts = StringUtils.stringToIntArray(step.getCounts());
                float[] miles = StringUtils.stringToFloatArray(step.getMiles());
                float[] calories = StringUtils.stringToFloatArray(step.getCalories());
                // counts, miles and calories are read by position in the index array, so each must
                // be at least as long as index.
                for (int i = 0; i < index.length; i++) {
                    mTotalDistance += miles[i];
                    mTotalCalorie += calories[i];
                    mTotalStep += counts[i];
                    total += counts[i];
                    // Only slots with steps add their interval to the active time.
                    if (counts[i] > 0) {
                        mTotalTime += step.getInterval();
                    }
                }
            }
            // A day counts as complete when its summed steps reach the target, so a day with total
            // 0 counts only if the target is 0 or less.
            if (total >= AppConfig.getSportTarget()) {
                completeCount++;
            }
        }
        // Divided once, after the loop; the thresholds in bindCalorieView apply to this scaled
        // value.
        mTotalCalorie /= 1000;

        // data.size() is the number of days in the month, so the caption reads completed over
        // days, such as 12/30.
        bindStepView(mTotalStep, data.size(), completeCount);
        bindDistanceView(mTotalDistance);
        bindCalorieView(mTotalCalorie);
        bindTimeView(mTotalTime);
    }

    private void bindDistanceView(float totalDistance) {
        // Below 8.6 the comparison row and symbol are hidden, though the last branch below still
        // writes text into the hidden row.
        if (totalDistance < 8.6) {
            mDistanceResult.setVisibility(View.GONE);
            mDistanceSymbol.setVisibility(View.GONE);
        } else {
            mDistanceResult.setVisibility(View.VISIBLE);
            mDistanceSymbol.setVisibility(View.VISIBLE);
        }
        // Each range divides by its own size and rounds half-up to one decimal; 5000 falls in the
        // second range and shows 5000 / 400 = 12.5.
        if (totalDistance <= 100 && totalDistance >= 8.6) {
            BigDecimal bCount = new BigDecimal(totalDistance / 86.0);
            double count = bCount.setScale(1, RoundingMode.HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.basketball_count), "" + count);
            mDistanceText.setText(countString);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_basketball);
        } else if (totalDistance > 100 && totalDistance <= 10000) {
            BigDecimal bCount = new BigDecimal(totalDistance / 400.0);
            double count = bCount.setScale(1, RoundingMode.HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.football_count), "" + count);
            mDistanceText.setText(countString);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_football);
        } else if (totalDistance > 10000 && totalDistance <= 500000) {
            // Example: 84390 gives 84390 / 1000 / 42.195 = 2.0.
            BigDecimal bCount = new BigDecimal(totalDistance / 1000.0 / 42.195);
            double count = bCount.setScale(1, RoundingMode.HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.marathon_count), "" + count);
            mDistanceText.setText(countString);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_marathon);
        } else {
            BigDecimal bCount = new BigDecimal(totalDistance / 1000.0 / 1600.0);
            double count = bCount.setScale(1, RoundingMode.HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.taiwan_count), "" + count);
            mDistanceText.setText(countString);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_taiwan);
        }
        // The stored total is divided by 1000 before MetricChangeUtil formats it for the chosen
        // unit type.
        mDistanceCount.setText(MetricChangeUtil.getCurrentValueString(getContext(), Constants.DISTANCE_TYPE, totalDistance / 1000.0));
    }

    private void bindCalorieView(float totalCalorie) {
        // Same pattern as bindDistanceView: under 8.3 the row is hidden while the last branch
        // still sets its text.
        if (totalCalorie < 8.3) {
            mCalorieResult.setVisibility(View.GONE);
            mCalorieSymbol.setVisibility(View.GONE);
        } else {
            mCalorieResult.setVisibility(View.VISIBLE);
            mCalorieSymbol.setVisibility(View.VISIBLE);
        }
        // Example: 166 falls in the first range and shows 166 / 83 = 2.0.
        if (totalCalorie <= 200 && totalCalorie >= 8.3) {
            BigDecimal bCount = new BigDecimal(totalCalorie / 83.0);
            double count = bCount.setScale(1, RoundingMode.HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.apple_count), "" + count);
            mCalorieText.setText(countString);
            mCalorieIcon.setImageResource(R.mipmap.ic_calorie_apple);
        } else if (totalCalorie > 200 && totalCalorie <= 1500) {
            BigDecimal bCount = new BigDecimal(totalCalorie / 150.0);
            double count = bCount.setScale(1, RoundingMode.HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.drumstick_count), "" + count);
            mCalorieText.setText(countString);
            mCalorieIcon.setImageResource(R.mipmap.ic_calorie_drumstick);
        } else if (totalCalorie > 1500 && totalCalorie <= 20000) {
            BigDecimal bCount = new BigDecimal(totalCalorie / 1250.0);
            double count = bCount.setScale(1, RoundingMode.HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.beef_count), "" + count);
            mCalorieText.setText(countString);
            mCalorieIcon.setImageResource(R.mipmap.ic_calorie_beef);
        } else {
            BigDecimal bCount = new BigDecimal(totalCalorie / 945000.0);
            double count = bCount.setScale(1, RoundingMode.HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.car_count), "" + count);
            mCalorieText.setText(countString);
            mCalorieIcon.setImageResource(R.mipmap.ic_calorie_car);
        }

        // The headline value is the scaled total rounded half-up to one decimal; for example,
        // 123.46 becomes 123.5.
        BigDecimal totalEnergy = new BigDecimal(totalCalorie);
        double newEnergy = totalEnergy.setScale(1, RoundingMode.HALF_UP).doubleValue();
        mCalorieCount.setText(newEnergy + getString(R.string.kcal_unit));
    }

    private void bindStepView(int totalStep, int total, int completed) {
        mStepCount.setText(totalStep + getString(R.string.step_unit));
        String countString = String.format(getString(R.string.step_target_count), completed + "/" + total);
        mStepText.setText(countString);
    }

    private void bindTimeView(int totalTime) {
        // totalTime is taken as seconds; 5400 gives hour 1 and minute 30, shown as the hour string
        // followed by the minute string.
        int hour = totalTime / 3600;
        int minute = (totalTime / 60) % 60;
        String minuteString = String.format(getString(R.string.hey_minute_time), "" + minute);
        // Under an hour only minutes are shown, so 59 seconds displays as 0 minutes.
        if (hour > 0) {
            String hourString = String.format(getString(R.string.hey_hour_time), "" + hour);
            mTimeCount.setText(hourString + minuteString);
        } else {
            mTimeCount.setText(minuteString);
        }
    }

    private void updateChartView(List<Integer> data) {
        mStepChart.setVisibility(View.VISIBLE);
        mStepChart.setDragEnabled(false);
        mStepChart.setScaleEnabled(false);
        mStepChart.setPinchZoom(true);
        mStepChart.getDescription().setEnabled(false);

        XAxis xAxis = mStepChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(7f);
        xAxis.setTextColor(getResources().getColor(R.color.sport_text_color));
        final ArrayList<String> xVals = new ArrayList<>();
        for (int j = 0; j < data.size(); j++) { // x轴：每月的日期
            // Labels are 1-based day numbers, while chart entries use 0-based x positions.
            xVals.add("" + (j + 1));
        }
        // Asks for 13 labels across up to 31 days, so only some day numbers are drawn.
        xAxis.setLabelCount(13);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Positions at or past the list size get an empty label instead of an index error.
                return value < xVals.size() ? xVals.get((int) value) : "";
            }
        });

        // 添加限制线
        LimitLine limit = new LimitLine(AppConfig.getSportTarget(), getString(R.string.sport_target_title));
        limit.setLineWidth(2f);
        limit.enableDashedLine(10f, 10f, 0f);
        limit.setTextSize(10f);
        limit.setLineColor(getResources().getColor(R.color.app_accent));
        limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);

        YAxis leftAxis = mStepChart.getAxisLeft();
        leftAxis.setTextSize(7f);
        leftAxis.setTextColor(getResources().getColor(R.color.sport_text_color));
        leftAxis.setDrawZeroLine(false);
        // The axis starts at 0 so days with no steps sit on the bottom edge.
        leftAxis.setAxisMinimum(0f);
        // Clearing first stops repeated loads from stacking another target line on each update.
        leftAxis.getLimitLines().clear();
        leftAxis.addLimitLine(limit);
        // Forces exactly 5 evenly spaced labels on the left axis.
        leftAxis.setLabelCount(5, true);

        YAxis rightAxis = mStepChart.getAxisRight();
        rightAxis.setEnabled(false);

        mStepChart.getLegend().setEnabled(false);

        initChatData(data.size(), data);
    }

    private void initChatData(int count, List<Integer> data) {
        // The maximum over all days is captured by the value formatter below; it stays 0 when
        // every day is 0.
        int max = 0;
        for (int step : data) {
            max = Math.max(max, step);
        } // 得到最大的yVal值
        final int maxStep = max;

        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < count; i++) { // y轴
            int val1 = data.get(i);
            values.add(new Entry(i, val1));
        }

        // After the first load the existing dataset is reused, so the styling from the else branch
        // is kept and only the values change; both notify calls make the chart recompute its
        // ranges.
        if (mStepChart.getData() != null && mStepChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) mStepChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mStepChart.getData().notifyDataChanged();
            mStepChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(values, "sport_chart");

            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setColor(getResources().getColor(R.color.sport_chart_color));
            set1.setCircleColor(getResources().getColor(R.color.sport_chart_color));
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);

            set1.setDrawValues(true);

            // Drawable fills are used only from API 18; older versions get a flat color instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.dr_hey_sport_chart_bg);
                set1.setFillDrawable(drawable);
            } else {
                // 使用原来的颜色
                set1.setFillColor(getResources().getColor(R.color.sport_chart_color));
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData lineData = new LineData(dataSets);

            // set data
            mStepChart.setData(lineData);
        }

        // 添加标志位
        List<ILineDataSet> sets = mStepChart.getLineData().getDataSets();
        // The formatter is replaced on every load because it captures this load's maxStep.
        for (ILineDataSet iSet : sets) {
            LineDataSet set = (LineDataSet) iSet;
            // Every point equal to the maximum gets a label, so ties show several labels and an
            // all-zero month labels each point 0.
            set.setValueFormatter(new IValueFormatter() {

                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // 只在最大值处显示文字
                    return entry.getY() == maxStep ? maxStep + "" : "";
                }
            });
        }
        // Redraws so the new values, labels and limit line appear.
        mStepChart.invalidate();
    }
}
