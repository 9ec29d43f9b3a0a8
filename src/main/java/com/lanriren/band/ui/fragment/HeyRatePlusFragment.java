/*
 * Shows one day of heart-rate data from the band: a line chart of 288 slots, plus a ring chart and
 * a list or grid splitting the day into six intensity zones based on an age-derived maximum rate.
 * Data comes from the device through an OdmHandle ReadHeartRateReq into SaveHeartRateTask, which
 * writes one TimingHeartRate row per day. LoadDataTask then reads the row for mCalendar's date,
 * and onLoadComplete fills the views. After a sync ends, rows not yet synced are uploaded and
 * UpdateHeartRateDBTask writes the returned rows back. mCalendar is the shared selected day,
 * mLatestLoad lets only the newest load update the UI, and mHandler's six-second mTimeOut ends a
 * device refresh that gets no answer.
 */
package com.lanriren.band.ui.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.XRefreshViewHeader;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.jxr202.colorful_ui.DateSelectView;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.thread.Executable;
import com.lanriren.band.common.thread.ThreadHelper;
import com.lanriren.band.db.bean.TimingHeartRate;
import com.lanriren.band.db.bean.UserInfo;
import com.lanriren.band.db.sqlitedal.TimingHeartRateDAL;
import com.lanriren.band.event.HasHeartRateDataEvent;
import com.lanriren.band.models.DeviceFeatures;
import com.lanriren.band.mvp.presenter.HeyRatePlusPresenter;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.ui.adapter.HeyRatePlusAdapter;
import com.lanriren.band.ui.api.TimingHeartRateApi;
import com.lanriren.band.ui.api.impl.TimingHeartRateApiImpl;
import com.lanriren.band.ui.view.HeyRatePlusChartView;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.DimenUtil;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.ReadHeartRateReq;
import com.lanriren.bandapi.rsp.ReadHeartRateRsp;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HeyRatePlusFragment extends HomeBaseFragment implements HeyRatePlusPresenter.HeyRatePlusView {

    /**
     * Key format of the day column; LoadDataTask's query and SaveHeartRateTask's setDate both use
     * it, so they stay in step only while both read this one constant.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Upper bound for the zone boundaries; it is 200 until initMaxValue replaces it with 220 minus
     * age. Being static, a value set by one instance is seen by every instance.
     */
    private static float MAX_RATE = 200.0f;

    /**
     * Day being shown; the arrow buttons move it one day at a time and initCalendar resets it to
     * now. Its date, formatted with DATE_FORMAT, selects the row to load.
     */
    private Calendar mCalendar;

    /**
     * Six slice colors in the same order as mNames and as the zone Entry x indexes 0..5 built in
     * onLoadComplete.
     */
    private ArrayList<Integer> mColors = new ArrayList<>();
    private ArrayList<String> mNames = new ArrayList<>();
    private ArrayList<Entry> mEntries = new ArrayList<>();

    /**
     * A single grey slice with value 1, which fills the whole ring when the day has no data.
     */
    private ArrayList<Integer> mNoDataColor = new ArrayList<>();
    private ArrayList<Entry> mNoDataEntry = new ArrayList<>();

    private HeyRatePlusAdapter mAdapter;
    private HeyRatePlusPresenter mRatePresenter;

    private TimingHeartRateDAL mHeartRateDAL = new TimingHeartRateDAL();
    private TimingHeartRateApi mHeartRateApi = new TimingHeartRateApiImpl();
    /**
     * Most recently started load; LoadDataTask.onPostExecute compares itself to this so an older,
     * slower load cannot overwrite the view of a newer date.
     */
    private LoadDataTask mLatestLoad;

    @BindView(R.id.rate_pie_chart)
    PieChart mPieChart;
    @BindView(R.id.hey_rate_date_select)
    DateSelectView mDateSelectView;
    @BindView(R.id.pie_grid_layout)
    GridLayout mPieGridLayout;

    @BindView(R.id.heart_rate_chart)
    HeyRatePlusChartView mRateChart;
    @BindView(R.id.xreresh_view)
    XRefreshView mXRefreshView;
    @BindView(R.id.pie_chart_list)
    ListView mPieChartList;

    @BindView(R.id.heart1)
    TextView mHeart1;
    @BindView(R.id.heart2)
    TextView mHeart2;
    @BindView(R.id.heart3)
    TextView mHeart3;
    @BindView(R.id.heart4)
    TextView mHeart4;
    @BindView(R.id.heart5)
    TextView mHeart5;
    @BindView(R.id.heart6)
    TextView mHeart6;

    //真实的心率数据
    private TimingHeartRate mRealRate = new TimingHeartRate();


    /**
     * Set through setInitListener; onUnEnable is called when a device sync starts, and onEnable
     * when it ends or times out.
     */
    private MainActivity.RequestListener mSyncBleListener;

    private OdmHandle odmHandle;


    /**
     * Previous and next shift mCalendar by one day, ask the device for that day and also load what
     * is already stored, so stored data shows at once and is refreshed when the device answers.
     * Today only resets the calendar and loads locally.
     */
    private DateSelectView.SimpleDateClickListener mDateSelectClickListener = new DateSelectView.SimpleDateClickListener() {
        @Override
        public void onDateLeftClick() {
            Log.i("Dev35", "onDateLeftClick...");
            mCalendar = DateUtils.getBeforeDay(mCalendar);

            long time = mCalendar.getTimeInMillis();

            // ReadHeartRateReq takes seconds, e.g. 86,400,000 ms becomes 86,400.
            long select = time / 1000;
            //从蓝牙获取数据
            obtainHeartRate(select);

            startLoadData();
        }

        @Override
        public void onDateRightClick() {
            Log.i("Dev35", "onDateRightClick...");
            mCalendar = DateUtils.getAfterDay(mCalendar);

            long time = mCalendar.getTimeInMillis();

            long select = time / 1000;
            //从蓝牙获取数据
            obtainHeartRate(select);

            startLoadData();
        }

        @Override
        public void onDateTitleClick() {
            Log.i("Dev35", "onDateTitleClick...");
        }

        @Override
        public void onDateTodayClick() {
            Log.i("Dev35", "onDateTodayClick...");
            // Unlike the arrow handlers, this sends no device request.
            initCalendar();

            startLoadData();
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hey_rate, container, false);
    }

    /**
     * Order matters: initCalendar must run before initMaxValue, which reads the year from
     * mCalendar, and initColors must run before initListView, which hands mColors and mNames to
     * the adapter.
     */
    @Override
    protected void initData() {
        initCalendar();
        initColors();
        initRefreshView();
        initPieChart();
        initListView();
        initMaxValue();
        initLanguage();
        odmHandle = OdmHandle.getInstance(getContext());
        mRatePresenter = new HeyRatePlusPresenter(this);
        mRatePresenter.loadNetworkHeartRateData();
    }

    /**
     * Only the text before the first '-' of the birthday is parsed as the year. Age is the current
     * calendar year minus that year, and MAX_RATE = 220 - |age|; age 30 gives 190 and a chart
     * offset of 190/200 = 0.95. A null user leaves MAX_RATE unchanged. A year that does not parse
     * throws, is logged, and also leaves it unchanged.
     */
    private void initMaxValue() {
        try {
            UserInfo userInfo = AppConfig.getUserInfo();
            if (userInfo != null) {
                String birthday = userInfo.getBirthday();

                if (TextUtils.isEmpty(birthday)) {
                    birthday = "1990-1-1";
                }

                String[] array = birthday.split("-");
                int year = Integer.parseInt(array[0]);
                int age = mCalendar.get(Calendar.YEAR) - year;
                MAX_RATE = 220 - Math.abs(age);
                mRateChart.setOffset(MAX_RATE / 200f);

                Log.i("Dev35", "initMaxValue... MAX_RATE: " + MAX_RATE);
            }
        } catch (Exception e) {
            Log.i("Dev35", "initMaxValue... exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Chinese locales show the list, whose labels come from mNames; all other locales show the
     * grid of mHeart1..6. onLoadComplete updates both either way.
     */
    private void initLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        Log.i("Dev35", "initLanguage... local: " + language);

        if (language.contains("zh")) {
            mPieChartList.setVisibility(View.VISIBLE);
            mPieGridLayout.setVisibility(View.GONE);
        } else {
            mPieChartList.setVisibility(View.GONE);
            mPieGridLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initCalendar() {
        mCalendar = Calendar.getInstance();
        Log.i("Dev35", "initCalendar... mills: " + mCalendar.getTimeInMillis());
    }

    /**
     * The lists are index-aligned: position i of mColors, mNames and the zone entries refers to
     * the same zone, and the last position is the catch-all zone.
     */
    private void initColors() {
        mColors.add(0xFFE04E4C);
        mColors.add(0xFFDF694C);
        mColors.add(0xFF59AADA);
        mColors.add(0xFFDF4F72);
        mColors.add(0xFF4FBFBB);
        mColors.add(0xFFA4A7A7);

        mNoDataColor.add(0xFFD6D6D6);
        mNoDataEntry.add(new Entry(1.0f, 0));

        mNames.add("极限训练");
        mNames.add("肌肉强化");
        mNames.add("心肺强化");
        mNames.add("脂肪燃烧");
        mNames.add("轻度运动");
        mNames.add("其他");
    }

    private void initRefreshView() {
        mXRefreshView.setPullLoadEnable(false); //关闭上拉加载
        mXRefreshView.setPullRefreshEnable(true); //开启下拉刷新
        mXRefreshView.setXRefreshViewListener(mRefreshListener);
    }

    private void initPieChart() {
        mPieChart.setTouchEnabled(true);
        mPieChart.setUsePercentValues(true);        //显示每一项值的"%"符号
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.setDescription("");//隐藏右下角的描述
        mPieChart.setHoleColorTransparent(true);    //显示成圆环状
        mPieChart.setHoleRadius(50f);               //半径
        mPieChart.setDrawHoleEnabled(true);         //设置是显示成圆环,false为显示成扇形
        mPieChart.setHoleColor(Color.WHITE);        //环形的颜色

        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);
        mPieChart.setTransparentCircleRadius(50f);

        mPieChart.setRotationEnabled(false);        //禁止旋转手势互动
        mPieChart.setRotationAngle(0);              //设置默认旋转角度

        // The entry animation is started once at setup; updatePieChart does not start it again.
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        mPieChart.setNoDataText(""); //无数据时显示的文字
        mPieChart.getLegend().setEnabled(false);//不显示描述文字
    }

    /**
     * The adapter gets its entries later, through setEntries in onLoadComplete.
     */
    private void initListView() {
        mAdapter = new HeyRatePlusAdapter(getContext());
        mAdapter.setColors(mColors);
        mAdapter.setNames(mNames);

        mPieChartList.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mDateSelectView.setOnDateClickListener(mDateSelectClickListener);
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * Reloads local data on every resume, so rows saved while the fragment was paused are shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        startLoadData();
    }

    /**
     * Public hook that lets the host start the pull-to-refresh view from code.
     */
    public void xRefreshViewStartRefresh() {
        mXRefreshView.startRefresh();
    }

    /**
     * The date string is taken now on the main thread, so later changes to mCalendar do not affect
     * this load. The task is stored in mLatestLoad before it starts so that its own result is
     * accepted. The thread pool lets several loads run at once, which is why that check exists.
     */
    public void startLoadData() {
        String dateNow = DateUtils.dateToString(mCalendar.getTime(), DATE_FORMAT);
        Log.i("Dev35", "----> 开始加载心率数据... date: " + dateNow);
        LoadDataTask loadDataTask = new LoadDataTask(this, mHeartRateDAL, dateNow);
        mLatestLoad = loadDataTask;
        loadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private final XRefreshView.SimpleXRefreshListener mRefreshListener = new XRefreshView.SimpleXRefreshListener() {

        // A device sync runs only when a band is connected and supports the feature; otherwise the
        // fragment just reloads from the database and stops the spinner at once. The device path
        // pauses the host's auto-dismiss with onUnEnable and leaves it to the response handler or
        // mTimeOut to stop the spinner and call onEnable.
        @Override
        public void onRefresh() {
            boolean connected = checkBleConnected();
            if (connected) {
                if (DeviceFeatures.isSupportHeartRatePlus()) {
                    long time = mCalendar.getTimeInMillis() / 1000;
                    Log.i("Dev35", "onRefresh.. time: " + time);
                    //暂停菊花自动退出
                    mSyncBleListener.onUnEnable();
                    //同步心率 + 数据
                    obtainHeartRate(time);
                    //这里设置6s自动停止
                    mHandler.removeCallbacks(mTimeOut);
                    // Removing before posting leaves a single pending timeout when the user
                    // refreshes repeatedly, and the six seconds restart on each refresh.
                    mHandler.postDelayed(mTimeOut, 6 * 1000);
                } else {
                    startLoadData();
                    mXRefreshView.stopRefresh();
                }
            } else {
                startLoadData();
                mXRefreshView.stopRefresh();
            }
        }

        // setNewBackground runs whenever this is false; an offsetY of 0, meaning the header is
        // fully closed, resets it.
        private boolean mHasSetBackground = false;

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
            if (!mHasSetBackground) {
                setNewBackground(mXRefreshView);
            }
            if (offsetY == 0) {
                mHasSetBackground = false;
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Cancel the pending timeout before the views go away, so it cannot touch the refresh view
        // or the listener after teardown.
        mHandler.removeCallbacks(mTimeOut);
        super.onDestroyView();
    }

    /**
     * Paints each direct child with window_bg and descends only into the refresh header and
     * footer, so their inner views get the same color; other children are painted but not
     * descended into.
     */
    private void setNewBackground(ViewGroup group) {
        if (group != null) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View childAt = group.getChildAt(i);
                childAt.setBackgroundColor(getResources().getColor(R.color.window_bg));
                if (childAt instanceof XRefreshViewHeader || childAt instanceof XRefreshViewFooter) {
                    setNewBackground((ViewGroup) childAt);
                }
            }
        }
    }

    /**
     * Sends one ReadHeartRateReq for the day at time, given in seconds. A status-0 response
     * without the end flag is saved through onGetSuccess, and the end-flag response closes the
     * sync, uploads and reloads. A non-zero status or action code goes to onGetFailed, which only
     * logs, so the spinner is left for mTimeOut to stop.
     */
    private void obtainHeartRate(long time) {
        Log.i("Dev35", "==========开始获取心率+数据，time: " + time);
        odmHandle.executeReqCmd(new ReadHeartRateReq(time), new IOdmOpResponse<ReadHeartRateRsp>() {
            @Override
            public void onDataResponse(ReadHeartRateRsp readHeartRateRsp) {
                Log.i("Dev35", "onDataResponse.. getStatus: " + readHeartRateRsp.getStatus());

                // Responses can arrive after the fragment has left its activity; returning here
                // keeps them away from the views and the listener.
                if (isNotAttach()) {
                    return;
                }

                int status = readHeartRateRsp.getStatus();
                if (status == 0) {
                    boolean endFlag = readHeartRateRsp.isEndFlag();
                    Log.i("Dev35", "onDataResponse.. isEndFlag: " + endFlag);
                    // Last message of the sync: cancel the timeout, stop the spinner, let the host
                    // auto-dismiss again, push the rows not yet synced and reload the shown day.
                    if (endFlag) {
                        Log.i("Dev35", "心率 + 同步结束");
                        mHandler.removeCallbacks(mTimeOut);
                        //停止菊花显示
                        mXRefreshView.stopRefresh();
                        //开启菊花自动退出
                        mSyncBleListener.onEnable();
                        //同步完所有数据后上传服务器
                        uploadHeartRate();
                        startLoadData();
                    } else {
                        //获取到数据了
                        onGetSuccess(readHeartRateRsp);
                        // A data chunk also ends the spinner at once. Saving goes on in
                        // SaveHeartRateTask, whose completion reloads and uploads again.
                        mHandler.removeCallbacks(mTimeOut);
                        //停止菊花显示
                        mXRefreshView.stopRefresh();
                        //开启菊花自动退出
                        mSyncBleListener.onEnable();
                    }
                } else {
                    onGetFailed();
                }
            }

            @Override
            public void onActionResult(int actionCode) {
                Log.i("Dev35", "onActionResult.. actionCode: " + actionCode);

                if (isNotAttach()) {
                    return;
                }

                if (actionCode != 0) {
                    onGetFailed();
                }
            }
        });
    }

    /**
     * Saves only when the response carries an array; the write, the reload and the upload all run
     * from SaveHeartRateTask.
     */
    public void onGetSuccess(ReadHeartRateRsp readHeartRateRsp) {
        Log.i("Dev35", "心率+ 同步设备成功");

        //获取到的心率数据
        if (readHeartRateRsp.getmHeartRateArray() != null) {
            new SaveHeartRateTask(this, mHeartRateDAL, readHeartRateRsp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void onGetFailed() {
        Log.i("Dev35", "心率+ 同步设备失败");
    }

    /**
     * 上传数据库中未同步的心率数据
     */
    private void uploadHeartRate() {
        // Runs on a worker thread. query(false) matches the false sync flag that SaveHeartRateTask
        // stores, and nothing is sent when the list is null or empty. On success the rows returned
        // by the API are written back by UpdateHeartRateDBTask; a failure is only logged, so the
        // same rows are picked up on the next call. Exceptions from the query or the call are
        // printed and swallowed.
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    //查询所有没有同步的心率数据
                    List<TimingHeartRate> heartRateList = mHeartRateDAL.query(false);
                    if (heartRateList != null && heartRateList.size() > 0) {
                        mHeartRateApi.uploadHeartRateList(heartRateList
                                , new TimingHeartRateApi.UploadListListener() {
                                    @Override
                                    public void onUploadSuccess(List<TimingHeartRate> results) {
                                        Log.i("Dev35", "上传定时心率数据成功");
                                        //更新上传成功的数据
                                        new UpdateHeartRateDBTask(mHeartRateDAL, results).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }

                                    @Override
                                    public void onUploadFailed() {
                                        Log.i("Dev35", "上传心率数据失败");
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

    /**
     * The row stores two parallel comma lists: indexs names slots and values holds their rates.
     * These are spread over a 288-slot array with "0" for missing slots and written back into
     * values; then each slot's share of the day is added to one of six zones. A null row, empty
     * values, or values made only of commas (split then gives an empty array) all show the grey
     * ring and 0.0% everywhere. Any parse or index error is printed and swallowed.
     */
    private void onLoadComplete(TimingHeartRate heartRate) {
        Log.i("Dev35", "HeyRatePlusFragment -> onLoadComplete.. heartRate: " + heartRate);

        try {
            if (heartRate != null && !TextUtils.isEmpty(heartRate.getValues())) {
                String indexs = heartRate.getIndexs();
                String values = heartRate.getValues();

                String[] indexArray = indexs.split(",");
                String[] valueArray = values.split(",");

                if (valueArray.length == 0) {
                    //把之前的数据清空
                    mRealRate.setValues("");
                    //更新自定义View的数据
                    mRateChart.refreshView(mRealRate);
                    //饼图
                    updatePieChart(mNoDataEntry, mNoDataColor);
                    //底部 ListView 更新
                    mEntries.clear();
                    mEntries.add(new Entry(0, 0));
                    mEntries.add(new Entry(0, 1));
                    mEntries.add(new Entry(0, 2));
                    mEntries.add(new Entry(0, 3));
                    mEntries.add(new Entry(0, 4));
                    mEntries.add(new Entry(0, 5));

                    mHeart1.setText("0.0%");
                    mHeart2.setText("0.0%");
                    mHeart3.setText("0.0%");
                    mHeart4.setText("0.0%");
                    mHeart5.setText("0.0%");
                    mHeart6.setText("0.0%");

                    mAdapter.setEntries(mEntries);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Example: indexs "3,4" and values "72,80" set slots 3 and 4 and leave the
                    // other 286 at "0". An index above 287 throws into the catch below.
                    String[] heartArray = new String[288];
                    for (int i = 0; i < heartArray.length; i++) {
                        heartArray[i] = "0";
                    }

                    for (int i = 0; i < indexArray.length; i++) {
                        int index = Integer.valueOf(indexArray[i]);
                        heartArray[index] = valueArray[i];
                    }

                    StringBuilder valuesBuilder = new StringBuilder();

                    for (String heart : heartArray) {
                        valuesBuilder.append(heart);
                        valuesBuilder.append(",");
                    }

                    // Drops the trailing comma; the result has 288 entries because the array size
                    // is fixed.
                    if (valuesBuilder.length() > 0) {
                        valuesBuilder.deleteCharAt(valuesBuilder.length() - 1);
                    }
                    //更新心率值，并刷新自定义View
                    heartRate.setValues(valuesBuilder.toString());
                    // mRealRate now refers to the loaded row. Its values were rewritten in memory
                    // only; the database is not written here.
                    mRealRate = heartRate;
                    mRateChart.refreshView(mRealRate);

                    float cell0 = 0;            //极限训练        0.9~1.0 * MAX_RATE
                    float cell1 = 0;            //肌肉强化        0.8~0.9 * MAX_RATE
                    float cell2 = 0;            //心肺强化        0.7~0.8 * MAX_RATE
                    float cell3 = 0;            //脂肪燃烧        0.6~0.7 * MAX_RATE
                    float cell4 = 0;            //轻度运动        0.5~0.6 * MAX_RATE
                    float cell5 = 0;            //其他            <0.5 * MAX_RATE 或 >MAX_RATE

                    // Each slot adds 1/288 ≈ 0.00347 to its zone, so the six cells add up to about
                    // 1 and can be shown as percentages.
                    float cell = (float) 1 / (float) heartArray.length; //心率项

                    // Check order matters: rates out of range go to cell5 first, then the highest
                    // band that fits wins. With MAX_RATE 190: above 190 or below 95 goes to cell5,
                    // 171+ to cell0, 152+ to cell1, 133+ to cell2, 114+ to cell3 and 95+ to cell4.
                    // Empty slots are 0, so they count toward cell5.
                    for (String heart : heartArray) {
                        int rate = Integer.parseInt(heart);
                        if (rate > MAX_RATE || rate < (MAX_RATE / 2.0f)) {
                            cell5 += cell;
                        } else if (rate >= (MAX_RATE * 0.9f)) {
                            cell0 += cell;
                        } else if (rate >= (MAX_RATE * 0.8f)) {
                            cell1 += cell;
                        } else if (rate >= (MAX_RATE * 0.7f)) {
                            cell2 += cell;
                        } else if (rate >= (MAX_RATE * 0.6f)) {
                            cell3 += cell;
                        } else if (rate >= (MAX_RATE * 0.5f)) {
                            cell4 += cell;
                        }
                    }
                    Log.i("Dev35", "----> cell: " + cell);
                    Log.i("Dev35", "----> mCell0: " + cell0 + ", mCell1: " + cell1 + ", mCell2: " + cell2);
                    Log.i("Dev35", "----> mCell3: " + cell3 + ", mCell4: " + cell4 + ", mCell5: " + cell5);

                    // Entry x indexes 0..5 match the positions in mNames and mColors.
                    mEntries.clear();
                    mEntries.add(new Entry(cell0, 0));

                    mEntries.add(new Entry(cell1, 1));

                    mEntries.add(new Entry(cell2, 2));

                    mEntries.add(new Entry(cell3, 3));

                    mEntries.add(new Entry(cell4, 4));

                    mEntries.add(new Entry(cell5, 5));

                    //更新环形图
                    updatePieChart(mEntries, mColors);

                    //更新Heart 值得描述
                    mHeart1.setText(DimenUtil.getPercentFormat(cell0));
                    mHeart2.setText(DimenUtil.getPercentFormat(cell1));
                    mHeart3.setText(DimenUtil.getPercentFormat(cell2));
                    mHeart4.setText(DimenUtil.getPercentFormat(cell3));
                    mHeart5.setText(DimenUtil.getPercentFormat(cell4));
                    mHeart6.setText(DimenUtil.getPercentFormat(cell5));

                    //更新Adapter的数据
                    mAdapter.setEntries(mEntries);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                //把之前的数据清空
                mRealRate.setValues("");
                // mRealRate may still be the row loaded earlier; clearing its values removes the
                // old day's data from what the line chart is given.
                if (mRateChart != null) {
                    mRateChart.refreshView(mRealRate);
                }

                //饼图
                updatePieChart(mNoDataEntry, mNoDataColor);

                //底部 ListView 更新
                mEntries.clear();
                // Six zero entries keep the adapter's six rows with 0 values when there is no
                // data.
                mEntries.add(new Entry(0, 0));
                mEntries.add(new Entry(0, 1));
                mEntries.add(new Entry(0, 2));
                mEntries.add(new Entry(0, 3));
                mEntries.add(new Entry(0, 4));
                mEntries.add(new Entry(0, 5));

                mHeart1.setText("0.0%");
                mHeart2.setText("0.0%");
                mHeart3.setText("0.0%");
                mHeart4.setText("0.0%");
                mHeart5.setText("0.0%");
                mHeart6.setText("0.0%");

                mAdapter.setEntries(mEntries);
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the chart data on each call, with mNames as x labels that the entries' x indexes
     * point into. Value text is transparent, so slices show no numbers. Clearing highlights drops
     * any selection left from the previous data.
     */
    private void updatePieChart(List<Entry> entries, List<Integer> colors) {
        if (mPieChart != null) {
            PieDataSet dataSet = new PieDataSet(entries, "hr chart");
            dataSet.setColors(colors);

            PieData data = new PieData(mNames, dataSet);
            data.setValueTextColor(Color.TRANSPARENT);

            mPieChart.setData(data);
            mPieChart.highlightValues(null);

            mPieChart.invalidate();
        }
    }

    /**
     * Reads the selected day's row on a pool thread. It holds the fragment weakly, so a pending
     * load does not keep a destroyed fragment alive.
     */
    private static class LoadDataTask extends AsyncTask<Void, Void, TimingHeartRate> {
        private final WeakReference<HeyRatePlusFragment> mReference;
        private final TimingHeartRateDAL mHeartRateDAL;
        private String mDate;

        private boolean mHasHeartRate = false;

        public LoadDataTask(HeyRatePlusFragment fragment, TimingHeartRateDAL heartRateDAL, String date) {
            mReference = new WeakReference<HeyRatePlusFragment>(fragment);
            mHeartRateDAL = heartRateDAL;
            mDate = date;
        }

        /**
         * queryAll only decides whether any heart-rate row exists at all, for
         * HasHeartRateDataEvent. The returned row is the one for mDate, and onLoadComplete also
         * handles a null result.
         */
        @Override
        protected TimingHeartRate doInBackground(Void... voids) {
            //判断现在有没有数据
            List<TimingHeartRate> heartRateList = mHeartRateDAL.queryAll();
            mHasHeartRate = heartRateList != null && heartRateList.size() > 0;
            return mHeartRateDAL.query(mDate);
        }

        @Override
        protected void onPostExecute(TimingHeartRate heartRate) {
            HeyRatePlusFragment fragment = mReference.get();
            // Results from loads that were replaced are dropped, and the event is posted only
            // together with a load that was applied.
            if (fragment != null && fragment.mLatestLoad == this) {
                fragment.onLoadComplete(heartRate);

                //是否有的心率数据的通知
                EventBus.getDefault().post(new HasHeartRateDataEvent(mHasHeartRate));
            }
        }
    }

    /**
     * 保存 ReadHeartRateRsp 数据
     */
    private static class SaveHeartRateTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HeyRatePlusFragment> mReference;
        private final TimingHeartRateDAL mHeartRateDAL;
        private final ReadHeartRateRsp mHeartRate;

        SaveHeartRateTask(HeyRatePlusFragment fragment, TimingHeartRateDAL heartRateDAL, ReadHeartRateRsp heartRate) {
            mReference = new WeakReference<HeyRatePlusFragment>(fragment);
            mHeartRateDAL = heartRateDAL;
            mHeartRate = heartRate;
        }

        /**
         * Builds one row for the local day that contains the response's UTC seconds; that day's
         * midnight, formatted with DATE_FORMAT, is the key. Indexes are simply 0..n-1 and each
         * byte is read unsigned, so bytes {72, -56} become indexs "0,1" and values "72,200". The
         * row is marked not synced so uploadHeartRate picks it up, and it is written with
         * insertOrUpdate.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            //获取utc 时间
            long heartRateUtcTime = mHeartRate.getmUtcTime();
            //根据utc 时间获取当天 0.0.0点的数据
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(heartRateUtcTime * 1000));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            Log.i("Dev35", "heartRateLocalTime: " + heartRateUtcTime);

            TimingHeartRate timingHeartRate = new TimingHeartRate();
            timingHeartRate.setDate(DateUtils.dateToString(calendar.getTime(), DATE_FORMAT));
            timingHeartRate.setDeviceId(AppConfig.getDeviceMacAddress());
            timingHeartRate.setDeviceType("Hero_BAND");
            timingHeartRate.setSync(false);

            StringBuilder indexBuilder = new StringBuilder();
            StringBuilder valuesBuilder = new StringBuilder();

            byte[] heartRateArray = mHeartRate.getmHeartRateArray();
            for (int i = 0; i < heartRateArray.length; i++) {
                indexBuilder.append(i);
                indexBuilder.append(",");

                valuesBuilder.append(heartRateArray[i] & 0xff);
                valuesBuilder.append(",");
            }
            // Both builders grow together, so an empty array leaves both empty; the check avoids
            // deleting from an empty builder.
            if (indexBuilder.length() > 0) {
                indexBuilder.deleteCharAt(indexBuilder.length() - 1);
                valuesBuilder.deleteCharAt(valuesBuilder.length() - 1);
            }

            timingHeartRate.setIndexs(indexBuilder.toString());
            timingHeartRate.setValues(valuesBuilder.toString());
            mHeartRateDAL.insertOrUpdate(timingHeartRate);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HeyRatePlusFragment fragment = mReference.get();
            Log.i("Dev35", "SaveHeartRateTask -> onPostExecute.. fragment: " + fragment);
            if (fragment != null) {
                fragment.startLoadData();
                fragment.uploadHeartRate();
            }
        }
    }

    /**
     * 没有数据的处理
     */
    @Override
    public void obtainHeartRateFailure() {

    }

    @Override
    public void obtainHeartRateComplete() {

    }


    /**
     * 更新同步到服务器后的心率数据
     */
    private static class UpdateHeartRateDBTask extends AsyncTask<Void, Void, Void> {
        private final TimingHeartRateDAL mHeartRateDAL;
        private List<TimingHeartRate> mHeartRateList;

        UpdateHeartRateDBTask(TimingHeartRateDAL heartRateDAL, List<TimingHeartRate> heartRateList) {
            mHeartRateDAL = heartRateDAL;
            mHeartRateList = heartRateList;
        }

        /**
         * Writes the rows returned by a successful upload back through insertOrUpdateAll. It holds
         * no fragment and updates no views.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            mHeartRateDAL.insertOrUpdateAll(mHeartRateList);
            return null;
        }
    }

    /**
     * Set this before any device refresh, since onRefresh, the response handler and mTimeOut all
     * call this listener.
     */
    public void setInitListener(MainActivity.RequestListener listener) {
        mSyncBleListener = listener;
    }

    /**
     * Bound to the main looper, so mTimeOut runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Fallback end of a device sync when no end or data response comes within six seconds: stops
     * the spinner and lets the host auto-dismiss again.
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
}
