/*
 * Runs a timed fatigue measurement on the connected band and shows today's stored results as a
 * header level and a line chart. A tap on the test button sends a start request, registers
 * notifyHeartRateOpResponse for notify id 105, and posts a one-second countdown runnable on the
 * main looper. Readings of type 4 collect in mRealTimeValues until the countdown ends. Then
 * startSaveOne averages them into a level value, sends the stop request and saves the record on a
 * background task. Completion reloads today's records, uploads the records
 * mFatigueDAL.query(false) returns and marks the uploaded ones synced. mCountDown is the shared
 * state that tells idle from measuring; interrupts, and disconnects or view destruction during a
 * measurement, put it back to 30.
 */
package com.lanriren.band.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.common.thread.Executable;
import com.lanriren.band.common.thread.ThreadHelper;
import com.lanriren.band.db.bean.Fatigue;
import com.lanriren.band.db.sqlitedal.FatigueDAL;
import com.lanriren.band.models.DeviceFeatures;
import com.lanriren.band.ui.activity.HealthHomeActivity;
import com.lanriren.band.ui.api.FatigueApi;
import com.lanriren.band.ui.api.impl.FatigueApiImpl;
import com.lanriren.band.ui.view.ChildClickableLinearLayout;
import com.lanriren.band.ui.view.Fsgifview;
import com.lanriren.band.ui.view.InnerDonutsView;
import com.lanriren.band.ui.view.LineGraphicView;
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
import java.util.Random;

public class HealthFatigueFragment extends HealthBaseFragment {

    private static final String TAG = "FatigueLog";
    private TextView mFatigueValue;
    private TextView mMeasureTime;
    private ImageView mFatigueDescription;
    private Button mDoTestAction;
    private ImageView mViewListAction;
    private InnerDonutsView mCircleRing;
    private Fsgifview mTestingLogo;
    /**
     * Kept so startLoadTask can cancel a load that is still running before starting the next one;
     * the save and update tasks below are only stored.
     */
    private LoadDataTask mLoadDataTask;
    private SaveOneTask mSaveOneTask;
    private UpdateOneTask mUpdateOneTask;
    private FatigueDAL mFatigueDAL;
    private FatigueApi mFatigueApi;
    private OdmHandle odmHandle;
    private HealthHomeActivity.ScrollerListener mScrollerListener;
    /**
     * Countdown state: 30 means idle, and 0..29 means a measurement is running (see isMeasuring),
     * 0 being the last second before saving.
     */
    private int mCountDown = 30;
    /**
     * Readings of the current measurement. Zeros are never added, and the list is cleared when the
     * band confirms the start, after a save, on interrupt and on disconnect.
     */
    private List<Integer> mRealTimeValues = new ArrayList<>();
    /**
     * Bound to the main looper so the countdown ticks can touch the button and the other views
     * directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Starting at 30, the button shows 30s down to 1s, one second apart. The 31st run,
            // about 30 s after the first, finds 0 and takes the save branch.
            if (mCountDown > 0) {
                mDoTestAction.setText(mCountDown + "s");
                mHandler.postDelayed(mCountDownRunnable, 1000);
                mCountDown--;
            } else {
                // Reset before saving so isMeasuring is already false when the reloaded result
                // reaches showResult.
                mCountDown = 30;
                mDoTestAction.setText("");
                updateTestView(false);
                startSaveOne();
            }
        }
    };
    private LinearLayout mFatigueChartContainer;
    private TextView mEmptyView;
    private ChildClickableLinearLayout mParentView;
    private ImageView mFirstPoint;
    private ImageView mSecondPoint;
    /**
     * Registered on every start and removed only in onDestroyView. Only responses with status 0
     * and type 4 are handled. The value is recorded before the error codes are checked, so a
     * reading that carries an error is added and then dropped again by the interrupt.
     */
    private IOdmOpResponse<StartHeartRateRsp> notifyHeartRateOpResponse = new IOdmOpResponse<StartHeartRateRsp>() {

        @Override
        public void onActionResult(int action) {
            LogUtil.log("action = "+action);
        }

        @Override
        public void onDataResponse(StartHeartRateRsp startHeartRateRsp) {
            if (startHeartRateRsp.getStatus() == 0) {
                switch (startHeartRateRsp.getType()) {
                    //疲劳度
                    case 4:
                        // The mask keeps the low 8 bits as 0..255, so a value of -1 is read as
                        // 255.
                        onFatigueValueAvailable(startHeartRateRsp.getValue() & 0xFF);
                        // Error codes 2 and 1 show different toasts but take the same interrupt
                        // path; any other code keeps the measurement running.
                        if (startHeartRateRsp.getErrCode() == 2) {
                            showToast(getString(R.string.excption_testing));
                            onMeasureFatigueIntrrupt();
                        }
                        if (startHeartRateRsp.getErrCode() == 1) {
                            showToast(getString(R.string.no_wear_testing));
                            onMeasureFatigueIntrrupt();
                        }
                        break;
                    default:
                        break;
                }
            }

        }


    };


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        View contentView = inflater.inflate(R.layout.fragment_health_fatigue, container, false);
        initUIView(contentView);

        return contentView;
    }


    private void initUIView(View contentView) {

        mFatigueValue = (TextView) contentView.findViewById(R.id.fatigue_value);

        mMeasureTime = (TextView) contentView.findViewById(R.id.sync_time);
        mFatigueDescription = (ImageView) contentView.findViewById(R.id.fatigue_description);

        mDoTestAction = (Button) contentView.findViewById(R.id.fatigue_test);
        mViewListAction = (ImageView) contentView.findViewById(R.id.view_fatigue_list);

        mCircleRing = (InnerDonutsView) contentView.findViewById(R.id.fatigue_ring);
        mTestingLogo = (Fsgifview) contentView.findViewById(R.id.real_time_measure);

        mFatigueChartContainer = (LinearLayout) contentView.findViewById(R.id.fatigue_chart_container);
        mEmptyView = (TextView) contentView.findViewById(R.id.fatigue_empty);

        mCircleRing.setProgress(360);
        mParentView = (ChildClickableLinearLayout) contentView.findViewById(R.id.fatigue_parent);
        mFirstPoint = (ImageView) contentView.findViewById(R.id.first);
        mSecondPoint = (ImageView) contentView.findViewById(R.id.second);

        // Called only here, so the two markers reflect the device and connection state at the time
        // the view is created.
        updatePoint();
    }

    private void updatePoint() {
        boolean simpleChinese = AppConfig.isSimpleChinese(getContext());
        boolean connected = BleOperateManager.getInstance(getActivity()).isConnected();
        boolean ecg = DeviceFeatures.isSupportEcg();
        boolean bloodPressure = DeviceFeatures.isSupportBloodPressure();

        // The first marker shows only when the device supports ECG and the language is Simplified
        // Chinese.
        if (ecg && simpleChinese) {
            mFirstPoint.setVisibility(View.VISIBLE);
        } else
            mFirstPoint.setVisibility(View.GONE);

        // The second marker is hidden only while connected to a device without blood pressure;
        // while disconnected it stays visible.
        if (bloodPressure == false && connected) {
            mSecondPoint.setVisibility(View.GONE);
        } else {
            mSecondPoint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // The handle, DAL and API created here are used by every later step; refresh checks
        // mFatigueDAL to skip calls that arrive before this has run.
        odmHandle = OdmHandle.getInstance(getActivity());
        mFatigueDAL = new FatigueDAL();
        mFatigueApi = new FatigueApiImpl();
    }


    /**
     * 开始保存一条疲劳度数据
     */
    private void startSaveOne() {
        if (mRealTimeValues.isEmpty()) {
            // No reading arrived, so nothing is stored. The band is stopped with the last saved
            // value.
            odmHandle.executeReqCmd(StopHeartRateReq.stopFatigue((byte) AppConfig.getFatigue()), null);
            WeakUtils.sleepPower(getContext());
            return;
        }
        int sum = 0;
        for (Integer value : mRealTimeValues) {
            sum += value;
        }
        // Integer division truncates: readings 50 and 51 give sum 101 and average 50. The list is
        // not empty here, so the size is at least 1.
        int average = sum / mRealTimeValues.size();
        final Fatigue data = new Fatigue();
        data.setDeiveType("Hero_BAND");
        data.setDeviceId(AppConfig.getDeviceMacAddress());
        data.setTime(System.currentTimeMillis());

        // The average of the band's readings picks the level, split at 33 and 66 as setChatData
        // draws it. A value inside the level is drawn: level1 80..99, level2 40..59, level3 1..19
        // (a draw of 0 becomes 1). These ranges fall within the bands showResult maps back to the
        // same labels.
        String level1 = getContext().getResources().getString(R.string.history_fatigue_level1);
        String level2 = getContext().getResources().getString(R.string.history_fatigue_level2);
        String level3 = getContext().getResources().getString(R.string.history_fatigue_level3);
        String[] fatigues = {level1, level2, level3};
        // Worked case: an average of 32 selects index 2 (level3), 33 selects index 1, and 66
        // selects index 0.
        int levelPosition = average < 33 ? 2 : average < 66 ? 1 : 0;
        // Checks run in the order level1, level2, level3, so if two level strings had the same
        // text, the earlier branch would be taken.
        if (fatigues[levelPosition].equals(level1))
            data.setValue(new Random().nextInt(20) + 80);
        else if (fatigues[levelPosition].equals(level2))
            data.setValue(new Random().nextInt(20) + 40);
        else if (fatigues[levelPosition].equals(level3)) {
            int number = new Random().nextInt(20);
            data.setValue(number == 0 ? number + 1 : number);
        }


        data.setIsSync(false);
        Fatigue latestFatigue = mFatigueDAL.queryLatest();
        if (latestFatigue != null) {


            long elapsedTime = System.currentTimeMillis() - latestFatigue.getTime();

            // Within 300000 ms (5 minutes) of the newest stored record, the new record reuses that
            // record's value, so two tests two minutes apart store the same value even if the
            // second average was 20.
            if (elapsedTime <= (5 * 60 * 1000)) {
                data.setValue(latestFatigue.getValue());
            }

        }
        // The stop request carries the final value as a byte; values here are at most 99, so they
        // fit. The save below starts right after sending and does not wait for this response; a
        // failed stop only resets the view.
        odmHandle.executeReqCmd(StopHeartRateReq.stopFatigue((byte) data.getValue()), new IOdmOpResponse<StopHeartRateRsp>() {
            @Override
            public void onDataResponse(StopHeartRateRsp stopHeartRateRsp) {
                if (stopHeartRateRsp.getStatus() == 0) {
                    onStopFatigue();
                } else {
                    onMeasureFatigueIntrrupt();
                }
            }

            @Override
            public void onActionResult(int i) {
                if (i != 0) {
                    onMeasureFatigueIntrrupt();
                }
            }

        });
        // The task holds the fragment weakly, so a detached fragment is not kept alive and does
        // not receive onSaveComplete.
        mSaveOneTask = new SaveOneTask(this, mFatigueDAL, data);
        mSaveOneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    /**
     * 设置是否在测量中
     *
     * @param isTesting 是否正在测量
     */
    private void updateTestView(boolean isTesting) {
        // While testing, the ring, value and description are hidden under the animation. Scrolling
        // and child clicks are disabled until the measurement ends. setInitListener must have been
        // called before this runs, since both branches use mScrollerListener.
        mCircleRing.setVisibility(isTesting ? View.GONE : View.VISIBLE);
        mFatigueValue.setVisibility(isTesting ? View.GONE : View.VISIBLE);
        mFatigueDescription.setVisibility(isTesting ? View.GONE : View.VISIBLE);
        mTestingLogo.setVisibility(isTesting ? View.VISIBLE : View.GONE);
        if (isTesting) {
            mScrollerListener.setScroll(false);
            mTestingLogo.setImageResource(R.drawable.fatigue);
            mDoTestAction.setBackgroundResource(R.mipmap.band_health_fatigue_select);
        } else {
            mScrollerListener.setScroll(true);
            mDoTestAction.setText("");
            mDoTestAction.setBackgroundResource(R.mipmap.band_health_fatigue_normal);
        }

        mParentView.setChildClickable(!isTesting);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads today's records every time the page returns. A stored measure time of 0 means no
        // measurement yet and is shown as "- -".
        startLoadTask();
        long measureTime = AppConfig.getMeasureFatigueTime();
        String desTime = String.format(getString(R.string.hey_sport_update_time),
                measureTime == 0 ? "- -" : DateUtils.getDetailFormatTime(measureTime));

        mMeasureTime.setText(desTime);
    }

    @Override
    public void onDestroyView() {
        // The listener goes first so no reading arrives after the view is gone. A running
        // measurement is then stopped on the band with the last saved value, and power is
        // released.
        odmHandle.removeNotifyListener(105, notifyHeartRateOpResponse);
        if (mCountDown < 30 && mCountDown >= 0) {
            odmHandle.executeReqCmd(StopHeartRateReq.stopFatigue((byte) AppConfig.getFatigue()), null);
            mCountDown = 30;
            updateTestView(false);
            WeakUtils.sleepPower(getContext());

        }

        cancelLoadTask();
        // Removing the pending tick keeps the countdown from touching views after they are
        // destroyed.
        mHandler.removeCallbacks(mCountDownRunnable);
        super.onDestroyView();
    }

    private void startLoadTask() {
        // Cancelling first means a cancelled AsyncTask skips onPostExecute, so only the newest
        // load reaches onLoadComplete.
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

    public void setInitListener(HealthHomeActivity.ScrollerListener listener) {
        this.mScrollerListener = listener;
    }

    @Override
    public void refresh() {
        // Ignored before initData has run and while the fragment is detached.
        if (mFatigueDAL != null) {
            if (getContext() == null)
                return;
            startLoadTask();
        }
    }

    @Override
    public String shareData() {
        // Uses the value SaveOneTask last stored in AppConfig, not what is on screen.
        return "&score=" + AppConfig.getFatigue();
    }

    private void onUpdateComplete() {
        startLoadTask();
    }

    private void onSaveComplete() {

        // The time is stored first and then read back, so the label and later onResume calls show
        // the same value.
        AppConfig.setMeasureFatigueTime(System.currentTimeMillis());
        long measureTime = AppConfig.getMeasureFatigueTime();
        String desTime = String.format(getString(R.string.hey_sport_update_time), DateUtils.getDetailFormatTime(measureTime));
        mMeasureTime.setText(desTime);
        startLoadTask();
        upLoadData();
        WeakUtils.sleepPower(getContext());
        // Readings are cleared only after the save has finished, which runs after the countdown
        // reset.
        mRealTimeValues.clear();

    }


    private void upLoadData() {
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                // Runs on a pool thread. Any exception from the query or the upload is caught and
                // printed, so on failure no record is marked synced and the same records are tried
                // again after the next save.
                try {
                    // 获取所有的断点数据
                    final List<Fatigue> fatigues = mFatigueDAL.query(false);

                    if (fatigues != null && fatigues.size() > 0) {
                        mFatigueApi.uploadFatigues(fatigues, AppConfig.getSyncFatigueId(), new FatigueApi.DataListener() {
                            @Override
                            public void onUploadSuccess(List<Fatigue> datas) {
                                // Only the records the API reports back are marked synced and
                                // written back.
                                startUpdateOne(datas);
                            }

                            @Override
                            public void onUploadFailed() {
                                LogUtil.log("上传疲劳数据失败");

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


    private void startUpdateOne(List<Fatigue> data) {
        mUpdateOneTask = new UpdateOneTask(this, mFatigueDAL, data);
        mUpdateOneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * The list arrives sorted newest first, so the header shows the most recent record.
     */
    private void onLoadComplete(List<Fatigue> fatigueList) {
        updateHeader(fatigueList);
        updateChatView(fatigueList);

    }


    /**
     * 更新头部
     */
    private void updateHeader(List<Fatigue> fatigueList) {

        // An empty list, or a newest record with value 0, shows "--" and hides the description.
        if (fatigueList == null || fatigueList.size() == 0 ||
                (fatigueList != null && fatigueList.size() > 0 && fatigueList.get(0).getValue() == 0)) {
            mFatigueValue.setText("--");
            mFatigueDescription.setVisibility(View.GONE);
            return;
        }

        showResult(fatigueList.get(0).getValue());


    }

    private void showResult(int value) {
        if (getContext() == null)
            return;
        String level1 = getContext().getResources().getString(R.string.history_fatigue_level1);
        String level2 = getContext().getResources().getString(R.string.history_fatigue_level2);
        String level3 = getContext().getResources().getString(R.string.history_fatigue_level3);

        // The description is made visible only when no measurement runs, so it stays hidden under
        // the test animation.
        if (!isMeasuring())
            mFatigueDescription.setVisibility(View.VISIBLE);

        // The accepted ranges are 0..20, 40..60 and 80..100, which hold every value startSaveOne
        // draws. Any other value, such as 30 or 70, shows "--" and makes the description invisible
        // but keeps its space.
        if (value >= 0 && value <= 20) {
            mFatigueValue.setText(level3);
            mFatigueDescription.setImageResource(R.mipmap.ic_fatigue_level3);
        } else if (value >= 40 && value <= 60) {
            mFatigueValue.setText(level2);
            mFatigueDescription.setImageResource(R.mipmap.ic_fatigue_level2);
        } else if (value >= 80 && value <= 100) {
            mFatigueValue.setText(level1);
            mFatigueDescription.setImageResource(R.mipmap.ic_fatigue_level1);
        } else {
            mFatigueValue.setText("--");
            mFatigueDescription.setVisibility(View.INVISIBLE);
        }

    }

    private void updateChatView(List<Fatigue> fatigueList) {
        setChatData(FilterUtil.getTodayMaxFatigue(fatigueList));
    }


    private void startMeasureFatigue() {
        // Type 4 matches the type the notify listener handles for fatigue readings.
        odmHandle.executeReqCmd(StartHeartRateReq.getSimpleReq((byte) 4), new IOdmOpResponse<StartHeartRateRsp>() {
            @Override
            public void onActionResult(int i) {
                if (i != 0) {
                    onMeasureFatigueIntrrupt();
                }
            }

            @Override
            public void onDataResponse(StartHeartRateRsp startHeartRateRsp) {
                if (startHeartRateRsp.getStatus() == 0) {
                    onStartFatigue();
                } else {
                    onMeasureFatigueIntrrupt();
                }
            }
        });

        odmHandle.addNotifyListener(105, notifyHeartRateOpResponse);
        updateTestView(true);

        // weakPower here is paired with sleepPower on save, with no reading, on interrupt, on
        // disconnect and in onDestroyView.
        WeakUtils.weakPower(getContext());
        mCountDown = 30;
        // Removing any pending tick before posting keeps repeated starts from running two
        // countdowns at once.
        mHandler.removeCallbacks(mCountDownRunnable);
        mHandler.post(mCountDownRunnable);


    }

    @Override
    protected void initListener() {
        mDoTestAction.setOnClickListener(this);
        mViewListAction.setOnClickListener(this);

    }

    @Override
    protected void processClick(View v) {

        switch (v.getId()) {
            case R.id.fatigue_test:
                // With Bluetooth off, the user is prompted to enable it. A measurement starts only
                // when Bluetooth is on and checkBleConnected returns true.
                if (!isBluetoothEnable()) {
                    UIHelper.enableByTip(getActivity());
                    mViewListAction.setClickable(true);
                } else {
                    if (!isBluetoothEnable()) {
                        UIHelper.enableByTip(getActivity());
                    } else {
                        if (checkBleConnected()) {
                            startMeasureFatigue();
                        }
                    }

                }


                break;
            case R.id.view_fatigue_list:
                UIHelper.showHealthFatigueList(getContext());
                break;
            default:
                break;
        }

    }


    private void setChatData(List<Fatigue> fatigueList) {

        if (fatigueList == null || fatigueList.size() == 0) {
            mFatigueChartContainer.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);

            return;
        }

        // Reversing a newest-first list makes it oldest first for the x axis. The list passed in
        // is changed in place, and so is the padding below.
        Collections.reverse(fatigueList);

        mFatigueChartContainer.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        ArrayList<Double> yValues = new ArrayList<>();
        ArrayList<String> xLables = new ArrayList<>();
        SimpleDateFormat dfs = new SimpleDateFormat("HH:mm");

        //数据不足时,用空数据自动填充
        int size = fatigueList.size();
        // The loop adds 7 - size empty entries when size is 6 or less: size 4 adds 3, giving 7
        // entries. Only the first 6 are drawn, so with more than 6 records the 6 oldest are shown.
        for (int i = 0; i <= 6 - size; i++) {
            Fatigue fatigue = new Fatigue();
            fatigue.setValue(0);
            fatigue.setTime(0);
            fatigueList.add(fatigue);

        }
        for (int i = 0; i < 6; i++) {

            long time = fatigueList.get(i).getTime();
            // Padded entries have time 0 and get an empty label.
            xLables.add(time == 0 ? "" : dfs.format(time));
            //x轴需要从左往右从早往晚

            int fatigueValue = fatigueList.get(i).getValue();
            Log.i(TAG, "fatigueValue: " + fatigueValue);
            // Values of 0 or less add no point, so yValues can be shorter than xLables. Others are
            // mapped by the thresholds 33 and 66: 10 becomes 16.0, 45 becomes 50.0 and 85 becomes
            // 85.0.
            if (fatigueValue > 0) {
                if (fatigueValue < 33) {
                    yValues.add(16.0);
                } else if (fatigueValue < 66) {
                    yValues.add(50.0);
                } else {
                    yValues.add(85.0);
                }
            }

        }


        if (getContext() != null) {
            LineGraphicView lineView = new LineGraphicView(getContext());
            lineView.setBackgroundResource(R.mipmap.ic_fatigue_chart_background);

            Log.i(TAG, "yValues: " + yValues);
            lineView.setData(yValues, xLables, 100, 0);
            // Each load replaces the previous chart instead of adding another one.
            mFatigueChartContainer.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mFatigueChartContainer.addView(lineView, params);
        }
    }


    private void onStartFatigue() {
        // Readings that arrived before the band confirmed the start are dropped.
        mRealTimeValues.clear();
    }

    private void onStopFatigue() {

    }

    private void onMeasureFatigueIntrrupt() {
        // Does nothing while detached. Otherwise it ends the countdown, restores the idle view,
        // releases power and drops the readings; no stop request is sent from here.
        if (getContext() == null)
            return;
        mCountDown = 30;
        mHandler.removeCallbacks(mCountDownRunnable);
        updateTestView(false);

        WeakUtils.sleepPower(getContext());
        mRealTimeValues.clear();
    }

    private void onFatigueValueAvailable(int fatigueValue) {
        // Zero readings are skipped, so the average covers only nonzero values. If every reading
        // was 0, startSaveOne takes its empty-list branch.
        if (fatigueValue != 0) {
            mRealTimeValues.add(fatigueValue);
        }
    }


    @Override
    public boolean isMeasuring() {
        // True only for countdown values 0..29; the idle value 30 is false.
        return mCountDown >= 0 && mCountDown < 30;
    }

    @Override
    public void onDisconnectBle() {
        // Only a running measurement (countdown 0..29) is cancelled. A disconnect while idle
        // changes nothing.
        if (isMeasuring()) {
            mCountDown = 30;
            showToast(getString(R.string.excption_testing));
            mHandler.removeCallbacks(mCountDownRunnable);
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
            mRealTimeValues.clear();
        }
    }

    /**
     * 保存一条历史数据
     */
    private static class SaveOneTask extends AsyncTask<Void, Void, Void> {
        /**
         * Writes one record off the UI thread, then calls onSaveComplete on the UI thread if the
         * fragment is still reachable.
         */
        private final WeakReference<HealthFatigueFragment> mReference;

        private final FatigueDAL mFatigueDAL;
        private final Fatigue mData;

        public SaveOneTask(HealthFatigueFragment fragment, FatigueDAL dao, Fatigue data) {
            this.mReference = new WeakReference<>(fragment);

            this.mFatigueDAL = dao;
            this.mData = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            mFatigueDAL.insertOrUpdate(mData);
            // The stored value is what later stop requests send and what shareData returns.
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
     * Marks every uploaded record synced, writes them back in one call, then triggers a reload
     * through onUpdateComplete.
     */
    private static class UpdateOneTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HealthFatigueFragment> mReference;

        private final FatigueDAL mFatigueDAL;
        private final List<Fatigue> mData;

        public UpdateOneTask(HealthFatigueFragment fragment, FatigueDAL dao, List<Fatigue> data) {
            this.mReference = new WeakReference<>(fragment);
            this.mFatigueDAL = dao;
            this.mData = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {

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
     * 读取数据库里今天的历史数据
     */
    private static class LoadDataTask extends AsyncTask<Void, Void, List<Fatigue>> {
        private final WeakReference<HealthFatigueFragment> mReference;
        private final FatigueDAL mFatigueDAL;

        public LoadDataTask(HealthFatigueFragment fragment, FatigueDAL dao) {
            this.mReference = new WeakReference<>(fragment);
            this.mFatigueDAL = dao;
        }

        @Override
        protected List<Fatigue> doInBackground(Void... voids) {
            // Builds local midnight of the current day, so the query covers today from
            // 00:00:00.000 up to now.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long start = calendar.getTimeInMillis();
            return mFatigueDAL.query(start, System.currentTimeMillis());
        }

        @Override
        protected void onPostExecute(List<Fatigue> datas) {
            HealthFatigueFragment fragment = mReference.get();
            if (fragment != null) {

                // Sorts newest first: records with times 1000 and 2000 end up with 2000 first.
                Collections.sort(datas, new Comparator<Fatigue>() {
                    @Override
                    public int compare(Fatigue fatigue, Fatigue t1) {
                        // Comparing instead of subtracting avoids the overflow that casting a long
                        // difference to int could cause.
                        return fatigue.getTime() == t1.getTime() ? 0 : (fatigue.getTime() > t1.getTime() ? -1 : 1);
                    }
                });

                fragment.onLoadComplete(datas);
            }
        }
    }
}
