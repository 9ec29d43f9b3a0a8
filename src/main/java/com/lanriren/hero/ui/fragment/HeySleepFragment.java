/*
 * Shows the current night's sleep summary and chart, and pulls sleep records from a connected band
 * into the local database. On resume, cached totals from AppConfig fill the header at once, while
 * LoadDataTask reads today's and the previous day's records off the main thread and then redraws
 * the chart, header, quality text and animated ring. A pull-to-refresh walks the band's day
 * indices from the one DateUtils.getSleepEarliestTime returns down to zero, sending one request
 * per response and handing each day's entries to SaveBandSleepTask. mPendingSaves and
 * mSyncComplete together hold back the final reload until the last save has finished, and each
 * save completion also uploads records and marks them synced through UpdateSleepDBTask. A single
 * main-looper Handler drives both the ring animation and the 25-second sync timeout.
 */
package com.lanriren.hero.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.XRefreshViewHeader;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.entity.BleSleepDetails;
import com.lanriren.bandapi.req.ReadSleepDetailsReq;
import com.lanriren.bandapi.rsp.ReadSleepDetailsRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.SleepAnalyzerUtils;
import com.lanriren.hero.common.thread.Executable;
import com.lanriren.hero.common.thread.ThreadHelper;
import com.lanriren.hero.db.bean.SleepDetails;
import com.lanriren.hero.db.bean.SleepDisplay;
import com.lanriren.hero.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.hero.ui.activity.MainActivity;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;
import com.lanriren.hero.ui.api.SleepApi;
import com.lanriren.hero.ui.api.impl.SleepApiImpl;
import com.lanriren.hero.ui.view.InnerDonutsView;
import com.lanriren.hero.ui.view.chart.SleepChartCreator;
import com.lanriren.hero.utils.DataUtil;
import com.lanriren.hero.utils.DateUtils;
import com.lanriren.hero.utils.LogUtil;
import com.lanriren.hero.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * HeySleepFragment
 * <p>This is used to check sleep information</p>
 */

public class HeySleepFragment extends HomeBaseFragment {
    /**
     * Set when the last day's response arrives; onSaveSleepComplete reads it to know the sync is
     * over, because saves may still be running at that moment.
     */
    private boolean mSyncComplete = false;
    /**
     * Number of SaveBandSleepTask runs started but not yet finished; it is raised in
     * saveOneSleepData and lowered in onSaveSleepComplete, both on the main thread.
     */
    private int mPendingSaves = 0;
    /**
     * Band day index of the next request; it counts down toward zero during a sync and is already
     * one less than the requested day when saveOneSleepData runs.
     */
    private int mSleepIndex = 0;
    /**
     * Starting day index of the current sync, kept so saveOneSleepData can tell the first response
     * apart from later ones.
     */
    private int mMaxDay = 0;
    private int mProgress = 0;
    /* mProgress: steps left in the circle ring animation*/
    private TextView mSyncBleSleepTime, mSleepValue, mSleepDescription, mShallowValue, mDeepValue, mEmptyView;
    private XRefreshView mXRefreshView;
    /**
     * Disabled at the start of a sync and enabled again at its end or on timeout; it is used
     * without a null check, so it must be set through setInitListener before a refresh reaches a
     * connected band.
     */
    private MainActivity.RequestListener mSyncBleListener;
    private SleepApi mSleepApi;
    private OdmHandle odmHandle;
    private InnerDonutsView mCircleRing;
    private ViewGroup mSleepChartContainer;
    private SleepDetailsDAL mSleepDetailsDAL;
    private SleepChartCreator mSleepChartCreator;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = this.getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_hey_sleep, null);
        mXRefreshView = (XRefreshView) view.findViewById(R.id.refresh_layout);
        mXRefreshView.setPullRefreshEnable(true);
        // Only pull-down refresh is used; there is no load-more at the bottom.
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.setXRefreshViewListener(mRefreshListener);
        mSleepValue = (TextView) view.findViewById(R.id.sleep_value);
        mSleepDescription = (TextView) view.findViewById(R.id.sleep_description);
        mDeepValue = (TextView) view.findViewById(R.id.deep_sleep_value);
        mShallowValue = (TextView) view.findViewById(R.id.shallow_sleep_value);
        mSyncBleSleepTime = (TextView) view.findViewById(R.id.sync_time);
        mCircleRing = (InnerDonutsView) view.findViewById(R.id.goal_progress_circle);
        mSleepChartContainer = (ViewGroup) view.findViewById(R.id.sleep_chart_container);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        return view;
    }

    @Override
    protected void initData() {
        odmHandle = OdmHandle.getInstance(getContext());
        mSleepApi = new SleepApiImpl();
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
        // The database read starts first, then updateBody fills the header from cached values
        // right away; the async result overwrites them when it arrives.
        startLoadData();
        updateBody();
    }

    private void updateBody() {
        updateSyncTime();
        // Builds midnight of today in local time; a last sync later than this means the cached
        // AppConfig totals belong to today.
        Calendar calender = Calendar.getInstance();
        calender.set(Calendar.HOUR_OF_DAY, 0);
        calender.set(Calendar.MINUTE, 0);
        calender.set(Calendar.SECOND, 0);
        calender.set(Calendar.MILLISECOND, 0);
        long todayFirst = calender.getTimeInMillis();
        /* reset view if today is not synchronized*/
        if (AppConfig.getSyncBleSleepTime() > todayFirst) {
            updateSleepView(AppConfig.getSleepTime());
            updateTimeView(AppConfig.getDeepSleepTime(), mDeepValue);
            updateTimeView(AppConfig.getShallowSleepTime(), mShallowValue);
            // AppConfig holds the durations divided by 60, so they are multiplied back to the unit
            // getSleepScore receives in updateHeader, e.g. a stored 450 becomes 27000.
            int sleepScore = DataUtil.getSleepScore(AppConfig.getSleepTime() * 60, AppConfig.getShallowSleepTime() * 60, AppConfig.getDeepSleepTime() * 60, AppConfig.getWakeCount());
            updateSleepDescription(sleepScore);
            updateCircleRing(sleepScore);
        } else {
            resetView();
        }
    }

    /**
     * Clears the header to the lowest quality level and zero durations, used when no sync has
     * happened since midnight.
     */
    private void resetView() {
        mCircleRing.setProgress(0);
        mSleepDescription.setText(R.string.hey_sleep_quality_level1);
        Drawable icon = getResources().getDrawable(R.mipmap.ic_hey_sleep_quality_level1);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        mSleepDescription.setCompoundDrawables(null, null, icon, null);
        updateSleepView(0);
        updateTimeView(0, mShallowValue);
        updateTimeView(0, mDeepValue);
    }

    /* Update last sync time*/
    private void updateSyncTime() {
        long syncBleTime = AppConfig.getSyncBleSleepTime();
        // A stored sync time of 0 means never synced and shows "- -" instead of a date.
        String syncBleTimeString = String.format(getString(R.string.hey_sport_update_time), syncBleTime == 0 ? "- -" : DateUtils.getDetailFormatTime(syncBleTime));
        mSyncBleSleepTime.setText(syncBleTimeString);
    }

    /* Show total sleep time, shrinking the unit text*/
    private void updateSleepView(int time) {
        // Splits a minute count into hours and minutes, e.g. 485 gives 8 and 5; the spans assume
        // each formatted string starts with its number and shrink everything after the digits to
        // 30%.
        int hour, minute;
        hour = time / 60;
        minute = time % 60;
        String hourString = String.format(getString(R.string.hey_hour_time), (time / 60) + "");
        String minuteString = String.format(getString(R.string.hey_minute_time), (time % 60) + "");
        SpannableString sp = new SpannableString(hourString + minuteString);
        // Two-digit hours start the hour unit at offset 2, one-digit hours at offset 1; e.g. for 8
        // h 5 min the hour unit begins at 1 and the minute unit at hourString.length() + 1.
        if (hour >= 10) {
            sp.setSpan(new RelativeSizeSpan(0.3f), 2, hourString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (minute >= 10) {
                sp.setSpan(new RelativeSizeSpan(0.3f), hourString.length() + 2, hourString.length() + minuteString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sp.setSpan(new RelativeSizeSpan(0.3f), hourString.length() + 1, hourString.length() + minuteString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            sp.setSpan(new RelativeSizeSpan(0.3f), 1, hourString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (minute >= 10) {
                sp.setSpan(new RelativeSizeSpan(0.3f), hourString.length() + 2, hourString.length() + minuteString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sp.setSpan(new RelativeSizeSpan(0.3f), hourString.length() + 1, hourString.length() + minuteString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        mSleepValue.setText(sp);
    }

    /* Show shallow/deep sleep time, coloring the numbers black*/
    private void updateTimeView(int time, TextView view) {
        // Uses the same digit-width split as updateSleepView, but here only the digits are colored
        // black and the unit text keeps the view's own color.
        int hour, minute;
        hour = time / 60;
        minute = time % 60;
        String hourString = String.format(getString(R.string.hey_hour_time), (time / 60) + "");
        String minuteString = String.format(getString(R.string.hey_minute_time), (time % 60) + "");
        SpannableString sp = new SpannableString(hourString + minuteString);
        if (hour >= 10) {
            sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (minute >= 10) {
                sp.setSpan(new ForegroundColorSpan(Color.BLACK), hourString.length(), hourString.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sp.setSpan(new ForegroundColorSpan(Color.BLACK), hourString.length(), hourString.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (minute >= 10) {
                sp.setSpan(new ForegroundColorSpan(Color.BLACK), hourString.length(), hourString.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sp.setSpan(new ForegroundColorSpan(Color.BLACK), hourString.length(), hourString.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(sp);
    }

    public void startLoadData() {
        // mSleepDetailsDAL is created in initData, so a resume before that point skips the load.
        if (mSleepDetailsDAL != null) {
            /*using AsyncTask while read from db*/
            new LoadDataTask(this, mSleepDetailsDAL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Runs on the main thread from LoadDataTask; the isAdded check stops view and resource access
     * once the fragment is detached.
     */
    private void onLoadComplete(SleepDisplay data) {
        if (!isAdded()) {
            return;
        }
        updateSleepChart(data);
        updateHeader(data);
    }

    private void updateHeader(SleepDisplay data) {
        // The cached totals are stored divided by 60, the same values shown on screen, so
        // updateBody can redraw them before the next database load.
        AppConfig.setSleepTime(data.getTotalSleepDuration() / 60);
        AppConfig.setDeepSleepTime(data.getDeepSleepDuration() / 60);
        AppConfig.setShallowSleepTime(data.getShallowSleepDuration() / 60);
        updateSleepView(data.getTotalSleepDuration() / 60);
        updateTimeView(data.getShallowSleepDuration() / 60, mShallowValue);
        updateTimeView(data.getDeepSleepDuration() / 60, mDeepValue);
        // The score takes the raw durations, not the divided values used for display.
        int sleepScore = DataUtil.getSleepScore(data.getTotalSleepDuration(), data.getShallowSleepDuration(), data.getDeepSleepDuration(), data.getWakingCount());
        updateSleepDescription(sleepScore);
        updateCircleRing(sleepScore);
    }

    private void updateSleepDescription(int sleepScore) {
        // Score bands: up to 24 is level 1, 25 to 49 level 2, 50 to 74 level 3, and 75 or more
        // level 4; e.g. a score of 60 picks level 3.
        if (sleepScore <= 24) {
            mSleepDescription.setText(R.string.hey_sleep_quality_level1);
            Drawable icon = getResources().getDrawable(R.mipmap.ic_hey_sleep_quality_level1);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            mSleepDescription.setCompoundDrawables(null, null, icon, null);
        } else if (sleepScore > 24 && sleepScore <= 49) {
            mSleepDescription.setText(R.string.hey_sleep_quality_level2);
            Drawable icon = getResources().getDrawable(R.mipmap.ic_hey_sleep_quality_level2);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            mSleepDescription.setCompoundDrawables(null, null, icon, null);
        } else if (sleepScore > 49 && sleepScore <= 74) {
            mSleepDescription.setText(R.string.hey_sleep_quality_level3);
            Drawable icon = getResources().getDrawable(R.mipmap.ic_hey_sleep_quality_level3);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            mSleepDescription.setCompoundDrawables(null, null, icon, null);
        } else {
            mSleepDescription.setText(R.string.hey_sleep_quality_level4);
            Drawable icon = getResources().getDrawable(R.mipmap.ic_hey_sleep_quality_level4);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            mSleepDescription.setCompoundDrawables(null, null, icon, null);
        }
    }

    private void updateCircleRing(int sleepScore) {
        // The ring restarts from zero and climbs one step per tick, e.g. a score of 80 takes 80
        // steps of 8 ms, about 640 ms.
        mProgress = sleepScore;
        mCircleRing.setProgress(0);
        if (mProgress > 0) {
            // Removing any queued tick first keeps a single animation chain; two chains would both
            // decrement mProgress and advance the ring twice per period.
            mHandler.removeCallbacks(mUpdateProgress);
            mHandler.post(mUpdateProgress);
        }
    }

    private void updateSleepChart(SleepDisplay data) {
        // empty stays true only when every chart value is zero, which shows the empty-state text.
        boolean empty = true;
        int[] color = new int[]{getResources().getColor(R.color.white), getResources().getColor(R.color.sleep_shallow_color), getResources().getColor(R.color.sleep_deep_color)};
        double[] valueArray = new double[data.getValues().length];
        for (int i = 0; i < data.getValues().length; i++) {
            valueArray[i] = data.getValues()[i];
            if (empty && valueArray[i] != 0) {
                empty = false;
            }
        }
        // Sleep and wake times are seconds into the day shown as HH:MM, e.g. 81000 gives 22:30
        // (81000 / 3600 = 22, 81000 / 60 % 60 = 30).
        String sleepTime = String.format("%02d:%02d", data.getSleepTime() / 3600, (data.getSleepTime() / 60) % 60);
        String wakeTime = String.format("%02d:%02d", data.getWakeTime() / 3600, (data.getWakeTime() / 60) % 60);
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        View chartView = mSleepChartCreator.getTodaySleepChartView(getActivity(), sleepTime, wakeTime, valueArray, color, R.color.white);
        // The chart view is rebuilt on each load, so the old chart is removed before the new one
        // is added.
        mSleepChartContainer.removeAllViews();
        mSleepChartContainer.addView(chartView);
    }

    /**
     * Reads today's and the previous day's records on a pool thread and merges them with
     * SleepAnalyzerUtils; the fragment is held weakly so a pending read does not keep it alive.
     */
    private static class LoadDataTask extends AsyncTask<Void, Void, SleepDisplay> {
        private final WeakReference<HeySleepFragment> mReference;
        private final SleepDetailsDAL mSleepDetailsDAL;

        public LoadDataTask(HeySleepFragment fragment, SleepDetailsDAL model) {
            this.mReference = new WeakReference<>(fragment);
            this.mSleepDetailsDAL = model;
        }

        @Override protected SleepDisplay doInBackground(Void... params) {
            SleepDetails today = mSleepDetailsDAL.query(DateUtils.getTodayDate());
            // The previous day is asked for with -1, the same sign SaveBandSleepTask uses when it
            // negates its day count.
            SleepDetails yesterday = mSleepDetailsDAL.query(DateUtils.getDaysAgoDate(-1));
            return SleepAnalyzerUtils.getSleepDisplay(today, yesterday);
        }

        @Override protected void onPostExecute(SleepDisplay data) {
            HeySleepFragment fragment = mReference.get();
            // If the fragment has been collected, the result is dropped.
            if (fragment != null) {
                fragment.onLoadComplete(data);
            }
        }
    }


    public void setInitListener(MainActivity.RequestListener listener) {
        mSyncBleListener = listener;
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Fires 25 seconds after a refresh starts unless the last day has arrived; the delay is posted
     * once per refresh, not per day, so it bounds the whole sync, and it also ends a sync stalled
     * by a failed response because onGetSleepInfoFailed only logs.
     */
    private Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            if (mXRefreshView != null) {
                showToast(R.string.band_timeout_toast);
                mXRefreshView.stopRefresh();
                mSyncBleListener.onEnable();
            }
        }
    };

    /**
     * Advances the ring by one step every 8 ms until mProgress reaches zero.
     */
    private final Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {

            // The chain stops on its own once mProgress reaches zero.
            if (mProgress > 0) {
                mCircleRing.setProgress(mCircleRing.getProgress() + 1);
                mProgress--;
                mHandler.postDelayed(mUpdateProgress, 8);

            }
        }
    };

    private final XRefreshView.SimpleXRefreshListener mRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh() {
            // Without a band connection the pull indicator is simply closed.
            if (checkBleConnected()) {
                mSyncBleListener.onUnEnable();
                /*start reading from the earliest day that needs syncing*/
                mSleepIndex = DateUtils.getSleepEarliestTime(mSleepDetailsDAL);
                // mMaxDay keeps the starting index while mSleepIndex counts down.
                mMaxDay = mSleepIndex;
                obtainSomeDaySleep(mSleepIndex);
                mHandler.removeCallbacks(mTimeOut);
                mHandler.postDelayed(mTimeOut, 25000);
            } else {
                mXRefreshView.stopRefresh();
            }

        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
            // Paints the refresh header white once per pull; an offsetY of zero marks the header
            // fully closed, letting the next pull repaint it.
            if (!mHasSetBackground) {
                setNewBackground(mXRefreshView);
            }
            if (offsetY == 0) {
                mHasSetBackground = false;
            }
        }
    };

    private boolean mHasSetBackground = false;

    /**
     * Paints every direct child white and recurses only into the refresh header and footer, whose
     * own children need the same color.
     */
    private void setNewBackground(ViewGroup view) {
        mHasSetBackground = true;
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            child.setBackgroundColor(getResources().getColor(R.color.white));
            if (child instanceof XRefreshViewHeader || child instanceof XRefreshViewFooter) {
                setNewBackground((ViewGroup) child);
            }
        }
    }

    private final IOdmOpResponse<ReadSleepDetailsRsp> sleepDetailsRspIOdmOpResponse = new IOdmOpResponse<ReadSleepDetailsRsp>() {
        @Override
        public void onDataResponse(ReadSleepDetailsRsp resultEntity) {
            // Responses that arrive after the fragment is detached are ignored.
            if (!isNotAttach()) {
                // A status of 0 counts as success; any other status, or a nonzero action result,
                // goes to onGetSleepInfoFailed.
                if (resultEntity.getStatus() == 0) {
                    onGetSleepInfoSuccess(resultEntity.getBleSleepDetailses());
                } else {
                    onGetSleepInfoFailed();
                }
            }
        }

        @Override
        public void onActionResult(int resultCode) {
            if (!isNotAttach()) {
                if (resultCode != 0) {
                    onGetSleepInfoFailed();
                }
            }
        }
    };


    private void obtainSomeDaySleep(int dayIndex) {
        LogUtil.log("obtainSomeDaySleep dayIndex = " + dayIndex);
        // Sends one request per day index; the next one is sent only from onGetSleepInfoSuccess,
        // so days are read strictly one after another.
        odmHandle.executeReqCmd(new ReadSleepDetailsReq(dayIndex, 0, 95), sleepDetailsRspIOdmOpResponse);
    }

    public void onGetSleepInfoSuccess(List<BleSleepDetails> list) {
        LogUtil.log("onGetSleepInfoSuccess() size = " + list.size());
        // The decrement happens before saving, so the save and the merge test see the next day's
        // index, e.g. after reading day 3 the index is 2.
        mSleepIndex--;
        saveOneSleepData((ArrayList<BleSleepDetails>) list);
        // Index 0 is the last day read; e.g. a sync starting at 2 reads 2, 1 and 0, then the index
        // becomes -1 and the sync ends.
        if (mSleepIndex >= 0) {
            /*if there have not reach the earliest date,continue obtain Data*/
            obtainSomeDaySleep(mSleepIndex);
        } else {
            /*Indicates that the sync is over*/
            mHandler.removeCallbacks(mTimeOut);
            mXRefreshView.stopRefresh();
            // The reload itself waits in onSaveSleepComplete until every save has also finished.
            mSyncComplete = true;
            showToast(R.string.band_success_toast);
        }
    }

    public void onGetSleepInfoFailed() {
        LogUtil.log("onGetSleepInfoFailed()");
    }


    /**
     * The counter is raised even for a null list, because the task still reports completion and
     * lowers it again.
     */
    private void saveOneSleepData(ArrayList<BleSleepDetails> bleSleepDetails) {
        ArrayList<BleSleepDetails> copyList = new ArrayList<>();
        mPendingSaves++;
        if (bleSleepDetails != null) {
            // ArrayList.clone gives the task its own shallow copy of the list, so later changes to
            // the caller's list do not reach the background thread.
            copyList = (ArrayList<BleSleepDetails>) bleSleepDetails.clone();
        }

        // Merging applies only to the first response of a sync that started at index 2 or higher:
        // with mMaxDay 3, after reading day 3 the index is 2 and 3 == 2 + 1. Later days, and syncs
        // starting at 0 or 1, build a fresh record.
        if (mMaxDay > 1 && mMaxDay == mSleepIndex + 1)
            new SaveBandSleepTask(this, mSleepDetailsDAL, copyList, mSleepIndex, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);/*merge old data*/
        else
            new SaveBandSleepTask(this, mSleepDetailsDAL, copyList, mSleepIndex, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Runs once for each finished save; only the save that brings the counter to zero after the
     * last day has arrived reloads the screen and records the sync time.
     */
    private void onSaveSleepComplete() {
        mPendingSaves--;
        if (mSyncComplete && mPendingSaves == 0) {
            mSyncComplete = false;
            mSyncBleListener.onEnable();
            startLoadData();
            AppConfig.setSyncBleSleepTime(System.currentTimeMillis());
            updateSyncTime();
        }
        /* upload sleep detail*/
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            // Every save completion also starts an upload on the shared pool; the list read here
            // is the one passed to UpdateSleepDBTask, so exactly the uploaded records get their
            // sync flag set.
            @Override public Object execute() throws Exception {
                try {
                    final List<SleepDetails> sleepDetailsList = mSleepDetailsDAL.query(false);
                    mSleepApi.uploadSleeps(sleepDetailsList, new SleepApi.DataListener() {
                        @Override
                        public void onUploadSuccess(Object entity) {
                            new UpdateSleepDBTask(HeySleepFragment.this, mSleepDetailsDAL, sleepDetailsList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                        @Override
                        public void onUploadFailed() {
                            LogUtil.log("上传睡觉数据失败");


                        }
                    });
                } catch (Exception e) {
                    // Errors from the query or the upload call are printed and swallowed, leaving
                    // the stored records unchanged.
                    e.printStackTrace();
                }
                return null;
            }
        }, null);

    }

    private void onUpdateSleepComplete() {

    }


    /**
     * Sets the sync flag on each uploaded record and writes them all back on a pool thread.
     */
    private static class UpdateSleepDBTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HeySleepFragment> mReference;
        private final SleepDetailsDAL mSleepDetailsDAL;
        private final List<SleepDetails> mData;

        public UpdateSleepDBTask(HeySleepFragment fragment, SleepDetailsDAL model, List<SleepDetails> list) {
            this.mReference = new WeakReference<>(fragment);
            this.mSleepDetailsDAL = model;
            this.mData = list;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (SleepDetails details : mData) {
                details.setIsSync(true);
            }
            mSleepDetailsDAL.insertOrUpdateAll(mData);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HeySleepFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onUpdateSleepComplete();
            }

        }
    }

    /**
     * Turns one day's band entries into a SleepDetails record on a pool thread and writes it,
     * either as a fresh record or by appending to the one already stored for that day.
     */
    private static class SaveBandSleepTask extends AsyncTask<Void, Void, List<SleepDetails>> {
        private final WeakReference<HeySleepFragment> mReference;
        private final SleepDetailsDAL mSleepDetailsDAL;
        private final List<BleSleepDetails> mBleSleepDetailsList;
        private final int mDayAgo;
        private final boolean mNeedMerge;

        public SaveBandSleepTask(HeySleepFragment fragment, SleepDetailsDAL dal, List<BleSleepDetails> list, int day, boolean merge) {
            this.mReference = new WeakReference<>(fragment);
            this.mSleepDetailsDAL = dal;
            this.mBleSleepDetailsList = list;
            this.mDayAgo = day;
            this.mNeedMerge = merge;
        }

        @Override
        protected List<SleepDetails> doInBackground(Void... params) {
            List<SleepDetails> sleepDetailList = new ArrayList<>();

            // A null or empty list writes nothing, but onPostExecute still runs, so mPendingSaves
            // stays balanced.
            if (mBleSleepDetailsList == null || mBleSleepDetailsList.size() == 0) {
                return sleepDetailList;
            }
            if (mNeedMerge) {

                // mDayAgo is negated to get the calendar date, the same sign LoadDataTask uses for
                // the previous day.
                String date = DateUtils.getDaysAgoDate(mDayAgo * -1);
                SleepDetails oldEntity = mSleepDetailsDAL.query(date);
                // If no stored record with a nonempty index exists, nothing is written for this
                // day.
                if (oldEntity != null && !TextUtils.isEmpty(oldEntity.getIndex())) {
                    /*append the new entries to the stored record*/
                    sleepDetailList.add(updateSleepDetail(oldEntity));
                }
            } else {
                sleepDetailList.add(createSleepDetail());
            }


            mSleepDetailsDAL.insertOrUpdateAll(sleepDetailList);
            return sleepDetailList;
        }


        private SleepDetails updateSleepDetail(SleepDetails oldEntity) {
            // The stored index and quality lists are comma-separated; both are copied back first
            // so the new record keeps every old entry.
            int[] index = StringUtils.stringToIntArray(oldEntity.getIndex());
            int[] quality = StringUtils.stringToIntArray(oldEntity.getQualitys());
            StringBuilder indexSb = new StringBuilder();
            StringBuilder qualitySb = new StringBuilder();
            for (int i = 0; i < index.length; i++) {
                indexSb.append(index[i]).append(",");
                qualitySb.append(quality[i]).append(",");
            }

            // The last stored index is taken as the highest, and only band entries above it are
            // appended, so entries already saved are not added twice.
            int maxIndex = index[index.length - 1];
            SleepDetails newEntity = new SleepDetails();
            for (BleSleepDetails detail : mBleSleepDetailsList) {
                if (detail.getTimeIndex() > maxIndex) {
                    indexSb.append(detail.getTimeIndex()).append(",");
                    int[] singleQuality = detail.getSleepQualities();
                    // Entries whose second value is between 1 and 9 are packed into one number,
                    // e.g. [x, 3, 12, 45] becomes 3*100000 + 12*1000 + 45 = 312045; others are
                    // stored as their integer mean, e.g. [4, 6, 8, 2] gives 5.
                    if (singleQuality[1] < 10 && singleQuality[1] > 0) {
                        LogUtil.log("updateSleepDetail（）新数据");
                        int newQuality = singleQuality[1] * 100000 + singleQuality[2] * 1000 + singleQuality[3];
                        qualitySb.append(newQuality).append(",");
                    } else {
                        LogUtil.log("updateSleepDetail（）老数据");
                        int sum = 0;
                        for (int j = 0; j < singleQuality.length; j++) {
                            sum += singleQuality[j];
                        }
                        qualitySb.append(sum / singleQuality.length).append(",");
                    }
                }
            }

            newEntity.setDate(oldEntity.getDate());
            newEntity.setDeviceType("Hero_BAND");
            newEntity.setDeviceId(AppConfig.getDeviceMacAddress());
            newEntity.setInterval(900);
            // Dropping the last character removes the trailing comma; the builders are not empty
            // here because the stored index was nonempty.
            newEntity.setIndex(indexSb.toString().substring(0, indexSb.length() - 1));
            newEntity.setQuality(qualitySb.toString().substring(0, qualitySb.length() - 1));
            newEntity.setIsSync(false);
            return newEntity;
        }


        /**
         * Builds a record from all entries in order, dated by the first entry's year, month and
         * day; the list is nonempty because doInBackground returned early otherwise.
         */
        private SleepDetails createSleepDetail() {
            SleepDetails entity = new SleepDetails();
            StringBuilder indexSb = new StringBuilder();
            StringBuilder qualitySb = new StringBuilder();
            for (int i = 0; i < mBleSleepDetailsList.size(); i++) {
                indexSb.append(mBleSleepDetailsList.get(i).getTimeIndex()).append(",");
                int[] singleQuality = mBleSleepDetailsList.get(i).getSleepQualities();
                // Follows the same packing rule as updateSleepDetail.
                if (singleQuality[1] < 10 && singleQuality[1] > 0) {
                    LogUtil.log("createSleepDetail（）新数据");
                    int newQuality = singleQuality[1] * 100000 + singleQuality[2] * 1000 + singleQuality[3];

                    qualitySb.append(newQuality).append(",");
                } else {
                    LogUtil.log("createSleepDetail（）老数据");
                    int sum = 0;
                    for (int j = 0; j < singleQuality.length; j++) {
                        sum += singleQuality[j];
                    }
                    qualitySb.append(sum / singleQuality.length).append(",");
                }
            }
            entity.setDeviceType("Hero_BAND");
            entity.setDeviceId(AppConfig.getDeviceMacAddress());
            entity.setDate(DateUtils.getDateTime(mBleSleepDetailsList.get(0).getYear(), mBleSleepDetailsList.get(0).getMonth(), mBleSleepDetailsList.get(0).getDay()));
            entity.setInterval(900);
            // The length check keeps substring from receiving -1 when the builder is empty.
            entity.setIndex(indexSb.toString().substring(0, indexSb.length() - 1 > 0 ? indexSb.length() - 1 : 0));
            entity.setQuality(qualitySb.toString().substring(0, qualitySb.length() - 1 > 0 ? qualitySb.length() - 1 : 0));
            entity.setIsSync(false);
            // A lone entry with index 0 and quality -1 is saved with empty index and quality
            // strings instead.
            if ("0".equalsIgnoreCase(entity.getIndex()) && "-1".equalsIgnoreCase(entity.getQualitys())) {
                entity.setIndex("");
                entity.setQuality("");
            }
            return entity;
        }


        /**
         * Runs on the main thread, the same thread that raises mPendingSaves, so the counter is
         * only ever touched there.
         */
        @Override
        protected void onPostExecute(List<SleepDetails> result) {
            HeySleepFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onSaveSleepComplete();
            }

        }
    }


}
