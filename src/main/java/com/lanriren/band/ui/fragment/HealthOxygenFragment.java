/*
 * Shows today's blood oxygen readings from the local database and runs a 30-second measurement on
 * the connected band. A click on the test button sends a start request, registers a notify
 * listener that collects readings into mRealTimeValues, and starts a main-thread countdown. When
 * the countdown ends, the latest reading is saved and a stop request is sent. Unsynced records are
 * then uploaded and marked synced. Each write ends by rerunning LoadDataTask, which queries from
 * midnight to now, sorts newest first and refreshes the header value and bar chart. mCountDown
 * doubles as the measurement state: 30 means idle, and 0 to 29 means running.
 */
package com.lanriren.band.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.common.thread.Executable;
import com.lanriren.band.common.thread.ThreadHelper;
import com.lanriren.band.db.bean.BloodOxygen;
import com.lanriren.band.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.band.models.DeviceFeatures;
import com.lanriren.band.ui.activity.HealthHomeActivity;
import com.lanriren.band.ui.api.BloodOxygenApi;
import com.lanriren.band.ui.api.impl.BloodOxygenApiImpl;
import com.lanriren.band.ui.view.ChildClickableLinearLayout;
import com.lanriren.band.ui.view.Fsgifview;
import com.lanriren.band.ui.view.InnerDonutsView;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.FilterUtil;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.WeakUtils;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.StartHeartRateReq;
import com.lanriren.bandapi.req.StopHeartRateReq;
import com.lanriren.bandapi.rsp.StartHeartRateRsp;
import com.lanriren.bandapi.rsp.StopHeartRateRsp;
import com.lanriren.nble.base.BleOperateManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 血氧检测fragment
 */
public class HealthOxygenFragment extends HealthBaseFragment{


    private TextView mOxygenValue;
    private TextView mOxygenUnit;
    private Button mDoTestAction;
    private TextView mMeasureTime;
    private ImageView mViewListAction;
    private InnerDonutsView mCircleRing;
    private Fsgifview mTestingLogo;
    private BarChart mOxygenChart;
    private TextView mEmptyView;
    private UpdateOneTask mUpdateOneTask;
    private SaveOneTask mSaveOneTask;
    private LoadDataTask mLoadDataTask;
    private OdmHandle odmHandle;
    private BloodOxygenDAL mBloodOxygenDAL;
    private BloodOxygenApi mBloodOxygenApi;
    /**
     * Seconds left in the measurement, with 30 as the idle value. Every path that ends a
     * measurement puts it back to 30, so isMeasuring() turns false.
     */
    private int mCountDown = 30;
    /**
     * Non-zero readings of the current measurement, in arrival order. It is cleared when the band
     * accepts the start request, on interrupt or disconnect, and after a save.
     */
    private List<Integer> mRealTimeValues = new ArrayList<>();
    /**
     * Bound to the main looper, so the countdown ticks run on the UI thread and can update views
     * directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ImageView mOxygenDescription;
    private ChildClickableLinearLayout mParentView;
    /**
     * Set through setInitListener. updateTestView calls it without a null check, so it must be set
     * before any measurement starts or ends.
     */
    private com.lanriren.band.ui.activity.HealthHomeActivity.ScrollerListener mScrollerListener;
    private ImageView mFirstPoint;
    private ImageView mSecondPoint;

    /**
     * Starting from 30, each run shows the current count and then decrements it, so the button
     * reads 30s, 29s and down to 1s over about 30 seconds, leaving 0. The next run, one second
     * later, takes the else branch, resets to 30, restores the idle view and saves.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCountDown > 0) {
                mDoTestAction.setText(mCountDown + "s");
                mHandler.postDelayed(mCountDownRunnable, 1000);
                mCountDown--;

            } else {
                // Reset before startSaveOne, so isMeasuring() is already false while the save and
                // the reload that follows it run.
                mCountDown = 30;
                mDoTestAction.setText("");
                updateTestView(false);
                startSaveOne();
            }
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = this.getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_health_oxygen, container, false);
        initUIView(view);
        return view;
    }

    @Override
    protected void initData() {
        odmHandle = OdmHandle.getInstance(this.getActivity());
        mBloodOxygenDAL = new BloodOxygenDAL();
        mBloodOxygenApi = new BloodOxygenApiImpl();
    }

    private void initUIView(View view) {
        mOxygenValue = view.findViewById(R.id.oxygen_value);
        mOxygenUnit = view.findViewById(R.id.oxygen_unit);
        mDoTestAction = view.findViewById(R.id.oxygen_test);
        mMeasureTime = view.findViewById(R.id.sync_time);
        mViewListAction = view.findViewById(R.id.view_oxygen_list);
        mCircleRing = view.findViewById(R.id.oxygen_ring);
        mTestingLogo = view.findViewById(R.id.real_time_measure);
        mOxygenChart = view.findViewById(R.id.oxygen_chart);
        mEmptyView = view.findViewById(R.id.oxygen_empty);
        // Fixed at a full 360; the countdown never changes the ring's progress.
        mCircleRing.setProgress(360);
        mOxygenDescription = view.findViewById(R.id.oxygen_description);
        mParentView = view.findViewById(R.id.oxygen_parent);
        mFirstPoint = view.findViewById(R.id.first);
        mSecondPoint = view.findViewById(R.id.second);
        updatePoint();
    }

    /**
     * The first dot shows only when the app language is simplified Chinese and the device supports
     * ECG. The second dot is hidden only when blood pressure is unsupported and the band is
     * connected, so it also shows whenever the band is disconnected.
     */
    private void updatePoint(){
        boolean isSCH = AppConfig.isSimpleChinese(getContext());
        boolean isDeviceConnect = BleOperateManager.getInstance(getActivity()).isConnected();
        boolean isSupportedEcg = DeviceFeatures.isSupportEcg();
        boolean isSupportedBP = DeviceFeatures.isSupportBloodPressure();
        if(isSCH && isSupportedEcg){
            mFirstPoint.setVisibility(View.VISIBLE);
        }else{
            mFirstPoint.setVisibility(View.GONE);
        }

        if(!isSupportedBP && isDeviceConnect){
            mSecondPoint.setVisibility(View.GONE);
        }else{
            mSecondPoint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends a measurement whose countdown ran out. The stop request and SaveOneTask are both
     * started here, and the save does not wait for the band's reply to the stop.
     */
    private void startSaveOne() {
        if (mRealTimeValues.isEmpty()) {
            // No reading arrived, so nothing is stored. The device is stopped with the last saved value.
            StopHeartRateReq emptyStopReq = StopHeartRateReq.stopBloodOxygen((byte) AppConfig.getBloodOxygen());
            odmHandle.executeReqCmd(emptyStopReq, null);
            WeakUtils.sleepPower(getContext());
            return;
        }
        // The last element is the most recent non-zero reading; for readings 96, 97, 98 the stored
        // value is 98.
        int value = mRealTimeValues.get(mRealTimeValues.size() - 1);

        BloodOxygen data = new BloodOxygen();
        data.setDeiveType("Hero_BAND");
        data.setDeviceId(AppConfig.getDeviceMacAddress());
        data.setTime(System.currentTimeMillis());
        data.setValue(value);
        data.setIsSync(false);

        // Written before the save so that onSaveComplete can show it as the last measurement time.
        AppConfig.setMeasureOxygenTime(System.currentTimeMillis());

        // The saved reading goes back to the band with the stop request; readings are masked to 0
        // to 255, so the byte cast keeps all 8 bits.
        StopHeartRateReq stopReq = StopHeartRateReq.stopBloodOxygen((byte) data.getValue());
        odmHandle.executeReqCmd(stopReq,new IOdmOpResponse<StopHeartRateRsp>() {
            @Override
            public void onDataResponse(StopHeartRateRsp rsp) {
                if (rsp.getStatus() == 0) {
                    onStopBloodOxygen();
                }
            }

            @Override
            public void onActionResult(int resultCode) {

            }
        });

        // Runs on the thread pool; its onPostExecute continues with onSaveComplete if the fragment
        // still exists.
        mSaveOneTask = new SaveOneTask(this, mBloodOxygenDAL, data);
        mSaveOneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Measuring mode hides the result, unit, ring and description, shows the animated logo, and
     * stops scrolling and child clicks. Idle mode reverses all of this and clears the countdown
     * text.
     */
    private void updateTestView(boolean isMeasure) {
        mCircleRing.setVisibility(isMeasure ? View.GONE : View.VISIBLE);
        mOxygenValue.setVisibility(isMeasure ? View.GONE : View.VISIBLE);
        mOxygenUnit.setVisibility(isMeasure ? View.GONE : View.VISIBLE);
        mOxygenDescription.setVisibility(isMeasure ? View.GONE : View.VISIBLE);
        mTestingLogo.setVisibility(isMeasure ? View.VISIBLE : View.GONE);
        if (isMeasure) {
            mScrollerListener.setScroll(false);
            mTestingLogo.setImageResource(R.drawable.oxy);
            mDoTestAction.setBackgroundResource(R.mipmap.band_health_oxygen_select);
        } else {
            mScrollerListener.setScroll(true);
            mDoTestAction.setText("");
            mDoTestAction.setBackgroundResource(R.mipmap.band_health_oxygen_normal);
        }

        mParentView.setChildClickable(!isMeasure);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume reloads today's data. A stored time of 0 means no measurement was ever
        // saved, and a dash placeholder is shown in its place.
        startLoadTask();
        long time = AppConfig.getMeasureOxygenTime();
        String format = String.format(getString(R.string.hey_sport_update_time), time == 0 ? "- -" : DateUtils.getDetailFormatTime(time));
        mMeasureTime.setText(format);
    }

    @Override
    public void onDestroyView() {
        // 0x69, used when adding, is 105 in decimal, so this removes the same listener that
        // startMeasureOxygen registered.
        odmHandle.removeNotifyListener(105, notifyHeartRateOpResponse);
        // The same range as isMeasuring(), including 0, the last second before the save.
        if (mCountDown < 30 && mCountDown >= 0) {
            StopHeartRateReq stopReq = StopHeartRateReq.stopBloodOxygen((byte)AppConfig.getBloodOxygen());
            odmHandle.executeReqCmd(stopReq,null);
            mCountDown = 30;
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
        }
        cancelLoadTask();
        // Removing the pending tick keeps the countdown from touching views after they are gone.
        mHandler.removeCallbacks(mCountDownRunnable);
        super.onDestroyView();

    }

    private void startLoadTask() {
        // Cancelling first means an older load does not deliver its result, because AsyncTask
        // skips onPostExecute for a cancelled task. A slower earlier query therefore cannot
        // overwrite newer results.
        cancelLoadTask();
        mLoadDataTask = new LoadDataTask(this, mBloodOxygenDAL);
        mLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancelLoadTask() {
        if (mLoadDataTask != null) {
            mLoadDataTask.cancel(true);
            mLoadDataTask = null;
        }
    }

    public void setInitListener(com.lanriren.band.ui.activity.HealthHomeActivity.ScrollerListener listener) {
        this.mScrollerListener = listener;
    }

    @Override
    public void refresh() {
        // mBloodOxygenDAL is null until initData runs, and getContext() is null while the fragment
        // is detached; in either case the reload is skipped.
        if (mBloodOxygenDAL != null && getContext() != null) {
            startLoadTask();
        }
    }

    @Override
    public String shareData() {
        // Shares the last saved value that SaveOneTask keeps in AppConfig, not a value read from
        // the database.
        return "&soa2=" + AppConfig.getBloodOxygen();
    }

    /**
     * Runs after UpdateOneTask has flagged records as synced, so the view is reloaded from the
     * updated rows.
     */
    private void onUpdateComplete() {
        startLoadTask();
    }

    /**
     * Runs on the UI thread after SaveOneTask: it shows the new time, reloads the chart, starts
     * the upload and restores normal power use.
     */
    private void onSaveComplete() {
        long time = AppConfig.getMeasureOxygenTime();
        String format = String.format(getString(R.string.hey_sport_update_time), DateUtils.getDetailFormatTime(time));
        mMeasureTime.setText(format);

        startLoadTask();

        upLoadData();

        WeakUtils.sleepPower(getContext());

        // Cleared last so the next measurement starts with an empty list; startSaveOne has already
        // taken its value.
        mRealTimeValues.clear();
    }

    /**
     * Runs off the UI thread. The rows returned by query(false) are sent in one upload call with
     * the stored sync id; the record just saved was written with its sync flag false.
     */
    private void upLoadData() {
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    List<BloodOxygen> unSync = mBloodOxygenDAL.query(false);
                    if (unSync != null && unSync.size() > 0) {
                        mBloodOxygenApi.uploadBloodOxygen(unSync, AppConfig.getSyncBloodOxygenId(), new BloodOxygenApi.DataListener() {
                            @Override
                            public void onUploadSuccess(List<BloodOxygen> list) {
                                // Only the list the API hands back is marked synced, via
                                // UpdateOneTask.
                                startUpdateOne(list);
                            }

                            @Override
                            public void onUploadFailed() {
                                LogUtil.log("上传血氧数据失败");
                            }
                        });
                    }
                } catch (Exception e) {
                    // Failures are printed and swallowed, and no row is changed.
                    e.printStackTrace();
                }
                return null;
            }

        }, null);
    }

    private void startUpdateOne(List<BloodOxygen> data) {
        mUpdateOneTask = new UpdateOneTask(this, mBloodOxygenDAL, data);
        mUpdateOneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Receives the list already sorted newest first by LoadDataTask.
     */
    private void onLoadComplete(List<BloodOxygen> data) {
        updateHeader(data);
        updateChatView(data);
    }

    /**
     * Element 0 is the latest reading of today because of that sort. A latest value of 0 is shown
     * as no data, the same as an empty or null list.
     */
    private void updateHeader(List<BloodOxygen> data) {

        //今日无数据
        if (data == null || data.size() == 0 || (data != null && data.size() > 0 && data.get(0).getValue() == 0)) {
            mOxygenValue.setText("--");
            mOxygenDescription.setVisibility(View.GONE);
        } else {
            int value = (int) data.get(0).getValue();
            // During a measurement updateTestView has hidden the description, and a reload must
            // not bring it back.
            if (!isMeasuring()) {
                mOxygenDescription.setVisibility(View.VISIBLE);
            }
            showResult(value);
        }
    }

    private void showResult(int value) {
        mOxygenValue.setText(String.valueOf(value));
    }

    private void updateChatView(List<BloodOxygen> data) {
        // The result of getTodayMaxOxygen replaces the list, and setChatData then reverses and
        // pads that list in place.
        data = FilterUtil.getTodayMaxOxygen(data);

        initChartView(data);
    }

    /**
     * Handles live readings pushed by the band. Only successful packets of type 3, the type used
     * in the start request, are processed.
     */
    private IOdmOpResponse<StartHeartRateRsp> notifyHeartRateOpResponse = new IOdmOpResponse<StartHeartRateRsp>() {
        @Override
        public void onDataResponse(StartHeartRateRsp resp) {
            if (resp.getStatus() == 0 && resp.getType() == 3) {
                // Masking keeps the low 8 bits, so the reading is taken as an unsigned value from
                // 0 to 255.
                onBloodOxygenValueAvailable(resp.getValue() & 0xFF);
                // The reading is recorded before the error checks. Error code 2 or 1 shows its own
                // message, and onMeasureOxygenInterrupt then clears every collected reading.
                if (resp.getErrCode() == 2) {
                    showToast(getString(R.string.excption_testing));
                    onMeasureOxygenInterrupt();
                }

                if (resp.getErrCode() == 1) {
                    showToast(getString(R.string.no_wear_testing));
                    onMeasureOxygenInterrupt();
                }
            }
        }

        @Override
        public void onActionResult(int resultCode) {
        }
    };


    /**
     * Starts a measurement. A failed reply or a non-zero action result aborts it through
     * onMeasureOxygenInterrupt. A successful reply clears any stale readings before new ones are
     * counted.
     */
    private void startMeasureOxygen() {

        odmHandle.executeReqCmd(StartHeartRateReq.getSimpleReq((byte) 3),new IOdmOpResponse<StartHeartRateRsp>() {
            @Override
            public void onDataResponse(StartHeartRateRsp resp) {
                if (resp.getStatus() == 0) {
                    onStartBloodOxygen();
                } else {
                    onMeasureOxygenInterrupt();
                }
            }

            @Override
            public void onActionResult(int resultCode) {
                if (resultCode != 0) {
                    onMeasureOxygenInterrupt();
                }
            }
        });

        // Registered right after the request, independent of the reply; onDestroyView removes it
        // under the decimal key 105.
        odmHandle.addNotifyListener(0x69, notifyHeartRateOpResponse);

        updateTestView(true);
        WeakUtils.weakPower(getContext());
        // Resetting the count and removing any pending tick make sure only one countdown runs, and
        // that it starts from 30.
        mCountDown = 30;
        mHandler.removeCallbacks(mCountDownRunnable);
        mHandler.post(mCountDownRunnable);
    }

    @Override
    protected void initListener() {
        // The chart gets no drag, motion or touch listeners, so it acts as a static display.
        mOxygenChart.setOnDragListener(null);
        mOxygenChart.setOnGenericMotionListener(null);
        mOxygenChart.setOnTouchListener(null);
        mDoTestAction.setOnClickListener(this);
        mViewListAction.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == R.id.oxygen_test) {
            //检查蓝牙是否开启
            if (!isBluetoothEnable()) {
                UIHelper.enableByTip(getActivity());
                mViewListAction.setClickable(true);
                return;
            }
            if (!isBluetoothEnable()) {
                UIHelper.enableByTip(getActivity());
                mViewListAction.setClickable(true);
                return;
            }

            if (!isBluetoothEnable()) {
                UIHelper.enableByTip(getActivity());
                return;
            }

            // The measurement starts only when checkBleConnected() reports a connection; otherwise
            // nothing changes here.
            if (checkBleConnected()) {
                startMeasureOxygen();
            }
        } else if (id == R.id.view_oxygen_list) {
            UIHelper.showHealthBloodOxygenList(getContext());
        }
    }

    /**
     * Restyles the chart on every load: only a bottom x axis without grid lines, no y axes, no
     * legend and no description. The 1000 ms animation replays on each reload.
     */
    private void initChartView(List<BloodOxygen> data) {
        XAxis xAxis = mOxygenChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(mOxygenChart.getResources().getColor(R.color.bt_text_color));
        xAxis.setLabelsToSkip(0);
        xAxis.setAxisLineWidth(1);
        xAxis.setGridColor(mOxygenChart.getResources().getColor(R.color.bt_text_color));
        xAxis.mLabelWidth = 10;

        YAxis yAxis = mOxygenChart.getAxisRight();
        yAxis.setEnabled(false);

        YAxis leftAxis = mOxygenChart.getAxisLeft();
        leftAxis.setEnabled(false);

        Legend legend = mOxygenChart.getLegend();
        legend.setEnabled(false);

        mOxygenChart.animateXY(1000, 1000);
        mOxygenChart.setDescription("");

        setChatData(data);
    }

    /**
     * 数据不足7条时用时间为0的空数据补齐，图表显示前6条
     *
     * @param data
     */
    private void setChatData(List<BloodOxygen> data) {
        if (data == null || data.size() == 0) {
            mOxygenChart.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            return;
        }

        // Reverses the received list in place; if it arrived newest first, the bars run oldest to
        // newest from the left.
        Collections.reverse(data);

        mOxygenChart.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);

        int count = data.size();
        //x轴表示 时间
        ArrayList<String> xVals = new ArrayList<String>();
        //y轴表示 血氧值
        ArrayList<BarEntry> yVals = new ArrayList<>();

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        // Pads with value-0, time-0 fillers until there are seven entries whenever count is 6 or
        // less. For example, count 3 adds 4 fillers for a total of 7, and count 7 or more adds
        // none. This makes indices 0 to 5 always valid below.
        for (int i = 0; i <= 6 - count; i++) {
            BloodOxygen fillOxygen = new BloodOxygen();
            fillOxygen.setValue(0);
            fillOxygen.setTime(0);
            data.add(fillOxygen);
        }

        // Only the first six entries are charted; with count 9, entries 6 to 8 are left out.
        for (int i = 0; i <= 5; i++) {
            long time = data.get(i).getTime();
            // Fillers have time 0 and get an empty label, so they leave a gap on the axis.
            String format = time == 0 ? "" : timeFormat.format(time);
            xVals.add(format);

            float v = data.get(i).getValue();
            yVals.add(new BarEntry(v, i));
        }

        // Chart data is built only while attached, because the bar color needs the context's
        // resources.
        if (getContext() != null) {
            BarDataSet set = new BarDataSet(yVals, "");
            set.setColor(getContext().getResources().getColor(R.color.oxygen_chart_color));
            set.setDrawValues(true);
            set.setValueTextSize(12);
            set.setBarSpacePercent(60);
            set.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return ((int) value) + "%";
                }
            });

            ArrayList<BarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);

            BarData barData = new BarData(xVals, dataSets);
            // Set after the data set's own formatter, so it takes its place for this data. It
            // prints plain integers and blanks zero values, which hides labels on filler bars.
            barData.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return value == 0 ? "" : ("" + (int) value);
                }
            });
            mOxygenChart.setData(barData);
            mOxygenChart.invalidate();
        }
    }

    /**
     * Saves one finished measurement off the UI thread, holding the fragment only weakly so a
     * finished task does not keep it alive.
     */
    private static class SaveOneTask extends AsyncTask<Void, Void, Void> {

        private final BloodOxygenDAL mBloodOxygenDAL;
        private final BloodOxygen mData;
        private final WeakReference<HealthOxygenFragment> mReference;

        public SaveOneTask(HealthOxygenFragment fragment, BloodOxygenDAL bloodOxygenDAL, BloodOxygen data) {
            mReference = new WeakReference<>(fragment);
            this.mBloodOxygenDAL = bloodOxygenDAL;
            this.mData = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            mBloodOxygenDAL.insertOrUpdate(mData);
            // Keeps the last value in AppConfig too; shareData reads it, and it is the fallback
            // value in stop requests sent without a new reading.
            AppConfig.setBloodOxygen((int) mData.getValue());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HealthOxygenFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onSaveComplete();
            }
        }
    }

    /**
     * Marks uploaded records as synced in the database, then asks the fragment to reload if it
     * still exists.
     */
    private static class UpdateOneTask extends AsyncTask<Void, Void, Void> {

        private final BloodOxygenDAL mBloodOxygenDAL;
        private final List<BloodOxygen> mData;
        private final WeakReference<HealthOxygenFragment> mReference;

        public UpdateOneTask(HealthOxygenFragment fragment, BloodOxygenDAL bloodOxygenDAL, List<BloodOxygen> data) {
            mReference = new WeakReference<>(fragment);
            this.mBloodOxygenDAL = bloodOxygenDAL;
            this.mData = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Flags are set on the same objects the upload callback returned, and then all of them
            // are written in one call.
            for (BloodOxygen bean : mData) {
                bean.setIsSync(true);
            }
            mBloodOxygenDAL.insertOrUpdateAll(mData);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HealthOxygenFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onUpdateComplete();
            }
        }
    }

    /**
     * Loads today's readings in the background and hands them to the fragment sorted newest first.
     */
    private static class LoadDataTask extends AsyncTask<Void, Void, List<BloodOxygen>> {

        private final BloodOxygenDAL mBloodOxygenDAL;
        private final WeakReference<HealthOxygenFragment> mReference;

        public LoadDataTask(HealthOxygenFragment fragment, BloodOxygenDAL bloodOxygenDAL) {
            mReference = new WeakReference<>(fragment);
            this.mBloodOxygenDAL = bloodOxygenDAL;
        }

        @Override
        protected List<BloodOxygen> doInBackground(Void... params) {
            // The start of the range is local midnight of today, and the end is the current
            // moment.
            Calendar instance = Calendar.getInstance();
            instance.set(Calendar.HOUR_OF_DAY, 0);
            instance.set(Calendar.MINUTE, 0);
            instance.set(Calendar.SECOND, 0);
            instance.set(Calendar.MILLISECOND, 0);
            long start = instance.getTimeInMillis();
            long end = System.currentTimeMillis();
            return mBloodOxygenDAL.query(start, end);
        }

        @Override
        protected void onPostExecute(final List<BloodOxygen> bloodOxygens) {
            HealthOxygenFragment fragment = mReference.get();
            if (fragment != null) {
                // 按时间倒序
                Collections.sort(bloodOxygens, new Comparator<BloodOxygen>() {
                    @Override
                    public int compare(BloodOxygen lhs, BloodOxygen rhs) {
                        // Orders by time descending, so a later time sorts first and equal times
                        // compare as 0.
                        return lhs.getTime() == rhs.getTime() ? 0 : (lhs.getTime() > rhs.getTime() ? -1 : 1);
                    }
                });

                fragment.onLoadComplete(bloodOxygens);
            }
        }
    }


    /**
     * Zero readings are dropped, so a 0 from the band can never become the saved value.
     */
    private void onBloodOxygenValueAvailable(int value) {
        if (value != 0) {
            mRealTimeValues.add(value);
        }
    }

    /**
     * Called when the band accepts the start request, so readings left from an earlier run are
     * discarded.
     */
    private void onStartBloodOxygen() {
        mRealTimeValues.clear();
    }

    private void onStopBloodOxygen() {
    }

    /**
     * Returns early when detached, because the band callbacks may still arrive after the fragment
     * leaves its activity. Otherwise it puts the countdown, view, power state and readings back to
     * idle without saving.
     */
    private void onMeasureOxygenInterrupt() {
        if (getContext() == null)return;

        mCountDown = 30;
        mHandler.removeCallbacks(mCountDownRunnable);
        updateTestView(false);
        WeakUtils.sleepPower(getContext());
        mRealTimeValues.clear();
    }

    /**
     * True from the first tick through the final second, 0, before the save. It is false at 30
     * (idle).
     */
    @Override
    public boolean isMeasuring() {
        return mCountDown >= 0 && mCountDown < 30;
    }

    /**
     * Connection loss during a measurement abandons it the same way as an interrupt, with an error
     * message and no save.
     */
    @Override
    public void onDisconnectBle() {
        if (isMeasuring()){
            mCountDown = 30;
            showToast(getString(R.string.excption_testing));
            mHandler.removeCallbacks(mCountDownRunnable);
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
            mRealTimeValues.clear();
        }
    }

}
