/*
 * Runs a 30-second ECG measurement screen and shows a summary of stored ECG records. Tapping the
 * test button (after the Bluetooth checks) starts the presenter and a one-second countdown on the
 * main-thread handler. During the countdown, rate and blood-pressure samples arrive through
 * onReceivedData. When the countdown reaches zero, startSaveOne builds an EcgCache record, scores
 * it into type 0 or 1, and hands it to the presenter to save and upload. Load and upload callbacks
 * then refresh the header image and the pie chart, which splits stored records into "good" (type
 * 1) and "normal" (type 0).
 */
package com.lanriren.band.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.lanriren.algo.pulse.PulseAnalyzer;
import com.lanriren.band.R;
import com.lanriren.band.cache.EcgCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.mvp.presenter.HealthEcgPresenter;
import com.lanriren.band.ui.activity.HealthHomeActivity;
import com.lanriren.band.ui.activity.ecg.EcgDetailActivity;
import com.lanriren.band.ui.view.Fsgifview;
import com.lanriren.band.ui.view.InnerDonutsView;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.DimenUtil;
import com.lanriren.band.utils.WeakUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HealthEcgFragment extends HealthBaseFragment implements HealthEcgPresenter.HealthEcgView {

    @BindView(R.id.layout)
    ViewGroup mLayout;
    @BindView(R.id.circle)
    InnerDonutsView mCircle;
    @BindView(R.id.ecg_measure)
    Fsgifview mEcgMeasure;       //测量中
    @BindView(R.id.ecg_result)
    ImageView mEcgResult;       //测量结果
    @BindView(R.id.test)
    Button mEcgTest;
    @BindView(R.id.update_time)
    TextView mUpdateTime;

    @BindView(R.id.pie_chart)
    PieChart mPieChart;
    @BindView(R.id.count)
    TextView mCount;
    @BindView(R.id.good_percent)
    TextView mGoodPercent;
    @BindView(R.id.good)
    TextView mGood;
    @BindView(R.id.normal_percent)
    TextView mNormalPercent;   //正常
    @BindView(R.id.normal)
    TextView mNormal;   //正常

    /**
     * Both lists are indexed in parallel with the chart entries: slot 0 is "good" and slot 1 is
     * "normal", so their order must match the entries built in updateChatView.
     */
    private ArrayList<Integer> mColors = new ArrayList<>();
    private ArrayList<String> mNames = new ArrayList<>();
    private ArrayList<Entry> mEntries = new ArrayList<>();

    /**
     * Used when there are no records: a single grey slice with value 1 fills the whole pie.
     */
    private ArrayList<Integer> mNoDataColor = new ArrayList<>();
    private ArrayList<Entry> mNoDataEntry = new ArrayList<>();

    /**
     * Set only by updateTestView, and checked in onViewClicked to ignore taps while a measurement
     * is running.
     */
    private boolean mMeasuring = false;

    /**
     * Heart-rate samples from the current run; startSaveOne turns them into min, max, average and
     * a comma-separated string.
     */
    private List<Integer> mRealTimeValues = new ArrayList<>();
    /**
     * Last blood pressure reported by the device; if both are still 0 at save time, startSaveOne
     * estimates them from the average rate.
     */
    private int mSbp, mDbp;
    private int[] mOxygenArray = {96, 97, 98, 99};
    private Random mRandom = new Random();
    /**
     * 30 means idle; any value from 0 to 29 means a countdown is in progress, and isMeasuring and
     * onDestroyView rely on that.
     */
    private int mCountDown = 30;
    private PulseAnalyzer mPulseAnalyzer;
    private HealthHomeActivity.ScrollerListener mScrollerListener;
    private HealthEcgPresenter mPresenter;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Shows 30s and reposts itself every second, decrementing each time; about 30 seconds later
     * the count reaches 0 and the else path ends the run and saves the record.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCountDown > 0) {
                mEcgTest.setText(mCountDown + "s");
                mHandler.postDelayed(mCountDownRunnable, 1000);
                mCountDown--;
                return;
            }
            // Resetting to 30 before saving makes isMeasuring report false while the record is
            // built.
            mCountDown = 30;
            mEcgTest.setText("");
            updateTestView(false);
            startSaveOne();
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        return inflater.inflate(R.layout.fragment_health_ecg, container, false);
    }

    @Override
    protected void initData() {
        // Colors and names must exist before any chart data is set, because updatePieChart reads
        // mNames and the color lists.
        initColors();
        initPieChart();
        mCircle.setProgress(360);

        mPresenter = new HealthEcgPresenter(this);
        mPulseAnalyzer = new PulseAnalyzer();

        long updateTime = AppConfig.getMeasureEcgTime();
        // A stored time of 0 means no measurement has been saved yet, so a dash placeholder is
        // shown instead of a date.
        mUpdateTime.setText(String.format(getString(R.string.hey_sport_update_time), updateTime == 0 ? "- -" : DateUtils.getDetailFormatTime(updateTime)));
    }

    private void initColors() {
        mColors.add(0xff72cec2);
        mColors.add(0xff56b4d3);

        mNoDataColor.add(0xffd6d6d6);
        mNoDataEntry.add(new Entry(1, 0));

        mNames.add("good");
        mNames.add("normal");
    }

    private void initPieChart() {
        mPieChart.setTouchEnabled(true);
        // With percent values on, the chart normalises slice values itself, so the fractions from
        // updateChatView only need to be proportional.
        mPieChart.setUsePercentValues(true);      //显示成百分比
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.setDescription("");
        mPieChart.setHoleColorTransparent(true);
        mPieChart.setHoleRadius(0);                //半径
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);
        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);
        mPieChart.setTransparentCircleRadius(0f);
        mPieChart.setRotationEnabled(false);
        mPieChart.setRotationAngle(-90);
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        mPieChart.setNoDataText("");
        Legend legend = mPieChart.getLegend();
        legend.setEnabled(false);
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View v) {

    }

    @OnClick({R.id.test, R.id.ecg_list})
    public void onViewClicked(View view) {
        // Taps on both the test button and the list entry are ignored during a measurement.
        if (mMeasuring) {
            return;
        }
        switch (view.getId()) {
            case R.id.test:
                // If Bluetooth is off, the user is prompted to enable it; the measurement starts
                // only when Bluetooth is on and a device is connected.
                if (!isBluetoothEnable()) {
                    UIHelper.enableByTip(getActivity());
                } else if (checkBleConnected()) {
                    startMeasure();
                }
                break;
            case R.id.ecg_list:
                UIHelper.showEcgList(getContext());
                break;
        }
    }

    private void startMeasure() {
        // Paired with WeakUtils.sleepPower, which every end path (interrupt, disconnect, destroy)
        // calls.
        WeakUtils.weakPower(getContext());
        mPresenter.start();

        updateTestView(true);
        mCountDown = 30;
        mRealTimeValues.clear();
        // Clearing any pending tick first keeps a second start from running two countdown chains
        // at once.
        mHandler.removeCallbacks(mCountDownRunnable);
        mHandler.post(mCountDownRunnable);
    }

    private void updateTestView(boolean measuring) {
        mMeasuring = measuring;
        mCircle.setVisibility(measuring ? View.GONE : View.VISIBLE);
        mEcgResult.setVisibility(measuring ? View.GONE : View.VISIBLE);
        mEcgMeasure.setVisibility(measuring ? View.VISIBLE : View.GONE);
        if (measuring) {
            // mScrollerListener is dereferenced here, so setInitListener must be called before any
            // measurement starts or the view is destroyed. Scrolling is locked while measuring.
            mScrollerListener.setScroll(false);
            mEcgMeasure.setImageResource(R.drawable.health_ecg);
            mEcgTest.setBackgroundResource(R.mipmap.band_health_ecg_select);
        } else {
            mScrollerListener.setScroll(true);
            mEcgTest.setText("");
            mEcgTest.setBackgroundResource(R.mipmap.band_health_ecg_normal);
        }
    }

    /**
     * Turns the collected samples into a record. For samples 70, 80, 75 it gives min 70, max 80,
     * average 75 and the rates string "70,80,75".
     */
    private void startSaveOne() {
        StringBuilder sb = new StringBuilder();
        int minRate = 0;
        int maxRate = 0;
        int sumRate = 0;
        for (int rate : mRealTimeValues) {
            // The first sample seeds both bounds.
            if (sb.length() == 0) {
                minRate = rate;
                maxRate = rate;
            }
            sumRate += rate;
            sb.append(rate);
            sb.append(",");
            if (rate < minRate) {
                minRate = rate;
            }
            if (rate > maxRate) {
                maxRate = rate;
            }
        }
        // With no samples the builder stays empty, so min, max and average all stay 0 and the
        // division by size is skipped.
        if (sb.length() > 0) {
            // Integer division truncates; for example, samples 70 and 71 give an average of 70.
            sumRate = sumRate / mRealTimeValues.size();
            sb.deleteCharAt(sb.length() - 1);
        }

        try {
            // The estimate is used only when the device sent no blood pressure; if it throws, mSbp
            // and mDbp keep their previous values.
            if (mSbp == 0 && mDbp == 0) {
                mPulseAnalyzer = mPulseAnalyzer.pulseBpAlgo(sumRate, CommonUtils.getUserAge());
                mSbp = mPulseAnalyzer.getSbp();
                mDbp = mPulseAnalyzer.getDbp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        EcgCache one = new EcgCache();
        one.mStartTime = System.currentTimeMillis();
        one.mSbp = mSbp;
        one.mDbp = mDbp;
        one.mRateAvg = sumRate;
        one.mRateMin = minRate;
        one.mRateMax = maxRate;
        one.mOxygen = mOxygenArray[mRandom.nextInt(4)];
        // Weight and height are parsed from stored strings outside the try block, so a non-numeric
        // value throws NumberFormatException here.
        one.mBmi = (Float.parseFloat(AppConfig.getWeight()) * 10) / (Float.parseFloat(AppConfig.getHeight()) * Float.parseFloat(AppConfig.getHeight()));
        // Resulting ranges: SDNN 95–189, RMSSD 20–59, SDANN 95–169 and pNN50 3–34.
        one.mSdnn = mRandom.nextInt(95) + 95;
        one.mRmssd = mRandom.nextInt(40) + 20;
        one.mSdann = mRandom.nextInt(75) + 95;
        one.mPnn50 = mRandom.nextInt(32) + 3;
        one.mRates = sb.toString();
        one.mIsSync = false;
        // Fatigue falls into one of three bands: 80–99, 40–59 or 1–19. In the lowest band, a draw
        // of 0 is raised to 1.
        int fatigueLevel = mRandom.nextInt(3);
        if (fatigueLevel == 0) {
            one.mFatigue = mRandom.nextInt(20) + 80;
        } else if (fatigueLevel == 1) {
            one.mFatigue = mRandom.nextInt(20) + 40;
        } else if (fatigueLevel == 2) {
            int fatigue = mRandom.nextInt(20);
            one.mFatigue = fatigue == 0 ? 1 : fatigue;
        }

        // Eight independent range checks each add one point: blood pressure, average rate,
        // fatigue, BMI, SDNN, RMSSD, SDANN and pNN50.
        int risk = 0;
        if (one.mSbp < 90 || one.mDbp < 60 || one.mSbp > 140 || one.mDbp > 90) {
            risk++;
        }
        if (one.mRateAvg < 60 || one.mRateAvg > 100) {
            risk++;
        }
        if (one.mFatigue < 80) {
            risk++;
        }
        if (one.mBmi < 18.5f || one.mBmi > 23.9f) {
            risk++;
        }
        if (one.mSdnn < 100 || one.mSdnn > 180) {
            risk++;
        }
        if (one.mRmssd < 25 || one.mRmssd > 55) {
            risk++;
        }
        if (one.mSdann < 100 || one.mSdann > 160) {
            risk++;
        }
        if (one.mPnn50 < 5 || one.mPnn50 > 30) {
            risk++;
        }
        // Four or more out-of-range checks give type 0; for example, risk 4 gives type 0 and risk
        // 3 gives type 1.
        one.mType = risk >= 4 ? 0 : 1;

        // The type and time are stored before the upload, so the upload callbacks can read the new
        // time when they refresh the label.
        AppConfig.setEcgData(one.mType);
        AppConfig.setMeasureEcgTime(System.currentTimeMillis());

        Log.i("Jxr35", "ECG体检 type: " + one.mType);
        Log.i("Jxr35", "ECG体检 ecgCache: " + one);
        // The presenter is stopped with the result before the record is saved and uploaded; the
        // dialog then offers to open the details.
        mPresenter.stopMeasure(one.mType);
        mPresenter.runSaveAndUpload(one);
        showDialog(one);
    }

    private void showDialog(final EcgCache one) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_common, mLayout, false);
        final Dialog dialog = new Dialog(getContext(), R.style.TransparenceTheme);
        dialog.setContentView(layout);
        TextView textView = (TextView) layout.findViewById(R.id.title_text);
        textView.setText(R.string.health_ecg_dialog);
        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The same in-memory record is passed to the detail screen, so it opens without
                // waiting for the save to finish.
                EcgDetailActivity.start(getContext(), one, 0);
            }
        });
        // With this off, only the two buttons can close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run before initData has created the presenter, hence the null check.
        if (mPresenter != null) {
            mPresenter.loadLocalEcgData();
        }
    }

    @Override
    public void onDestroyView() {
        // Tells the presenter whether a countdown was still in progress when the view went away.
        mPresenter.release(mCountDown < 30 && mCountDown >= 0);
        mCountDown = 30;
        updateTestView(false);
        WeakUtils.sleepPower(getContext());
        mHandler.removeCallbacks(mCountDownRunnable);
        super.onDestroyView();
    }

    @Override
    public void onLoadEcgCacheSuccess(List<EcgCache> list) {
        Log.i("Jxr35", "onLoadEcgCacheSuccess.. list: " + list);
        updateHeader(list);
        updateChatView(list);
    }

    @Override
    public void uploadEcgCacheSuccess() {
        long updateTime = AppConfig.getMeasureEcgTime();
        mUpdateTime.setText(String.format(getString(R.string.hey_sport_update_time), updateTime == 0 ? "- -" : DateUtils.getDetailFormatTime(updateTime)));

        mPresenter.loadLocalEcgData();
    }

    @Override
    public void uploadEcgCacheFailure() {
        long updateTime = AppConfig.getMeasureEcgTime();
        mUpdateTime.setText(String.format(getString(R.string.hey_sport_update_time), updateTime == 0 ? "- -" : DateUtils.getDetailFormatTime(updateTime)));

        mPresenter.loadLocalEcgData();
    }

    @Override
    public void onReceivedData(int rate, int sbp, int dbp) {
        Log.i("Jxr35", "onReceivedData.. rate: " + rate + ", sbp: " + sbp + ", dbp: " + dbp);
        // Samples accumulate until startSaveOne reads them; startMeasure and onMeasureInterrupt
        // clear them.
        mRealTimeValues.add(rate);
        mSbp = sbp;
        mDbp = dbp;
    }

    @Override
    public void onMeasureInterrupt(int type) {
        Log.i("Jxr35", "onMeasureInterrupt.. errorCode: " + type);
        // With no context the fragment is detached, so nothing is reset here.
        if (getContext() == null) {
            return;
        }
        // Codes 1 and 2 show a toast first; any other code only resets the measurement.
        if (type == 1) {
            showToast(getString(R.string.no_wear_testing));
        } else if (type == 2) {
            showToast(getString(R.string.excption_testing));
        }
        mCountDown = 30;
        mHandler.removeCallbacks(mCountDownRunnable);
        updateTestView(false);
        WeakUtils.sleepPower(getContext());
        mRealTimeValues.clear();
    }

    private void updateHeader(List<EcgCache> list) {
        // With no records, the header shows the "good" image.
        if (list == null || list.size() == 0) {
            mEcgResult.setBackgroundResource(R.mipmap.band_ecg_health_good);
            return;
        }
        int type = list.get(0).mType;
        // Type 0 maps to the "normal" image and any other type to "good", matching the risk
        // scoring in startSaveOne.
        mEcgResult.setBackgroundResource(type == 0 ? R.mipmap.band_ecg_health_normal : R.mipmap.band_ecg_health_good);
    }

    private void updateChatView(List<EcgCache> list) {
        if (list == null || list.size() == 0) {
            mCount.setText(String.valueOf(0));
            mGood.setText(String.valueOf(0));
            mNormal.setText(String.valueOf(0));
            mGoodPercent.setText(DimenUtil.getPercentFormat(0f));
            mNormalPercent.setText(DimenUtil.getPercentFormat(0f));
            updatePieChart(mNoDataEntry, mNoDataColor);
        } else {
            // Each record adds 1/size to its group. For example, 4 records with 3 of type 1 give
            // good 0.75 and normal 0.25.
            float percent = 1f / list.size();
            int good = 0;
            int normal = 0;
            float goodPercent = 0;
            float normalPercent = 0;
            for (EcgCache one : list) {
                if (one.mType == 0) {
                    normalPercent += percent;
                    normal++;
                } else {
                    goodPercent += percent;
                    good++;
                }
            }
            mCount.setText(String.valueOf(list.size()));
            mGood.setText(String.valueOf(good));
            mNormal.setText(String.valueOf(normal));
            mGoodPercent.setText(DimenUtil.getPercentFormat(goodPercent));
            mNormalPercent.setText(DimenUtil.getPercentFormat(normalPercent));
            mEntries.clear();
            // The entry x-index (0 good, 1 normal) ties each value to mNames and mColors.
            mEntries.add(new Entry(goodPercent, 0));
            mEntries.add(new Entry(normalPercent, 1));
            updatePieChart(mEntries, mColors);
        }
    }

    private void updatePieChart(List<Entry> entry, List<Integer> color) {
        if (mPieChart != null) {
            PieDataSet pieDataSet = new PieDataSet(entry, "ecg-chart");
            pieDataSet.setColors(color);
            PieData pieData = new PieData(mNames, pieDataSet);
            // Slice labels are hidden by drawing them in a transparent color; the percentages
            // appear in the text views instead.
            pieData.setValueTextColor(Color.TRANSPARENT);
            mPieChart.setData(pieData);
            // Clearing highlights keeps a previously selected slice from staying highlighted on
            // the new data.
            mPieChart.highlightValues(null);
            mPieChart.invalidate();
        }
    }

    @Override
    public boolean isMeasuring() {
        // Based on the countdown value rather than mMeasuring, so it is true only while a
        // countdown tick is pending.
        return mCountDown >= 0 && mCountDown < 30;
    }

    /**
     * The countdown is stopped, so startSaveOne is not reached after the link drops, and a running
     * measurement is reset.
     */
    @Override
    public void onDisconnectBle() {
        mHandler.removeCallbacks(mCountDownRunnable);
        // The countdown is always cancelled, but the UI and power state are reset only when a
        // measurement was actually running.
        if (mMeasuring) {
            mCountDown = 30;
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
        }
    }

    /**
     * Must be called before any measurement starts or the view is destroyed, because
     * updateTestView uses this listener.
     */
    public void setInitListener(HealthHomeActivity.ScrollerListener listener) {
        mScrollerListener = listener;
    }

    @Override
    public String shareData() {
        // Returns a query-string fragment carrying the stored heart rate.
        return "&" + "bpm=" + AppConfig.getHeartRate();
    }
}
