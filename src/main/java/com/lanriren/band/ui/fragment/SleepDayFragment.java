/*
 * Shows one day's sleep, picked by index: a chart of the night's values, fall-asleep and wake-up
 * times, total, deep and shallow durations, and a few tip lines chosen at random. update turns the
 * caller's index into a days-ago offset. A background LoadDataTask then reads the records for that
 * day and the next and builds a SleepDisplay. The result is passed back only if the fragment still
 * exists and still shows that day, and onLoadComplete then rebuilds the chart and fills the text
 * views. If update arrives before initData has created the DAL, the index is parked in mDataIndex
 * and replayed in onResume; doShare reuses the minutes and date of the last load.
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
import com.lanriren.band.db.bean.SleepDisplay;
import com.lanriren.band.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.band.third.ShareUtil;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.ui.view.chart.SleepChartCreator;
import com.lanriren.band.utils.DateUtils;

import java.lang.ref.WeakReference;
import java.util.Random;

import org.achartengine.GraphicalView;

public class SleepDayFragment extends HomeBaseFragment {
    private ViewGroup mSleepChartContainer;
    private TextView mEmptyView;
    private SleepDetailsDAL mSleepDetailsDAL;
    private SleepChartCreator mSleepChartCreator;
    /**
     * Holds an index whose load was asked for before the DAL existed. 100 means nothing is
     * pending, which is why update sets it back to 100 once it starts a load.
     */
    private int mDataIndex = 100;
    /**
     * Days-ago offset of the day on screen, equal to the caller's index plus 3. Both the share
     * date and the check that drops stale results read it.
     */
    private int mCurrentIndex;
    private TextView mFallTime;
    private TextView mAwakeTime;
    private TextView mSleepTime;
    private TextView mDeepPercent;
    private TextView mShallowPercent;
    private TextView mDeepTime;
    private TextView mShallowTime;
    private TextView mSummaryTip;

    /**
     * Each tip array holds four string resources. Entries 0 and 1 are the pair used when the
     * condition in updateTipView holds, and entries 2 and 3 the pair used when it fails.
     * mNoDataRes is drawn from as a whole when there is no sleep.
     */
    private int[] mFallRes;
    private int[] mSleepRes;
    private int[] mHealthRes;
    private int[] mNoDataRes;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_sleep_day_history, container, false);
        initUIView(view);
        return view;
    }

    private void initUIView(View view) {
        mSleepChartContainer = (ViewGroup) view.findViewById(R.id.sleep_chart_container);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        mFallTime = (TextView) view.findViewById(R.id.fall_sleep_time);
        mAwakeTime = (TextView) view.findViewById(R.id.wake_up_time);

        mSleepTime = (TextView) view.findViewById(R.id.sleep_sleep_value);
        mDeepTime = (TextView) view.findViewById(R.id.deep_sleep_value);
        mShallowTime = (TextView) view.findViewById(R.id.shallow_sleep_value);
        mDeepPercent = (TextView) view.findViewById(R.id.deep_percent);
        mShallowPercent = (TextView) view.findViewById(R.id.shallow_percent);
        mSummaryTip = (TextView) view.findViewById(R.id.summary_tip);
        mFallRes = new int[]{R.string.fall_time_on1, R.string.fall_time_on2, R.string.fall_time_off1, R.string.fall_time_off2};
        mSleepRes = new int[]{R.string.sleep_time_on1, R.string.sleep_time_on2, R.string.sleep_time_off1, R.string.sleep_time_off2};
        mHealthRes = new int[]{R.string.sleep_health_on1, R.string.sleep_health_on2, R.string.sleep_health_off1, R.string.sleep_health_off2};
        mNoDataRes = new int[]{R.string.no_sleep_data1, R.string.no_sleep_data2, R.string.no_sleep_data3, R.string.no_sleep_data4};
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // update tests this field to choose between loading now and deferring to onResume, so a
        // deferred index can only be loaded after this runs.
        mSleepDetailsDAL = new SleepDetailsDAL();
        mSleepChartCreator = new SleepChartCreator();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the parked index. update resets mDataIndex to 100 once the DAL exists, so the
        // replay happens only once.
        if (mDataIndex != 100) {
            update(mDataIndex);
        }
    }

    /**
     * Holds the fragment only weakly, so a query that is still running does not keep a destroyed
     * fragment reachable. The DAL and day offset are captured at creation, so later update calls
     * don't change what this task loads.
     */
    private static class LoadDataTask extends AsyncTask<Void, Void, SleepDisplay> {

        private final WeakReference<SleepDayFragment> mReference;
        private final SleepDetailsDAL mSleepDetailsDAL;
        private final int mDayIndex;

        public LoadDataTask(SleepDayFragment sleepDayFragment, SleepDetailsDAL sleepDetailsDAL, int dayIndex) {
            mReference = new WeakReference<>(sleepDayFragment);
            mSleepDetailsDAL = sleepDetailsDAL;
            mDayIndex = dayIndex;
        }

        @Override
        protected SleepDisplay doInBackground(Void... voids) {
            // Reads the records for the target day and for the day after it (one fewer day ago),
            // and SleepAnalyzerUtils combines them into one SleepDisplay. This runs on a pool
            // thread, off the UI thread.
            return SleepAnalyzerUtils.getSleepDisplay(mSleepDetailsDAL.query(DateUtils.getDaysAgoDate(mDayIndex)),
                    mSleepDetailsDAL.query(DateUtils.getDaysAgoDate(mDayIndex - 1)));
        }

        @Override
        protected void onPostExecute(SleepDisplay sleepSummary) {
            SleepDayFragment fragment = mReference.get();
            // The fragment may have been collected while the query ran. In that case the result is
            // dropped.
            // A result for a day other than the current one is also dropped.
            if (fragment != null && fragment.mCurrentIndex == mDayIndex) {
                fragment.onLoadComplete(sleepSummary);
            }
        }
    }

    public void update(int index) {
        // The caller's index is shifted by 3 before use. For example, update(0) loads the day 3
        // days ago.
        mCurrentIndex = index + 3;
        if (mSleepDetailsDAL != null) {
            mDataIndex = 100;
            // The thread pool lets several loads run at once, so an older result can finish after
            // a newer one. onPostExecute compares with mCurrentIndex to keep only the latest.
            new LoadDataTask(this, mSleepDetailsDAL, mCurrentIndex).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // not initialized yet; remember the index and load it in onResume
            mDataIndex = index;
        }
    }

    @Override
    protected void processClick(View v) {

    }

    private String getDataDate() {
        // Same days-ago date used for the query, with each dash turned into a slash for the share
        // text.
        return DateUtils.getDaysAgoDate(mCurrentIndex).replace("-", "/");
    }

    public void doShare(ShareUtil shareUtil) {
        int score;
        // mTotalTime is the minutes from the last load, so dividing by 60 gives whole hours: under
        // 6 scores 20, 6 or 7 scores 60, and 8 or more scores 80. For example, 450 minutes is 7
        // hours and scores 60. Before any load it is 0 and scores 20.
        if (mTotalTime / 60 < 6) {
            score = 20;
        } else if (mTotalTime / 60 < 8 && mTotalTime / 60 >= 6) {
            score = 60;
        } else {
            score = 80;
        }
        shareUtil.shareSleep(AppConfig.getLanguage(getContext()),
                mTotalTime, score, "day", getDataDate());
    }

    /**
     * Total sleep in minutes, written by updateView and read by doShare.
     */
    private int mTotalTime;

    private void onLoadComplete(SleepDisplay sleepSummary) {
        // A result can arrive after the fragment has detached. The update is skipped then, because
        // getString and getResources below need an attached fragment.
        if (isNotAttach()) {
            return;
        }
        updateSleepChart(sleepSummary);
        updateView(sleepSummary);
    }

    private void updateView(SleepDisplay sleepSummary) {
        int shallowPercent = 0;
        int deepSleep = 0;
        int shallowSleep = 0;
        int percent = 0;
        mTotalTime = 0;
        if (sleepSummary != null) {
            // SleepDisplay durations are in seconds. Each becomes whole minutes here, which
            // updateTimeView later splits into hours and minutes.
            mTotalTime = sleepSummary.getTotalSleepDuration() / 60;
            deepSleep = sleepSummary.getDeepSleepDuration() / 60;
            shallowSleep = sleepSummary.getShallowSleepDuration() / 60;
            // Deep share of total, truncated. For example, 120 deep of 480 total minutes gives 25,
            // leaving 75 for shallowPercent.
            percent = (int) ((deepSleep * 1.0f / mTotalTime) * 100);
            shallowPercent = 100 - percent;
        }
        updateTimeView(mTotalTime, mSleepTime);
        updateTimeView(deepSleep, mDeepTime);
        updateTimeView(shallowSleep, mShallowTime);
        updatePercentView(sleepSummary, percent, shallowPercent);

        updateFallTime(sleepSummary);
        updateAwakeTime(sleepSummary);
        // The tip gets the raw seconds rather than the minutes computed above, so its thresholds
        // are in seconds.
        updateTipView(sleepSummary.getSleepTime(), sleepSummary.getTotalSleepDuration(), percent);
    }

    private void updateTipView(int sleepTime, int sleepDuration, int percent) {
        StringBuilder builder = new StringBuilder();
        // A zero duration means no sleep was found. The no-data branch is then taken instead of
        // the three rated lines.
        if (sleepDuration != 0) {
            //fall sleep
            int i = new Random().nextInt(2);
            // 75600 seconds is 21 hours, which the HH:mm conversion in updateFallTime shows as
            // 21:00. A fall time at or before that takes the first pair.
            if (sleepTime <= 75600) {
                builder.append(getString(mFallRes[i])).append("\n");
            } else {
                builder.append(getString(mFallRes[i + 2])).append("\n");
            }
            //sleep time
            i = new Random().nextInt(2);
            // 25200 seconds is 7 hours. Seven hours or more of sleep takes the first pair.
            if (sleepDuration >= 25200) {
                builder.append(getString(mSleepRes[i])).append("\n");
            } else {
                builder.append(getString(mSleepRes[i + 2])).append("\n");
            }
            //sleep health
            i = new Random().nextInt(2);
            // percent is the truncated deep share from updateView. A value of 20 or more takes the
            // first pair.
            if (percent >= 20) {
                builder.append(getString(mHealthRes[i])).append("\n");
            } else {
                builder.append(getString(mHealthRes[i + 2])).append("\n");
            }
        } else {
            // Picks two different no-data lines out of four. The loop redraws the second until it
            // differs from the first, so the same line never shows twice.
            int random1 = new Random().nextInt(4);
            int random2 = new Random().nextInt(4);
            if (random1 == random2) {
                do {
                    random2 = new Random().nextInt(4);
                } while (random1 == random2);
            }
            builder.append(getString(mNoDataRes[random1])).append("\n");
            builder.append(getString(mNoDataRes[random2])).append("\n");
        }
        mSummaryTip.setText(builder.toString());
    }

    private void updatePercentView(SleepDisplay sleepSummary, int percent, int shallowPercent) {
        mDeepPercent.setText(getString(R.string.sleep_deep_label));
        mShallowPercent.setText(getString(R.string.sleep_shallow_label));
    }

    private void updateAwakeTime(SleepDisplay sleepSummary) {
        // A zero total shows a dash placeholder instead of a clock time.
        if (sleepSummary.getTotalSleepDuration() == 0) {
            mAwakeTime.setText(" - - ");
            return;
        }
        // Wake time is in seconds. For example, 27000 gives 27000/3600 = 7 hours and 27000/60 % 60
        // = 30 minutes, shown as 07:30.
        String wakeUpStr = String.format("%02d:%02d", sleepSummary.getWakeTime() / 3600, sleepSummary.getWakeTime() / 60 % 60);
        mAwakeTime.setText(wakeUpStr);
    }

    private void updateFallTime(SleepDisplay sleepSummary) {
        if (sleepSummary.getTotalSleepDuration() == 0) {
            mFallTime.setText(" - - ");
            return;
        }
        // Same seconds-to-HH:mm conversion as updateAwakeTime, applied to the fall-asleep time.
        String fallAsleepStr = String.format("%02d:%02d", sleepSummary.getSleepTime() / 3600, sleepSummary.getSleepTime() / 60 % 60);
        mFallTime.setText(fallAsleepStr);
    }

    private void updateSleepChart(SleepDisplay sleepSummary) {
        // Three colors go to the chart creator in this order: white, shallow color, deep color.
        int[] colors = new int[]{getResources().getColor(R.color.white), getResources().getColor(R.color.sleep_shallow_color), getResources().getColor(R.color.sleep_deep_color)};
        double[] values = new double[sleepSummary.getValues().length];
        // The empty label shows only when every value is zero. An empty values array also counts
        // as empty.
        boolean empty = true;
        for (int i = 0; i < sleepSummary.getValues().length; i++) {
            values[i] = sleepSummary.getValues()[i];
            if (empty && values[i] != 0) empty = false;
        }
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // Built without the zero-duration check that updateFallTime uses, so the chart always
        // receives an HH:mm string.
        String fallAsleepStr = String.format("%02d:%02d", sleepSummary.getSleepTime() / 3600, sleepSummary.getSleepTime() / 60 % 60);
        String wakeUpStr = String.format("%02d:%02d", sleepSummary.getWakeTime() / 3600, sleepSummary.getWakeTime() / 60 % 60);
        GraphicalView view = mSleepChartCreator.getTodaySleepChartView(getActivity(), fallAsleepStr, wakeUpStr, values, colors, R.color.white);
        // The old chart is removed first. Without this, each load would stack another chart in the
        // container.
        mSleepChartContainer.removeAllViews();
        mSleepChartContainer.addView(view);
    }

    private void updateTimeView(int sleepTime, TextView sleepHour) {
        // sleepTime is in minutes. For example, 445 gives hour 7 and minute 25.
        int hour = sleepTime / 60;
        int minute = sleepTime % 60;
        String hourStr = String.format(getString(R.string.unit_hour_time), "" + hour);
        String minuteStr = String.format(getString(R.string.unit_minute_time), "" + minute);
        // Each span starts at the start of its part and is as long as that number's digit count:
        // one hour digit below 10, otherwise two, and the same for minutes. The digits are colored
        // only when each formatted resource puts its number first, and an hour of 100 or more
        // would be colored only in part.
        SpannableString sleepSp = new SpannableString(hourStr + minuteStr);
        // color the digits of the hour and minute parts
        if (hour < 10) {
            if (minute >= 10) {
                sleepSp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sleepSp.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(), hourStr.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sleepSp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sleepSp.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(), hourStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            if (minute >= 10) {
                sleepSp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sleepSp.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(), hourStr.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sleepSp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sleepSp.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(), hourStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        sleepHour.setText(sleepSp);
    }

}
