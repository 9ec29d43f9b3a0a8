/*
 * Shows today's blood pressure readings from the local database as a header value with a low,
 * normal or high dial and an hourly line chart, and runs a 30-second measurement on a connected
 * band. A measurement starts the band with a request, collects raw samples from notifications into
 * a list, and when the main-thread countdown ends averages them and derives systolic and diastolic
 * values with PulseAnalyzer. The user then confirms or edits the result in dialogs, after which a
 * background task stores it, the screen reloads today's data, and records are uploaded and marked
 * synced. Background tasks hold the fragment weakly and call back only while it is still
 * reachable. mCountDown is shared state: 30 means idle and 0 to 29 means a measurement is running,
 * and the interrupt, disconnect and view-destroy paths reset it to 30.
 */
package com.lanriren.band.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.XRefreshViewHeader;
import com.github.mikephil3.charting.charts.LineChart;
import com.github.mikephil3.charting.components.AxisBase;
import com.github.mikephil3.charting.components.XAxis;
import com.github.mikephil3.charting.components.YAxis;
import com.github.mikephil3.charting.data.Entry;
import com.github.mikephil3.charting.data.LineData;
import com.github.mikephil3.charting.data.LineDataSet;
import com.github.mikephil3.charting.formatter.IAxisValueFormatter;
import com.github.mikephil3.charting.interfaces.datasets.ILineDataSet;
import com.lanriren.algo.pulse.PulseAnalyzer;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.StartHeartRateReq;
import com.lanriren.bandapi.req.StopHeartRateReq;
import com.lanriren.bandapi.rsp.StartHeartRateRsp;
import com.lanriren.bandapi.rsp.StopHeartRateRsp;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.common.thread.Executable;
import com.lanriren.band.common.thread.ThreadHelper;
import com.lanriren.band.db.bean.BloodPressure;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;
import com.lanriren.band.ui.activity.HealthHomeActivity;
import com.lanriren.band.ui.api.BloodPressApi;
import com.lanriren.band.ui.api.impl.BloodPressureApiImpl;
import com.lanriren.band.ui.view.ChildClickableLinearLayout;
import com.lanriren.band.ui.view.Fsgifview;
import com.lanriren.band.utils.AlertDialogUtils;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.WeakUtils;
import com.socks.library.KLog;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for the blood pressure page; the hosting activity supplies the scroll and refresh
 * listeners through setInitListener before measurement or pull-to-refresh can use them.
 */
public class HealthPressureFragment extends HealthBaseFragment {
    private BloodPressureDAL mBloodPressureDAL;
    private BloodPressApi mBloodPressApi;
    private ImageView mIndicator;
    private ImageView mCircleRing;
    private Fsgifview mMeasureLogo;
    private ChildClickableLinearLayout mParentView;
    private TextView mPressureLabel;
    private TextView mPressureValue;
    private TextView mPressureDescription;
    private LineChart mPressureChart;
    private TextView mMeasureTime;
    private TextView mPressureUnit;

    private XRefreshView mXRefreshView;
    private ImageView mViewListAction;
    private Dialog mTestDialog;
    private Button mDoTestAction;
    /**
     * Seconds left in the running measurement; 30 is the idle value, and each countdown tick
     * lowers it by one until 0 triggers the result step.
     */
    private int mCountDown = 30;
    /**
     * Raw samples received from the band during one measurement; cleared at start, on interrupt,
     * on disconnect and after a save.
     */
    private List<Integer> mRealTimeValues = new ArrayList<Integer>();
    private HealthHomeActivity.ScrollerListener mScrollerListener;
    private ActivityRefreshListener mActivityRefreshListener;
    /**
     * Bound to the main looper so the countdown, timeout and delayed dialog runnables can touch
     * views directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private PulseAnalyzer mPulseAnalyzer;
    private OdmHandle odmHandle;



    /**
     * Armed for 10 seconds by a pull-to-refresh; if onLoadComplete has not removed it by then, the
     * user sees a timeout toast and the spinner stops.
     */
    private Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            if (mXRefreshView != null) {
                showToast(R.string.band_timeout_toast);
                mXRefreshView.stopRefresh();
            }
        }
    };
    /**
     * Reposts itself every second while mCountDown is above zero, so one measurement runs 31
     * ticks: 30 labelled ticks (30 down to 1) and a final tick at 0 that restores the idle UI and
     * computes the result.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCountDown > 0) {
                mHandler.postDelayed(mCountDownRunnable, 1000);
                // The label shows the value before decrement, so the first tick reads 30 and the
                // last labelled tick reads 1.
                mDoTestAction.setText(getResources().getString(R.string.measuring_label) + " " + mCountDown);
                mCountDown--;
            } else {
                mDoTestAction.setText(R.string.measure_start);
                // Resetting to 30 here makes isMeasuring report false before startSaveOne builds
                // the result.
                mCountDown = 30;
                updateTestView(false);
                mPressureLabel.setText(getString(R.string.current_blood_pressure));
                startSaveOne();
            }
        }
    };

    /**
     * Turns the collected samples into one BloodPressure record, tells the band the result, and
     * hands the record to the confirmation dialog; nothing is written to the database until a
     * dialog button is pressed.
     */
    private void startSaveOne() {
        if (mRealTimeValues!=null && mRealTimeValues.size()>0){
            // 血压算法

            // 1. 计算出原始值平均值
            int sum = 0;
            for (Integer value : mRealTimeValues) {
                sum += value;
            }
            // Integer division truncates: samples 70, 72 and 75 sum to 217, and 217 / 3 gives 72.
            int avgBPValue = sum / mRealTimeValues.size();
            // 2. 使用原始值平均值去计算低压和高压值
            try {
                // If pulseBpAlgo throws, the assignment does not happen and the analyzer from
                // before keeps its earlier sbp and dbp, which the record below then uses.
                mPulseAnalyzer = mPulseAnalyzer.pulseBpAlgo(avgBPValue, CommonUtils.getUserAge());
            } catch (Exception e) {
                e.printStackTrace();
            }
            final BloodPressure bp = new BloodPressure();
            bp.setDeiveType("Hero_BAND");
            bp.setDeviceId(AppConfig.getDeviceMacAddress());
            bp.setTime(System.currentTimeMillis());
            bp.setDbp(mPulseAnalyzer.getDbp());
            bp.setSbp(mPulseAnalyzer.getSbp());
            // New readings start unsynced so the later upload picks them up and
            // MarkDatasAsSyncedTask flips the flag.
            bp.setIsSync(false);
            AppConfig.setMeasurePressureTime(System.currentTimeMillis());
            // The values are narrowed to bytes, which keeps only their low eight bits; a reading
            // of 130 becomes the signed byte -126 with the same bit pattern.
            odmHandle.executeReqCmd(StopHeartRateReq.stopBloodPressure((byte) (int) bp.getSbp(), (byte) (int) bp.getDbp()), new IOdmOpResponse<StopHeartRateRsp>() {
                @Override
                public void onDataResponse(StopHeartRateRsp resultEntity) {

                }

                @Override
                public void onActionResult(int actionCode) {

                }
            });
            showRequestDialog(bp);
        } else {
            updateTestView(false);
            showToast(getString(R.string.blood_test_error));
        }
    }

    /**
     * Stamps the measure time with now and reloads today's records, but only once initData has
     * created the DAL and the fragment is attached.
     */
    public void refresh() {
        AppConfig.setMeasurePressureTime(System.currentTimeMillis());
        if (mBloodPressureDAL != null && getContext() != null) {
            startLoadTask();
        }
    }

    @Override
    public String shareData() {
        // Query fragment carrying the value on show, "sbp/dbp" or "--".
        return "&bp=" + mPressureValue.getText();
    }

    /**
     * Both listeners are used without null checks in updateTestView and the refresh listener, so
     * this must be called before a measurement or pull-to-refresh happens.
     */
    public void setInitListener(HealthHomeActivity.ScrollerListener scroller, ActivityRefreshListener pressureRefresh) {
        mActivityRefreshListener = pressureRefresh;
        mScrollerListener = scroller;
    }

    /**
     * Runs on the main thread after SaveOneTask has stored a record: it refreshes the time label,
     * reloads the list and chart, starts the upload, calls WeakUtils.sleepPower and drops the raw
     * samples.
     */
    private void onSaveComplete() {
        long time = AppConfig.getMeasurePressureTime();
        String measureTimeString = String.format(getString(R.string.hey_sport_update_time),
                DateUtils.getDetailFormatTime(time));
        mMeasureTime.setText(measureTimeString);
        startLoadTask();
        upLoadData();
        WeakUtils.sleepPower(getContext());
        mRealTimeValues.clear();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the root of the layout are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_health_pressure, null);
        mPageName = this.getClass().getSimpleName();
        initUIView(view);
        return view;
    }

    private void initUIView(View view) {
        mIndicator = (ImageView) view.findViewById(R.id.pressure_indicator);
        mCircleRing = (ImageView) view.findViewById(R.id.oxygen_ring);
        mMeasureLogo = (Fsgifview) view.findViewById(R.id.real_time_measure);
        mPressureLabel = (TextView) view.findViewById(R.id.pressure_label);
        mPressureValue = (TextView) view.findViewById(R.id.pressure_value);
        mPressureDescription = (TextView) view.findViewById(R.id.pressure_description);
        mPressureChart = (LineChart) view.findViewById(R.id.pressure_chart);
        mPressureUnit = (TextView) view.findViewById(R.id.pressure_unit);
        mMeasureTime = (TextView) view.findViewById(R.id.sync_time);
        mXRefreshView = (XRefreshView) view.findViewById(R.id.refresh_layout);
        mDoTestAction = (Button) view.findViewById(R.id.pressure_test);
        mViewListAction = (ImageView) view.findViewById(R.id.view_pressure_list);
        // Only pull-down refresh is enabled; the footer's load-more is turned off.
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.setXRefreshViewListener(mRefreshListener);
        mParentView = (ChildClickableLinearLayout) view.findViewById(R.id.pressure_parent);
    }

    /**
     * Paints every direct child with the window background, recursing only into the refresh header
     * and footer so their inner views get the same color.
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

    /**
     * Creates the data access, upload API, analyzer and band handle; the other methods use these
     * without null checks, so this must run before them.
     */
    @Override
    protected void initData() {
        mBloodPressureDAL = new BloodPressureDAL();
        mBloodPressApi = new BloodPressureApiImpl();
        mPulseAnalyzer = new PulseAnalyzer();
        odmHandle = OdmHandle.getInstance(getContext());
    }


    /**
     * Called when the band accepts the start request; it discards any samples left from before so
     * the average covers only this run.
     */
    private void onStartBloodPressure() {
        mRealTimeValues.clear();
    }

    /**
     * Puts the page back to idle after the band rejects or aborts a measurement; skipped entirely
     * when the fragment is detached, so the countdown keeps running in that case.
     */
    private void onMeasurePressureInterrupt() {
        if (getContext() != null) {
            mCountDown = 30;
            mHandler.removeCallbacks(mCountDownRunnable);
            mDoTestAction.setText(R.string.measure_start);
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
            mRealTimeValues.clear();
        }
    }



    /**
     * Zero samples are dropped so they do not pull the average down.
     */
    private void onBloodPressureValueAvailable(int value) {
        if (value != 0) {
            mRealTimeValues.add(value);
        }
    }

    /**
     * Main-thread end of LoadTodayDataTask: stops the pull spinner, cancels the refresh timeout,
     * and redraws header, chart and time label from the newest-first list.
     */
    private void onLoadComplete(List<BloodPressure> data) {
        mXRefreshView.stopRefresh();
        mHandler.removeCallbacks(mTimeOut);
        updateHeader(data);
        updateChatView(data);
        updateMeasureTime();

    }

    /**
     * A stored time of 0 means no measurement yet and shows "- -" instead of a formatted date.
     */
    private void updateMeasureTime() {
        long time = AppConfig.getMeasurePressureTime();
        String measureTimeString = String.format(getString(R.string.hey_sport_update_time),
                time==0?"- -": DateUtils.getDetailFormatTime(time));
        mMeasureTime.setText(measureTimeString);
    }


    /**
     * Shows the first element, which the load task has sorted to be the newest reading; an empty
     * or null list shows "- -".
     */
    private void updateHeader(List<BloodPressure> data) {
        if (data != null && data.size() > 0) {
            showResult(data.get(0).getSbp(), data.get(0).getDbp());
        } else {
            mPressureValue.setText("- -");
        }
    }

    /**
     * Each call starts a new task on the shared thread pool, so reloads can overlap and the last
     * one to finish sets the view.
     */
    private void startLoadTask() {
        new LoadTodayDataTask(this, mBloodPressureDAL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the label to the last stored reading; the countdown's final tick switches it to
        // the current reading instead.
        mPressureLabel.setText(getString(R.string.last_blood_pressure));
        startLoadTask();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the sample listener with the same key used in startRealMeasure so
        // notifications stop reaching this view.
        odmHandle.removeNotifyListener(0x69, notifyHeartRateOpResponse);
        // A measurement is still running (0 to 29), so the band is told to stop, reusing the last
        // saved SBP and DBP from AppConfig, and the page is reset to idle.
        if (mCountDown < 30 && mCountDown >= 0) {
            odmHandle.executeReqCmd(StopHeartRateReq.stopBloodPressure((byte)AppConfig.getSBP(), (byte) AppConfig.getDBP()), null);
            mCountDown = 30;
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
        }
        if(mXRefreshView!=null)
            mXRefreshView.stopRefresh();
        mHandler.removeCallbacks(mTimeOut);
        mHandler.removeCallbacks(mCountDownRunnable);
        super.onDestroyView();
    }

    @Override
    protected void initListener() {
        mDoTestAction.setOnClickListener(this);
        mViewListAction.setOnClickListener(this);
    }

    /**
     * The measure button first needs Bluetooth on, where the user is prompted and the click ends,
     * and then a connected band, before the confirmation dialog appears.
     */
    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.pressure_test:
                if (!isBluetoothEnable()) {
                    UIHelper.enableByTip(getActivity());
                    return;
                }
                if (checkBleConnected()) {
                    showTestDialog();
                }
                break;
            case R.id.view_pressure_list:
                UIHelper.showHealthBloodPressureList(getContext());
                break;
        }
    }

    /**
     * The dialog is built once and reused; if it is already showing it is dismissed and shown
     * again.
     */
    private void showTestDialog() {
        if (mTestDialog == null) {
            mTestDialog = AlertDialogUtils.createAlertDialog(
                    getContext(),
                    getString(R.string.confirm_check_bloodpressure),
                    getString(R.string.setting_confirm),
                    getString(R.string.setting_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming starts the measurement before the dialog closes;
                            // cancelling only closes it.
                            startMeasurePressure();
                            mTestDialog.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTestDialog.dismiss();
                        }
                    });
        } else if (mTestDialog.isShowing()) {
            mTestDialog.dismiss();
        }
        mTestDialog.show();
    }

    /**
     * Sends the start request, switches the screen to test mode, calls WeakUtils.weakPower and
     * starts the 30-second countdown, in that order.
     */
    private void startMeasurePressure() {
        startRealMeasure();
        updateTestView(true);
        WeakUtils.weakPower(getContext());
        startCountDown();
    }

    private void startCountDown() {
        mCountDown = 30;
        // Removing any pending tick first keeps a restart from running two countdown chains at
        // once.
        mHandler.removeCallbacks(mCountDownRunnable);
        mHandler.post(mCountDownRunnable);
    }

    private void startRealMeasure() {
        // The type byte 2 matches the type the notification listener accepts; a non-zero status in
        // the response or a non-zero action code aborts the measurement.
        odmHandle.executeReqCmd(StartHeartRateReq.getSimpleReq((byte) 2), new IOdmOpResponse<StartHeartRateRsp>() {
            @Override
            public void onDataResponse(StartHeartRateRsp resultEntity) {
                if (resultEntity.getStatus() == 0) {
                    onStartBloodPressure();
                } else {
                    onMeasurePressureInterrupt();
                }
            }

            @Override
            public void onActionResult(int actionCode) {
                if (actionCode != 0) {
                    onMeasurePressureInterrupt();
                }
            }
        });
        // Samples arrive through this notify listener, not the request callback; it stays
        // registered until onDestroyView removes it.
        odmHandle.addNotifyListener(0x69, notifyHeartRateOpResponse);
    }

    /**
     * Classifies the reading and turns the dial indicator: below 90 systolic or below 60 diastolic
     * is low (-90 degrees), 90 to 120 over 60 to 90 is normal (0), anything else is high (90). For
     * example 130/80 is high because systolic exceeds 120, while 85/70 is low.
     */
    private void showResult(double sbp, double dbp) {
        // Skips the update when the fragment is no longer added, since getContext would be needed
        // for the strings.
        if (!isAdded()) {
            return ;
        }
        // A zero in either value shows "--" and leaves the description and dial as they were.
        if (sbp != 0 && dbp != 0) {
            mPressureValue.setText((int)sbp + "/" + (int)dbp);
            KLog.e("血压测量showResult：", "sbp:"+sbp+"dbp:"+dbp);
            if (sbp < 90 || dbp < 60) {
                mPressureDescription.setText(getContext().getString(R.string.result_low));
                bloodPressureAnimation(0, -90);
            } else if ((dbp >= 60 && dbp <= 90) && (sbp >= 90 && sbp <= 120)) {
                mPressureDescription.setText(getContext().getString(R.string.result_normal));
                bloodPressureAnimation(0, 0);
            } else {
                mPressureDescription.setText(getContext().getString(R.string.result_high));
                bloodPressureAnimation(0, 90);
            }
        } else {
            mPressureValue.setText("--");
        }

    }

    /**
     * Averages readings per hour and splits the 24 hours into runs of consecutive hours that have
     * data; readings at hours 8, 9 and 11 give two runs, [8, 9] and [11], so the chart draws no
     * segment across hour 10.
     */
    private void updateChatView(List<BloodPressure> data) {
        Map<Integer, List<BloodPressure>> dataMap = getMapData(data);
        List<List<HourBloodPressurePoint>> allSuccessedLines = new ArrayList<List<HourBloodPressurePoint>>();
        List<HourBloodPressurePoint> currSuccessedLine = null;
        for (int i = 0; i < 24; i++) {
            List<BloodPressure> list = dataMap.get(i);
            if (currSuccessedLine == null) {
                currSuccessedLine = new ArrayList<HourBloodPressurePoint>();
            }
            if (list != null && list.size() > 0) {
                // Totals are ints, so each hour's average is truncated by integer division.
                int totalSbp = 0, totalDbp = 0;
                for (BloodPressure pressure : list) {
                    totalDbp += pressure.getDbp();
                    totalSbp += pressure.getSbp();
                }
                currSuccessedLine.add(new HourBloodPressurePoint(totalSbp / list.size(), totalDbp / list.size(), i));
            } else {
                // An empty hour closes the current run if it holds points; a new list is started
                // on the next hour.
                if (currSuccessedLine.size() > 0) {
                    allSuccessedLines.add(currSuccessedLine);
                    currSuccessedLine = null;
                }
            }
            // Hour 23 has no following empty hour, so the last open run is added here.
            if (23 == i) {
                if (currSuccessedLine != null && currSuccessedLine.size() > 0) {
                    allSuccessedLines.add(currSuccessedLine);
                }
            }
        }
        initPressureChart();
        setPressureChartData(allSuccessedLines);
    }

    /**
     * Sets a fixed 0 to 23 hour axis at the bottom with up to 8 labels, a left axis starting at 0
     * with 5 evenly spaced labels, and no right axis, legend, description, drag or scale.
     */
    private void initPressureChart() {
        mPressureChart.setDragEnabled(false);
        mPressureChart.setScaleEnabled(false);
        mPressureChart.setPinchZoom(true);
        mPressureChart.getDescription().setEnabled(false);
        XAxis xAxis = mPressureChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(8);
        xAxis.setTextSize(7.f);
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Hour values print as whole hours, so 8.0 becomes "8:00".
                return ((int) value) + ":00";
            }
        });
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(23);
        YAxis leftAxis = mPressureChart.getAxisLeft();
        leftAxis.setTextSize(7f);
        leftAxis.setTextColor(getResources().getColor(R.color.app_accent));
        leftAxis.setDrawZeroLine(false);
        leftAxis.setAxisMinimum(0);
        leftAxis.setLabelCount(5, true);
        mPressureChart.getAxisRight().setEnabled(false);
        mPressureChart.getLegend().setEnabled(false);
    }

    /**
     * Builds two line data sets per run of hours, diastolic and systolic, each with its own color;
     * separate sets per run keep gaps between runs undrawn.
     */
    private void setPressureChartData(List<List<HourBloodPressurePoint>> allSuccessedLines) {
        List<ILineDataSet> lineDataSetList = new ArrayList<ILineDataSet>();
        for (List<HourBloodPressurePoint> hourBloodPressurePointList : allSuccessedLines) {
            ArrayList<Entry> dbpValues = new ArrayList<>();
            ArrayList<Entry> sbpValues = new ArrayList<>();
            for (HourBloodPressurePoint point : hourBloodPressurePointList) {
                dbpValues.add(new Entry(point.hour, point.dbp));
                sbpValues.add(new Entry(point.hour, point.sbp));
            }
            LineDataSet dbpLine = new LineDataSet(dbpValues, "dbp_chart");
            dbpLine.setMode(LineDataSet.Mode.LINEAR);
            dbpLine.setColor(getResources().getColor(R.color.dbp_pressure_color));
            dbpLine.setCircleColor(getResources().getColor(R.color.dbp_pressure_color));
            dbpLine.setLineWidth(2f);
            dbpLine.setCircleRadius(3f);
            dbpLine.setDrawCircleHole(false);
            dbpLine.setValueTextSize(9f);
            dbpLine.setDrawFilled(false);
            dbpLine.setFormLineWidth(1f);
            dbpLine.setDrawValues(false);
            dbpLine.setFormSize(15.f);

            LineDataSet sbpLine = new LineDataSet(sbpValues, "sbp_chart");
            sbpLine.setMode(LineDataSet.Mode.LINEAR);
            sbpLine.setColor(getResources().getColor(R.color.sbp_pressure_color));
            sbpLine.setCircleColor(getResources().getColor(R.color.sbp_pressure_color));
            sbpLine.setLineWidth(2f);
            sbpLine.setCircleRadius(3f);
            sbpLine.setDrawCircleHole(false);
            sbpLine.setValueTextSize(9f);
            sbpLine.setDrawFilled(false);
            sbpLine.setDrawValues(false);
            sbpLine.setFormLineWidth(1f);
            sbpLine.setFormSize(15.f);
            lineDataSetList.add(dbpLine);
            lineDataSetList.add(sbpLine);
        }

        if (lineDataSetList.size() > 0) {
            LineData lineData = new LineData(lineDataSetList);
            mPressureChart.setData(lineData);
            mPressureChart.invalidate();
        } else {
            mPressureChart.setVisibility(View.GONE);
            mPressureChart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Groups records by the hour of day of their timestamp; hours with no records have no key,
     * which updateChatView treats as a gap.
     */
    private Map<Integer, List<BloodPressure>> getMapData(List<BloodPressure> data) {
        Map<Integer, List<BloodPressure>> dataMap = new HashMap<Integer, List<BloodPressure>>();
        if (data != null) {
            for (BloodPressure pressure : data) {
                int hour = DateUtils.getHourOfDay(pressure.getTime());
                if (!dataMap.containsKey(hour)) {
                    List<BloodPressure> values = new ArrayList<BloodPressure>();
                    values.add(pressure);
                    dataMap.put(hour, values);
                } else {
                    dataMap.get(hour).add(pressure);
                }
            }
        }
        return dataMap;
    }

    /**
     * Test mode hides the result views, shows the measuring animation, blocks child clicks in the
     * parent layout and stops the host from scrolling; leaving it reverses all of these and
     * restores the button background.
     */
    private void updateTestView(boolean testMode) {
        mParentView.setChildClickable(!testMode);
        mIndicator.setVisibility(testMode ? View.GONE : View.VISIBLE);
        mCircleRing.setVisibility(testMode ? View.GONE : View.VISIBLE);
        mMeasureLogo.setVisibility(testMode ? View.VISIBLE : View.GONE);
        mPressureValue.setVisibility(testMode ? View.GONE : View.VISIBLE);
        mPressureLabel.setVisibility(testMode ? View.GONE : View.VISIBLE);
        mPressureDescription.setVisibility(testMode ? View.GONE : View.VISIBLE);
        mPressureUnit.setVisibility(testMode ? View.GONE : View.VISIBLE);
        if (testMode) {
            mScrollerListener.setScroll(false);
            mMeasureLogo.setImageResource(R.drawable.bloodpressure);
            mDoTestAction.setBackgroundResource(R.drawable.heart_test_bt_click);
        } else {
            mScrollerListener.setScroll(true);
            mDoTestAction.setBackgroundResource(R.drawable.heart_select);
        }
    }

    /**
     * Rotates the indicator about its own center over 3 seconds; fillAfter keeps it at the end
     * angle, and each call starts from 0 degrees.
     */
    private void bloodPressureAnimation(float fromDegrees, float toDegrees) {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(3000l);
        animation.setRepeatCount(0);
        animation.setFillAfter(true);
        mIndicator.setAnimation(animation);
        animation.startNow();
    }

    /**
     * Runs after records are marked synced, reloading so the view reflects the stored state.
     */
    private void onUpdateComplete() {
        startLoadTask();
    }

    /**
     * On a pool thread, reads records with query(false), uploads them with the stored sync id, and
     * on success marks the returned records synced in another task; failures are logged and
     * exceptions are printed, never rethrown.
     */
    private void upLoadData() {
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    List<BloodPressure> bloodLists = mBloodPressureDAL.query(false);
                    if (bloodLists != null && bloodLists.size() > 0) {
                        mBloodPressApi.uploadBloodPressure(bloodLists, AppConfig.getSyncBloodPressId(), new BloodPressApi.DataListener() {
                            @Override
                            public void onUploadSuccess(List<BloodPressure> bloodLists) {
                                new MarkDatasAsSyncedTask(HealthPressureFragment.this, mBloodPressureDAL, bloodLists)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);;
                            }

                            @Override
                            public void onUploadFailed() {
                                LogUtil.log("上传血压数据失败");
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
     * Shows the measured value and asks whether to adjust it: one button opens the edit dialog,
     * the other saves the value as measured.
     */
    private void showRequestDialog(final BloodPressure pressure) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_request_modify_pressure, null);
        final Dialog requestDialog = new Dialog(getContext(), R.style.TransparenceTheme);
        requestDialog.setContentView(view);
        TextView value = (TextView) view.findViewById(R.id.pressure_value);
        value.setText((int) pressure.getSbp() + "/" + (int) pressure.getDbp());
        view.findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestDialog.dismiss();
                showModifyDialog(pressure);
            }
        });
        view.findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestDialog.dismiss();
                new SaveOneTask(HealthPressureFragment.this, mBloodPressureDAL, pressure).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);;
            }
        });
        requestDialog.setCanceledOnTouchOutside(false);
        // Returning true for the back key consumes it, so the dialog can only be closed through
        // its two buttons.
        requestDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyCode == KeyEvent.KEYCODE_BACK ? true : false;
            }
        });
        requestDialog.show();
    }

    private void showModifyDialog(final BloodPressure pressure) {
        // The edit dialog opens 200 ms later on the main handler, after the request dialog has
        // been dismissed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_modify_bp, null);
                final Dialog modifyDialog = new Dialog(getContext(), R.style.TransparenceTheme);
                modifyDialog.setContentView(view);
                final SimpleDateFormat smf = new SimpleDateFormat("HH:mm");
                TextView time = (TextView) view.findViewById(R.id.tv_time);
                TextView value = (TextView) view.findViewById(R.id.tv_bp);
                final EditText sbpEditor = (EditText) view.findViewById(R.id.et_high_bp);
                final EditText dbpEditor = (EditText) view.findViewById(R.id.et_low_bp);
                time.setText(smf.format(pressure.getTime()));
                value.setText((int) pressure.getSbp() + "/" + (int) pressure.getDbp());
                view.findViewById(R.id.btn_true).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        modifyDialog.dismiss();
                        // Both fields must be filled; each value must be at most 300, so 310/80
                        // shows the over-value toast and nothing is saved.
                        if (!TextUtils.isEmpty(sbpEditor.getText().toString()) && !TextUtils.isEmpty(dbpEditor.getText().toString())) {
                            int sbp = Integer.parseInt(sbpEditor.getText().toString());
                            int dbp = Integer.parseInt(dbpEditor.getText().toString());
                            if (sbp <= 300 && dbp <= 300) {
                                // The edited values overwrite the same record object, which keeps
                                // its original time, device and sync flag.
                                pressure.setSbp(sbp);
                                pressure.setDbp(dbp);
                                new SaveOneTask(HealthPressureFragment.this, mBloodPressureDAL, pressure)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);;
                            } else {
                                showToast(getString(R.string.bp_over_value));
                            }
                        } else {
                            showToast(getString(R.string.bp_should_not_be_null));
                        }
                    }
                });
                view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling the edit still saves the measured values unchanged.
                        modifyDialog.dismiss();
                        new SaveOneTask(HealthPressureFragment.this, mBloodPressureDAL, pressure).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);;
                    }
                });
                modifyDialog.setCanceledOnTouchOutside(false);
                modifyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        return keyCode == KeyEvent.KEYCODE_BACK ? true : false;
                    }
                });
                modifyDialog.show();
            }
        }, 200);

    }

    @Override
    public boolean isMeasuring() {
        // 30 is the idle value, so 0..29 count as measuring, 0 being the last second before the
        // finishing tick.
        return mCountDown >= 0 && mCountDown < 30;
    }

    /**
     * Only acts when a measurement is running; it restores the idle state the same way as an
     * interrupt and shows the exception toast.
     */
    @Override
    public void onDisconnectBle() {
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

    /**
     * Stores one reading on a pool thread; the fragment is held weakly so a destroyed fragment is
     * not kept alive, and its callback is skipped when it has been collected.
     */
    private static class SaveOneTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HealthPressureFragment> mReference;
        private final BloodPressureDAL mBloodPressureDAL;
        private final BloodPressure mData;

        public SaveOneTask(HealthPressureFragment fragment, BloodPressureDAL model, BloodPressure data) {
            mReference = new WeakReference<HealthPressureFragment>(fragment);
            mBloodPressureDAL = model;
            mData = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The last SBP and DBP are also kept in AppConfig; onDestroyView sends them to the
            // band when a measurement is cut short.
            AppConfig.setSBP((int) mData.getSbp());
            AppConfig.setDBP((int) mData.getDbp());
            mBloodPressureDAL.insertOrUpdate(mData);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HealthPressureFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onSaveComplete();
            }
        }
    }

    /**
     * Sets the sync flag on each uploaded record and writes them back in one call, then asks the
     * fragment to reload.
     */
    private static class MarkDatasAsSyncedTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HealthPressureFragment> mReference;
        private final BloodPressureDAL mBloodPressureDAL;
        private final List<BloodPressure> mData;

        public MarkDatasAsSyncedTask(HealthPressureFragment fragment, BloodPressureDAL model, List<BloodPressure> list) {
            mReference = new WeakReference<HealthPressureFragment>(fragment);
            mBloodPressureDAL = model;
            mData = list;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (BloodPressure pressure : mData) {
                pressure.setIsSync(true);
            }
            mBloodPressureDAL.insertOrUpdateAll(mData);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HealthPressureFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onUpdateComplete();
            }
        }
    }

    /**
     * Loads records from local midnight of the current day up to now.
     */
    private static class LoadTodayDataTask extends AsyncTask<Void, Void, List<BloodPressure>> {
        private final WeakReference<HealthPressureFragment> mReference;
        private final BloodPressureDAL mBloodPressureDAL;

        public LoadTodayDataTask(HealthPressureFragment fragment, BloodPressureDAL model) {
            mReference = new WeakReference<HealthPressureFragment>(fragment);
            mBloodPressureDAL = model;
        }

        @Override
        protected List<BloodPressure> doInBackground(Void... params) {
            Date date=new Date();
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            long todayStartTime=0l;
            try {
                // Formatting to "yyyy-MM-dd" and parsing back drops the time of day, giving
                // midnight in the default time zone; if parsing fails the start stays 0 and the
                // query spans from the epoch.
                todayStartTime= sdf.parse(sdf.format(date)).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return mBloodPressureDAL.query(todayStartTime, System.currentTimeMillis());
        }

        @Override
        protected void onPostExecute(List<BloodPressure> data) {
            HealthPressureFragment fragment = mReference.get();
            if (fragment != null) {
                // Sorted newest first, so updateHeader can take element 0 as the latest reading.
                Collections.sort(data, new Comparator<BloodPressure>() {
                    @Override
                    public int compare(BloodPressure o1, BloodPressure o2) {
                        // Later times compare as smaller, giving descending order; equal times
                        // keep their relative order because Collections.sort is stable.
                        return o1.getTime() == o2.getTime() ? 0 : (o1.getTime() > o2.getTime() ? -1 : 1);
                    }
                });
                fragment.onLoadComplete(data);
            }
        }
    }

    /**
     * One averaged point on the chart: truncated mean systolic and diastolic values for a given
     * hour 0 to 23.
     */
    private class HourBloodPressurePoint {
        public int sbp;
        public int dbp;
        public int hour;
        public HourBloodPressurePoint(int sbp, int dbp, int hour) {
            this.sbp = sbp;
            this.dbp = dbp;
            this.hour = hour;
        }
    }

    private final XRefreshView.SimpleXRefreshListener mRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh() {
            // Without a connected band the pull is ended at once; otherwise a fresh 10-second
            // timeout is armed, replacing any pending one, and the host is asked to refresh the
            // band.
            if (checkBleConnected()) {
                mHandler.removeCallbacks(mTimeOut);
                mHandler.postDelayed(mTimeOut, 10000);
                mActivityRefreshListener.refreshBand();
            } else {
                mXRefreshView.stopRefresh();
            }
        }

        @Override
        public void onHeaderMove(double offset, int offsetY) {
            // Repaints the refresh view's children while the flag is false, and clears the flag
            // whenever the header returns to offset 0.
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
     * Receives band notifications during a measurement; only entries with status 0 and type 2 are
     * used, and each sample's low eight bits are stored as an unsigned 0 to 255 value.
     */
    private IOdmOpResponse<StartHeartRateRsp> notifyHeartRateOpResponse = new IOdmOpResponse<StartHeartRateRsp>() {
        @Override
        public void onDataResponse(StartHeartRateRsp resultEntity) {
            if (resultEntity.getStatus() == 0 && resultEntity.getType() == 2) {
                // The sample is recorded before the error code is checked, so the value carried by
                // an error notification is also added to the list.
                onBloodPressureValueAvailable(resultEntity.getValue() & 0xFF);
                // Error code 0x02 shows the exception toast and 0x01 the not-worn toast; either
                // one ends the measurement through onMeasurePressureInterrupt.
                if (resultEntity.getErrCode() == 0x02) {
                    showToast(getString(R.string.excption_testing));
                    onMeasurePressureInterrupt();
                }
                if (resultEntity.getErrCode() == 0x01) {
                    showToast(getString(R.string.no_wear_testing));
                    onMeasurePressureInterrupt();
                }
            }
        }

        @Override
        public void onActionResult(int actionCode) {

        }
    };

    /**
     * Implemented by the host so a pull-to-refresh can ask it to refresh the band.
     */
    public interface ActivityRefreshListener {
        void refreshBand();
    }
}
