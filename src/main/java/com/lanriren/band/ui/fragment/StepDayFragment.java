/*
 * Shows one day of step history: a line chart of steps per slot plus totals for steps, distance,
 * calories and active time, each compared with an everyday object. update(dataIndex) turns the
 * caller's index into a day offset and starts LoadDataTask, which queries StepDetailsDAL off the
 * main thread. onPostExecute passes the record to onLoadComplete, which draws the chart and then
 * recomputes and binds the totals, but only if the fragment still shows that day and is attached.
 * A load that cannot be applied, or an update that arrives before mStepDetailsDAL exists, is
 * parked in mDataIndex and replayed by onResume. doShare sends whatever totals the last updateView
 * left behind.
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
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class StepDayFragment extends HomeBaseFragment {

    private LineChart mStepChart;
    private TextView mStepCount;
    private TextView mDistanceCount;
    private TextView mCalorieCount;
    private TextView mTimeCount;
    private ViewGroup mStepResult;
    private ViewGroup mDistanceResult;
    private ViewGroup mCalorieResult;
    private TextView mDistanceSymbol;
    private TextView mCalorieSymbol;
    private ImageView mDistanceIcon;
    private ImageView mCalorieIcon;
    private TextView mDistanceText;
    private TextView mCalorieText;

    private StepDetailsDAL mStepDetailsDAL;
    /**
     * Day offset passed to DateUtils.getDaysAgoDate for the shown day; updateView treats 0 as
     * today and LoadDataTask compares against it to drop stale results.
     */
    private int mCurrentIndex;
    /**
     * Caller index waiting to be replayed in onResume; 100 is the marker for nothing pending.
     */
    private int mDataIndex = 100;

    /**
     * Totals from the last updateView and reused by doShare. Distance stays in the record's raw
     * unit, calories are already divided by 1000, and time is in seconds.
     */
    private int mTotalStep;
    private float mTotalDistance;
    private float mTotalCalorie;
    private int mTotalTime;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        // With a null root the layout_ attributes on the XML root are not applied against the
        // container.
        View parent = inflater.inflate(R.layout.fragment_step_day_history, null);

        initUIView(parent);
        return parent;
    }

    private void initUIView(View parent){
        mStepCount = parent.findViewById(R.id.step_count);
        mDistanceCount = parent.findViewById(R.id.distance_count);
        mCalorieCount = parent.findViewById(R.id.calorie_count);
        mTimeCount = parent.findViewById(R.id.time_count);
        mStepChart = parent.findViewById(R.id.step_history_chart);
        mStepResult = parent.findViewById(R.id.step_result);
        mDistanceResult = parent.findViewById(R.id.distance_result);
        mCalorieResult = parent.findViewById(R.id.calorie_result);
        mDistanceSymbol = parent.findViewById(R.id.distance_symbol);
        mCalorieSymbol = parent.findViewById(R.id.calorie_symbol);
        mDistanceIcon = parent.findViewById(R.id.distance_result_icon);
        mCalorieIcon = parent.findViewById(R.id.calorie_result_icon);
        mDistanceText = parent.findViewById(R.id.distance_result_text);
        mCalorieText = parent.findViewById(R.id.calorie_result_text);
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
        super.onResume();
        // Replays an update that was deferred because the DAL was missing or the fragment was
        // detached when its load finished.
        if(mDataIndex != 100){
            update(mDataIndex);
        }
    }

    public void update(int dataIndex) {
        // The caller's index is shifted by 3 to get the day offset, so a dataIndex of -3 gives
        // offset 0 (today) and 0 gives offset 3.
        mCurrentIndex = dataIndex + 3;
        // Without the DAL no query can run yet, so the raw index is kept for onResume to pass back
        // into update.
        if(null == mStepDetailsDAL){
            mDataIndex = dataIndex ;
        }else {
            // Cleared before starting the task so onResume does not start a second load for the
            // same request.
            mDataIndex = 100;
            // Runs on the shared pool, so several loads may run at the same time; a result is
            // applied only if its day is still the current one.
            new LoadDataTask(this,mStepDetailsDAL,mCurrentIndex).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private String getDataDate(){
        // Dashes in the date string are swapped for slashes before it goes into the share call.
        return DateUtils.getDaysAgoDate(mCurrentIndex).replace("-","/");
    }

    public void doShare(ShareUtil share) {
        // Distance is truncated to an int and calories are multiplied back by 1000, undoing the
        // division in updateView. Time becomes whole minutes by integer division, so 150 s shares
        // as 2. Before any load finishes, every total is 0.
        share.shareStep(AppConfig.getLanguage(getContext()), mTotalStep, (int)mTotalDistance, (int)(mTotalCalorie * 1000), mTotalTime/60, "day", getDataDate());
    }

    private void onLoadComplete(StepDetails data){
         // The chart is drawn from DataUtil.getHourStep's list first; updateView then recomputes
         // the totals from the same record.
         updateChartView(DataUtil.getHourStep(data));

         updateView(data);

    }

    private void updateView(StepDetails data) {
        // Reset so that a day with no record, or a null record, shows zeros instead of the
        // previous day's totals.
        mTotalStep = 0;
        mTotalDistance = 0;
        mTotalCalorie = 0;
        mTotalTime = 0;
        if(null != data && !TextUtils.isEmpty(data.getIndex())){
            // Four parallel strings are parsed. The loop runs over index's length, so counts,
            // miles and calories must parse to arrays at least that long or indexing throws.
            int[] index = StringUtils.stringToIntArray(data.getIndex());
            int[] counts = StringUtils.stringToIntArray(data.getCounts());
            float[] miles = StringUtils.stringToFloatArray(data.getMiles());
            float[] calories = StringUtils.stringToFloatArray(data.getCalories());
            for (int i = 0; i < index.length; i ++){
                mTotalDistance += miles[i];
                mTotalCalorie += calories[i];
                mTotalStep += counts[i];
                // Active time grows by one interval only for slots with steps; three such slots
                // with an interval of 600 give 1800.
                if(counts[i] > 0){
                    mTotalTime += data.getInterval();
                }
            }
        }
        // Converts the summed calories, for example 45000 becomes 45.0.
        mTotalCalorie = mTotalCalorie / 1000;
        // For today the values stored in AppConfig replace everything summed from the record. The
        // calorie value gets the same /1000 scaling.
        if(0 == mCurrentIndex){
            mTotalStep = AppConfig.getTodayStep();
            mTotalDistance = AppConfig.getTodayDistance();
            mTotalCalorie = AppConfig.getTodayCalorie() / 1000f;
            mTotalTime = AppConfig.getTodayTime();
        }
        bindStepView(mTotalStep);

        bindDistanceView(mTotalDistance);

        bindCalorieView(mTotalCalorie);

        bindTimeView(mTotalTime);
    }

    private void bindDistanceView(float distance){
        // Below 8.6 the comparison row is hidden. Such values still fall through to the last
        // branch below, which fills the hidden views.
        if(distance < 8.6){
            mDistanceResult.setVisibility(View.GONE);
            mDistanceSymbol.setVisibility(View.GONE);
        }else {
            mDistanceResult.setVisibility(View.VISIBLE);
            mDistanceSymbol.setVisibility(View.VISIBLE);
        }
        // Each range divides by a reference length and rounds half-up to one decimal. 43 gives
        // 43/86 = 0.5 basketball counts, 5000 gives 5000/400 = 12.5 football counts, and 21097.5
        // gives 21097.5/1000/42.195 = 0.5 marathons. Anything above 500000 uses the last branch.
        if(distance <= 100 && distance >= 8.6){
            // BigDecimal is built from the exact binary double, so setScale rounds that value, not
            // its printed form.
            BigDecimal bCount = new BigDecimal(distance / 86.0);
            double count = bCount.setScale(1, RoundingMode.HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.basketball_count), count + "");
            mDistanceText.setText(countString);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_basketball);
        }else if(distance > 100 && distance <= 10000){
            BigDecimal bCount = new BigDecimal(distance / 400.0);
            double count = bCount.setScale(1, RoundingMode.HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.football_count), count + "");
            mDistanceText.setText(countString);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_football);
        }else if(distance > 10000 && distance <= 500000){
            BigDecimal bCount = new BigDecimal(distance / 1000.0 / 42.195);
            double count = bCount.setScale(1, RoundingMode.HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.marathon_count), count + "");
            mDistanceText.setText(countString);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_marathon);
        }else {
            BigDecimal bCount = new BigDecimal(distance / 1000.0 / 1600.0);
            double count = bCount.setScale(1, RoundingMode.HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.taiwan_count), count + "");
            mDistanceText.setText(countString);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_taiwan);
        }
        // The value shown is the raw distance divided by 1000, formatted by MetricChangeUtil for
        // DISTANCE_TYPE.
        mDistanceCount.setText(MetricChangeUtil.getCurrentValueString(getContext(), Constants.DISTANCE_TYPE, distance / 1000.0));
    }

    private void bindCalorieView(float calorie){
        // Same scheme as distance, with a cutoff of 8.3. For example, 41.5 gives 41.5/83 = 0.5
        // apples, 300 gives 300/150 = 2.0 drumsticks, and 2500 gives 2500/1250 = 2.0 beef counts.
        if(calorie < 8.3){
            mCalorieResult.setVisibility(View.GONE);
            mCalorieSymbol.setVisibility(View.GONE);
        }else {
            mCalorieResult.setVisibility(View.VISIBLE);
            mCalorieSymbol.setVisibility(View.VISIBLE);
        }
        if(calorie <= 200 && calorie >= 8.3){
            BigDecimal bCount = new BigDecimal(calorie / 83.0);
            double count = bCount.setScale(1, RoundingMode.HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.apple_count), count + "");
            mCalorieText.setText(countString);
            mCalorieIcon.setImageResource(R.mipmap.ic_calorie_apple);
        }else if(calorie > 200 && calorie <= 1500){
            BigDecimal bCount = new BigDecimal(calorie / 150.0);
            double count = bCount.setScale(1, RoundingMode.HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.drumstick_count), count + "");
            mCalorieText.setText(countString);
            mCalorieIcon.setImageResource(R.mipmap.ic_calorie_drumstick);
        }else if(calorie > 1500 && calorie <= 20000){
            BigDecimal bCount = new BigDecimal(calorie / 1250.0);
            double count = bCount.setScale(1, RoundingMode.HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.beef_count), count + "");
            mCalorieText.setText(countString);
            mCalorieIcon.setImageResource(R.mipmap.ic_calorie_beef);
        }else {
            BigDecimal bCount = new BigDecimal(calorie / 945000.0);
            double count = bCount.setScale(1, RoundingMode.HALF_UP).doubleValue();
            String countString = String.format(getString(R.string.car_count), count + "");
            mCalorieText.setText(countString);
            mCalorieIcon.setImageResource(R.mipmap.ic_calorie_car);
        }
        // The total is rounded half-up to one decimal before the unit is appended, so 45.26 shows
        // as 45.3.
        BigDecimal totalEnergy = new BigDecimal(calorie);
        double newEnergy = totalEnergy.setScale(1, RoundingMode.HALF_UP).doubleValue();
        mCalorieCount.setText(newEnergy + getString(R.string.kcal_unit));
    }

    private void bindStepView(int count){
        mStepCount.setText(count + getString(R.string.step_unit));
        // The result row appears only once the count reaches the configured sport target; equal to
        // the target counts as reached.
        if(count < AppConfig.getSportTarget()){
            mStepResult.setVisibility(View.GONE);
        }else {
            mStepResult.setVisibility(View.VISIBLE);
        }
    }

    private void bindTimeView(int time){
        // Seconds are split into hours and minutes, and leftover seconds are dropped. 3750 gives 1
        // hour and (3750/60)%60 = 2 minutes; under an hour only the minutes text is shown.
        int hour = time / 3600;
        int minute = (time / 60) % 60;
        String minuteString = String.format(getString(R.string.hey_minute_time),minute + "");
        if(hour > 0){
            String hourString = String.format(getString(R.string.hey_hour_time),hour + "");
            mTimeCount.setText(hourString + minuteString);
        }else {
            mTimeCount.setText(minuteString);
        }
    }

    private void updateChartView(List<Integer> value){
        // All axis and interaction settings are applied again on every load; the settings are
        // fixed, so reapplying them has no extra effect.
        mStepChart.setVisibility(View.VISIBLE);

        mStepChart.setDragEnabled(false);// 是否可以拖拽
        mStepChart.setScaleEnabled(false);// 是否可以缩放

        mStepChart.setPinchZoom(true);
        mStepChart.getDescription().setEnabled(false);// 不显示图表的说明 默认是显示

        XAxis xAxis = mStepChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(8);// 设置x轴显示个数
        xAxis.setTextSize(7f);
        xAxis.setTextColor(getResources().getColor(R.color.sport_text_color));
        // The x value is the entry's position in the list, so position 7 is labelled 7:00.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return ((int)value)+":00";
            }
        });

        YAxis leftAxis = mStepChart.getAxisLeft();
        leftAxis.setTextSize(7f);
        leftAxis.setTextColor(getResources().getColor(R.color.sport_text_color));
        leftAxis.setDrawZeroLine(false);
        // The y axis starts at 0 and, with the forced flag, shows exactly 5 evenly spaced labels.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(5,true);

        YAxis rightAxis = mStepChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = mStepChart.getLegend();
        l.setEnabled(false);

        initChatData(value.size(),value);
    }

    private void initChatData(int hourCount,List<Integer> steps) {
        // The peak is found for labelling; an empty list leaves it at 0 and adds no entries.
        int max = 0 ;
        for (int i : steps){
            max = Math.max(max,i);
        }
        final int maxStep = max;

        ArrayList<Entry> values = new ArrayList<>();

        // hourCount is always steps.size() here, so every list element becomes one entry at x = i.
        for (int i = 0; i < hourCount; i++) {
            float val = steps.get(i);
            values.add(new Entry(i, val));
        }

        LineDataSet set1;

        // An existing data set is reused with its styling, and only its values are replaced and
        // the chart notified. On the first load a styled set is created and attached instead.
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
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);

            set1.setDrawValues(true);

            // API 18 and above get the drawable fill; older versions get a flat colour fill.
            if (Build.VERSION.SDK_INT >= 18) {
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.dr_hey_sport_chart_bg);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(getResources().getColor(R.color.sport_chart_color));
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            LineData data = new LineData(dataSets);

            mStepChart.setData(data);
        }

        // Only the peak value gets a label on the chart
        List<ILineDataSet> sets = mStepChart.getLineData().getDataSets();
        // The formatter is replaced on every load because it captures this load's maxStep. Every
        // point equal to the peak is labelled, so ties label several points, and an all-zero day
        // labels every point "0".
        for (ILineDataSet iSet : sets) {

            LineDataSet set = (LineDataSet) iSet;
            set.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return entry.getY() == maxStep ? ""+maxStep : "";
                }
            });
        }

        // Forces a redraw so the new values and formatter are shown.
        mStepChart.invalidate();
    }

    /**
     * Static and holding only a weak reference, so a load still running does not keep a closed
     * fragment from being collected.
     */
    private static class LoadDataTask extends AsyncTask<Void, Void, StepDetails> {
        private final WeakReference<StepDayFragment> mReference;
        private final StepDetailsDAL mStepDetailsDAL;
        private final int mDayIndex;

        public LoadDataTask(StepDayFragment fragment , StepDetailsDAL model, int dayIndex) {
            mReference = new WeakReference<>(fragment);
            mStepDetailsDAL = model;
            mDayIndex = dayIndex;
        }

        @Override
        protected StepDetails doInBackground(Void... params) {
            // Runs on a pool thread and queries by the date string for the day offset captured
            // when the task was created.
            return mStepDetailsDAL.query(DateUtils.getDaysAgoDate(mDayIndex));
        }

        @Override
        protected void onPostExecute(StepDetails data) {
            StepDayFragment fragment = mReference.get();
            // A result is dropped if the fragment is gone or now shows another day. If the day
            // matches but the fragment is detached, the caller's index (offset minus 3) is stored
            // so onResume repeats the load.
            if(null != fragment && fragment.mCurrentIndex == mDayIndex){
                if(fragment.isAdded()){
                    fragment.onLoadComplete(data);
                }else {
                    fragment.mDataIndex = mDayIndex - 3;
                }
            }
        }
    }
}
