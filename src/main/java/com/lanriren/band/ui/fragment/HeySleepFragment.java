/*
 * Shows last night's sleep summary (total, deep and shallow time, a score ring, a quality image
 * and a chart) and pulls sleep records from the band on pull-to-refresh. On resume, cached
 * AppConfig figures fill the views at once, and LoadDataTask then rebuilds them from the database.
 * A refresh asks the band for one day at a time, counting down to day 0. Each reply is written by
 * SaveBandSleepTask, and mPendingSaves with mSyncComplete runs the end-of-sync steps once the last
 * save has finished. After each save, stored rows are uploaded, and UpdateSleepDBTask marks the
 * accepted ones as synced.
 */
package com.lanriren.band.ui.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.XRefreshViewHeader;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.SleepAnalyzerUtils;
import com.lanriren.band.common.thread.Executable;
import com.lanriren.band.common.thread.ThreadHelper;
import com.lanriren.band.db.bean.SleepDetails;
import com.lanriren.band.db.bean.SleepDisplay;
import com.lanriren.band.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.ui.api.SleepApi;
import com.lanriren.band.ui.api.impl.SleepApiImpl;
import com.lanriren.band.ui.view.InnerDonutsView;
import com.lanriren.band.ui.view.chart.SleepChartCreator;
import com.lanriren.band.utils.DataUtil;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.StringUtils;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.entity.BleSleepDetails;
import com.lanriren.bandapi.req.ReadSleepDetailsReq;
import com.lanriren.bandapi.rsp.ReadSleepDetailsRsp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.GraphicalView;

public class HeySleepFragment extends HomeBaseFragment {


    private XRefreshView mXRefreshView;

    private TextView mSleepValue;
    private TextView mDeepValue;
    private TextView mShallowValue;
    private ImageView mSleepDescription;
    private TextView mSyncBleSleepTime;
    private InnerDonutsView mCircleRing;
    private ViewGroup mSleepChartContainer;
    private SleepChartCreator mSleepChartCreator;
    private SleepDetailsDAL mSleepDetailsDAL;
    private TextView mEmptyView;
    private MainActivity.RequestListener mSyncBleListener;
    private OdmHandle odmHandle;
    private SleepApi mSleepApi;
    /**
     * Set when the last day's reply arrives; onSaveSleepComplete runs the end-of-sync steps once
     * this is set and no saves are pending, then clears it.
     */
    private boolean mSyncComplete = false;// 是否同步完成
    /**
     * Day index of the next band request; it drops by one per successful reply, and the chain
     * stops once it falls below 0.
     */
    private int mSleepIndex = 0;
    /**
     * Day index the current sync started from; saveOneSleepData compares it to spot the first
     * reply of the sync.
     */
    private int mMaxDay = 0;
    /**
     * Number of save tasks started and not yet completed.
     */
    private int mPendingSaves = 0;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = this.getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_hey_sleep, null);
        mXRefreshView = (XRefreshView) view.findViewById(R.id.refresh_layout);
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.setXRefreshViewListener(mRefreshListener);

        mSleepValue = (TextView) view.findViewById(R.id.sleep_value);
        mSleepDescription = (ImageView) view.findViewById(R.id.sleep_description);
        mDeepValue = (TextView) view.findViewById(R.id.deep_sleep_value);
        mShallowValue = (TextView) view.findViewById(R.id.shallow_sleep_value);

        mSyncBleSleepTime = (TextView) view.findViewById(R.id.sync_time);
        mCircleRing = (InnerDonutsView) view.findViewById(R.id.goal_progress_circle);
        mSleepChartContainer = (ViewGroup) view.findViewById(R.id.sleep_chart_container);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        return view;
    }

    public void xRefreshViewStartRefresh() {
        mXRefreshView.startRefresh();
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
        // The database load runs in the background, so updateBody first fills the views from
        // cached AppConfig values and onLoadComplete overwrites them later.
        startLoadData();
        updateBody();
        Log.i("Jxr35", "HeySleepFragment -> onResume");
    }

    private void updateBody() {
        updateSyncTime();
        {
            // The time fields are zeroed to get the start of today.
            // Cached AppConfig figures are shown only if the last sync is later than that point,
            // otherwise the view is reset.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long todayLongTime = calendar.getTimeInMillis();
            if (AppConfig.getSyncBleSleepTime() > todayLongTime) {
                updateSleepView(AppConfig.getSleepTime());
                updateTimeView(AppConfig.getDeepSleepTime(), mDeepValue);
                updateTimeView(AppConfig.getShallowSleepTime(), mShallowValue);
                // The cached durations are minutes, while getSleepScore takes seconds as
                // updateHeader passes them, hence the * 60; a cached 420 becomes 25200.
                int sleepScore = DataUtil.getSleepScore(
                        AppConfig.getSleepTime() * 60,
                        AppConfig.getDeepSleepTime() * 60,
                        AppConfig.getShallowSleepTime() * 60,
                        AppConfig.getWakeCount());
                updateSleepDescription(sleepScore);
                updateCircleRing(sleepScore);
            } else {
                resetView();
            }
        }
    }

    private void resetView() {
        mCircleRing.setProgress(0);
        mSleepDescription.setBackgroundResource(R.mipmap.ic_hey_sleep_quality_level1);
        updateSleepView(0);
        updateTimeView(0, mShallowValue);
        updateTimeView(0, mDeepValue);
    }

    private void updateSyncTime() {
        long syncTime = AppConfig.getSyncBleSleepTime();
        // A sync time of 0 means no sync has been recorded, so a placeholder is shown instead of a
        // formatted date.
        String timeText = String.format(getString(R.string.hey_sport_update_time), syncTime == 0 ? "- -" : DateUtils.getDetailFormatTime(syncTime));
        mSyncBleSleepTime.setText(timeText);
    }

    /**
     * Shows a minute count as hours and minutes and shrinks everything after each number to 30 %
     * size, assuming each formatted string begins with its number. For 485 minutes the hour is 8
     * (one digit), so the hour span starts at 1. The minute is 5, so its span starts at
     * strHour.length() + 1. Two-digit values move the start one character further.
     */
    private void updateSleepView(int value) {
        int hour = value / 60;
        int minute = value % 60;
        String strHour = String.format(getString(R.string.unit_hour_time), hour + "");
        String strMin = String.format(getString(R.string.unit_minute_time), minute + "");
        SpannableString spannableString = new SpannableString(strHour + strMin);
        if (hour >= 10) {
            spannableString.setSpan(new RelativeSizeSpan(0.3f),
                    2,
                    strHour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (minute >= 10)
                spannableString.setSpan(new RelativeSizeSpan(0.3f),
                        strHour.length() + 2,
                        strHour.length() + strMin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            else
                spannableString.setSpan(new RelativeSizeSpan(0.3f),
                        strHour.length() + 1,
                        strHour.length() + strMin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new RelativeSizeSpan(0.3f),
                    1,
                    strHour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (minute >= 10)
                spannableString.setSpan(new RelativeSizeSpan(0.3f),
                        strHour.length() + 2,
                        strHour.length() + strMin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            else
                spannableString.setSpan(new RelativeSizeSpan(0.3f),
                        strHour.length() + 1,
                        strHour.length() + strMin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mSleepValue.setText(spannableString);
    }

    /**
     * Same split as updateSleepView, but colours only the leading digits black and leaves the
     * units in the view's own colour. For 75 minutes the spans cover the 1 of the hour and the 15
     * of the minutes.
     */
    private void updateTimeView(int value, TextView tv) {
        int hour = value / 60;
        int minute = value % 60;
        String strHour = String.format(getString(R.string.unit_hour_time), hour + "");
        String strMin = String.format(getString(R.string.unit_minute_time), minute + "");
        SpannableString spannableString = new SpannableString(strHour + strMin);
        if (hour >= 10) {
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),
                    0,
                    2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (minute >= 10)
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),
                        strHour.length(),
                        strHour.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            else
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),
                        strHour.length(),
                        strHour.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),
                    0,
                    1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (minute >= 10)
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),
                        strHour.length(),
                        strHour.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            else
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),
                        strHour.length(),
                        strHour.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spannableString);
    }

    public void startLoadData() {
        // No DAL means initData has not run yet, so there is nothing to query.
        if (null == mSleepDetailsDAL)
            return;
        // The thread-pool executor lets this load run in parallel with other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        new LoadDataTask(this, mSleepDetailsDAL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onLoadComplete(SleepDisplay sleepDisplay) {
        // The task can finish after the fragment is detached, when getResources would throw, so
        // the result is dropped.
        if (!isAdded())
            return;
        updateSleepChart(sleepDisplay);
        updateHeader(sleepDisplay);
    }

    /**
     * SleepDisplay durations are divided by 60 for the minute-based views, so they are seconds.
     * The minute values are cached in AppConfig for the next updateBody, while the score gets the
     * unrounded seconds.
     */
    private void updateHeader(SleepDisplay sleepDisplay) {

        AppConfig.setSleepTime(sleepDisplay.getTotalSleepDuration() / 60);
        AppConfig.setDeepSleepTime(sleepDisplay.getDeepSleepDuration() / 60);
        AppConfig.setShallowSleepTime(sleepDisplay.getShallowSleepDuration() / 60);

        updateSleepView(sleepDisplay.getTotalSleepDuration() / 60);
        updateTimeView(sleepDisplay.getShallowSleepDuration() / 60, mShallowValue);
        updateTimeView(sleepDisplay.getDeepSleepDuration() / 60, mDeepValue);
        int sleepScore = DataUtil.getSleepScore(
                sleepDisplay.getTotalSleepDuration(),
                sleepDisplay.getDeepSleepDuration(),
                sleepDisplay.getShallowSleepDuration(),
                sleepDisplay.getWakingCount());
        updateSleepDescription(sleepScore);
        updateCircleRing(sleepScore);
    }

    /**
     * Maps the score to one of four images: up to 24 (negatives included) gives level 1, 25–49
     * level 2, 50–74 level 3, and 75 or more level 4; a score of 60 gives level 3.
     */
    private void updateSleepDescription(int value) {
        if (value <= 24) {
            mSleepDescription.setBackgroundResource(R.mipmap.ic_hey_sleep_quality_level1);

        } else if (value > 24 && value <= 49) {
            mSleepDescription.setBackgroundResource(R.mipmap.ic_hey_sleep_quality_level2);
        } else if (value > 49 && value <= 74) {
            mSleepDescription.setBackgroundResource(R.mipmap.ic_hey_sleep_quality_level3);
        } else {
            mSleepDescription.setBackgroundResource(R.mipmap.ic_hey_sleep_quality_level4);
        }
    }

    /**
     * Steps left in the ring animation, shared by updateCircleRing and mUpdateProgress.
     */
    private int mProgress = 0;
    /**
     * Bound to the main looper, so the ring animation and the sync timeout touch views on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted 25 s after a refresh starts and removed when the last day's reply arrives. If replies
     * stall or fail, it ends the refresh and re-enables the listener, which setInitListener must
     * have set by then.
     */
    private Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            if (mXRefreshView != null) {
                mXRefreshView.stopRefresh();
                mSyncBleListener.onEnable();
            }
        }
    };
    /**
     * Adds 1 to the ring every 8 ms while mProgress > 0, so a value of 80 takes 80 steps, about
     * 640 ms.
     */
    private final Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            if (mProgress > 0) {
                mCircleRing.setProgress(mCircleRing.getProgress() + 1);
                mProgress--;
                mHandler.postDelayed(mUpdateProgress, 8);
            }
        }
    };

    /**
     * Restarts the animation from 0. Removing the pending runnable first keeps a second chain from
     * running alongside and doubling the speed. A score of 0 or less leaves the ring at 0, since
     * mUpdateProgress steps only while mProgress > 0.
     */
    private void updateCircleRing(int value) {
        mProgress = value;
        mCircleRing.setProgress(0);
        if (mProgress > 0) {
            mHandler.removeCallbacks(mUpdateProgress);
            mHandler.post(mUpdateProgress);
        }
    }

    /**
     * Copies the display values into doubles for the chart. The chart counts as empty when every
     * value is 0 or there are none, and then mEmptyView is shown. Colours are passed in the order
     * white, shallow, deep.
     */
    private void updateSleepChart(SleepDisplay sleepDisplay) {
        int[] colors = new int[3];
        colors[0] = getResources().getColor(R.color.white);
        colors[1] = getResources().getColor(R.color.sleep_shallow_color);
        colors[2] = getResources().getColor(R.color.sleep_deep_color);
        boolean isEmpty = true;
        double[] values = new double[sleepDisplay.getValues().length];
        for (int i = 0; i < sleepDisplay.getValues().length; i++) {
            values[i] = sleepDisplay.getValues()[i];
            if (isEmpty && values[i] != 0)
                isEmpty = false;
        }
        // Sleep and wake times are seconds of the day, shown as HH:mm: 83700 gives 23:15 (83700 /
        // 3600 = 23 and 83700 / 60 % 60 = 15).
        String minTime = String.format("%02d:%02d",
                sleepDisplay.getSleepTime() / 3600,
                sleepDisplay.getSleepTime() / 60 % 60);
        String maxTime = String.format("%02d:%02d",
                sleepDisplay.getWakeTime() / 3600,
                sleepDisplay.getWakeTime() / 60 % 60);
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        GraphicalView chartView = mSleepChartCreator.getTodaySleepChartView(getActivity(), minTime, maxTime, values, colors, R.color.white);
        // The old chart is removed first, so the container holds one chart after repeated loads.
        mSleepChartContainer.removeAllViews();
        mSleepChartContainer.addView(chartView);
    }

    /**
     * Must be called before any refresh, since the refresh listener, mTimeOut and
     * onSaveSleepComplete call this listener without a null check.
     */
    public void setInitListener(MainActivity.RequestListener listener) {
        mSyncBleListener = listener;
    }

    /**
     * Handles the band's reply to each day request. A status of 0 continues the chain. Any other
     * status, or a non-zero code in onActionResult, only logs, so no further day is requested and
     * only mTimeOut ends the refresh.
     */
    private IOdmOpResponse<ReadSleepDetailsRsp> sleepDetailsRspIOdmOpResponse = new IOdmOpResponse<ReadSleepDetailsRsp>() {
        @Override
        public void onDataResponse(ReadSleepDetailsRsp resultEntity) {
            Log.i("Jxr35", "onDataResponse.. resultEntity: " + resultEntity + ", isNotAttach: " + isNotAttach());
            // Replies that arrive after the fragment detaches are ignored.
            if (isNotAttach())
                return;
            if (resultEntity.getStatus() == 0) {
                onGetSleepInfoSuccess(resultEntity.getBleSleepDetailses());
            } else {
                onGetSleepInfoFailed();
            }
        }

        @Override
        public void onActionResult(int resultCode) {
            Log.i("Jxr35", "onActionResult.. actionCode: " + resultCode + ", isNotAttach: " + isNotAttach());
            if (isNotAttach())
                return;
            if (resultCode != 0) {//cmd excute failed !
                onGetSleepInfoFailed();
            }
        }
    };

    /**
     * Decrements before saving, so the save task gets the index of the next day to request. The
     * reply for day 0 is therefore saved with -1, which SaveBandSleepTask reads as the final day.
     */
    public void onGetSleepInfoSuccess(List<BleSleepDetails> data) {
        Log.i("Jxr35", "onGetSleepInfoSuccess() size = " + data.size());
        mSleepIndex--;
        saveOneSleepData((ArrayList<BleSleepDetails>) data);

        // More days remain while the index is 0 or above; a sync started at 2 requests days 2, 1
        // and 0.
        if (mSleepIndex >= 0) {
            obtainSomeDaySleep(mSleepIndex);
        } else {
            // The chain is done, so the timeout is cancelled here; the listener is re-enabled
            // later, in onSaveSleepComplete.
            mHandler.removeCallbacks(mTimeOut);
            mXRefreshView.stopRefresh();
            // Set before the save tasks finish, so the last one to complete runs the
            // end-of-sync steps.
            mSyncComplete = true;
        }
    }

    public void onGetSleepInfoFailed() {
        Log.i("Jxr35", "onGetSleepInfoFailed()");
    }

    /**
     * Sends one read request for the given day index; the reply comes back through
     * sleepDetailsRspIOdmOpResponse.
     */
    private void obtainSomeDaySleep(int day) {
        Log.i("Jxr35", "obtainSomeDaySleep dayIndex = " + day);
        odmHandle.executeReqCmd(new ReadSleepDetailsReq(day, 0, 95), sleepDetailsRspIOdmOpResponse);
    }

    /**
     * The reply list is cloned (a shallow copy: a new list holding the same entries) so the
     * background task iterates its own list; a null reply becomes an empty list.
     */
    private void saveOneSleepData(ArrayList<BleSleepDetails> sleepList) {
        ArrayList<BleSleepDetails> list = new ArrayList<>();
        if (null != sleepList) {
            list = (ArrayList<BleSleepDetails>) sleepList.clone();
        }
        Log.i("Jxr35", "saveOneSleepData.. mMaxDay: " + mMaxDay + ", mSleepIndex: " + mSleepIndex + ", copyList: " + list);
        // Counted before the task starts, so every decrement in onSaveSleepComplete has a matching
        // increment.
        mPendingSaves++;
        // Only the first reply of a sync over more than one day merges into the stored record.
        // With mMaxDay 3 the first reply leaves mSleepIndex at 2, and 3 == 2 + 1. With mMaxDay 1
        // or 0, every reply is written as a new record.
        if (mMaxDay > 1 && mMaxDay == mSleepIndex + 1) {
            new SaveBandSleepTask(this, mSleepDetailsDAL, list, mSleepIndex, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
        new SaveBandSleepTask(this, mSleepDetailsDAL, list, mSleepIndex, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the main thread after each save. The end-of-sync steps (re-enable, reload, stamp the
     * sync time) run only once the last day's reply has set mSyncComplete and every started save
     * has finished. Clearing the flag keeps them from running twice.
     */
    private void onSaveSleepComplete() {
        mPendingSaves--;
        if (mSyncComplete && mPendingSaves <= 0) {
            mSyncComplete = false;
            mSyncBleListener.onEnable();
            startLoadData();
            AppConfig.setSyncBleSleepTime(System.currentTimeMillis());
            updateSyncTime();
        }
        // An upload starts after every save, not only the last, so a sync of N replies starts N
        // uploads of whatever query(false) returns at that moment.
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    final List<SleepDetails> sleepDetailsList = mSleepDetailsDAL.query(false);
                    mSleepApi.uploadSleeps(sleepDetailsList, new SleepApi.DataListener() {
                        @Override
                        public void onUploadSuccess(Object object) {
                            // Rows are marked as synced, in the background, only after the upload
                            // reports success.
                            new UpdateSleepDBTask(HeySleepFragment.this, mSleepDetailsDAL, sleepDetailsList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                        @Override
                        public void onUploadFailed() {
                            Log.i("Jxr35", "上传睡觉数据失败");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, null);
    }

    private void onUpdateSleepComplete() {
    }

    /**
     * Set once the pull header has been painted white, and reset when the header returns to offset
     * 0, so each new pull repaints once.
     */
    private boolean mHasSetBackground = false;
    /**
     * 下拉刷新监听
     */
    private final XRefreshView.SimpleXRefreshListener mRefreshListener = new XRefreshView.SimpleXRefreshListener() {

        @Override
        public void onRefresh() {

            // Without a connected band, the header closes at once and nothing is requested.
            if (checkBleConnected()) {
                // The listener stays disabled for the whole sync; mTimeOut or the last finished
                // save re-enables it.
                mSyncBleListener.onUnEnable();

                // The chain starts at the earliest day index worked out from stored records and
                // counts down to 0. mMaxDay keeps the start so the first reply can be merged.
                mSleepIndex = DateUtils.getSleepEarliestTime(mSleepDetailsDAL);
                mMaxDay = mSleepIndex;
                obtainSomeDaySleep(mSleepIndex);
                // Removing first leaves only one timeout pending when refreshes overlap.
                mHandler.removeCallbacks(mTimeOut);
                mHandler.postDelayed(mTimeOut, 25000);
            } else
                mXRefreshView.stopRefresh();
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
            if (!mHasSetBackground)
                setNewBackground(mXRefreshView);
            if (offsetY == 0) {
                mHasSetBackground = false;
            }
        }
    };

    /**
     * Paints every direct child white and recurses only into the refresh header and footer, so
     * their inner views are painted too; other children's descendants keep their own background.
     */
    private void setNewBackground(ViewGroup viewGroup) {
        if (!isAdded()) {
            return;
        }
        mHasSetBackground = true;
        for (int index = 0; index < viewGroup.getChildCount(); index++) {
            View childView = viewGroup.getChildAt(index);
            childView.setBackgroundColor(getResources().getColor(R.color.white));
            if (childView instanceof XRefreshViewHeader || childView instanceof XRefreshViewFooter) {
                setNewBackground((ViewGroup) childView);
            }
        }

    }

    /**
     * Builds the display from the records for today and for the date DateUtils.getDaysAgoDate(-1)
     * gives. The fragment is held weakly so a pending task does not keep it in memory, and the
     * result is dropped if the fragment has been collected.
     */
    private static class LoadDataTask extends AsyncTask<Void, Void, SleepDisplay> {

        private final WeakReference<HeySleepFragment> mReference;
        private final SleepDetailsDAL mSleepDetailsDAL;

        public LoadDataTask(HeySleepFragment fragment, SleepDetailsDAL sleepDetailsDAL) {
            mReference = new WeakReference<>(fragment);
            mSleepDetailsDAL = sleepDetailsDAL;

        }

        @Override
        protected SleepDisplay doInBackground(Void... params) {
            return SleepAnalyzerUtils.getSleepDisplay(
                    mSleepDetailsDAL.query(DateUtils.getTodayDate()),
                    mSleepDetailsDAL.query(DateUtils.getDaysAgoDate(-1)));
        }

        @Override
        protected void onPostExecute(SleepDisplay sleepDisplay) {
            HeySleepFragment fragment = mReference.get();
            if (fragment != null)
                fragment.onLoadComplete(sleepDisplay);

        }
    }

    /**
     * Turns one band reply into a SleepDetails row and writes it in the background. mDayAgo is the
     * index after the decrement in onGetSleepInfoSuccess, so a negative value marks the reply for
     * day 0. mNeedMerge marks the first reply of a multi-day sync.
     */
    private static class SaveBandSleepTask extends AsyncTask<Void, Void, List<SleepDetails>> {
        private final WeakReference<HeySleepFragment> mReference;
        private final SleepDetailsDAL mSleepDetailsDAL;
        private final List<BleSleepDetails> mBleSleepDetailsList;
        private final int mDayAgo;
        private final boolean mNeedMerge;

        public SaveBandSleepTask(HeySleepFragment fragment, SleepDetailsDAL sleepDetailsDAL, List<BleSleepDetails> bleSleepDetailsList, int day, boolean needMerge) {
            mReference = new WeakReference<>(fragment);
            mSleepDetailsDAL = sleepDetailsDAL;
            mBleSleepDetailsList = bleSleepDetailsList;
            mDayAgo = day;
            mNeedMerge = needMerge;
        }

        @Override
        protected List<SleepDetails> doInBackground(Void... params) {
            List<SleepDetails> sleepDetailsList = new ArrayList<>();
            // An empty or null reply for the final day clears today's stored index and quality,
            // and nothing new is written.
            if (mBleSleepDetailsList == null || mBleSleepDetailsList.size() == 0) {
                SleepDetails oldEntity = mDayAgo < 0 ? mSleepDetailsDAL.query(DateUtils.getTodayDate()) : null;
                if (null != oldEntity) {
                    oldEntity.setIndex("");
                    oldEntity.setQuality("");
                    mSleepDetailsDAL.insertOrUpdate(oldEntity);
                    Log.i("Jxr35", "SaveBandSleepTask -> doInBackground.. oldEntity: " + oldEntity);
                }
                return sleepDetailsList;
            }

            if (mNeedMerge) {
                // The stored record is found by passing the negated day index to getDaysAgoDate,
                // the same form LoadDataTask uses with -1.
                String date = DateUtils.getDaysAgoDate(mDayAgo * -1);
                SleepDetails oldEntity = mSleepDetailsDAL.query(date);
                // A missing record, or one with an empty index, leaves the list empty, so this
                // reply writes nothing.
                if (oldEntity != null && !TextUtils.isEmpty(oldEntity.getIndex())) {
                    SleepDetails newEntity = updateSleepDetail(oldEntity);
                    sleepDetailsList.add(newEntity);
                }
            } else {
                SleepDetails sleepDetails = createSleepDetail();
                sleepDetailsList.add(sleepDetails);
            }
            Log.i("Jxr35", "SaveBandSleepTask -> doInBackground.. sleepDetailList: " + sleepDetailsList);
            mSleepDetailsDAL.insertOrUpdateAll(sleepDetailsList);
            return sleepDetailsList;
        }

        /**
         * Copies the stored index and quality strings and appends only band entries whose time
         * index is above the last stored one. Stored 10,11,12 with band entries 11 to 14 adds 13
         * and 14. The stored quality list must hold at least as many values as the index list.
         */
        private SleepDetails updateSleepDetail(SleepDetails oldEntity) {
            SleepDetails newSleepDetails = new SleepDetails();
            int[] indexArr = StringUtils.stringToIntArray(oldEntity.getIndex());
            int[] qualityArr = StringUtils.stringToIntArray(oldEntity.getQualitys());
            StringBuilder index = new StringBuilder();
            StringBuilder quality = new StringBuilder();
            for (int i = 0; i < indexArr.length; i++) {
                index.append(indexArr[i]);
                index.append(",");
                quality.append(qualityArr[i]);
                quality.append(",");
            }
            int maxTimeIndex = indexArr[indexArr.length - 1];
            for (BleSleepDetails bleSleepDetails : mBleSleepDetailsList) {
                if (bleSleepDetails.getTimeIndex() > maxTimeIndex) {
                    index.append(bleSleepDetails.getTimeIndex());
                    index.append(",");
                    int[] sleepQualities = bleSleepDetails.getSleepQualities();

                    // When the second value is 1 to 9, the quality packs the second, third and
                    // fourth values into one number: {x, 2, 30, 5} gives 2 * 100000 + 30 * 1000 +
                    // 5 = 230005. Otherwise the integer mean of all values is stored, so {10, 20,
                    // 30, 40} gives 25.
                    if (sleepQualities[1] < 10 && sleepQualities[1] > 0) {
                        Log.i("Jxr35", "updateSleepDetail（）新数据");

                        quality.append(sleepQualities[1] * 100000 +
                                sleepQualities[2] * 1000 +
                                sleepQualities[3]);
                        quality.append(",");
                    } else {
                        Log.i("Jxr35", "updateSleepDetail（）老数据");

                        int sum = 0;
                        for (int i = 0; i < sleepQualities.length; i++) {
                            sum += sleepQualities[i];
                        }
                        quality.append(sum / sleepQualities.length);
                        quality.append(",");
                    }
                }
            }
            newSleepDetails.setDate(oldEntity.getDate());
            newSleepDetails.setDeviceType("Hero_BAND");
            newSleepDetails.setDeviceId(AppConfig.getDeviceMacAddress());
            // 15 * 60 = 900, the same interval createSleepDetail writes.
            newSleepDetails.setInterval(15 * 60);
            // Drops the trailing comma the loops leave.
            newSleepDetails.setIndex(index.toString().substring(0, index.length() - 1));
            newSleepDetails.setQuality(quality.toString().substring(0, quality.length() - 1));
            // Written as not synced; UpdateSleepDBTask sets the flag after a successful upload.
            newSleepDetails.setIsSync(false);
            return newSleepDetails;
        }

        /**
         * Builds a row from every entry of the reply, dated by the first entry's year, month and
         * day.
         */
        private SleepDetails createSleepDetail() {
            SleepDetails sleepDetails = new SleepDetails();
            StringBuilder index = new StringBuilder();
            StringBuilder quality = new StringBuilder();
            for (int i = 0; i < mBleSleepDetailsList.size(); i++) {
                index.append(mBleSleepDetailsList.get(i).getTimeIndex());
                index.append(",");

                int[] sleepQualities = mBleSleepDetailsList.get(i).getSleepQualities();
                // Same quality packing and mean fallback as in updateSleepDetail.
                if (sleepQualities[1] < 10 && sleepQualities[1] > 0) {
                    Log.i("Jxr35", "createSleepDetail（）新数据");

                    quality.append(sleepQualities[1] * 100000 +
                            sleepQualities[2] * 1000 +
                            sleepQualities[3]);
                    quality.append(",");
                } else {
                    Log.i("Jxr35", "createSleepDetail（）老数据");

                    int sum = 0;
                    for (int j = 0; j < sleepQualities.length; j++) {
                        sum += sleepQualities[j];
                    }
                    quality.append(sum / sleepQualities.length);
                    quality.append(",");
                }
            }
            sleepDetails.setDeviceType("Hero_BAND");
            sleepDetails.setDeviceId(AppConfig.getDeviceMacAddress());
            sleepDetails.setDate(DateUtils.getDateTime(
                    mBleSleepDetailsList.get(0).getYear(),
                    mBleSleepDetailsList.get(0).getMonth(),
                    mBleSleepDetailsList.get(0).getDay()));
            sleepDetails.setInterval(15 * 60);
            // The length guard keeps substring from getting a negative end when nothing was
            // appended.
            sleepDetails.setIndex(index.toString().substring(0, index.length() - 1 > 0 ? index.length() - 1 : 0));
            sleepDetails.setQuality(quality.toString().substring(0, quality.length() - 1 > 0 ? quality.length() - 1 : 0));
            sleepDetails.setIsSync(false);
            // A reply that yields exactly index 0 with quality -1 is stored with an empty index
            // and quality, the same state the empty-reply branch leaves.
            if ("0".equalsIgnoreCase(sleepDetails.getIndex()) && "-1".equalsIgnoreCase(sleepDetails.getQualitys())) {
                sleepDetails.setIndex("");
                sleepDetails.setQuality("");
            }
            return sleepDetails;
        }

        /**
         * Reports completion whether or not a row was written, so mPendingSaves is decremented
         * after every save.
         */
        @Override
        protected void onPostExecute(List<SleepDetails> sleepDetailList) {
            HeySleepFragment fragment = mReference.get();
            if (fragment != null)
                fragment.onSaveSleepComplete();
        }
    }

    /**
     * Marks uploaded rows as synced, but only rows whose stored index and quality still match what
     * was uploaded. A row changed by a save during the upload stays unsynced and is uploaded
     * again.
     */
    private static class UpdateSleepDBTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HeySleepFragment> mReference;
        private final SleepDetailsDAL mSleepDetailsDAL;
        private final List<SleepDetails> mData;

        public UpdateSleepDBTask(HeySleepFragment fragment, SleepDetailsDAL sleepDetailsDAL, List<SleepDetails> sleepDetailList) {
            mReference = new WeakReference<>(fragment);
            mSleepDetailsDAL = sleepDetailsDAL;
            mData = sleepDetailList;
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<SleepDetails> synced = new ArrayList<>();
            for (SleepDetails sleepDetails : mData) {
                SleepDetails current = mSleepDetailsDAL.query(sleepDetails.getDate());
                if (current != null && TextUtils.equals(current.getIndex(), sleepDetails.getIndex())
                        && TextUtils.equals(current.getQualitys(), sleepDetails.getQualitys())) {
                    current.setIsSync(true);
                    synced.add(current);
                }
            }
            mSleepDetailsDAL.insertOrUpdateAll(synced);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            HeySleepFragment fragment = mReference.get();
            if (null != fragment)
                fragment.onUpdateSleepComplete();
        }
    }
}
