/*
 * Shows one Monday-to-Sunday week of sleep history. update picks the week, LoadDataTask reads each
 * day's record and the day before it off the main thread, and onLoadComplete fills a three-series
 * chart, average durations, average fall-asleep and wake times and random tip lines. A request
 * made before initData has created the DAL is parked in mDataIndex and replayed by onResume. A
 * result is dropped if the fragment is gone or another week was requested meanwhile. doShare sends
 * the last computed average together with the week's date range from getDataDate.
 */
package com.lanriren.band.ui.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.SleepAnalyzerUtils;
import com.lanriren.band.db.bean.SleepDetails;
import com.lanriren.band.db.bean.SleepDisplay;
import com.lanriren.band.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.band.third.ShareUtil;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.ui.view.chart.SleepChartCreator;
import com.lanriren.band.utils.DateUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.achartengine.GraphicalView;

public class SleepWeekFragment extends HomeBaseFragment {

    private ViewGroup mSleepChartContainer;

    private SleepDetailsDAL mSleepDetailsDAL;

    private SleepChartCreator mSleepChartCreator;

    private TextView mEmptyView;

    private TextView mFallTime;

    private TextView mAwakeTime;

    private TextView mSleepTime;

    private TextView mDeepTime;

    private TextView mShallowTime;
    /**
     * 历史数据指针
     */
    private int mCurrentIndex;

    /**
     * Pending week argument for onResume. 100 means nothing is pending, so update resets it to 100
     * once a load actually starts.
     */
    private int mDataIndex = 100;

    /**
     * Average nightly sleep in minutes over the days that have data, written by updateView and
     * read by doShare. It stays 0 until the first load finishes.
     */
    private int mAverageSleep;

    private TextView mSummaryTip;

    /**
     * Each tip array holds a pair of positive messages at 0 and 1 and a pair of negative ones at 2
     * and 3. updateTipView picks a random index 0 or 1 and adds 2 for the negative case.
     */
    private int[] mFallRes;

    private int[] mSleepRes;

    private int[] mHealthRes;

    private int[] mNoDataRes;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        View root = inflater.inflate(R.layout.fragment_sleep_week_history, null);
        initUIView(root);
        return root;
    }


    private void initUIView(View root) {
        mSleepChartContainer = (ViewGroup) root.findViewById(R.id.sleep_chart_container);
        mEmptyView = (TextView) root.findViewById(R.id.empty_view);

        mFallTime = (TextView) root.findViewById(R.id.fall_sleep_time);
        mAwakeTime = (TextView) root.findViewById(R.id.wake_up_time);

        mSleepTime = (TextView) root.findViewById(R.id.sleep_sleep_value);
        mDeepTime = (TextView) root.findViewById(R.id.deep_sleep_value);
        mShallowTime = (TextView) root.findViewById(R.id.shallow_sleep_value);

        mSummaryTip = (TextView) root.findViewById(R.id.summary_tip);

        mFallRes = new int[] {
                R.string.fall_time_on1,
                R.string.fall_time_on2,
                R.string.fall_time_off1,
                R.string.fall_time_off2,
        };

        mSleepRes = new int[] {
                R.string.sleep_time_on1,
                R.string.sleep_time_on2,
                R.string.sleep_time_off1,
                R.string.sleep_time_off2,
        };

        mHealthRes = new int[] {
                R.string.sleep_health_on1,
                R.string.sleep_health_on2,
                R.string.sleep_health_off1,
                R.string.sleep_health_off2,
        };

        mNoDataRes = new int[] {
                R.string.no_sleep_data1,
                R.string.no_sleep_data2,
                R.string.no_sleep_data3,
                R.string.no_sleep_data4,
        };
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Creating the DAL here is what update checks to decide whether it can load now or must
        // defer to onResume.
        mSleepDetailsDAL = new SleepDetailsDAL();
        mSleepChartCreator = new SleepChartCreator();
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if(mDataIndex != 100){
            update(mDataIndex);
        }
    }

    public void update(int currentIndex) {
        // mCurrentIndex is a week offset from today, in units of 7 days, shifted by 3 from the
        // argument. For example, an argument of -3 gives 0, the week containing today.
        // onPostExecute compares against this shifted value, not the raw argument.
        mCurrentIndex = 3 + currentIndex;
        // Called before initData, there is no DAL yet, so the raw argument is saved and onResume
        // passes it back here.
        if(mSleepDetailsDAL == null){
            mDataIndex = currentIndex;
            return;
        }
        mDataIndex = 100;
        new LoadDataTask(this, mSleepDetailsDAL, mCurrentIndex).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class LoadDataTask extends AsyncTask<Void, Void, List<SleepDisplay>> {

        private final WeakReference<SleepWeekFragment> mReference;

        private final SleepDetailsDAL mSleepDetailsDAL;

        private final int mWeekIndex;

        public LoadDataTask(SleepWeekFragment fragment, SleepDetailsDAL dal, int weekIndex) {
            mReference = new WeakReference<>(fragment);
            mSleepDetailsDAL = dal;
            mWeekIndex = weekIndex;
        }

        @Override
        protected List<SleepDisplay> doInBackground(Void... params) {
            // index tracks how many days from today the calendar currently points to. It starts at
            // weekIndex*7 and falls by one for each day stepped back.
            int index = mWeekIndex * 7;
            //计算此周 周一是在哪几天
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, mWeekIndex * 7);
            // Step back to the Monday of that week. For weekIndex 0 on a Wednesday, two steps give
            // index -2, so Monday is two days ago.
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                calendar.add(Calendar.DATE, -1);
                index--;
            }

            List<SleepDisplay> sleepDisplayList = new ArrayList<>();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            for (int i = 0; i < 7; i++) {
                // Only today and earlier days are queried. In the Wednesday example, Monday to
                // Wednesday (index -2..0) are read, while Thursday to Sunday (1..3) become -1
                // placeholders.
                if(index <= 0) {
                    final String dateStr = format.format(calendar.getTime());
                    SleepDetails details = mSleepDetailsDAL.query(dateStr);
                    // Step back a day to fetch the previous date's record, which getSleepDisplay
                    // takes alongside the current one. Then step forward again so the loop's own
                    // +1 lands on the next day.
                    calendar.add(Calendar.DATE, -1);
                    final String dateStrBefore = format.format(calendar.getTime());
                    SleepDetails detailsBefore = mSleepDetailsDAL.query(dateStrBefore);
                    calendar.add(Calendar.DATE, 1);
                    SleepDisplay display = SleepAnalyzerUtils.getSleepDisplay(details, detailsBefore);
                    if (display != null) {
                        sleepDisplayList.add(display);
                    } else {
                        // A past day with no usable record is marked -2, so it is not confused
                        // with a future day (-1). updateView treats both ids as having no data.
                        sleepDisplayList.add(new SleepDisplay(-2));
                    }
                } else {
                    sleepDisplayList.add(new SleepDisplay(-1));
                }
                calendar.add(Calendar.DATE, 1);
                index++;
            }
            return sleepDisplayList;
        }

        @Override
        protected void onPostExecute(List<SleepDisplay> sleepDisplays) {
            SleepWeekFragment fragment = mReference.get();
            // mCurrentIndex changes whenever update is called again. An older task that finishes
            // late therefore sees a different value, and its list is ignored instead of
            // overwriting a newer week.
            if(fragment == null || !fragment.isAdded() || fragment.mCurrentIndex != mWeekIndex){
                return;
            }
            fragment.onLoadComplete(sleepDisplays);
        }
    }

    private String getDataDate(){
        // Same Monday search as LoadDataTask. index ends as the Monday's day offset from today,
        // and that offset is passed to DateUtils.getDaysAgoDate.
        int index = mCurrentIndex * 7;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, mCurrentIndex * 7);
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calendar.add(Calendar.DATE, -1);
            index--;
        }
        String dataStart = DateUtils.getDaysAgoDate(index);
        dataStart = dataStart.replace("-", "/");
        String dataEnd = null;
        // Walk forward through the seven days. If any of them is today or later (index >= 0), the
        // range ends at getDaysAgoDate(0). Otherwise index finishes at Monday+7, and the end is
        // taken from index-1, the Sunday.
        for(int i = 0; i < 7; i++){
            if(index >= 0){
                dataEnd = DateUtils.getDaysAgoDate(0);
                break;
            }
            index++;
        }
        if(TextUtils.isEmpty(dataEnd)){
            dataEnd = DateUtils.getDaysAgoDate(index - 1);
        }
        // Dashes inside each date become slashes, so the single "-" added below is the only
        // separator between start and end.
        dataEnd = dataEnd.replace("-", "/");
        return dataStart + "-" + dataEnd;
    }

    public void doShare(ShareUtil shareUtil){
        int score = 0;
        // Scores are based on whole hours of average sleep: below 6 h gives 20, 6 to 7 h gives 60,
        // 8 h and above gives 80. For example, 450 minutes is 7 h, which scores 60. Before any
        // load, the average is 0 and the score is 20.
        if(mAverageSleep / 60 < 6){
            score = 20;
        } else if(mAverageSleep / 60 < 8 && mAverageSleep / 60 >= 6){
            score = 60;
        } else {
            score = 80;
        }
        shareUtil.shareSleep(AppConfig.getLanguage(getContext()), mAverageSleep, score, "week", getDataDate());
    }

    private void onLoadComplete(List<SleepDisplay> sleepDisplayList) {
        updateSleepChart(sleepDisplayList);
        updateView(sleepDisplayList);
    }

    private void updateView(List<SleepDisplay> sleepDisplayList) {
        // The divisor starts at the list size (7) and drops by one for each placeholder or
        // sub-minute day, but never below 1. Averages then cover only days with sleep, and the
        // divisions below cannot divide by zero.
        int dis_count = sleepDisplayList.size();
        for(SleepDisplay data :sleepDisplayList){
            int time = data.getTotalSleepDuration() / 60;
            if((data.getId() == -1 || data.getId() == -2) || time == 0){
                if (dis_count > 1){
                    dis_count -= 1;
                }
            }
        }

        int minSleep = 0, maxSleep = 0;
        int deepSleepMinute = 0, sleepMinute = 0, shallowSleepMinute = 0, sleepTime = 0, wakeTime = 0;
        for (int i = 0; i < sleepDisplayList.size(); i++) {
            SleepDisplay sleepDisplay = sleepDisplayList.get(i);
            int time = sleepDisplay.getTotalSleepDuration() / 60;

            if((minSleep == 0 || minSleep > time) && time > 0){
                minSleep = time;
            }
            if(maxSleep < time){
                maxSleep = time;
            }

            // These sums are in minutes, because each duration is divided by 60 first.
            // updateTimeView reads its argument as minutes.
            sleepMinute += sleepDisplay.getTotalSleepDuration() / 60;
            deepSleepMinute += sleepDisplay.getDeepSleepDuration() / 60;
            shallowSleepMinute += sleepDisplay.getShallowSleepDuration() / 60;

            // Fall-asleep and wake times are summed in seconds, as updateAverageView later formats
            // them with /3600 and /60.
            sleepTime += sleepDisplay.getSleepTime();
            wakeTime += sleepDisplay.getWakeTime();
        }

        // When sleepMinute is 0 this is 0/0 in float, which is NaN, and the int cast turns it into
        // 0. A week without data therefore reads as 0% deep sleep.
        int deepPer = (int) ((deepSleepMinute * 1.0F / sleepMinute) * 100);
        // With four nights totalling 1800 minutes, dis_count is 4 and the average is 450 minutes,
        // shown as 7 hours 30 minutes.
        mAverageSleep = sleepMinute / dis_count;
        updateTimeView(mAverageSleep, mSleepTime);
        updateTimeView(shallowSleepMinute / dis_count, mShallowTime);
        updateTimeView(deepSleepMinute / dis_count, mDeepTime);

        // With no sleep minutes at all, the averaged clock times would be meaningless, so dashes
        // are shown instead of 00:00.
        if(sleepMinute == 0){
            mFallTime.setText(" - - ");
            mAwakeTime.setText(" - - ");
        }else {
            updateAverageView(sleepTime / dis_count, mFallTime);
            updateAverageView(wakeTime / dis_count, mAwakeTime);
        }

        // The tip takes the average fall-asleep time in seconds, the average sleep in minutes and
        // the deep-sleep percentage.
        updateTipView(sleepTime / dis_count, mAverageSleep, deepPer);
    }

    private void updateTipView(int fallTime, int sleepTime, int healthPer){
        StringBuilder builder = new StringBuilder();
        if(sleepTime != 0){
            int index = new Random().nextInt(2);
            // 75600 seconds is 21 × 3600, so an average fall-asleep time up to 21:00 gets a
            // positive message.
            if(fallTime<= 75600){
                builder.append(getString(mFallRes[index]));
            } else {
                builder.append(getString(mFallRes[index + 2]));
            }
            builder.append("\n");

            index = new Random().nextInt(2);
            // The sleep check passes at 7 × 60 = 420 minutes of average sleep. The deep-sleep
            // check below passes at 20 percent.
            if(sleepTime>= 7 * 60){
                builder.append(getString(mSleepRes[index]));
            } else {
                builder.append(getString(mSleepRes[index + 2]));
            }
            builder.append("\n");

            index = new Random().nextInt(2);
            if(healthPer >= 20){
                builder.append(getString(mHealthRes[index]));
            } else {
                builder.append(getString(mHealthRes[index + 2]));
            }
            builder.append("\n");
        } else {
            // With no sleep recorded, two different messages out of the four are shown. index2 is
            // redrawn until it differs from index1, which ends quickly because three of the four
            // values qualify.
            int index1 = new Random().nextInt(4);
            int index2 = new Random().nextInt(4);
            if(index1 == index2){
                while (true){
                    index2= new Random().nextInt(4);
                    if(index1 != index2){
                        break;
                    }
                }
            }
            builder.append(getString(mNoDataRes[index1]));
            builder.append("\n");
            builder.append(getString(mNoDataRes[index2]));
            builder.append("\n");
        }
        mSummaryTip.setText(builder.toString());
    }

    private void updateAverageView(int second, TextView textView) {
        // Seconds become hours and minutes: 81000 gives 22:30. Hours are not wrapped at 24, so an
        // average past midnight-plus-24h would print as 24 or more.
        textView.setText(String.format("%02d:%02d", second / 3600, (second / 60) % 60));
    }

    private void updateSleepChart(List<SleepDisplay> sleepDisplayList) {
        List<double[]> series = new ArrayList<>();
        int[] colors = new int[] {
                getResources().getColor(R.color.white),
                getResources().getColor(R.color.sleep_shallow_color),
                getResources().getColor(R.color.sleep_deep_color)

        };

        double deepTime[] = new double[sleepDisplayList.size()];
        double shallowTime[] = new double[sleepDisplayList.size()];
        double awakeTime[] = new double[sleepDisplayList.size()];

        Arrays.fill(deepTime, 0);
        Arrays.fill(shallowTime, 0);
        Arrays.fill(awakeTime, 0);

        // The empty view is shown only when every day in the list has a total duration of zero.
        boolean isEmpty = true;
        for (int i = 0; i < sleepDisplayList.size(); i++) {
            if(isEmpty && sleepDisplayList.get(i).getTotalSleepDuration() != 0){
                isEmpty = false;
            }
            deepTime[i] = sleepDisplayList.get(i).getDeepSleepDuration();
            shallowTime[i] = sleepDisplayList.get(i).getShallowSleepDuration();
            // The first series is whatever is neither deep nor shallow sleep. The three series go
            // to the chart together with the three colours in colors.
            awakeTime[i] = sleepDisplayList.get(i).getTotalSleepDuration() - deepTime[i] - shallowTime[i];
        }
        series.add(awakeTime);
        series.add(shallowTime);
        series.add(deepTime);
        GraphicalView chartView = mSleepChartCreator.getSleepChartView(getContext(), series, colors, R.color.white);
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        // Old charts are removed first, so repeated loads swap the chart rather than stacking
        // several views in the container.
        mSleepChartContainer.removeAllViews();
        mSleepChartContainer.addView(chartView);
    }

    /**
     * Expects the unit format strings to begin with the number. The spans colour only those
     * leading digits black.
     */
    private void updateTimeView(int minutes, TextView textView) {
        int hour = (minutes / 60);
        int minute = minutes % 60;
        String hourStr = String.format(getString(R.string.unit_hour_time), hour + "");
        String minuteStr = String.format(getString(R.string.unit_minute_time), minute + "");
        SpannableString spannableString = new SpannableString(hourStr + minuteStr);
        // The span lengths follow the digit count. For example, 125 minutes gives hour 2 and
        // minute 5: one character at 0, and one character at the start of the minute part.
        if (hour >= 100) {
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (minute >= 10) {
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(), hourStr.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(), hourStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if(hour >= 10){
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (minute >= 10) {
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(), hourStr.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(), hourStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }else{
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (minute >= 10) {
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(), hourStr.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(), hourStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannableString);
    }
}
