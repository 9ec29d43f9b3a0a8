/*
 * Shows one day's heart rate as a line chart and as a six-zone pie chart with a matching list,
 * reading samples from the local heart rate table on a background task when the fragment resumes
 * or the chosen day changes. Pulling down or stepping the day asks the band for that day's
 * readings. Each data packet is stored as five-minute samples, then the day is reloaded and stored
 * rows are uploaded; the final packet also starts an upload. A 25-second main-thread timeout ends
 * the refresh and re-enables the activity's sync control if no packet arrives. setInitListener
 * must be called before any refresh or timeout, because those paths call the listener without a
 * null check.
 */
package com.lanriren.hero.ui.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.XRefreshViewHeader;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.jxr202.colorful_ui.DateSelectView;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.ReadHeartRateReq;
import com.lanriren.bandapi.rsp.ReadHeartRateRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.thread.Executable;
import com.lanriren.hero.common.thread.ThreadHelper;
import com.lanriren.hero.db.bean.HeartRate;
import com.lanriren.hero.db.bean.RealRate;
import com.lanriren.hero.db.sqlitedal.HeartRateDAL;
import com.lanriren.hero.ui.activity.MainActivity;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;
import com.lanriren.hero.ui.adapter.HeyRatePlusAdapter;
import com.lanriren.hero.ui.api.HeartRateApi;
import com.lanriren.hero.ui.api.impl.HeartRateApiImpl;
import com.lanriren.hero.ui.view.HeyRatePlusChartView;
import com.lanriren.hero.utils.DateUtils;
import com.lanriren.hero.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HeyRatePlusFragment extends HomeBaseFragment {

    @BindView(R.id.refresh_layout)
    XRefreshView mXRefreshView;
    @BindView(R.id.dateSelectView)
    DateSelectView mDateSelectView;
    @BindView(R.id.rate_chart)
    HeyRatePlusChartView mRateChart;

    @BindView(R.id.piechart)
    PieChart mPieChart;
    @BindView(R.id.lv_hr_piechart)
    ListView mPieChartList;

    private OdmHandle odmHandle;
    private RealRate mRealRate = new RealRate();
    /**
     * Midnight of the chosen day in local time; every query window and band request is derived
     * from it.
     */
    private Calendar mCalendar;    // 用来控制日期的

    /**
     * mColors and mNames are parallel lists: index i of each belongs to pie entry i and zone i in
     * onLoadComplete (0 = 180–200, 1 = 160–179, 2 = 140–159, 3 = 121–139, 4 = 100–120, 5 =
     * everything else).
     */
    private ArrayList<Integer> mColors = new ArrayList<>();
    private ArrayList<String> mNames = new ArrayList<>();

    /**
     * Reused on every load: cleared and refilled, then handed to both the pie chart and the
     * adapter.
     */
    private ArrayList<Entry> mEntries = new ArrayList<>();
    private HeyRatePlusAdapter mAdapter;
    /**
     * US symbols force '.' as the decimal separator so Float.valueOf can parse the output; e.g.
     * 1/3 formats as ".33" and parses back as 0.33.
     */
    private DecimalFormat mFormat = new DecimalFormat(".00", new DecimalFormatSymbols(Locale.US));

    private HeartRateDAL mHeartRateDAL = new HeartRateDAL();
    private HeartRateApi mHeartRateApi = new HeartRateApiImpl();
    private MainActivity.RequestListener mSyncBleListener;
    /** The most recent day load; an older one still running is cancelled when a new one starts. */
    private LoadDataTask mLoadDataTask;

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Readings above this fall into the last, "other" zone, the same as readings below 100.
     */
    private static final float MAX_RATE = 200;
    private static final String TAG = "jxr";

    /**
     * Stepping left or right moves mCalendar by a day, restarts the 25 s timeout, asks the band
     * for the new day and reloads local data at once; "today" only resets the calendar and
     * reloads, without asking the band.
     */
    private DateSelectView.SimpleDateClickListener mDateSelectClickListener = new DateSelectView.SimpleDateClickListener() {
        @Override
        public void onDateLeftClick() {
            Log.i(TAG, "onDateLeftClick...");
            // Removing before posting keeps at most one pending timeout, so each click restarts
            // the 25 s window instead of adding a second one.
            mHandler.removeCallbacks(mTimeOut);
            mHandler.postDelayed(mTimeOut, 25 * 1000);
            mCalendar = DateUtils.getBeforeDay(mCalendar);
            // The band request takes seconds since the epoch, hence the division by 1000.
            obtainSport(mCalendar.getTimeInMillis() / 1000);
            startLoadData();
        }

        @Override
        public void onDateRightClick() {
            Log.i(TAG, "onDateRightClick...");
            mHandler.removeCallbacks(mTimeOut);
            mHandler.postDelayed(mTimeOut, 25 * 1000);
            mCalendar = DateUtils.getAfterDay(mCalendar);
            obtainSport(mCalendar.getTimeInMillis() / 1000);
            startLoadData();
        }

        @Override
        public void onDateTitleClick() {
            Log.i(TAG, "onDateTitleClick...");
        }

        @Override
        public void onDateTodayClick() {
            Log.i(TAG, "onDateTodayClick...");
            initCalendar();
            startLoadData();
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hey_rate, null);
    }

    @Override
    protected void initData() {
        initCalendar();
        initColors();
        initRefreshView();
        initPieChart();
        initListView();
        // The band handle is needed only by obtainSport, which runs later from a click or a
        // refresh.
        odmHandle = OdmHandle.getInstance(getContext());
    }

    private void initCalendar() {
        // Clears the time fields so mCalendar is local midnight of today, the start of the query
        // window.
        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
    }

    private void initColors() {
        mColors.add(0xFFE04E4C);
        mColors.add(0xFFDF694C);
        mColors.add(0xFF59AADA);
        mColors.add(0xFFDF4F72);
        mColors.add(0xFF4FBFBB);
        mColors.add(0xFFA4A7A7);

        mNames.add("极限训练");
        mNames.add("肌肉强化");
        mNames.add("心肺强化");
        mNames.add("脂肪燃烧");
        mNames.add("轻度运动");
        mNames.add("其他");
    }

    private void initRefreshView() {
        // Only pull-down is used, to trigger a band sync; pull-up loading is switched off.
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setXRefreshViewListener(mRefreshListener);
    }

    private void initPieChart() {
        mPieChart.setTouchEnabled(true);
        // Slices are drawn as shares of the sum of all entries, which are themselves fractions of
        // the day's samples.
        mPieChart.setUsePercentValues(true);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.setDescription("");
        mPieChart.setHoleColorTransparent(true);
        mPieChart.setHoleRadius(50f);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);
        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);
        mPieChart.setTransparentCircleRadius(50f);
        mPieChart.setRotationEnabled(false);
        mPieChart.setRotationAngle(0);
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        mPieChart.setNoDataText(""); // 设置没有数据时的说明文字
        Legend l = mPieChart.getLegend();
        l.setEnabled(false);// 隐藏左下侧的说明区
    }

    private void initListView() {
        // The adapter gets the same color and name lists, so each list row matches its pie slice.
        mAdapter = new HeyRatePlusAdapter(getContext());
        mAdapter.setColors(mColors);
        mAdapter.setNames(mNames);
        mPieChartList.setAdapter(mAdapter);
    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    protected void initListener() {
        mDateSelectView.setOnDateClickListener(mDateSelectClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so data written while the fragment was hidden shows up.
        startLoadData();
    }

    public void startLoadData() {
        Log.i(TAG, "----> 开始加载心率数据");
        // cancel(false) lets the running query finish, but AsyncTask then calls onCancelled rather
        // than onPostExecute, so an older day's result never overwrites the newer one.
        if (mLoadDataTask != null) {
            mLoadDataTask.cancel(false);
        }
        mLoadDataTask = new LoadDataTask(this, mHeartRateDAL, getStartTime(), getEndTime());
        // The pool executor lets load tasks run in parallel, which is why the previous task is
        // cancelled above.
        mLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private long getStartTime() {
        // 当天的开始时间(默认加载当天的数据)
        long startTime = mCalendar.getTimeInMillis();
        Log.i(TAG, "startTime: " + startTime);
        return startTime;
    }

    private long getEndTime() {
        // 当天的结束时间(默认加载当天的数据)
        long endTime = mCalendar.getTimeInMillis() + (24 * 60 * 60 * 1000);
        Log.i(TAG, "endTime: " + endTime);
        return endTime;
    }

    @Override
    public void onDestroyView() {
        // Drops a pending timeout so it cannot fire after the views are unbound.
        mHandler.removeCallbacks(mTimeOut);
        super.onDestroyView();
    }

    /***************** 同步手环心率 *******************/
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            // mXRefreshView is null once the bindings are cleared, so a late timeout does nothing.
            if (mXRefreshView != null) {
                showToast(R.string.band_timeout_toast);
                mXRefreshView.stopRefresh();
                mSyncBleListener.onEnable();
            }
        }
    };

    private boolean mHasSetBackground = false;

    private final XRefreshView.SimpleXRefreshListener mRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh() {
            // Without a band connection the pull ends at once and nothing is requested.
            if (checkBleConnected()) {
                Log.i(TAG, "onRefresh");
                // The activity's sync control stays disabled until a packet, the final packet or
                // the timeout re-enables it.
                mSyncBleListener.onUnEnable();
                obtainSport(mCalendar.getTimeInMillis() / 1000);
                // 超时时间
                mHandler.removeCallbacks(mTimeOut);
                mHandler.postDelayed(mTimeOut, 25 * 1000);
            } else {
                mXRefreshView.stopRefresh();
            }
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
            // While the flag is false, header and footer backgrounds are repainted on each move;
            // the flag is cleared when the header returns to offset 0.
            if (!mHasSetBackground) {
                setNewBackground(mXRefreshView);
            }
            if (offsetY == 0) {
                mHasSetBackground = false;
            }
        }
    };

    /**
     * Paints every direct child with the window background and recurses only into the refresh
     * header and footer, so their inner views match too.
     */
    private void setNewBackground(ViewGroup view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            child.setBackgroundColor(getResources().getColor(R.color.window_bg));
            if (child instanceof XRefreshViewHeader || child instanceof XRefreshViewFooter) {
                setNewBackground((ViewGroup) child);
            }
        }
    }

    // 手环同步
    private void obtainSport(long time) {
        ReadHeartRateReq req = new ReadHeartRateReq(time);
        odmHandle.executeReqCmd(req, new IOdmOpResponse<ReadHeartRateRsp>() {
            @Override
            public void onDataResponse(ReadHeartRateRsp resultEntity) {
                // Band responses can arrive after the fragment is detached; they are ignored then.
                if (isNotAttach()) return;
                // Status 0 marks a good packet; any other status is only logged as a failure.
                if (resultEntity.getStatus() == 0) {
                    Log.i(TAG, "onDataResponse.. isEndFlag: " + resultEntity.isEndFlag());
                    // The end flag marks the last packet: stop the timeout and refresh, report
                    // success and upload. Any other packet is saved and also ends the refresh, so
                    // the pull indicator closes after the first data packet.
                    if (resultEntity.isEndFlag()) {
                        LogUtil.log("运动 + 同步结束");
                        mHandler.removeCallbacks(mTimeOut);
                        mXRefreshView.stopRefresh();
                        mSyncBleListener.onEnable();
                        showToast(R.string.band_success_toast);
                        uploadHeartRate();  // 同步结束上传数据
                    } else {
                        onGetSuccess(resultEntity);
                        mHandler.removeCallbacks(mTimeOut);    // 收到一包结束超时计时
                        mXRefreshView.stopRefresh();
                        mSyncBleListener.onEnable();
                    }
                } else {
                    // Failures are only logged; a pending timeout still ends the refresh.
                    onGetFailed();
                }
            }

            @Override
            public void onActionResult(int action) {
                if (isNotAttach()) return;
                // A nonzero action result from the band is treated the same as a failed packet.
                if (action != 0) {
                    onGetFailed();
                }
            }
        });
    }

    public void onGetSuccess(ReadHeartRateRsp resultEntity) {
        Log.i(TAG, "心率+ 同步设备成功");
        // 来批量保存，更新
        if (resultEntity.getmHeartRateArray() != null) {
            // Saving runs off the main thread; when it finishes, SaveHeartRateTask reloads the
            // shown day and uploads.
            new SaveHeartRateTask(this, mHeartRateDAL, resultEntity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void onGetFailed() {
        Log.i(TAG, "心率+ 同步设备失败");
    }

    private void uploadHeartRate() {
        // The query and the upload call run on a pooled thread, not the UI thread.
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    // The same list is later marked synced, so the rows sent are exactly the rows
                    // updated after success.
                    final List<HeartRate> rates = mHeartRateDAL.query(false);
                    if (null != rates && rates.size() > 0) {
                        mHeartRateApi.uploadHeartRates(rates, AppConfig.getSyncRateId(),
                                new HeartRateApi.DataListener() {
                                    @Override
                                    public void onUploadSuccess(List<HeartRate> data) {
                                        Log.i(TAG, "上传心率数据成功");
                                        // Marks the local rows that were sent, not the list the
                                        // server returned, as synced.
                                        new UpdateHeartRateDBTask(mHeartRateDAL, rates).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }

                                    @Override
                                    public void onUploadFailed() {
                                        LogUtil.log("上传心率数据失败");
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, null);
    }

    /***************** 加载数据 *******************/
    private static class LoadDataTask extends AsyncTask<Void, Void, List<HeartRate>> {
        private final WeakReference<HeyRatePlusFragment> mReference;
        private final HeartRateDAL mHeartRateDAL;
        private long mStartTime, mEndTime;

        public LoadDataTask(HeyRatePlusFragment fragment, HeartRateDAL heartRateDAL, long startTime, long endTime) {
            mReference = new WeakReference<>(fragment);
            mHeartRateDAL = heartRateDAL;
            mStartTime = startTime;
            mEndTime = endTime;
        }

        @Override
        protected List<HeartRate> doInBackground(Void... params) {
            return mHeartRateDAL.queryOrderAsc(mStartTime, mEndTime);
        }

        @Override
        protected void onPostExecute(List<HeartRate> data) {
            Log.i(TAG, "onPostExecute.. size: " + data.size());
            // The fragment may already be collected; onLoadComplete also checks isAdded before
            // touching views.
            HeyRatePlusFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onLoadComplete(data);
            }
        }

    }

    /***************** 保存同步的结果 *******************/
    private static class SaveHeartRateTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HeyRatePlusFragment> mReference;
        private final HeartRateDAL mHeartRateDAL;
        private final ReadHeartRateRsp mHeartRate;

        SaveHeartRateTask(HeyRatePlusFragment fragment, HeartRateDAL heartRateDAL, ReadHeartRateRsp rate) {
            mReference = new WeakReference<>(fragment);
            mHeartRateDAL = heartRateDAL;
            mHeartRate = rate;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The packet time is in seconds; it is turned into milliseconds below.
            long heartRateUtcTime = mHeartRate.getmUtcTime();
            Calendar calendar = Calendar.getInstance();
            // Truncating to local midnight means the samples start at midnight of the packet's
            // day, whatever time of day the packet carries.
            calendar.setTime(new Date(Long.valueOf(heartRateUtcTime + "") * 1000));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long utcTime = calendar.getTimeInMillis();
            Log.i(TAG, "startTime: " + utcTime + ", heartRateUtcTime: " + heartRateUtcTime);
            byte[] heartRateArray = mHeartRate.getmHeartRateArray();
            // 间隔时间为五分钟
            for (byte heartRate : heartRateArray) {
                HeartRate rate = new HeartRate();
                rate.setDeviceId(AppConfig.getDeviceMacAddress());
                rate.setDeiveType("Hero_BAND");
                rate.setIsSync(false);
                rate.setTime(utcTime);
                rate.setValue(heartRate);
                mHeartRateDAL.insertOrUpdate(rate);
                utcTime += (5 * 60 * 1000);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HeyRatePlusFragment fragment = mReference.get();
            Log.i(TAG, "onPostExecute.. fragment: " + fragment);
            if (fragment != null) {
                // Refreshes the screen with the rows just stored and sends them to the server.
                fragment.startLoadData();
                fragment.uploadHeartRate();
            }
        }
    }

    private void onLoadComplete(List<HeartRate> heartRates) {
        if (!isAdded()) return;
        if (null != heartRates && heartRates.size() != 0) {
            StringBuilder times = new StringBuilder();
            StringBuilder values = new StringBuilder();
            String time;
            // Each sample adds 1/n to its zone, so the six zones sum to about 1; e.g. 4 samples
            // 185, 150, 90, 130 give 0.25 each to zones 0, 2, 5 and 3.
            float cell = (float) 1 / heartRates.size();
            float mCell0 = 0, mCell1 = 0, mCell2 = 0, mCell3 = 0, mCell4 = 0, mCell5 = 0;
            int value;
            for (HeartRate rate : heartRates) {
                value = rate.getValue();
                // Out-of-range values are caught first, so later tests only see 100–200. The
                // 120.00001f bound puts an int reading of 120 in zone 4 and 121 in zone 3.
                if (value > MAX_RATE || value < 100) {
                    mCell5 += cell;
                } else if (value >= 180) {
                    mCell0 += cell;
                } else if (value >= 160) {
                    mCell1 += cell;
                } else if (value >= 140) {
                    mCell2 += cell;
                } else if (value >= 120.00001f) {
                    mCell3 += cell;
                } else if (value >= 100) {
                    mCell4 += cell;
                }
                // Times and values go into two parallel strings, each item followed by ", ", which
                // the line chart view reads through mRealRate.
                time = rate.getTime() + ", ";
                times.append(time);
                values.append(value + ", ");
            }

            Log.i(TAG, "----> values: " + values);
            Log.i(TAG, "----> cell: " + cell);
            Log.i(TAG, "----> mCell0: " + mCell0 + ", mCell1: " + mCell1 + ", mCell2: " + mCell2);
            Log.i(TAG, "----> mCell3: " + mCell3 + ", mCell4: " + mCell4 + ", mCell5: " + mCell5);

            mRealRate.setTimeString(times.toString());
            mRealRate.setValueString(values.toString());
            mRateChart.refreshView(mRealRate);

            mEntries.clear();
            // Each zone share is rounded to two decimals; the x-index 0–5 ties the entry to the
            // same-index color and name.
            mEntries.add(new Entry(Float.valueOf(mFormat.format(mCell0)), 0));
            mEntries.add(new Entry(Float.valueOf(mFormat.format(mCell1)), 1));
            mEntries.add(new Entry(Float.valueOf(mFormat.format(mCell2)), 2));
            mEntries.add(new Entry(Float.valueOf(mFormat.format(mCell3)), 3));
            mEntries.add(new Entry(Float.valueOf(mFormat.format(mCell4)), 4));
            mEntries.add(new Entry(Float.valueOf(mFormat.format(mCell5)), 5));
            updatePieChart(mEntries);
            mAdapter.setEntries(mEntries);
            mAdapter.notifyDataSetChanged();
        } else {
            // With no samples, the line chart gets empty strings and the pie and list are emptied,
            // so the previous day's data is not left on screen.
            mRealRate.setTimeString("");
            mRealRate.setValueString("");
            mRateChart.refreshView(mRealRate);
            mEntries.clear();
            updatePieChart(mEntries);
            mAdapter.setEntries(mEntries);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void updatePieChart(List<Entry> entries) {
        // The label is never shown because the legend is disabled.
        PieDataSet dataSet = new PieDataSet(entries, "hr chart");
        dataSet.setColors(mColors);
        PieData data = new PieData(mNames, dataSet);
        // Percent labels on the slices are hidden; the list beside the chart shows the values.
        data.setValueTextColor(Color.TRANSPARENT); // 设置饼图上文字的颜色
        //刷新饼图
        mPieChart.setData(data);
        // Clears any highlighted slice left from the previous data set.
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
    }

    /**
     * Supplies the activity callback used to disable and re-enable its sync control around a band
     * sync.
     */
    public void setInitListener(MainActivity.RequestListener listener) {
        mSyncBleListener = listener;
    }

    /***************** 更新数据库 *******************/
    private static class UpdateHeartRateDBTask extends AsyncTask<Void, Void, Void> {
        private final HeartRateDAL mHeartRateDAL;
        private final List<HeartRate> mData;

        UpdateHeartRateDBTask(HeartRateDAL heartRateDAL, List<HeartRate> data) {
            mHeartRateDAL = heartRateDAL;
            mData = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (HeartRate rate : mData) {
                rate.setIsSync(true);
            }
            mHeartRateDAL.insertOrUpdateAll(mData);
            return null;
        }

    }
}
