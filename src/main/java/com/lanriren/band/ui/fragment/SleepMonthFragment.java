/*
 * Shows one month of sleep history as a stacked daily chart, with average figures and a randomly
 * chosen summary tip. update(index) turns the index into a month offset and starts a background
 * task. The task queries each day together with the day before it, and builds one SleepDisplay per
 * day of the month. When the task finishes, the result is applied only if the fragment is still
 * attached and still showing that month. The last computed average is kept for doShare. A call to
 * update that comes before initData is parked in mDataIndex and replayed in onResume.
 */
package com.lanriren.band.ui.fragment;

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

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.SleepAnalyzerUtils;
import com.lanriren.band.db.bean.SleepDetails;
import com.lanriren.band.db.bean.SleepDisplay;
import com.lanriren.band.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.band.third.ShareUtil;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.ui.view.chart.SleepChartCreator;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.achartengine.GraphicalView;

public class SleepMonthFragment extends HomeBaseFragment {
    private SleepDetailsDAL mSleepDetailsDAL;
    private ViewGroup mSleepChartContainer;
    private SleepChartCreator mSleepChartCreator;
    /**
     * Month offset from the current month, set by update as index + 3. onPostExecute compares it
     * with the task's offset to discard stale results.
     */
    private int mCurrentIndex;
    /**
     * Average minutes of sleep per counted day from the last completed load; doShare reads it.
     */
    private int mAverageSleep;
    private TextView mEmptyView;
    private TextView mFallTime;
    private TextView mAwakeTime;
    private TextView mSummaryTip;
    private TextView mSleepTime;
    private TextView mDeepTime;
    private TextView mShallowTime;

    /**
     * Raw index waiting to be replayed, with 100 meaning nothing is pending.
     */
    private int mDataIndex = 100;

    /**
     * Each tip array holds four string ids: the first two are used when the metric meets its
     * threshold, the last two when it does not; mNoDataRes draws from all four.
     */
    private int[] mFallRes;
    private int[] mSleepRes;
    private int[] mHealthRes;
    private int[] mNoDataRes;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        View rootView = inflater.inflate(R.layout.fragment_sleep_month_history, null);
        initUIView(rootView);
        return rootView;
    }

    private void initUIView(View root) {
        mSleepChartContainer = root.findViewById(R.id.sleep_chart_container);
        mEmptyView = root.findViewById(R.id.empty_view);
        mFallTime = root.findViewById(R.id.fall_sleep_time);
        mAwakeTime = root.findViewById(R.id.wake_up_time);
        mSleepTime = root.findViewById(R.id.sleep_sleep_value);
        mDeepTime = root.findViewById(R.id.deep_sleep_value);
        mShallowTime = root.findViewById(R.id.shallow_sleep_value);
        mSummaryTip = root.findViewById(R.id.summary_tip);

        mFallRes = new int[]{R.string.fall_time_on1, R.string.fall_time_on2, R.string.fall_time_off1, R.string.fall_time_off2};
        mSleepRes = new int[]{R.string.sleep_time_on1, R.string.sleep_time_on2, R.string.sleep_time_off1, R.string.sleep_time_off2};
        mHealthRes = new int[]{R.string.sleep_health_on1, R.string.sleep_health_on2, R.string.sleep_health_off1, R.string.sleep_health_off2};
        mNoDataRes = new int[]{R.string.no_sleep_data1, R.string.no_sleep_data2, R.string.no_sleep_data3, R.string.no_sleep_data4};
    }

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
        // Replays an update that arrived before the DAL existed.
        if (mDataIndex != 100) {
            update(mDataIndex);
        }
    }

    public void update(int index) {
        // For example, index -3 gives offset 0, the current month, and index -4 gives offset -1,
        // the previous month.
        mCurrentIndex = index + 3;
        // The DAL is created in initData, so a null DAL means the fragment is not ready yet. The
        // raw index is stored, and onResume passes it back here, where 3 is added again.
        if (mSleepDetailsDAL == null) {
            mDataIndex = index;
            return;
        } else {
            mDataIndex = 100;
        }
        // The month offset is captured in the task, so a later update cannot change which month
        // this task loads.
        new LoadDataTask(this, mSleepDetailsDAL, mCurrentIndex).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Formats today moved by mCurrentIndex months as yyyy/MM, as the period label for sharing.
     */
    private String getDataDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, mCurrentIndex);
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM");
        return sdf.format(date);
    }

    public void doShare(ShareUtil shareUtil) {
        // mAverageSleep is in minutes and is truncated to whole hours, so 419 minutes becomes 6
        // hours and a score of 60. Under 6 hours scores 20, and 8 hours or more scores 80.
        int averageHours = mAverageSleep / 60;
        int score = 20;
        if (averageHours < 6) {
            score = 20;
        } else if (averageHours < 8 && averageHours >= 6) {
            score = 60;
        } else {
            score = 80;
        }
        shareUtil.shareSleep(AppConfig.getLanguage(getContext()), mAverageSleep, score, "month", getDataDate());
    }

    private static class LoadDataTask extends AsyncTask<Void, Void, List<SleepDisplay>> {

        /**
         * Held weakly, so a pending task does not keep a destroyed fragment in memory.
         */
        private final WeakReference<SleepMonthFragment> mReference;
        private final SleepDetailsDAL mSleepDetailsDAL;
        private final int mMonthIndex;

        public LoadDataTask(SleepMonthFragment reference, SleepDetailsDAL sleepDetailsDAL, int index) {
            mReference = new WeakReference<>(reference);
            mSleepDetailsDAL = sleepDetailsDAL;
            mMonthIndex = index;
        }

        @Override
        protected List<SleepDisplay> doInBackground(Void... voids) {
            Calendar calendar = Calendar.getInstance();
            Calendar today = (Calendar) calendar.clone();
            // Moves to day 1 of the target month, keeping the current time of day, so the first
            // day and today compare at the same clock time.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, mMonthIndex);
            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // get the first day
            Date firstDayOfMonth = calendar.getTime();
            // Counts back from today to the month's first day, leaving diff at minus the number of
            // days between them. On the 10th of the current month diff ends at -9, so days 1 to 10
            // are queried and days 11 onward become -1 placeholders. For a future month diff stays
            // 0, so only day 1 is queried.
            int diff = 0;
            while (firstDayOfMonth.before(today.getTime())) {
                today.add(Calendar.DAY_OF_MONTH, -1);
                diff--;
            }
            List<SleepDisplay> datas = new ArrayList<>();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            for (int i = 0; i < days; i++) {
                if (diff <= 0) {
                    String select = sdf.format(calendar.getTime());
                    // Each day is analysed together with the previous day's record. The calendar
                    // steps back one day and then forward again, so it stays on the current loop
                    // day.
                    SleepDetails details = mSleepDetailsDAL.query(select);
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    select = sdf.format(calendar.getTime());
                    SleepDetails preDetails = mSleepDetailsDAL.query(select);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    SleepDisplay display = SleepAnalyzerUtils.getSleepDisplay(details, preDetails);
                    if (display != null) {
                        datas.add(display);
                    } else {
                        // -2 marks a day up to today with no usable sleep data, while -1 marks a
                        // day after today.
                        datas.add(new SleepDisplay(-2));
                    }
                } else {
                    datas.add(new SleepDisplay(-1));
                }
                diff++;
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            return datas;
        }

        @Override
        protected void onPostExecute(List<SleepDisplay> sleepDisplays) {
            SleepMonthFragment fragment = mReference.get();
            // Results are dropped if the fragment is detached or if update has since switched to
            // another month.
            if (fragment != null && fragment.isAdded() && fragment.mCurrentIndex == mMonthIndex) {
                fragment.onLoadComplete(sleepDisplays);
            }
        }
    }

    private void onLoadComplete(List<SleepDisplay> result) {
        updateSleepChart(result);
        updateView(result);
    }

    private void updateView(List<SleepDisplay> result) {
        // allCount starts at the number of days and drops by one for each placeholder or day under
        // one minute, but never below 1, so the divisions below cannot divide by zero. A 30-day
        // month with 12 recorded days gives 12, and an empty month gives 1.
        int allCount = result.size();
        for (SleepDisplay display : result) {
            int sleep = display.getTotalSleepDuration() / 60;
            if (display.getId() != -1 && display.getId() != -2 && sleep != 0) {
                continue;
            }
            allCount = allCount > 1 ? allCount -= 1 : allCount;
        }
        int totalTime = 0;
        int deepTime = 0;
        int maxSleep = 0;
        int shallowTime = 0;
        int fallTime = 0;
        int wakeTime = 0;
        int minSleep = 0;
        // Sums run over every entry, placeholders included. Durations are divided by 60 per day,
        // so the totals passed to updateTimeView are in minutes.
        for (int i = 0; i < result.size(); i++) {
            SleepDisplay display = result.get(i);
            int dayTotal = display.getTotalSleepDuration() / 60;
            if (minSleep == 0 || minSleep > dayTotal) {
                if (dayTotal > 0) {
                    minSleep = dayTotal;
                }
            }
            if (maxSleep < dayTotal) {
                maxSleep = dayTotal;
            }
            totalTime += display.getTotalSleepDuration() / 60;
            deepTime += display.getDeepSleepDuration() / 60;
            shallowTime += display.getShallowSleepDuration() / 60;
            fallTime += display.getSleepTime();
            wakeTime += display.getWakeTime();
        }
        // Percentage of sleep that is deep: 1200 deep of 6000 total minutes gives 20. With
        // totalTime 0 the float division yields NaN, which Java casts to 0.
        int healthRate = (int) (deepTime * 1.0f / totalTime * 100);
        mAverageSleep = totalTime / allCount;
        updateTimeView(mAverageSleep, mSleepTime);
        updateTimeView(shallowTime / allCount, mShallowTime);
        updateTimeView(deepTime / allCount, mDeepTime);
        // With no recorded minutes, dashes are shown instead of 00:00.
        if (totalTime == 0) {
            mFallTime.setText(" - - ");
            mAwakeTime.setText(" - - ");
        } else {
            updateAverageView(fallTime / allCount, mFallTime);
            updateAverageView(wakeTime / allCount, mAwakeTime);
        }
        updateTipView(fallTime / allCount, mAverageSleep, healthRate);
    }

    private void updateTipView(int fallTime, int sleepTime, int healthRate) {
        StringBuilder tip = new StringBuilder();
        // sleepTime is the average in minutes; zero means no data, and two distinct no-data
        // messages are shown instead.
        if (sleepTime != 0) {
            // nextInt(2) yields 0 or 1 to choose between the two variants; adding 2 switches to
            // the below-threshold pair.
            int rand0 = new Random().nextInt(2);
            // fallTime is compared in seconds: 75600 would be shown by updateAverageView as 21:00.
            if (fallTime <= 75600) {
                tip.append(getString(mFallRes[rand0]));
            } else {
                tip.append(getString(mFallRes[rand0 + 2]));
            }
            tip.append("\n");

            int rand1 = new Random().nextInt(2);
            // Minutes are converted to seconds, so the threshold 25200 seconds equals 420 minutes,
            // or 7 hours.
            if (sleepTime * 60 >= 25200) {
                tip.append(getString(mSleepRes[rand1]));
            } else {
                tip.append(getString(mSleepRes[rand1 + 2]));
            }
            tip.append("\n");

            int rand2 = new Random().nextInt(2);
            if (healthRate >= 20) {
                tip.append(getString(mHealthRes[rand2]));
            } else {
                tip.append(getString(mHealthRes[rand2 + 2]));
            }
            tip.append("\n");
        } else {
            int rand0 = new Random().nextInt(4);
            int rand1 = new Random().nextInt(4);
            // rand1 is redrawn until it differs from rand0, so the two no-data lines are never the
            // same string.
            if (rand0 == rand1) {
                while (rand0 == rand1) {
                    rand1 = new Random().nextInt(4);
                }
            }
            tip.append(getString(mNoDataRes[rand0]));
            tip.append("\n");
            tip.append(getString(mNoDataRes[rand1]));
            tip.append("\n");
        }
        mSummaryTip.setText(tip.toString());
    }

    private void updateAverageView(int time, TextView target) {
        // time is in seconds. For example, 81000 gives 22 hours and 30 minutes, shown as "22:30".
        int hour = time / 3600;
        int minu = time / 60 % 60;
        String display = String.format("%02d:%02d", hour, minu);
        target.setText(display);
    }

    private void updateSleepChart(List<SleepDisplay> data) {
        List<double[]> result = new ArrayList<>();
        // Colour order must match the series order added below: awake, shallow, deep.
        int[] colors = new int[3];

        colors[0] = getResources().getColor(R.color.white);
        colors[1] = getResources().getColor(R.color.sleep_shallow_color);
        colors[2] = getResources().getColor(R.color.sleep_deep_color);

        double[] deepTime = new double[data.size()];
        double[] shallowTime = new double[data.size()];
        double[] awakeTime = new double[data.size()];
        Arrays.fill(deepTime, 0);
        Arrays.fill(shallowTime, 0);
        Arrays.fill(awakeTime, 0);

        boolean isEmpty = true;
        for (int i = 0; i < data.size(); i++) {
            // isEmpty stays true only if every entry's total duration is zero, which shows the
            // empty view over the chart.
            if (isEmpty && data.get(i).getTotalSleepDuration() != 0) {
                isEmpty = false;
            }

            deepTime[i] = data.get(i).getDeepSleepDuration();
            shallowTime[i] = data.get(i).getShallowSleepDuration();
            // Awake time is whatever part of the total is neither deep nor shallow, kept in raw
            // units as the chart takes them.
            awakeTime[i] = data.get(i).getTotalSleepDuration() - deepTime[i] - shallowTime[i];
        }
        result.add(awakeTime);
        result.add(shallowTime);
        result.add(deepTime);
        GraphicalView chartView = mSleepChartCreator.
                getSleepChartView(getContext(), result, colors, R.color.white);

        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        // Removes the previous month's chart before adding the new one.
        mSleepChartContainer.removeAllViews();
        mSleepChartContainer.addView(chartView);
    }

    /**
     * total is in minutes, so 425 gives 7 hours and 5 minutes. The spans colour 1 to 3 hour digits
     * from offset 0, and 1 or 2 minute digits from the end of the hour text. They cover the digits
     * only if each unit format string puts the number first.
     */
    private void updateTimeView(int total, TextView view) {
        int hour = total / 60;
        int minu = total % 60;
        String unitHour = String.format(getString(R.string.unit_hour_time), hour + "");
        String unitMinute = String.format(getString(R.string.unit_minute_time), minu + "");
        SpannableString spannableString = new SpannableString(unitHour + unitMinute);
        if (hour >= 100) {
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (minu >= 10) {
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), unitHour.length(), unitHour.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), unitHour.length(), unitHour.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (hour >= 10) {
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (minu >= 10) {
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), unitHour.length(), unitHour.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), unitHour.length(), unitHour.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (minu >= 10) {
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), unitHour.length(), unitHour.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), unitHour.length(), unitHour.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(spannableString);
    }
}
