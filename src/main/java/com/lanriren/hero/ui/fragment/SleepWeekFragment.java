/*
 * Shows one week of sleep history: a per-day chart of awake, light and deep sleep, weekly averages
 * for total, light and deep sleep, average fall-asleep and wake times, and randomly picked tip
 * strings. A caller picks the week through update, which starts a LoadDataTask on a thread pool.
 * The task builds seven daily SleepDisplay entries and hands them back through onLoadComplete,
 * which redraws the chart and then the text views. If update runs before initData has created the
 * DAL, or the task finishes while the fragment is detached, the request is parked in mDataIndex
 * and replayed by onResume. doShare reuses the average and date range of the last load.
 */
package com.lanriren.hero.ui.fragment;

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

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.SleepAnalyzerUtils;
import com.lanriren.hero.db.bean.SleepDetails;
import com.lanriren.hero.db.bean.SleepDisplay;
import com.lanriren.hero.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.hero.third.ShareUtil;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;
import com.lanriren.hero.ui.view.chart.SleepChartCreator;
import com.lanriren.hero.utils.DateUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class SleepWeekFragment extends HomeBaseFragment {

  /**
   * Sentinel 100 means no update is waiting; any other value is a dataIndex that onResume passes
   * back to update.
   */
  private int mDataIndex = 100;
  /**
   * Week offset from the current week (dataIndex + 3). 0 is the week containing today, negative
   * values are earlier weeks, since it is multiplied by 7 and added to today's date.
   */
  private int mCurrentIndex;
  /**
   * Average nightly sleep in minutes, written by updateView and read by doShare.
   */
  private int mAverageSleep;
  private ViewGroup mSleepChartContainer;
  private TextView mEmptyView;
  private TextView mFallTime;
  private TextView mAwakeTime;
  private TextView mDeepTime;
  private TextView mShallowTime;
  private TextView mSleepTime;
  private TextView mSummaryTip;

  private SleepDetailsDAL mSleepDetailsDAL;
  private SleepChartCreator mSleepChartCreator;

  /**
   * Each of the three tip arrays holds two favourable variants at indices 0 and 1 and two
   * unfavourable ones at 2 and 3; updateTipView adds 2 to pick the second pair.
   */
  private int[] mFallRes;
  private int[] mSleepRes;
  private int[] mHealthRes;

  /**
   * Four no-data strings, two distinct ones of which are shown when there is no sleep in the week.
   */
  private int[] mNoDataRes;

  @Override protected View initView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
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
        R.string.fall_time_on1, R.string.fall_time_on2, R.string.fall_time_off1,
        R.string.fall_time_off2
    };
    mSleepRes = new int[] {
        R.string.sleep_time_on1, R.string.sleep_time_on2, R.string.sleep_time_off1,
        R.string.sleep_time_off2
    };
    mHealthRes = new int[] {
        R.string.sleep_health_on1, R.string.sleep_health_on2, R.string.sleep_health_off1,
        R.string.sleep_health_off2
    };

    mNoDataRes = new int[] {
        R.string.no_sleep_data1,R.string.no_sleep_data2,R.string.no_sleep_data3,
        R.string.no_sleep_data4
    };
  }

  @Override protected void initData() {
    mSleepDetailsDAL = new SleepDetailsDAL();
    mSleepChartCreator = new SleepChartCreator();
  }

  @Override protected void initListener() {

  }

  @Override protected void processClick(View view) {

  }

  @Override public void onResume() {
    super.onResume();
    // Replays an update that could not run earlier, because the DAL was not yet created or the
    // result arrived while the fragment was detached.
    if (mDataIndex != 100) {
      update(mDataIndex);
    }
  }

  public void update(int dataIndex) {
    // Set before the task starts, so onPostExecute of an older task sees a different index and
    // drops its result.
    mCurrentIndex = dataIndex + 3;
    // The DAL is only created in initData; until then the request is stored rather than run.
    if (mSleepDetailsDAL == null) {
      mDataIndex = dataIndex;
    } else {
      mDataIndex = 100;
      new LoadDataTask(this, mSleepDetailsDAL, mCurrentIndex).executeOnExecutor(
          AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  /**
   * Builds "start-end" with slashes instead of dashes, using the same Monday search as
   * LoadDataTask. For example, on a Wednesday with mCurrentIndex 0, index goes 0 → -2 (Monday).
   * The loop reaches 0 after two steps, so the end is today's date. With mCurrentIndex -1, index
   * goes -7 → -9, never reaches 0, and ends at -2, so the end uses -3, the Sunday.
   */
  private String getDataDate() {
    String endTime = null;
    int index = mCurrentIndex * 7;
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.DAY_OF_MONTH, mCurrentIndex * 7);
    while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
      calendar.add(Calendar.DAY_OF_MONTH, -1);
      index--;
    }
    String startTime = DateUtils.getDaysAgoDate(index).replace("-", "/");
    for (int i = 0; i < 7; i++) {
      if (index >= 0) {
        endTime = DateUtils.getDaysAgoDate(0).replace("-", "/");
        break;
      }
      index++;
    }
    if (TextUtils.isEmpty(endTime)) {
      endTime = DateUtils.getDaysAgoDate(index - 1).replace("-", "/");
    }
    String result = startTime + "-" + endTime;
    return result;
  }

  public void doShare(ShareUtil shareUtil) {
    int quality;
    // Buckets whole hours of the average: under 6 gives 20, 6 or 7 gives 60, 8 and up gives 80.
    // For example, 450 minutes is 7 hours, so 60.
    if ((mAverageSleep / 60) < 6) {
      quality = 20;
    } else if ((mAverageSleep / 60) < 8 && (mAverageSleep / 60) >= 6) {
      quality = 60;
    } else {
      quality = 80;
    }
    shareUtil.shareSleep(AppConfig.getLanguage(getContext()), mAverageSleep, quality, "week",
        getDataDate());
  }

  private void onLoadComplete(List<SleepDisplay> sleepDisplays) {
    updateSleepChart(sleepDisplays);
    updateView(sleepDisplays);
  }

  private void updateView(List<SleepDisplay> sleepDisplays) {
    int summaryTime = 0;
    int summaryDeepTime = 0;
    int summaryShallowTime = 0;
    int maxSleepTime = 0;
    int minSleepTime = 0;
    int summaryFallTime = 0;
    int summaryWakeTime = 0;
    int size = sleepDisplays.size();
    // Counts only days with at least a minute of sleep and no placeholder id (-1 future day, -2 no
    // data), but never drops below 1, so the divisions below cannot divide by zero. Seven entries
    // with three skipped give size 4, while the sums still run over all seven.
    for (SleepDisplay sleepDisplay : sleepDisplays) {
      if ((sleepDisplay.getTotalSleepDuration() / 60 == 0
          || sleepDisplay.getId() == -1 || sleepDisplay.getId() == -2) && size > 1) {
        size--;
      }
    }
    for (int i = 0; i < sleepDisplays.size(); i++) {
      SleepDisplay sleepDisplay = sleepDisplays.get(i);
      int sleepTime = sleepDisplay.getTotalSleepDuration() / 60;
      if (minSleepTime == 0 || minSleepTime > sleepTime) {
        if (sleepTime > 0) {
          minSleepTime = sleepTime;
        }
      }
      if (maxSleepTime < sleepTime) {
        maxSleepTime = sleepTime;
      }
      summaryTime += sleepDisplay.getTotalSleepDuration() / 60;
      summaryDeepTime += sleepDisplay.getDeepSleepDuration() / 60;
      summaryShallowTime += sleepDisplay.getShallowSleepDuration() / 60;
      summaryFallTime += sleepDisplay.getSleepTime();
      summaryWakeTime += sleepDisplay.getWakeTime();
    }
    // When summaryTime is 0, the float division gives NaN and the int cast turns it into 0.
    int deepSleepDegree = (int) (((summaryDeepTime * 1.0f) / summaryTime) * 100);
    mAverageSleep = summaryTime / size;
    updateTimeView(summaryTime / size, mSleepTime);
    updateTimeView(summaryShallowTime / size, mShallowTime);
    updateTimeView(summaryDeepTime / size, mDeepTime);
    // With no sleep at all there are no real fall and wake times to average, so placeholders are
    // shown instead.
    if (summaryTime == 0) {
      mFallTime.setText(" - - ");
      mAwakeTime.setText(" - - ");
    } else {
      updateAverageView(summaryFallTime / size, mFallTime);
      updateAverageView(summaryWakeTime / size, mAwakeTime);
    }
    updateTipView(summaryFallTime / size, mAverageSleep, deepSleepDegree);
  }

  /**
   * Durations are in seconds, so sleepTime * 60 >= 25200 means an average of at least 420 minutes.
   * sleepFallTime is a seconds value of the kind updateAverageView formats, where 75600 renders as
   * 21:00. deepSleepDegree is a percentage.
   */
  private void updateTipView(int sleepFallTime, int sleepTime, int deepSleepDegree) {
    StringBuilder builder = new StringBuilder();
    if (sleepTime != 0) {
      int one = new Random().nextInt(2);
      if (sleepFallTime <= 75600) {
        builder.append(getString(mFallRes[one]));
      } else {
        builder.append(getString(mFallRes[one + 2]));
      }
      builder.append("\n");
      int two = new Random().nextInt(2);
      if (sleepTime * 60 >= 25200) {
        builder.append(getString(mSleepRes[two]));
      } else {
        builder.append(getString(mSleepRes[two + 2]));
      }
      builder.append("\n");

      int three = new Random().nextInt(2);
      if (deepSleepDegree >= 20) {
        builder.append(getString(mHealthRes[three]));
      } else {
        builder.append(getString(mHealthRes[three + 2]));
      }
      builder.append("\n");
    }else{
      int one = new Random().nextInt(4);
      int two = new Random().nextInt(4);
      // Redraws until the second no-data line differs from the first, so the same string never
      // appears twice.
      if(one == two){
          do{
            two = new Random().nextInt(4);
          }while (one == two);
      }
      builder.append(getString(mNoDataRes[one]));
      builder.append("\n");
      builder.append(getString(mNoDataRes[two]));
      builder.append("\n");
    }
    mSummaryTip.setText(builder.toString());
  }

  private void updateAverageView(int seconds, TextView timeView) {
    // Converts seconds to HH:mm without wrapping at 24 hours. For example, 81000 gives "22:30" and
    // 90000 gives "25:00".
    String comment = String.format("%02d:%02d", (seconds / 3600), (seconds / 60) % 60);
    timeView.setText(comment);
  }

  /**
   * Durations stay in seconds. Awake time is whatever part of the total is neither deep nor
   * shallow sleep. The series order awake, light, deep matches the white, shallow and deep colours
   * in lineColors.
   */
  private void updateSleepChart(List<SleepDisplay> sleepDisplays) {
    List<double[]> sleepLists = new ArrayList<>();
    boolean empty = true;
    int[] lineColors = new int[] {
        getResources().getColor(R.color.white), getResources().getColor(R.color.sleep_shallow_color),
        getResources().getColor(R.color.sleep_deep_color)
    };
    double[] deepSleep = new double[sleepDisplays.size()];
    double[] lightSleep = new double[sleepDisplays.size()];
    double[] awakeTime = new double[sleepDisplays.size()];
    Arrays.fill(deepSleep, 0);
    Arrays.fill(lightSleep, 0);
    Arrays.fill(awakeTime, 0);
    for (int i = 0; i < sleepDisplays.size(); i++) {
      // The empty view shows only if every day's total is zero, but the chart is still rebuilt
      // either way.
      if (empty && sleepDisplays.get(i).getTotalSleepDuration() != 0) {
        empty = false;
      }
      deepSleep[i] = sleepDisplays.get(i).getDeepSleepDuration();
      lightSleep[i] = sleepDisplays.get(i).getShallowSleepDuration();
      awakeTime[i] = sleepDisplays.get(i).getTotalSleepDuration() - deepSleep[i] - lightSleep[i];
    }
    sleepLists.add(awakeTime);
    sleepLists.add(lightSleep);
    sleepLists.add(deepSleep);
    View sleepChart =
        mSleepChartCreator.getSleepChartView(getContext(), sleepLists, lineColors, R.color.white);
    mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    mSleepChartContainer.removeAllViews();
    mSleepChartContainer.addView(sleepChart);
  }

  /**
   * comment is in minutes. The hour and minute numbers are coloured black by span lengths that
   * count their digits, which assumes each number sits at the start of its formatted resource
   * string. For example, 455 minutes gives hour 7 and minutes 35, so the spans are [0,1) and
   * [hourStr.length(), hourStr.length()+2).
   */
  private void updateTimeView(int comment, TextView timeView) {
    int hour = comment / 60;
    int minutes = comment % 60;
    String hourStr = String.format(getString(R.string.hey_hour_time), "" + comment / 60);
    String minuteStr = String.format(getString(R.string.hey_minute_time), "" + comment % 60);
    SpannableString sp = new SpannableString(hourStr + minuteStr);
    if (hour >= 100) {
      sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      if (minutes >= 10) {
        sp.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(),
            hourStr.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else {
        sp.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(),
            hourStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    } else if (hour >= 10) {
      sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      if (minutes >= 10) {
        sp.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(),
            hourStr.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else {
        sp.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(),
            hourStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    } else {
      sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      if (minutes >= 10) {
        sp.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(),
            hourStr.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else {
        sp.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(),
            hourStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
    timeView.setText(sp);
  }

  private static class LoadDataTask extends AsyncTask<Void, Void, List<SleepDisplay>> {

    /**
     * Weak, so a pending load does not keep a closed fragment in memory.
     */
    private final WeakReference<SleepWeekFragment> mReference;
    private final SleepDetailsDAL mSleepDetailsDAL;
    private final int mWeekIndex;

    public LoadDataTask(SleepWeekFragment reference, SleepDetailsDAL detailsDAL, int index) {
      mReference = new WeakReference<>(reference);
      mSleepDetailsDAL = detailsDAL;
      mWeekIndex = index;
    }

    @Override protected List<SleepDisplay> doInBackground(Void... params) {
      // preWeekCount ends as the day offset of the week's Monday from today. On a Wednesday of the
      // current week it is -2, so Monday to Wednesday are queried and Thursday to Sunday become -1
      // placeholders. The result always has seven entries.
      int preWeekCount = mWeekIndex * 7;
      Calendar calendar = Calendar.getInstance();
      calendar.add(Calendar.DAY_OF_MONTH, mWeekIndex * 7);
      while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        preWeekCount--;
      }
      List<SleepDisplay> sleepDisplays = new ArrayList<>();
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
      for (int i = 0; i < 7; i++) {
        if (preWeekCount <= 0) {
          String today = format.format(calendar.getTime());
          // Each day is built from that date's record and the previous date's record. The calendar
          // steps back one day and then forward again, so the loop position is kept.
          SleepDetails todayDetail = mSleepDetailsDAL.query(today);
          calendar.add(Calendar.DAY_OF_MONTH, -1);
          String yesterday = format.format(calendar.getTime());
          SleepDetails yesterdayDetail = mSleepDetailsDAL.query(yesterday);
          calendar.add(Calendar.DAY_OF_MONTH, 1);
          SleepDisplay sleepDisplay =
              SleepAnalyzerUtils.getSleepDisplay(todayDetail, yesterdayDetail);
          if (sleepDisplay != null) {
            sleepDisplays.add(sleepDisplay);
          } else {
            // -2 marks a past day for which no display could be built, as opposed to -1 for a day
            // after today.
            sleepDisplays.add(new SleepDisplay(-2));
          }
        } else {
          sleepDisplays.add(new SleepDisplay(-1));
        }
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        preWeekCount++;
      }
      return sleepDisplays;
    }

    @Override protected void onPostExecute(List<SleepDisplay> sleepDisplays) {
      SleepWeekFragment sleepWeekFragment = mReference.get();
      // Drops the result when the fragment is gone or a newer update has changed mCurrentIndex.
      if (sleepWeekFragment != null && sleepWeekFragment.mCurrentIndex == mWeekIndex) {
        if (sleepWeekFragment.isAdded()) {
          sleepWeekFragment.onLoadComplete(sleepDisplays);
        } else {
          // Converts back to the dataIndex form that update expects (subtracting the 3 it added),
          // so the next onResume reloads the same week.
          sleepWeekFragment.mDataIndex = mWeekIndex - 3;
        }
      }
    }
  }
}
