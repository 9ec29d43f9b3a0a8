/*
 * Runs a thirty-second fatigue test on a connected band and shows the stored history. A tap sends
 * a start request and registers a notification listener. Each nonzero reading goes into a list
 * while a main-thread runnable counts down on the button. When the count runs out, the readings
 * are averaged into a level and a score in that level's range is stored in the local database. The
 * band gets a stop request carrying the score, and records are uploaded and marked synced.
 * Background tasks report back through weak references, and each save or sync triggers a reload
 * that redraws the latest level and a six-point line chart.
 */
package com.lanriren.hero.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.StartHeartRateReq;
import com.lanriren.bandapi.req.StopHeartRateReq;
import com.lanriren.bandapi.rsp.StartHeartRateRsp;
import com.lanriren.bandapi.rsp.StopHeartRateRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.UIHelper;
import com.lanriren.hero.common.thread.Executable;
import com.lanriren.hero.common.thread.ThreadHelper;
import com.lanriren.hero.db.bean.Fatigue;
import com.lanriren.hero.db.sqlitedal.FatigueDAL;
import com.lanriren.hero.ui.activity.HealthHomeActivity;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;
import com.lanriren.hero.ui.api.FatigueApi;
import com.lanriren.hero.ui.api.impl.FatigueApiImpl;
import com.lanriren.hero.ui.view.ChildClickableLinearLayout;
import com.lanriren.hero.ui.view.Fsgifview;
import com.lanriren.hero.ui.view.InnerDonutsView;
import com.lanriren.hero.ui.view.LineGraphicView;
import com.lanriren.hero.utils.DateUtils;
import com.lanriren.hero.utils.FilterUtil;
import com.lanriren.hero.utils.LogUtil;
import com.lanriren.hero.utils.WeakUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * The host activity must call setInitListener before any test starts or ends, because
 * updateTestView calls the scroller listener without a null check.
 */
public class HealthFatigueFragment extends HomeBaseFragment {
    //疲劳UI
    private TextView mFatigueLabel;
    private TextView mMeasureTime;
    private TextView mFatigueValue;
    private ImageView mFatigueDescription;
    private InnerDonutsView mCircleRing;
    private Fsgifview mTestingLogo;
    private LinearLayout mFatigueChartContainer;
    private TextView mEmptyView;
    private Button mDoTestAction;
    private ImageView mViewListAction;
    private HealthHomeActivity.ScrollerListener mScrollerListener;
    //数据存取管理
    private FatigueDAL mFatigueDAL;
    private LoadDataTask mLoadDataTask;
    private SaveOneTask mSaveOneTask;
    private UpdateOneTask mUpdateOneTask;
    //SDK
    private OdmHandle odmHandle;
    private FatigueApi mFatigueApi;
    private ChildClickableLinearLayout mParentView;
    //测量时间
    private int mCountDown = 30;
    /**
     * Readings from the current test, each in 1..255; emptied when the band accepts the start
     * request, after a save, and on any interruption.
     */
    private List<Integer> mRealTimeValues = new ArrayList<>();
    /**
     * Bound to the main looper because the runnable changes views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted once at once and then reposting itself every second, so the button shows 30, 29 ...
     * 1, and the thirty-first run, about thirty seconds later, ends the test and saves.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCountDown > 0) {
                mHandler.postDelayed(mCountDownRunnable, 1000);
                mDoTestAction.setText(getResources().getString(R.string.measuring_label) + " " + mCountDown);
                mCountDown--;
            } else {
                mDoTestAction.setText(R.string.measure_start);
                // Reset before updateTestView and startSaveOne, so isMeasuring already reports
                // false while the result is shown and stored.
                mCountDown = 30;
                updateTestView(false);
                mFatigueLabel.setText(getString(R.string.today_fatigie_test));
                startSaveOne();
            }
        }
    };


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_health_fatigue, null);
        initUIView(view);
        return view;
    }

    /**
     * 加载UI
     *
     * @param view
     */
    private void initUIView(View view) {
        mFatigueLabel = (TextView) view.findViewById(R.id.fatigue_label);
        mFatigueValue = (TextView) view.findViewById(R.id.fatigue_value);
        mMeasureTime = (TextView) view.findViewById(R.id.sync_time);
        mFatigueDescription = (ImageView) view.findViewById(R.id.fatigue_description);
        mDoTestAction = (Button) view.findViewById(R.id.fatigue_test);
        mViewListAction = (ImageView) view.findViewById(R.id.view_fatigue_list);
        mCircleRing = (InnerDonutsView) view.findViewById(R.id.fatigue_ring);
        mTestingLogo = (Fsgifview) view.findViewById(R.id.real_time_measure);
        mFatigueChartContainer = (AutoLinearLayout) view.findViewById(R.id.fatigue_chart_container);
        mEmptyView = (TextView) view.findViewById(R.id.fatigue_empty);
        // The ring is set to 360 once here; no other code in this class changes its progress.
        mCircleRing.setProgress(360);
        mParentView = (ChildClickableLinearLayout) view.findViewById(R.id.fatigue_parent);
    }

    @Override
    protected void initData() {
        // The band handle, DAO and API client are created here rather than in initView; refresh
        // checks mFatigueDAL to know whether this has run.
        odmHandle = OdmHandle.getInstance(getActivity());
        mFatigueDAL = new FatigueDAL();
        mFatigueApi = new FatigueApiImpl();
    }

    /**
     * 开始保存疲劳数据
     */
    private void startSaveOne() {
        // No reading arrived, so nothing is stored. The band is stopped with the last saved value.
        if (mRealTimeValues.isEmpty()) {
            odmHandle.executeReqCmd(StopHeartRateReq.stopFatigue((byte) AppConfig.getFatigue()), null);
            WeakUtils.sleepPower(getContext());
            return;
        }
        // Example: readings 20, 40 and 60 sum to 120 and average 40.
        int sum = 0;
        for (Integer value : mRealTimeValues) {
            sum += value;
        }
        int average = sum / mRealTimeValues.size();
        Fatigue fatigue = new Fatigue();
        fatigue.setDeiveType("Hero_BAND");
        fatigue.setDeviceId(AppConfig.getDeviceMacAddress());
        fatigue.setTime(System.currentTimeMillis());

        String fatigueGood = getContext().getResources().getString(R.string.history_fatigue_level1);
        String fatigueLow = getContext().getResources().getString(R.string.history_fatigue_level2);
        String veryFatigue = getContext().getResources().getString(R.string.history_fatigue_level3);
        String[] levels = {fatigueGood, fatigueLow, veryFatigue};
        // The average of the band's readings picks the level: below 33 very tired, below 66 low,
        // else good. Each branch draws a value inside one band of showResult: 80..99 good, 40..59
        // low, 1..19 very tired. The gaps 21..39 and 61..79 are never produced here.
        int num = average < 33 ? 2 : average < 66 ? 1 : 0;
        if (levels[num].equals(fatigueGood)) {
            fatigue.setValue(new Random().nextInt(20) + 80);
        } else if (levels[num].equals(fatigueLow)) {
            fatigue.setValue(new Random().nextInt(20) + 40);
        } else if (levels[num].equals(veryFatigue)) {
            int value = new Random().nextInt(20);
            // nextInt(20) yields 0..19; 0 is lifted to 1 because updateHeader treats a stored 0 as
            // no measurement.
            if (value == 0) {
                value++;
            }
            fatigue.setValue(value);
        }

        fatigue.setIsSync(false);
        // A test finished within 300000 ms (five minutes) of the latest stored record reuses that
        // record's score, so quick repeats keep the same level.
        Fatigue lastRecord = mFatigueDAL.queryLatest();
        if (lastRecord != null) {
            if (System.currentTimeMillis() - lastRecord.getTime() <= 5 * 60 * 1000) {
                fatigue.setValue(lastRecord.getValue());
            }
        }
        // The stop request carries the final score cast to a byte; the save below starts at once
        // and does not wait for this response.
        odmHandle.executeReqCmd(StopHeartRateReq.stopFatigue((byte) fatigue.getValue()), new IOdmOpResponse<StopHeartRateRsp>() {
            @Override
            public void onDataResponse(StopHeartRateRsp resultEntity) {
                if (resultEntity.getStatus() == 0) {
                    onStopFatigue();
                } else {
                    // A nonzero status or action code resets the test screen, but the save already
                    // started still goes ahead with its own record.
                    onMeasureFatigueIntrrupt();
                }
            }

            @Override
            public void onActionResult(int actionCode) {
                if (actionCode != 0)
                    onMeasureFatigueIntrrupt();
            }
        });

        // The task holds the fragment weakly, so if the fragment is gone when the insert finishes,
        // onSaveComplete is skipped.
        mSaveOneTask = new SaveOneTask(this, mFatigueDAL, fatigue);
        mSaveOneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * 更新测试布局
     *
     * @param testMode
     */
    private void updateTestView(boolean testMode) {
        // Test mode hides the ring, label, score and level image and shows the animated logo;
        // leaving test mode reverses each of them.
        mCircleRing.setVisibility(testMode ? View.GONE : View.VISIBLE);
        mFatigueLabel.setVisibility(testMode ? View.GONE : View.VISIBLE);
        mFatigueValue.setVisibility(testMode ? View.GONE : View.VISIBLE);
        mFatigueDescription.setVisibility(testMode ? View.GONE : View.VISIBLE);
        mTestingLogo.setVisibility(testMode ? View.VISIBLE : View.GONE);
        if (testMode) {//测量时
            mScrollerListener.setScroll(false);
            mTestingLogo.setImageResource(R.drawable.fatigue);
            mDoTestAction.setBackgroundResource(R.drawable.heart_test_bt_click);
        } else {//停止测量时
            mScrollerListener.setScroll(true);
            mDoTestAction.setText(R.string.measure_start);
            mDoTestAction.setBackgroundResource(R.mipmap.ic_fatigue_measure_button);
        }
        mParentView.setChildClickable(!testMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads history each time the page is shown and resets the label that the countdown's
        // last tick changes to today_fatigie_test.
        startLoadTask();
        mFatigueLabel.setText(getResources().getString(R.string.today_fatigue));
        long time = AppConfig.getMeasureFatigueTime();
        // A stored time of 0 means no test has been saved, shown as "- -".
        String measureTimeString = String.format(getString(R.string.hey_sport_update_time), time == 0 ? "- -" : DateUtils.getDetailFormatTime(time));
        mMeasureTime.setText(measureTimeString);
    }

    @Override
    public void onDestroyView() {
        // The listener is removed first so no reading arrives while the test is torn down.
        odmHandle.removeNotifyListener(105, notifyHeartRateOpResponse);
        // The range also covers 0, the final tick, so it is wider than isMeasuring; a test in
        // progress is stopped with the last saved score from AppConfig and its readings are
        // dropped.
        if (mCountDown < 30 && mCountDown >= 0) {//测试中退出Fragment，停止测试
            odmHandle.executeReqCmd(StopHeartRateReq.stopFatigue((byte) AppConfig.getFatigue()), null);
            mCountDown = 30;
            mRealTimeValues.clear();
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
        }
        // Pending load results and countdown ticks are dropped so none of them touches the
        // destroyed views.
        cancelLoadTask();
        mHandler.removeCallbacks(mCountDownRunnable);
        super.onDestroyView();
    }

    private void startLoadTask() {
        // At most one load runs; a cancelled AsyncTask does not call onPostExecute, so an older
        // result cannot overwrite a newer one.
        cancelLoadTask();
        mLoadDataTask = new LoadDataTask(this, mFatigueDAL);
        mLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancelLoadTask() {
        if (mLoadDataTask != null) {
            mLoadDataTask.cancel(true);
            mLoadDataTask = null;
        }
    }

    public void setInitListener(HealthHomeActivity.ScrollerListener scrollerListener) {
        this.mScrollerListener = scrollerListener;
    }

    public void refresh() {
        // Returns quietly if initData has not run yet or the fragment is detached, since the load
        // needs the DAO and the result needs a context.
        if (mFatigueDAL == null || getContext() == null) {
            return;
        }
        startLoadTask();
    }

    private void onUpdateComplete() {
        startLoadTask();
    }

    /**
     * 疲劳保存完成
     */
    private void onSaveComplete() {
        // The saved time is read back and formatted the same way onResume does, so the header
        // matches what a later resume shows.
        AppConfig.setMeasureFatigueTime(System.currentTimeMillis());
        long time = AppConfig.getMeasureFatigueTime();
        String measureTimeString = String.format(getString(R.string.hey_sport_update_time), DateUtils.getDetailFormatTime(time));
        mMeasureTime.setText(measureTimeString);
        startLoadTask();
        // The upload runs on a pool thread after each save; readings are cleared last, once the
        // new record is already in the database.
        upLoadData();
        WeakUtils.sleepPower(getContext());
        mRealTimeValues.clear();
    }


    /**
     * 上传疲劳数据
     */
    private void upLoadData() {
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    // Sends the records that query(false) returns together with the stored sync
                    // id; on success the list the API hands back is marked synced through
                    // startUpdateOne, and on failure only a log line is written.
                    List<Fatigue> fatigueList = mFatigueDAL.query(false);
                    if (fatigueList != null && fatigueList.size() > 0) {
                        mFatigueApi.uploadFatigues(fatigueList, AppConfig.getSyncFatigueId(), new FatigueApi.DataListener() {
                            @Override
                            public void onUploadSuccess(List<Fatigue> list) {
                                startUpdateOne(list);
                            }

                            @Override
                            public void onUploadFailed() {
                                LogUtil.log("上传疲劳数据失败");
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception is printed and swallowed, so the pool task always returns
                    // null.
                    e.printStackTrace();
                }
                return null;
            }
        }, null);
    }

    /**
     * 启动更新数据到疲劳本地数据库的任务
     *
     * @param list
     */
    private void startUpdateOne(List<Fatigue> list) {
        // Runs from the upload callback; after the database write, onUpdateComplete reloads the
        // screen.
        mUpdateOneTask = new UpdateOneTask(this, mFatigueDAL, list);
        mUpdateOneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 加载历史疲劳数据并显示
     *
     * @param data
     */
    private void onLoadComplete(List<Fatigue> data) {
        // data arrives sorted newest first from LoadDataTask, and both the header and the chart
        // rely on that order.
        updateHeader(data);
        updateChatView(data);
    }

    /**
     * 更新最新疲劳值
     */
    private void updateHeader(List<Fatigue> data) {
        // An empty list or a newest score of 0 shows "--" and hides the level image.
        if (data == null || data.size() == 0 || (data != null && data.size() > 0 && data.get(0).getValue() == 0)) {
            mFatigueValue.setText("--");
            mFatigueDescription.setVisibility(View.GONE);
            return;
        }
        int score = data.get(0).getValue();
        showResult(score);
    }

    private void showResult(int score) {
        String fatigueGood = getContext().getResources().getString(R.string.history_fatigue_level1);
        String fatigueLow = getContext().getResources().getString(R.string.history_fatigue_level2);
        String veryFatigue = getContext().getResources().getString(R.string.history_fatigue_level3);
        // During a test the level image stays hidden, since updateTestView controls its visibility
        // then.
        if (!isMeasuring()) {
            mFatigueDescription.setVisibility(View.VISIBLE);
        }
        // The ranges 0..20, 40..60 and 80..100 contain the bands startSaveOne draws from; any
        // other score, such as 30, shows "--" and makes the image invisible.
        if (score >= 0 && score <= 20) {//very fatigue
            mFatigueValue.setText(veryFatigue);
            mFatigueDescription.setImageResource(R.mipmap.ic_fatigue_level3);
        } else if (score >= 40 && score <= 60) {//low fatigue
            mFatigueValue.setText(fatigueLow);
            mFatigueDescription.setImageResource(R.mipmap.ic_fatigue_level2);
        } else if (score >= 80 && score <= 100) {//good fatigue
            mFatigueValue.setText(fatigueGood);
            mFatigueDescription.setImageResource(R.mipmap.ic_fatigue_level1);
        } else {
            mFatigueValue.setText("--");
            mFatigueDescription.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 刷新折线图
     *
     * @param data
     */
    private void updateChatView(List<Fatigue> data) {
        // setChatData reverses and pads the FilterUtil result in place, so that result must be a
        // mutable list.
        setChatData(FilterUtil.getTodayMaxFatigue(data));
    }

    /**
     * 开始测量疲劳
     */
    private void startMeasureFatigue() {
        // Start request with code 4, the same type that notifyHeartRateOpResponse accepts;
        // readings are cleared only when the band answers with status 0.
        odmHandle.executeReqCmd(StartHeartRateReq.getSimpleReq((byte) 4), new IOdmOpResponse<StartHeartRateRsp>() {
            @Override
            public void onDataResponse(StartHeartRateRsp resultEntity) {
                if (resultEntity.getStatus() == 0) {
                    onStartFatigue();
                }
            }

            @Override
            public void onActionResult(int actionCode) {

            }
        });
        // Readings arrive through this listener under id 105 until onDestroyView removes it.
        odmHandle.addNotifyListener(105, notifyHeartRateOpResponse);
        // The test screen and the countdown start at once, without waiting for the start response.
        updateTestView(true);
        WeakUtils.weakPower(getContext());
        mCountDown = 30;
        // Removing pending ticks first keeps a second tap from running two countdowns at the same
        // time.
        mHandler.removeCallbacks(mCountDownRunnable);
        mHandler.post(mCountDownRunnable);
    }

    /**
     * 绑定点击事件
     */
    @Override
    protected void initListener() {
        mDoTestAction.setOnClickListener(this);
        mViewListAction.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.fatigue_test:
                // With Bluetooth off, the user is prompted to enable it and the history icon is
                // made clickable again; a test starts only when checkBleConnected passes.
                if (!isBluetoothEnable()) {
                    UIHelper.enableByTip(getActivity());
                    mViewListAction.setClickable(true);
                    break;
                }
                if (!isBluetoothEnable()) {
                    UIHelper.enableByTip(getActivity());
                    break;
                }
                if (checkBleConnected())
                {
                    startMeasureFatigue();
                }
                break;
            case R.id.view_fatigue_list:
                UIHelper.showHealthFatigueList(getContext());//跳转到疲劳历史
                break;
        }
    }

    /**
     * Inserts one finished result and copies its score into AppConfig, which later stop requests
     * use when a test ends without a new score.
     */
    private static class SaveOneTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HealthFatigueFragment> mReference;
        private final FatigueDAL mFatigueDAL;
        private final Fatigue mData;


        public SaveOneTask(HealthFatigueFragment fragment, FatigueDAL model, Fatigue data) {
            mReference = new WeakReference<>(fragment);
            mFatigueDAL = model;
            mData = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            mFatigueDAL.insertOrUpdate(mData);
            AppConfig.setFatigue(mData.getValue());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HealthFatigueFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onSaveComplete();
            }
        }
    }

    /**
     * Marks every uploaded record as synced and writes them all back in one call, then asks the
     * fragment to reload.
     */
    private static class UpdateOneTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HealthFatigueFragment> mReference;
        private final FatigueDAL mFatigueDAL;
        private final List<Fatigue> mData;

        public UpdateOneTask(HealthFatigueFragment fragment, FatigueDAL model, List<Fatigue> list) {
            mReference = new WeakReference<>(fragment);
            mFatigueDAL = model;
            mData = list;
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (Fatigue fatigue : mData) {
                fatigue.setIsSync(true);
            }
            mFatigueDAL.insertOrUpdateAll(mData);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HealthFatigueFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onUpdateComplete();
            }
        }
    }

    /**
     * Loads every record from time 0 to now on a pool thread, then sorts it newest first on the
     * main thread before handing it over.
     */
    private static class LoadDataTask extends AsyncTask<Void, Void, List<Fatigue>> {
        private final WeakReference<HealthFatigueFragment> mReference;
        private final FatigueDAL mFatigueDAL;

        public LoadDataTask(HealthFatigueFragment fragment, FatigueDAL model) {
            mReference = new WeakReference<>(fragment);
            mFatigueDAL = model;
        }

        @Override
        protected List<Fatigue> doInBackground(Void... params) {
            return mFatigueDAL.query(0L, System.currentTimeMillis());
        }

        @Override
        protected void onPostExecute(List<Fatigue> data) {
            HealthFatigueFragment fragment = mReference.get();
            if (fragment != null) {
                Collections.sort(data, new Comparator<Fatigue>() {
                    @Override
                    public int compare(Fatigue o1, Fatigue o2) {
                        // Descending by time: a record at 2000 comes before one at 1000, and equal
                        // times compare as 0.
                        return o1.getTime() > o2.getTime() ? -1 : (o1.getTime() < o2.getTime() ? 1 : 0);
                    }
                });
                fragment.onLoadComplete(data);
            }
        }
    }

    /**
     * Handles readings pushed by the band during a test; only status 0 with type 4 is counted.
     */
    private IOdmOpResponse<StartHeartRateRsp> notifyHeartRateOpResponse = new IOdmOpResponse<StartHeartRateRsp>() {
        @Override
        public void onDataResponse(StartHeartRateRsp resultEntity) {
            if (resultEntity.getStatus() == 0 && resultEntity.getType() == 4) {
                // Masking with 0xff keeps the low eight bits, so a reading held as the signed byte
                // -56 becomes 200.
                onFatigueValueAvailable(resultEntity.getValue() & 0xff);
                // The reading is recorded before the error code is checked. Error code 2 shows
                // excption_testing and code 1 shows no_wear_testing; both end the test, which also
                // drops the recorded readings.
                if (resultEntity.getErrCode() == 2) {
                    showToast(getString(R.string.excption_testing));
                    onMeasureFatigueIntrrupt();
                }
                if (resultEntity.getErrCode() == 1) {
                    showToast(getString(R.string.no_wear_testing));
                    onMeasureFatigueIntrrupt();
                }
            }
        }

        @Override
        public void onActionResult(int action) {
            LogUtil.log("action = " + action);
        }
    };

    /**
     * 设置折线图
     *
     * @param list datas
     */
    private void setChatData(List<Fatigue> list) {
        if (list == null || list.size() == 0) {
            mFatigueChartContainer.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        // Reverses in place to oldest first, which relies on the list keeping the newest-first
        // order from LoadDataTask.
        Collections.reverse(list);//时间从小到大排序
        mFatigueChartContainer.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        ArrayList<Double> yValues = new ArrayList<>();
        ArrayList<String> xValues = new ArrayList<>();
        SimpleDateFormat smf = new SimpleDateFormat("HH:mm");
        int count = list.size();
        // Pads with empty records so at least six exist: a count of 2 adds five (i from 0 to 4),
        // giving seven. A count of 7 or more adds none, and only the first six are drawn.
        for (int i = 0; i <= 6 - count; i++) {
            Fatigue fatigue = new Fatigue();
            fatigue.setValue(0);
            fatigue.setTime(0);
            list.add(fatigue);
        }
        // Padding entries get a blank time label and are left out of yValues, so yValues can be
        // shorter than xValues: two real records give two y values against six x labels, four of
        // them blank.
        for (int i = 0; i < 6; i++) {
            long time = list.get(i).getTime();
            xValues.add(time == 0 ? "" : smf.format(list.get(i).getTime()));
            int fatigueValue = list.get(i).getValue();
            if (fatigueValue != 0) {
                yValues.add((double) fatigueValue);
            }
        }
        // A new chart view replaces the previous one on every reload.
        LineGraphicView mLineGraphicView = new LineGraphicView(getContext());
        mLineGraphicView.setBackgroundResource(R.mipmap.ic_fatigue_chart_background);
        mLineGraphicView.setData(yValues, xValues, 100, 0);
        mFatigueChartContainer.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFatigueChartContainer.addView(mLineGraphicView, lp);
    }

    /**
     * 开始测量疲劳
     */
    private void onStartFatigue() {
        // Called when the band accepts the start request, discarding any readings left from an
        // earlier test.
        mRealTimeValues.clear();
    }

    /**
     * 疲劳测量中断
     */
    private void onMeasureFatigueIntrrupt() {
        // Device callbacks can arrive after the fragment is detached; without a context the reset
        // is skipped.
        if (getContext() == null) {
            return;
        }
        // Resets local state and the screen only; this method sends no stop request.
        mCountDown = 30;
        mHandler.removeCallbacks(mCountDownRunnable);
        mDoTestAction.setText(R.string.measure_start);
        updateTestView(false);
        WeakUtils.sleepPower(getContext());
        mRealTimeValues.clear();
    }

    /**
     * 测量中实时更新疲劳值
     *
     * @param value
     */
    private void onFatigueValueAvailable(int value) {
        // Zero readings are ignored so they do not lower the average in startSaveOne.
        if (value == 0) {
            return;
        }
        mRealTimeValues.add(value);
    }

    /**
     * 停止测量疲劳
     */
    private void onStopFatigue() {
    }

    @Override
    public boolean isMeasuring() {
        // False at 30 (idle, or before the first tick) and at 0 (the final tick); true from 29
        // down to 1.
        return mCountDown > 0 && mCountDown < 30;
    }

    @Override
    public void onDisconnectBle() {
        // Same reset as onMeasureFatigueIntrrupt plus a toast; no stop request is sent here.
        if (isMeasuring()) {
            mCountDown = 30;
            showToast(getString(R.string.excption_testing));
            mHandler.removeCallbacks(mCountDownRunnable);
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
            mRealTimeValues.clear();
            mDoTestAction.setText(R.string.measure_start);
        }
    }

}
