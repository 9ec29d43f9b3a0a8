/*
 * Shows one Monday-to-Sunday week of step history as a line chart plus totals for steps, distance,
 * calories and active time. update turns the caller's index into a week offset, and LoadDataTask
 * reads the seven day records off the main thread. onLoadComplete then passes them to the chart
 * and to updateView, which stores the totals in fields that doShare later reads. initData must
 * create the DAL before a load can start; an update that arrives earlier is parked in mDataIndex
 * and replayed by onResume. getDataDate rebuilds the week's date range with the same Monday walk
 * the task uses.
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
import com.github.mikephil3.charting.components.Legend;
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
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.MetricChangeUtil;
import com.lanriren.band.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StepWeekFragment extends HomeBaseFragment {

    /**
     * Placeholder id for a day after today, which is never queried.
     */
    private final static int NO_DATA = -1;
    /**
     * Placeholder id for a day on or before today that has no stored record.
     */
    private final static int NO_RECORD = -2;
    /**
     * Sentinel meaning no update is waiting to be replayed, so a caller index equal to 100 can
     * never be parked.
     */
    private final static int DEFAULT_DATA_INDEX = 100;

    private StepDetailsDAL mStepDetailsDAL;

    /**
     * Week offset from the current week: 0 is this week and -1 is last week. It is set by update
     * and compared by LoadDataTask to drop stale results.
     */
    private int mCurrentIndex;
    /**
     * Holds a caller index received before the DAL existed; reset to the sentinel once a load
     * actually starts.
     */
    private int mDataIndex = DEFAULT_DATA_INDEX;

    private TextView mStepCount;
    private TextView mDistanceCount;
    private TextView mCalorieCount;
    private TextView mTimeCount;
    private LineChart mStepChart;
    private ViewGroup mDistanceResult;
    private ViewGroup mCalorieResult;
    private TextView mDistanceSymbol;
    private TextView mCalorieSymbol;
    private ImageView mDistanceIcon;
    private ImageView mCalorieIcon;
    private TextView mDistanceText;
    private TextView mCalorieText;
    private TextView mStepText;

    /**
     * Week totals written by updateView and read by doShare. Time sums seconds, distance is passed
     * on in the same unit as the records, and calorie is divided by 1000 after summing.
     */
    private int mTotalTime;
    private int mTotalStep;
    private float mTotalDistance;
    private float mTotalCalorie;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = this.getClass().getSimpleName();
        View rootView = inflater.inflate(R.layout.fragment_step_week_history, null);
        initUIView(rootView);
        return rootView;
    }

    private void initUIView(View rootView) {
        mStepCount = (TextView) rootView.findViewById(R.id.step_count);
        mDistanceCount = (TextView) rootView.findViewById(R.id.distance_count);
        mCalorieCount = (TextView) rootView.findViewById(R.id.calorie_count);
        mTimeCount = (TextView) rootView.findViewById(R.id.time_count);
        mStepChart = (LineChart) rootView.findViewById(R.id.step_history_chart);
        mDistanceResult = (ViewGroup) rootView.findViewById(R.id.distance_result);
        mCalorieResult = (ViewGroup) rootView.findViewById(R.id.calorie_result);
        mDistanceSymbol = (TextView) rootView.findViewById(R.id.distance_symbol);
        mCalorieSymbol = (TextView) rootView.findViewById(R.id.calorie_symbol);
        mDistanceIcon = (ImageView) rootView.findViewById(R.id.distance_result_icon);
        mCalorieIcon = (ImageView) rootView.findViewById(R.id.calorie_result_icon);
        mDistanceText = (TextView) rootView.findViewById(R.id.distance_result_text);
        mCalorieText = (TextView) rootView.findViewById(R.id.calorie_result_text);
        mStepText = (TextView) rootView.findViewById(R.id.step_result_text);
    }

    @Override
    protected void initData() {
        mStepDetailsDAL = new StepDetailsDAL();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    public void onResume() {
        // Replays an update that came in before initData, so the first requested week is loaded
        // once the fragment is ready.
        super.onResume();
        if (mDataIndex != DEFAULT_DATA_INDEX) {
            update(mDataIndex);
        }
    }

    public void update(int dataIndex) {
        // The +3 shift means a dataIndex of -3 selects the current week and -4 the week before.
        mCurrentIndex = dataIndex + 3;
        if (null == mStepDetailsDAL) {
            mDataIndex = dataIndex;
        } else {
            mDataIndex = DEFAULT_DATA_INDEX;
            // Tasks run on the thread pool, so several quick updates can overlap; only the result
            // for the current week sets the chart and the totals.
            new LoadDataTask(this, mStepDetailsDAL, mCurrentIndex)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Builds the "from-to" label for the shared week, with dashes swapped for slashes so the
     * joining dash stays the only one. dayIndex follows the calendar day by day as it walks back
     * to Monday. The end is today if the week reaches offset 0; otherwise it is Sunday. Example:
     * offset -1 on a Wednesday moves back 7 days, then 2 more to Monday (dayIndex -9). The loop
     * then runs seven times without reaching 0, leaving -2, so dateTo uses -3, the Sunday.
     */
    private String getDataDate() {
        String dateTo = null;
        String dateFrom;
        int dayIndex = mCurrentIndex * 7;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, mCurrentIndex * 7);
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            dayIndex--;
        }
        dateFrom = DateUtils.getDaysAgoDate(dayIndex).replace("-", "/");
        // Steps through the week's days; the first one at offset 0 or later ends the range at
        // today.
        for (int i = 0; i < 7; i++) {
            if (dayIndex >= 0) {
                dateTo = DateUtils.getDaysAgoDate(0).replace("-", "/");
                break;
            }
            dayIndex++;
        }
        // Reached only when all seven days lie in the past; dayIndex has then moved one past
        // Sunday, hence the -1.
        if (TextUtils.isEmpty(dateTo)) {
            dateTo = DateUtils.getDaysAgoDate(dayIndex - 1).replace("-", "/");
        }
        return dateFrom + "-" + dateTo;
    }

    public void doShare(ShareUtil share) {
        // Totals are converted for sharing: distance is truncated to int, calorie is scaled back
        // by 1000, and time is turned from seconds into whole minutes.
        share.shareStep(AppConfig.getLanguage(getContext()), mTotalStep, (int) mTotalDistance, (int) (mTotalCalorie * 1000.0F), mTotalTime / 60, "week", getDataDate());
    }

    /**
     * Holds the fragment weakly so a pending query does not keep a closed fragment alive; the week
     * index is captured at creation so the result can be matched later.
     */
    private static class LoadDataTask extends AsyncTask<Void, Void, List<StepDetails>> {
        private final WeakReference<StepWeekFragment> mReference;
        private final StepDetailsDAL mStepDetailsDAL;
        private final int mWeekIndex;

        public LoadDataTask(StepWeekFragment fragment, StepDetailsDAL model, int week) {
            this.mReference = new WeakReference<>(fragment);
            this.mStepDetailsDAL = model;
            this.mWeekIndex = week;
        }

        @Override
        protected List<StepDetails> doInBackground(Void... params) {
            // Same Monday walk as getDataDate. calendar ends on the week's Monday and dayIndex on
            // that Monday's offset from today.
            int dayIndex = mWeekIndex * 7;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, mWeekIndex * 7);
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                dayIndex--;
            }
            List<StepDetails> stepList = new ArrayList<>();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Always yields exactly seven entries, Monday first. Days up to today are queried by
            // "yyyy-MM-dd" date, and later days get a placeholder, so the chart keeps seven points
            // even mid-week.
            for (int i = 0; i < 7; i++) {
                if (dayIndex <= 0) {
                    String date = sdf.format(calendar.getTime());
                    StepDetails stepDetail = mStepDetailsDAL.query(date);
                    if (stepDetail != null) {
                        stepList.add(stepDetail);
                    } else {
                        stepList.add(new StepDetails(Long.valueOf(NO_RECORD)));
                    }
                } else {
                    stepList.add(new StepDetails(Long.valueOf(NO_DATA)));
                }
                // Calendar and dayIndex advance together, so dayIndex <= 0 stays true exactly for
                // days up to today.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                dayIndex++;
            }
            return stepList;
        }

        @Override
        protected void onPostExecute(List<StepDetails> data) {
            StepWeekFragment fragment = mReference.get();
            // Drops the result if the fragment is gone or detached, or if a newer update changed
            // the week since this task started.
            if (fragment != null && fragment.isAdded() && fragment.mCurrentIndex == mWeekIndex) {
                fragment.onLoadComplete(data);
            }
        }
    }

    private void onLoadComplete(List<StepDetails> data) {
        // Chart and totals are both fed from the same seven-entry list.
        updateChartView(DataUtil.getWeekDayStep(data));
        updateView(data);
    }

    /**
     * Recomputes all totals from scratch, since the fields carry the previous week's values. Each
     * record holds parallel encoded arrays. The loop is sized by index, so counts, miles and
     * calories must be at least as long. Records with an empty index, which includes the
     * placeholders, add nothing and count as a zero-step day.
     */
    private void updateView(List<StepDetails> dataList) {
        mTotalStep = 0;
        mTotalDistance = 0.0F;
        mTotalCalorie = 0.0F;
        mTotalTime = 0;
        int count = 0;
        for (StepDetails step : dataList) {
            int dayStep = 0;
            if (null != step && !TextUtils.isEmpty(step.getIndex())) {
                int[] index = StringUtils.stringToIntArray(step.getIndex());
                int[] counts = StringUtils.stringToIntArray(step.getCounts());
                float[] miles = StringUtils.stringToFloatArray(step.getMiles());
                float[] calories = StringUtils.stringToFloatArray(step.getCalories());
                for (int i = 0; i < index.length; i++) {
                    mTotalDistance += miles[i];
                    mTotalCalorie += calories[i];
                    mTotalStep += counts[i];
                    dayStep += counts[i];
                    // Active time grows by the record's interval only for slots with at least one
                    // step. Idle slots add no time.
                    if (counts[i] > 0) {
                        mTotalTime += step.getInterval();
                    }
                }
            }
            // A day counts toward the goal when its summed steps reach the configured sport
            // target.
            if(dayStep >= AppConfig.getSportTarget()){
                count ++;
            }
        }
        // Calorie is summed in the stored unit and then divided by 1000 for display, so doShare
        // multiplies by 1000 again.
        mTotalCalorie /= 1000.0F;
        // 累计步数
        bindStepView(mTotalStep, dataList.size(), count);
        // 累计距离
        bindDistanceView(mTotalDistance);
        // 所耗热量
        bindCalorieView(mTotalCalorie);
        // 累计时间
        bindTimeView(mTotalTime);
    }

    /**
     * Expresses distance as a count of a familiar length chosen by range: up to 100 uses /86, up
     * to 10000 uses /400, up to 500000 uses /1000/42.195, and above that /1000/1600. Each count is
     * rounded to one decimal place, half up. Example: 1100 falls in the second range, and 1100/400
     * = 2.75 becomes 2.8. Below 8.6 none of the first three ranges match, so the last branch fills
     * the hidden views.
     */
    private void bindDistanceView(float totalDistance) {
        if(totalDistance < 8.6){
            mDistanceResult.setVisibility(View.GONE);
            mDistanceSymbol.setVisibility(View.GONE);
        } else {
            mDistanceResult.setVisibility(View.VISIBLE);
            mDistanceSymbol.setVisibility(View.VISIBLE);
        }
        if (totalDistance <= 100 && totalDistance >= 8.6) {
            BigDecimal bCount = new BigDecimal(totalDistance / 86D);
            double count = bCount.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.basketball_count), "" + count);
            mDistanceText.setText(countString);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_basketball);
        } else if (totalDistance > 100 && totalDistance <= 10000) {
            BigDecimal bCount = new BigDecimal(totalDistance / 400D);
            double count = bCount.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.football_count), "" + count);
            mDistanceText.setText(countString);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_football);
        } else if (totalDistance > 10000 && totalDistance <= 500000) {
            BigDecimal bCount = new BigDecimal(totalDistance / 1000D / 42.195);
            double count = bCount.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.marathon_count), "" + count);
            mDistanceText.setText(countString);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_marathon);
        } else {
            BigDecimal bCount = new BigDecimal(totalDistance / 1000D / 1600D);
            double count = bCount.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.taiwan_count), "" + count);
            mDistanceText.setText(countString);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_taiwan);
        }
        // The headline value is the raw total divided by 1000, converted for display by
        // MetricChangeUtil.
        mDistanceCount.setText(MetricChangeUtil.getCurrentValueString(getContext(), Constants.DISTANCE_TYPE, totalDistance / 1000D));
    }

    /**
     * Same scheme for calories: up to 200 uses /83, up to 1500 uses /150, up to 20000 uses /1250,
     * and above that /945000, each rounded to one decimal. Example: 300 becomes 300/150 = 2.0.
     * Below 8.3 the views are hidden and the last branch runs.
     */
    private void bindCalorieView(float totalCalorie) {
        if(totalCalorie < 8.3){
            mCalorieResult.setVisibility(View.GONE);
            mCalorieSymbol.setVisibility(View.GONE);
        } else {
            mCalorieResult.setVisibility(View.VISIBLE);
            mCalorieSymbol.setVisibility(View.VISIBLE);
        }
        if (totalCalorie <= 200 && totalCalorie >= 8.3) {
            BigDecimal bCount = new BigDecimal(totalCalorie / 83D);
            double count = bCount.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.apple_count), "" + count);
            mCalorieText.setText(countString);
            mCalorieIcon.setImageResource(R.mipmap.ic_calorie_apple);
        } else if (totalCalorie > 200 && totalCalorie <= 1500) {
            BigDecimal bCount = new BigDecimal(totalCalorie / 150D);
            double count = bCount.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.drumstick_count), "" + count);
            mCalorieText.setText(countString);
            mCalorieIcon.setImageResource(R.mipmap.ic_calorie_drumstick);
        } else if (totalCalorie > 1500 && totalCalorie <= 20000) {
            BigDecimal bCount = new BigDecimal(totalCalorie / 1250D);
            double count = bCount.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.beef_count), "" + count);
            mCalorieText.setText(countString);
            mCalorieIcon.setImageResource(R.mipmap.ic_calorie_beef);
        } else {
            BigDecimal bCount = new BigDecimal(totalCalorie / 945000D);
            double count = bCount.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.car_count), "" + count);
            mCalorieText.setText(countString);
            mCalorieIcon.setImageResource(R.mipmap.ic_calorie_car);
        }
        // The displayed total is rounded half up to one decimal before the unit is appended.
        BigDecimal totalEnergy = new BigDecimal(totalCalorie);
        double newEnergy = totalEnergy.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        mCalorieCount.setText(newEnergy + getString(R.string.kcal_unit));
    }

    private void bindStepView(int totalStep, int totalDay, int completeCount) {
        mStepCount.setText(totalStep + getString(R.string.step_unit));
        String countString = String.format(getString(R.string.step_target_count),
                completeCount + "/" + totalDay);
        mStepText.setText(countString);
    }

    /**
     * totalTime is in seconds; leftover seconds are dropped. Example: 5430 gives hour 1 and minute
     * 30, shown as hour text plus minute text. The hour part is left out when it is zero.
     */
    private void bindTimeView(int totalTime) {
        int hour = totalTime / 3600;
        int minute = (totalTime / 60) % 60;
        String minuteString = String.format(getString(R.string.hey_minute_time), "" + minute);
        if (hour > 0) {
            String hourString = String.format(getString(R.string.hey_hour_time), "" + hour);
            mTimeCount.setText(hourString + minuteString);
        } else {
            mTimeCount.setText(minuteString);
        }
    }

    private void updateChartView(final List<Integer> dailySteps) {

        mStepChart.setVisibility(View.VISIBLE);
        mStepChart.setDragEnabled(false);
        mStepChart.setScaleEnabled(false);
        mStepChart.setPinchZoom(true);
        mStepChart.getDescription().setEnabled(false);

        // X values are day positions 0 to 6; the formatter maps them to weekday names and returns
        // empty text for any position past Sunday.
        XAxis xAxis = mStepChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(7f);
        xAxis.setTextColor(getResources().getColor(R.color.sport_text_color));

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
                return value < xVals.size() ? xVals.get((int) value) : "";
            }
        });

        // The goal line is drawn at the configured sport target. The list is cleared first so
        // repeated loads do not stack several goal lines.
        LimitLine limit = new LimitLine(AppConfig.getSportTarget(), getString(R.string.sport_target_title));
        limit.setLineWidth(2f);
        limit.enableDashedLine(10f, 10f, 0f);
        limit.setTextSize(10f);
        limit.setLineColor(getResources().getColor(R.color.app_accent));
        limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);

        YAxis leftAxis = mStepChart.getAxisLeft();
        leftAxis.setTextSize(7f);
        leftAxis.getLimitLines().clear();
        leftAxis.addLimitLine(limit);
        leftAxis.setTextColor(getResources().getColor(R.color.sport_text_color));
        leftAxis.setDrawZeroLine(false);
        // A fixed zero floor and exactly five evenly spaced labels keep the scale stable between
        // weeks.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(5, true);
        YAxis rightAxis = mStepChart.getAxisRight();
        rightAxis.setEnabled(false);
        Legend legend = mStepChart.getLegend();
        legend.setEnabled(false);

        initChatData(dailySteps.size(), dailySteps);
    }


    /**
     * count is the number of daily values to plot. The peak is found first because the value
     * formatter below compares each point with it.
     */
    private void initChatData(final int count, final List<Integer> steps) {

        int max = 0;
        for (int step : steps) {
            max = Math.max(max, step);
        }
        final int maxStep = max;

        ArrayList<Entry> values = new ArrayList<>();

        // Each day becomes one entry whose x is its position in the list, matching the weekday
        // labels.
        for (int i = 0; i < count; i++) {
            float val1 = steps.get(i);
            values.add(new Entry(i, val1));
        }

        LineDataSet set1;

        // On reloads the existing dataset is reused and only its values are replaced; its styling
        // is set up only the first time the chart gets data.
        if (mStepChart.getData() != null && mStepChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mStepChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mStepChart.getData().notifyDataChanged();
            mStepChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(values, "sport_chart");
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//折线为曲线
            set1.setColor(getResources().getColor(R.color.sport_chart_color));
            set1.setCircleColor(getResources().getColor(R.color.sport_chart_color));
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);//点上数值大小
            set1.setDrawFilled(true);

            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);
            set1.setDrawValues(true);//是否显示数值

            if (Build.VERSION.SDK_INT >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.dr_hey_sport_chart_bg);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(getResources().getColor(R.color.sport_chart_color));
            }
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            mStepChart.setData(data);
        }

        // only the peak value is labelled on the chart
        List<ILineDataSet> sets = mStepChart.getLineData().getDataSets();
        // Every point whose value equals the peak is labelled, so ties all show a number and an
        // all-zero week labels every point with 0.
        for (ILineDataSet iSet : sets) {
            LineDataSet set = (LineDataSet) iSet;

            set.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return entry.getY() == maxStep ? "" + maxStep : "";
                }
            });
        }

        // Forces a redraw so the new values and formatter take effect at once.
        mStepChart.invalidate();
    }


}
