/*
 * Shows one month of sleep history. update picks a month offset, and a background task builds one
 * SleepDisplay per calendar day from SleepDetailsDAL. On completion the fragment draws a
 * three-series chart and fills in average durations, average fall-asleep and wake times, and
 * randomly chosen tip strings. Views and tip resource arrays are bound in initView, and the DAL
 * and chart creator come from initData; an update that arrives before initData is parked in
 * mDataIndex and replayed by onResume. mCurrentIndex is shared by the task's result check,
 * getDataDate and doShare, and mAverageSleep is written by updateView and read by doShare.
 */
package com.lanriren.hero.ui.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.SleepAnalyzerUtils;
import com.lanriren.hero.db.bean.SleepDetails;
import com.lanriren.hero.db.bean.SleepDisplay;
import com.lanriren.hero.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.hero.third.ShareUtil;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;
import com.lanriren.hero.ui.view.chart.SleepChartCreator;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class SleepMonthFragment extends HomeBaseFragment {

    private ViewGroup mSleepChartContainer;
    private TextView mEmptyView;
    private TextView mFallTime;
    private TextView mAwakeTime;
    private TextView mSleepTime;
    private TextView mDeepTime;
    private TextView mShallowTime;
    private TextView mSummaryTip;

    private SleepChartCreator mSleepChartCreator;
    private SleepDetailsDAL mSleepDetailsDAL;

    /**
     * 100 marks that no update is parked; any other value is a dataIndex that update received
     * while mSleepDetailsDAL was still null.
     */
    private int mDataIndex = 100;
    /**
     * Month offset from the current month for the latest request, equal to dataIndex plus 3; a
     * finished task whose offset differs is dropped.
     */
    private int mCurrentIndex;
    /**
     * Average nightly sleep in minutes from the last updateView; doShare reads it, so it stays 0
     * until a load completes.
     */
    private int mAverageSleep;

    /**
     * Each of the first three tip arrays holds two positive strings followed by two negative ones,
     * which updateTipView indexes as 0-1 and 2-3; mNoDataRes holds four strings for months without
     * sleep.
     */
    private int[] mFallRes;
    private int[] mSleepRes;
    private int[] mHealthRes;
    private int[] mNoDataRes;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = this.getClass().getSimpleName();
        View v = inflater.inflate(R.layout.fragment_sleep_month_history, null);
        initUIView(v);

        return v;
    }

    private void initUIView(View v){

        mSleepChartContainer = (ViewGroup) v.findViewById(R.id.sleep_chart_container);
        mEmptyView = (TextView) v.findViewById(R.id.empty_view);
        mFallTime = (TextView) v.findViewById(R.id.fall_sleep_time);
        mAwakeTime = (TextView) v.findViewById(R.id.wake_up_time);
        mSleepTime = (TextView) v.findViewById(R.id.sleep_sleep_value);
        mDeepTime = (TextView) v.findViewById(R.id.deep_sleep_value);
        mShallowTime = (TextView) v.findViewById(R.id.shallow_sleep_value);
        mSummaryTip = (TextView) v.findViewById(R.id.summary_tip);

        mFallRes = new int[] {R.string.fall_time_on1, R.string.fall_time_on2, R.string.fall_time_off1,
                R.string.fall_time_off2};
        mSleepRes = new int[] {R.string.sleep_time_on1, R.string.sleep_time_on2, R.string.sleep_time_off1,
                R.string.sleep_time_off2};
        mHealthRes = new int[] {R.string.sleep_health_on1, R.string.sleep_health_on2, R.string.sleep_health_off1,
                R.string.sleep_health_off2};
        mNoDataRes = new int[] {R.string.no_sleep_data1, R.string.no_sleep_data2, R.string.no_sleep_data3,
                R.string.no_sleep_data4};
    }

    /**
     * Creates the DAL that update checks; until this runs, update only parks its index.
     */
    @Override
    protected void initData() {
        mSleepDetailsDAL = new SleepDetailsDAL();
        mSleepChartCreator = new SleepChartCreator();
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
        // Replays an update that was parked while the DAL was still null.
        if(mDataIndex != 100){
            update(mDataIndex);
        }
    }

    public void update(int dataIndex){
        // The offset is stored before the branch so a later onPostExecute can compare against it;
        // for example, dataIndex -3 gives offset 0, the current month.
        mCurrentIndex = dataIndex + 3;
        if(mSleepDetailsDAL == null){
            mDataIndex = dataIndex;
        }else{
            // Clearing the parked index stops onResume from starting a second load for this same
            // request.
            mDataIndex = 100;

            // Runs on the shared thread pool, so several tasks may be in flight at once; only the
            // one whose offset matches mCurrentIndex is applied.
            new LoadDataTask(this, mSleepDetailsDAL, mCurrentIndex).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private String getDataDate(){
        Calendar calendar = Calendar.getInstance();
        // Unlike the loader, this does not reset the day of month to 1; only the year and month
        // are printed.
        calendar.add(Calendar.MONTH, mCurrentIndex);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM");
        return sdf.format(calendar.getTime());
    }

    public void doShare(ShareUtil share){

        int quality;
        // Hours are integer-divided, so 420 minutes gives 7 and quality 60, while 359 minutes
        // gives 5 and quality 20.
        if(mAverageSleep / 60 < 6){
            quality = 20;
        }else if(mAverageSleep / 60 < 8 && mAverageSleep / 60 >= 6){
            quality = 60;
        }else{
            quality = 80;
        }

        share.shareSleep(AppConfig.getLanguage(getContext()), mAverageSleep, quality, "month",
                getDataDate());
    }

    /**
     * Holds the fragment weakly so a pending query does not keep a detached fragment alive, and
     * captures the DAL and month offset when it is created.
     */
    private static class LoadDataTask extends AsyncTask<Void,Void,List<SleepDisplay>> {

        private final WeakReference<SleepMonthFragment> mReference;
        private final SleepDetailsDAL mSleepDetailsDAL;

        private final int mMonthIndex;

        public LoadDataTask(SleepMonthFragment fragment, SleepDetailsDAL model, final int monthIndex) {
            mReference = new WeakReference<>(fragment);
            mSleepDetailsDAL = model;
            mMonthIndex = monthIndex;
        }

        @Override
        protected List<SleepDisplay> doInBackground(Void... params) {

            Calendar calendar = Calendar.getInstance();
            // Setting day 1 before adding months lands on the first of the target month; the time
            // of day is left as now.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, mMonthIndex);
            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            Date monthFirstDate = calendar.getTime();
            int dayIndex = 0;
            Calendar calendarNew = Calendar.getInstance();
            // Counts one-day steps back from now until calendarNew is no longer after the first of
            // the month, and dayIndex ends as minus that count. For any earlier month the count is
            // at least the month length, so every day gets a non-positive index. For a later month
            // the loop does not run, so only the first day is queried.
            while (monthFirstDate.before(calendarNew.getTime())){
                calendarNew.add(Calendar.DATE, -1);
                dayIndex--;
            }

            List<SleepDisplay> sleepList = new ArrayList<>();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            for(int i = 0; i < days; i++){
                // A non-positive index means the day is queried; every later day gets the -1
                // placeholder instead.
                if(dayIndex <= 0){
                    String today = sdf.format(calendar.getTime());
                    SleepDetails mTodaySleepData = mSleepDetailsDAL.query(today);
                    // Each day's display also needs the previous date's record, so the calendar
                    // steps back one day and then returns, leaving the loop's own +1 to advance
                    // it.
                    calendar.add(Calendar.DATE, -1);
                    String yester = sdf.format(calendar.getTime());
                    SleepDetails mYesterSleepData = mSleepDetailsDAL.query(yester);
                    calendar.add(Calendar.DATE, 1);

                    SleepDisplay display = SleepAnalyzerUtils.getSleepDisplay(mTodaySleepData, mYesterSleepData);
                    if(display != null) {
                        sleepList.add(display);
                    }else{
                        // -2 marks a queried day for which getSleepDisplay returned null.
                        sleepList.add(new SleepDisplay(-2));
                    }

                }else{
                    sleepList.add(new SleepDisplay(-1));
                }

                calendar.add(Calendar.DATE, 1);
                dayIndex ++;
            }

            return sleepList;
        }

        @Override
        protected void onPostExecute(List<SleepDisplay> data) {
            SleepMonthFragment fragment = mReference.get();
            // The result must match the latest requested month, and the fragment must still exist
            // and be attached, so an older task that finishes late cannot overwrite a newer month.
            if(fragment != null && fragment.isAdded() && fragment.mCurrentIndex == mMonthIndex){
                fragment.onLoadComplete(data);
            }
        }
    }

    private void onLoadComplete(List<SleepDisplay> dataList){
        updateSleepChart(dataList);
        updateView(dataList);
    }

    private void updateView(List<SleepDisplay> dataList){

        int sleepMin = 0, recordDay = dataList.size();
        int totalSleep = 0, deepSleep = 0, shallowSleep = 0;
        int validSleepEnd = 0;
        int fallTimes = 0, awakeTimes = 0;

        // recordDay starts at the list size and drops by one for each placeholder or zero-minute
        // day, but never below 1, so the divisions below never divide by zero; 30 days with 20
        // recorded nights give 20, and a month with none gives 1.
        for(SleepDisplay display : dataList){
            int tempSleep = display.getTotalSleepDuration() / 60;
            if(display.getId() == -1 || display.getId() == -2 || tempSleep == 0){
                if(recordDay > 1){
                    recordDay--;
                }
            }
        }

        for(int i = 0; i < dataList.size(); i++){

            SleepDisplay data = dataList.get(i);

            int tempSleep = data.getTotalSleepDuration() / 60;

            if((sleepMin == 0 || sleepMin > tempSleep) && tempSleep > 0){
                sleepMin = tempSleep;
            }

            if (validSleepEnd < tempSleep) {
                validSleepEnd = tempSleep;
            }


            // Each day's durations are divided by 60 before summing, so the totals are in minutes
            // and each day's remainder is lost.
            totalSleep += data.getTotalSleepDuration() / 60;
            deepSleep += data.getDeepSleepDuration() / 60;
            shallowSleep += data.getShallowSleepDuration() / 60;

            // Fall-asleep and wake values are summed without conversion, and updateAverageView
            // later reads their averages as seconds.
            fallTimes += data.getSleepTime();
            awakeTimes += data.getWakeTime();
        }

        // Float division gives a whole percentage, for example 90 deep out of 420 total gives 21;
        // when both sums are 0 the result is NaN and the cast yields 0.
        int deepPercent = (int) (deepSleep * 1.0f / totalSleep * 100);

        mAverageSleep = totalSleep / recordDay;

        updateTimeView(mAverageSleep, mSleepTime);
        updateTimeView(shallowSleep / recordDay, mShallowTime);
        updateTimeView(deepSleep / recordDay, mDeepTime);

        // With no sleep at all, both times show dashes instead of 00:00.
        if(totalSleep == 0) {
            mFallTime.setText(" - - ");
            mAwakeTime.setText(" - - ");
        }else{
            updateAverageView(fallTimes / recordDay, mFallTime);
            updateAverageView(awakeTimes / recordDay, mAwakeTime);
        }

        // updateTipView receives the average fall time in seconds and the average sleep in
        // minutes.
        updateTipView(fallTimes / recordDay, mAverageSleep, deepPercent);
    }

    private void updateTipView(int fallTime, int totalSleep, int deepPercent){

        StringBuilder sb = new StringBuilder();

        if(totalSleep != 0) {
            // When sleep is recorded, each of the three checks picks one of two strings at random
            // from the good or bad half of its array.
            int tip1index = new Random().nextInt(2);//0,1
            // 21 * 60 * 60 is 75600 seconds, which is 21:00 when the value is a time of day in
            // seconds.
            if (fallTime <= 21 * 60 * 60) {
                sb.append(getString(mFallRes[tip1index])).append("\n");
            } else {
                sb.append(getString(mFallRes[2 + tip1index])).append("\n");
            }

            int tip2index = new Random().nextInt(2);//0,1
            // totalSleep is in minutes: at least 7 hours
            if (totalSleep >= 7 * 60) {
                sb.append(getString(mSleepRes[tip2index])).append("\n");
            } else {
                sb.append(getString(mSleepRes[2 + tip2index])).append("\n");
            }

            int tip3index = new Random().nextInt(2);//0,1
            // At least 20 percent deep sleep selects the positive health strings.
            if (deepPercent >= 20) {
                sb.append(getString(mHealthRes[tip3index])).append("\n");
            } else {
                sb.append(getString(mHealthRes[2 + tip3index])).append("\n");
            }
        }else{

            // With no sleep, two of the four no-data strings are shown, and the second is redrawn
            // until it differs from the first.
            int tip1index = new Random().nextInt(4);//0,1,2,3

            int tip2index = new Random().nextInt(4);

            // pick a second tip that differs from the first
            if(tip1index == tip2index){
                do {
                    tip2index = new Random().nextInt(4);
                } while (tip1index == tip2index);
            }

            sb.append(getString(mNoDataRes[tip1index])).append("\n");
            sb.append(getString(mNoDataRes[tip2index])).append("\n");
        }

        mSummaryTip.setText(sb.toString());
    }

    private void updateAverageView(int time, TextView textView){
        // Seconds become HH:mm from whole hours and leftover minutes; 81000 gives 22:30, and any
        // leftover seconds are dropped.
        String sleepTime = String.format("%02d:%02d", time / 3600, time / 60 % 60);
        textView.setText(sleepTime);
    }

    private void updateSleepChart(List<SleepDisplay> dataList){

        // Stays true unless some day has a nonzero total; the empty view is then shown, but the
        // chart is still built and added.
        boolean isEmpty = true;

        List<double[]> mDataList = new ArrayList<>();
        // The colors pair by index with the series added below: white for the remainder, then
        // shallow, then deep.
        int[] mColorList = {getResources().getColor(R.color.white),
                getResources().getColor(R.color.sleep_shallow_color),
                getResources().getColor(R.color.sleep_deep_color)};

        //init array and set value 0
        double[] deepSleepValue = new double[dataList.size()];
        double[] shallowSleepValue = new double[dataList.size()];
        double[] waitSleepValue = new double[dataList.size()];
        Arrays.fill(deepSleepValue, 0);
        Arrays.fill(shallowSleepValue, 0);
        Arrays.fill(waitSleepValue, 0);

        for(int i = 0; i < dataList.size(); i++){

            if(isEmpty && dataList.get(i).getTotalSleepDuration() != 0){
                isEmpty = false;
            }

            // The chart uses the raw durations, not the per-60 values used in updateView.
            deepSleepValue[i] = dataList.get(i).getDeepSleepDuration();
            shallowSleepValue[i] = dataList.get(i).getShallowSleepDuration();
            // The first series is whatever part of the total is neither deep nor shallow.
            waitSleepValue[i] = dataList.get(i).getTotalSleepDuration() - deepSleepValue[i] - shallowSleepValue[i];
        }

        mDataList.add(waitSleepValue);
        mDataList.add(shallowSleepValue);
        mDataList.add(deepSleepValue);

        View chartView = mSleepChartCreator.getSleepChartView(getContext(), mDataList, mColorList, R.color.white);

        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        // Removing old views first keeps exactly one chart in the container across reloads.
        mSleepChartContainer.removeAllViews();
        mSleepChartContainer.addView(chartView);
    }

    private void updateTimeView(int time, TextView textView){
        // time is in minutes, so 425 gives 7 hours and 5 minutes.
        int hours = time / 60;
        int minute = time % 60;

        String hourStr = String.format(getString(R.string.hey_hour_time), "" + time / 60);
        String minuteStr = String.format(getString(R.string.hey_minute_time), "" + time % 60);
        SpannableString sp = new SpannableString(hourStr + minuteStr);

        // The black spans cover the first one, two or three characters of the hour text and the
        // first one or two of the minute text, matching the digit counts of hours and minute. They
        // therefore color only the numbers, provided each format string starts with its number.
        if(hours >= 100){
            sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(minute >= 10) {
                sp.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(),
                        hourStr.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                sp.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(),
                        hourStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }else if(hours >= 10) {
            sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(minute >= 10) {
                sp.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(),
                        hourStr.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                sp.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(),
                        hourStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }else{
            sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(minute >= 10) {
                sp.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(),
                        hourStr.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                sp.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(),
                        hourStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(sp);
    }
}
