/*
 * Shows one friend's health data for a chosen day: an ECG result pie, heart-rate and blood-oxygen
 * bar charts, a 24-hour blood-pressure line chart and a fatigue line graph. A horizontal date
 * strip picks the day. Each selection runs updateView, which fires five asynchronous OkHttp
 * requests for that date and the friend's id. Each successful reply is parsed from a JSON array on
 * the UI thread and drawn into its own section. A batch number and a finished counter tie replies
 * to the latest selection and decide when the loading dialog closes. The friend arrives as an
 * intent extra set by showFriendHealth.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.github.mikephil3.charting.charts.LineChart;
import com.github.mikephil3.charting.components.AxisBase;
import com.github.mikephil3.charting.components.YAxis;
import com.github.mikephil3.charting.data.LineData;
import com.github.mikephil3.charting.data.LineDataSet;
import com.github.mikephil3.charting.formatter.IAxisValueFormatter;
import com.lanriren.band.R;
import com.lanriren.band.cache.EcgCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.BloodOxygen;
import com.lanriren.band.db.bean.BloodPressure;
import com.lanriren.band.db.bean.Fatigue;
import com.lanriren.band.db.bean.Friend;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.event.DeleteFriendEvent;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.adapter.DateAdapter;
import com.lanriren.band.ui.view.LineGraphicView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.DimenUtil;
import com.lanriren.band.utils.LogUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initData reads mDateAdapter and mPieChart, both of which are created or bound in initUI.
 */
public class FriendHealthInfoActivity extends HomeBaseActivity {

    /**
     * Intent extra key under which showFriendHealth stores the Friend and initUI reads it back.
     */
    private static final String FRIEND_ENTITY = "friend_entity";

    private DateAdapter mDateAdapter;

    private RecyclerView mScrollView;

    private TitleBar mTitleBar;

    /**
     * Day labels for the date strip; a cell's position in this list is what the scroll listener
     * turns into a request date.
     */
    private List<Map<String, Object>> mDayList;

    private TextView mAverageRate;
    private TextView mHighestRate;
    private TextView mLowestRate;
    private TextView mRateEmpty;

    private BarChart mRateChart;


    private TextView mAveragePressure;

    private LineChart mPressureChart;

    private TextView mAverageOxygen;
    private TextView mHighestOxygen;
    private TextView mLowestOxygen;
    private TextView mOxygenEmpty;
    private BarChart mOxygenChart;


    private TextView mFatigueEmpty;
    private ViewGroup mFatigueChartContainer;


    private Friend mFriend;

    /**
     * Index 0 colours the "good" slice and index 1 the "normal" slice, matching the order of
     * mNames and of the entries built in updateEcgChart.
     */
    private ArrayList<Integer> mColors = new ArrayList<>();
    private ArrayList<String> mNames = new ArrayList<>();
    private ArrayList<Entry> mEntries = new ArrayList<>();

    /**
     * Single grey colour and a single entry of value 1, so the pie draws as one full grey circle
     * when there are no ECG records.
     */
    private ArrayList<Integer> mNoDataColor = new ArrayList<>();
    private ArrayList<Entry> mNoDataEntry = new ArrayList<>();

    //时间总数
    private int mDayTotal = DateUtils.getTotalDay();
    /**
     * One fifth of the screen width, so five date cells fill the strip; the scroll listener also
     * uses half of this to decide which cell to snap to.
     */
    private int mSingleDateWidth;

    @BindView(R.id.good_percent)
    TextView mGoodPercent;

    @BindView(R.id.normal_percent)
    TextView mNormalPercent;

    @BindView(R.id.count)
    TextView mCount;

    @BindView(R.id.good)
    TextView mGood;

    @BindView(R.id.normal)
    TextView mNormal;

    @BindView(R.id.pie_chart)
    PieChart mPieChart;

    /**
     * Reset to zero by updateView at the start of each batch and counted up by tryDismissDialog.
     */
    private AtomicInteger mFinishedCount = new AtomicInteger(0);
    // Numbers each batch of five; replies from an earlier batch are neither counted nor shown.
    private int mBatch = 0;


    /**
     * Set by updatePressureHeader and then read by updatePressureChartView to fill hours that have
     * no readings, so the header must be computed first.
     */
    private int mAverageSbp = 0;
    private int mAverageDbp = 0;


    /**
     * The only shown way the Friend extra is supplied; initUI reads it without a null check.
     */
    public static void showFriendHealth(Context context, Friend friend) {
        Intent intent = new Intent(context, FriendHealthInfoActivity.class);
        intent.putExtra(FRIEND_ENTITY, friend);
        context.startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_friend_health);
        ButterKnife.bind(this);

        mScrollView = (RecyclerView) findViewById(R.id.date_scroller);
        // Integer division, so a 1080-pixel-wide screen gives cells 216 pixels wide.
        mSingleDateWidth = getResources().getDisplayMetrics().widthPixels / 5;
        mDateAdapter = new DateAdapter(this, mSingleDateWidth);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mScrollView.setLayoutManager(layoutManager);
        mScrollView.setAdapter(mDateAdapter);

        mTitleBar = (TitleBar)findViewById(R.id.title_bar);

        mAverageRate = (TextView)findViewById(R.id.average_rate);
        mHighestRate = (TextView)findViewById(R.id.highest_rate);
        mLowestRate = (TextView)findViewById(R.id.lowest_rate);
        mRateEmpty = (TextView)findViewById(R.id.rate_empty);

        mRateChart = (BarChart)findViewById(R.id.rate_chart);


        mAveragePressure = (TextView)findViewById(R.id.average_pressure);
        mPressureChart = (LineChart)findViewById(R.id.pressure_chart);


        mAverageOxygen = (TextView)findViewById(R.id.average_oxygen);
        mHighestOxygen = (TextView)findViewById(R.id.highest_oxygen);
        mLowestOxygen = (TextView)findViewById(R.id.lowest_oxygen);
        mOxygenEmpty = (TextView)findViewById(R.id.oxygen_empty);
        mOxygenChart = (BarChart)findViewById(R.id.oxygen_chart);


        mFatigueEmpty = (TextView)findViewById(R.id.fatigue_empty);
        mFatigueChartContainer = (ViewGroup)findViewById(R.id.fatigue_chart_container);


        // The title falls back to a fixed app name when the friend has no name.
        mFriend = (Friend) getIntent().getSerializableExtra(FRIEND_ENTITY);
        if (!TextUtils.isEmpty(mFriend.getName())) {
            mTitleBar.setTitleText(mFriend.getName());
        } else {
            mTitleBar.setTitleText("HeroBand");
        }

        View ecgLayout = findViewById(R.id.ecg_layout);
        View ecgDivider = findViewById(R.id.ecg_divider);
        // The ECG section and its divider are shown only when AppConfig reports a Simplified
        // Chinese setting, and are hidden otherwise.
        if (AppConfig.isSimpleChinese(this)) {
            ecgLayout.setVisibility(View.VISIBLE);
            ecgDivider.setVisibility(View.VISIBLE);
        }
        else {
            ecgLayout.setVisibility(View.GONE);
            ecgDivider.setVisibility(View.GONE);
        }

    }

    @Override
    public void initData() {

        // mDayTotal entries are produced, so valid strip positions run from 0 to mDayTotal - 1.
        mDayList = DateUtils.getDayLabelList(this,mDayTotal);
        mDateAdapter.setData(mDayList);

        initColors();
        initPieChart();

        // Starts at position mDayTotal - 2 with an offset of -3, which updateView turns into
        // getDaysAgoDate(0).
        final int scrollTo = mDayTotal - 2;
        updateScrollView(scrollTo, -3);

    }


    /**
     * Fills the shared colour, name and no-data lists once; a second call would append duplicates.
     */
    private void initColors() {
        mColors.add(0xFF72CEC2);
        mColors.add(0xFF56B4D3);

        mNoDataColor.add(0xFFD6D6D6);
        mNoDataEntry.add(new Entry(1, 0));

        mNames.add("good");
        mNames.add("normal");
    }

    /**
     * Hole radius and transparent-circle radius are both 0, so the pie draws as a solid disc;
     * values are shown as percentages, and the legend and value text are hidden elsewhere.
     */
    private void initPieChart() {
        mPieChart.setTouchEnabled(true);

        mPieChart.setUsePercentValues(true);

        mPieChart.setDragDecelerationFrictionCoef(0.95f);

        mPieChart.setDescription("");

        mPieChart.setHoleColorTransparent(true);
        mPieChart.setHoleRadius(0);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(0xFFFFFFFF);

        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);

        mPieChart.setTransparentCircleRadius(0);

        mPieChart.setRotationEnabled(false);
        mPieChart.setRotationAngle(-90f);

        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        mPieChart.setNoDataText("");
        mPieChart.getLegend().setEnabled(false);
    }

    /**
     * Loads data for the offset right away, but defers the strip scroll.
     */
    private void updateScrollView(final int position, final int daysOffset) {
        updateView(daysOffset);
        // Posting queues the scroll behind any layout the RecyclerView still has pending, so it
        // lands on the laid-out cells.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                moveToPosition(mScrollView, position);
            }
        });
    }


    /**
     * Adds 3 to the offset to get the date argument. For example, the scroll listener passes
     * firstPosition - mDayTotal, so with mDayTotal 30 and firstPosition 25 the call is
     * getDaysAgoDate(-2).
     */
    private void updateView(int daysOffset) {
        String daysAgoDate = DateUtils.getDaysAgoDate(daysOffset + 3);
        // Uses the same monitor as tryDismissDialog, so a late reply from the old batch cannot be
        // counted between the batch switch and the counter reset.
        synchronized (this) {
            mBatch++;
            mFinishedCount.set(0);
        }
        showMyDialog();
        loadFriendEcgData(daysAgoDate);
        syncFriendRate(daysAgoDate);
        syncFriendOxygen(daysAgoDate);
        syncFriendPressure(daysAgoDate);
        syncFriendFatigue(daysAgoDate);
    }

    // dismisses the dialog once all five requests of updateView have finished
    private synchronized void tryDismissDialog(int batch) {
        // Every one of the five callbacks in updateView calls this exactly once, on success or
        // failure, so the loading dialog closes only after the fifth reply of the latest batch.
        // The callbacks run outside the main thread, so the counter is atomic.
        if (batch == mBatch && mFinishedCount.incrementAndGet() >= 5) {
            dismissMyDialog();
            mFinishedCount.getAndSet(0);
        }
    }

    private void loadFriendEcgData(String date) {
        // Takes the batch number at request time; both the dismiss count and the UI update compare
        // against it later.
        final int batch = mBatch;
        OkHttpUtils.loadFriendEcgData(date, mFriend.getId(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Failures count toward the five replies as well; otherwise the dialog would never
                // close when a request fails.
                tryDismissDialog(batch);
                Log.i("EcgSync", "同步朋友ECG失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                tryDismissDialog(batch);
                int code = response.code();
                // The body is read on the network thread even for non-200 codes, and is only drawn
                // for 200.
                final String body = response.body().string();
                if (code != 200) {
                    Log.i("EcgSync", "同步朋友ECG失败 code = " + code);
                }
                else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checks again on the UI thread, because a new day may have been
                            // selected between the reply arriving and this runnable running.
                            if (batch == mBatch) updateEcgView(body);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds one EcgCache per array item. Missing numeric fields become 0, and missing "rates"
     * becomes an empty string.
     */
    private void updateEcgView(String body) {
        List<EcgCache> ecgCaches = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(body);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                EcgCache ecgCache = new EcgCache();
                ecgCache.mStartTime = item.optLong("start-time");
                ecgCache.mSbp = item.optInt("sbp", 0);
                ecgCache.mDbp = item.optInt("dbp", 0);
                ecgCache.mRateAvg = item.optInt("rate-avg", 0);
                ecgCache.mRateMin = item.optInt("rate-min", 0);
                ecgCache.mRateMax = item.optInt("rate-max", 0);
                ecgCache.mRates = item.optString("rates", "");
                ecgCache.mIsSync = true;
                //解析HRV数据
                JSONObject hrvJson = item.optJSONObject("hrv");
                // A record without an "hrv" object is read from an empty object, so type and all
                // HRV figures become 0, and the record counts as "normal".
                if (hrvJson == null) {
                    hrvJson = new JSONObject();
                }
                ecgCache.mType = hrvJson.optInt("type", 0);
                ecgCache.mSdnn = hrvJson.optInt("sdnn", 0);
                ecgCache.mRmssd = hrvJson.optInt("rmssd", 0);
                ecgCache.mSdann = hrvJson.optInt("sdann", 0);
                ecgCache.mPnn50 = hrvJson.optInt("pnn50", 0);

                ecgCaches.add(ecgCache);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateEcgChart(ecgCaches);
    }


    /**
     * Splits records by HRV type into the two pie slices and the count and percentage labels.
     */
    private void updateEcgChart(List<EcgCache> ecgData) {
        if (ecgData == null || ecgData.size() == 0) {
            mCount.setText(String.valueOf(0));
            mGood.setText(String.valueOf(0));
            mNormal.setText(String.valueOf(0));
            mGoodPercent.setText(DimenUtil.getPercentFormat(0f));
            mNormalPercent.setText(DimenUtil.getPercentFormat(0f));
            updatePieChart(mNoDataEntry, mNoDataColor);
            return;
        }

        // Each record adds one share of the total. For example, 4 records with 3 of non-zero type
        // give good = 0.75 and normal = 0.25.
        float unit = 1f / ecgData.size();
        float goodPercent = 0;
        float normalPercent = 0;
        int goodCount = 0;
        int normalCount = 0;
        for (EcgCache cache : ecgData) {
            // Type 0 counts as "normal"; any other value counts as "good".
            if (cache.mType == 0) {
                normalPercent += unit;
                normalCount ++;
            }
            else {
                goodPercent += unit;
                goodCount ++;
            }
        }

        mCount.setText(String.valueOf(ecgData.size()));
        mGood.setText(String.valueOf(goodCount));
        mNormal.setText(String.valueOf(normalCount));
        mGoodPercent.setText(DimenUtil.getPercentFormat(goodPercent));
        mNormalPercent.setText(DimenUtil.getPercentFormat(normalPercent));

        // Reuses the field list. Entry x-index 0 is the good share and x-index 1 is the normal
        // share, in the order of mNames.
        mEntries.clear();
        mEntries.add(new Entry(goodPercent, 0));
        mEntries.add(new Entry(normalPercent, 1));

        updatePieChart(mEntries, mColors);

    }


    /**
     * Replaces the whole pie data on each call and clears any highlight left from the previous
     * data.
     */
    private void updatePieChart(List<Entry> data, List<Integer> colors) {
        if (mPieChart != null) {
            PieDataSet set = new PieDataSet(data, "ecg-chart");
            set.setColors(colors);
            PieData pieData = new PieData(mNames, set);
            // Slice values are drawn in a transparent colour, so only the slice sizes and the
            // separate text views show the numbers.
            pieData.setValueTextColor(Color.TRANSPARENT);
            mPieChart.setData(pieData);
            mPieChart.highlightValues(null);
            mPieChart.invalidate();
        }
    }

    private void syncFriendRate(String date) {
        final int batch = mBatch;
        OkHttpUtils.syncFriendRateData(date, mFriend.getId(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                tryDismissDialog(batch);
                LogUtil.log("同步朋友心率失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                tryDismissDialog(batch);
                int code = response.code();
                final String body = response.body().string();
                if (code != 200) {
                    LogUtil.log("同步朋友心率失败 code = " + code);
                }
                else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (batch == mBatch) updateRateView(body);
                        }
                    });
                }
            }
        });
    }


    /**
     * Reads time and value pairs; a missing "value" becomes 0, and zeros are then ignored by the
     * header and hidden on the chart.
     */
    private void updateRateView(String body) {
        List<HeartRate> rateList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(body);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                if(item==null){
                    break;
                }
                HeartRate heartRate = new HeartRate();
                heartRate.setTime(item.optLong("time"));
                heartRate.setValue(item.optInt("value"));
                rateList.add(heartRate);
            }
        } catch (JSONException e) {
        }
        // After reversing, the first six of the reversed list are the last six items of the
        // response.
        Collections.reverse(rateList);
        rateList = rateList.size() > 6 ? rateList.subList(0, 6) : rateList;

        updateRateChart(rateList);
        updateRateHeader(rateList);
    }

    /**
     * Ignores zero values when counting, and for the lowest value. For example, values 70, 0 and
     * 80 give average 75, highest 80 and lowest 70.
     */
    private void updateRateHeader(List<HeartRate> rateList) {
        int average = 0;
        int highest = 0;
        int lowest = 0;
        int countNum=0;
        int dataSum=0;
        if ( rateList != null) {
            for(HeartRate heartRate:rateList){
                if(heartRate.getValue()>0){
                    countNum++;
                }
                dataSum+=heartRate.getValue();
                if (highest<heartRate.getValue()) {
                    highest = heartRate.getValue();
                }
                // A lowest of 0 means nothing has been seen yet, so the first positive value takes
                // its place.
                if ((lowest==0 || lowest>heartRate.getValue())&&heartRate.getValue()>0) {
                    lowest = heartRate.getValue();
                }
            }
        }

        // Integer division truncates; with no positive values, every figure shows 0.
        if(countNum>0){
            average = dataSum/countNum;
        }

        mAverageRate.setText(average + "");
        mHighestRate.setText(highest + "");
        mLowestRate.setText(lowest + "");
    }


    /**
     * Also runs before updateRateHeader on the same list, so the zero padding added for the chart
     * is present in that list too. Zeros change none of the header figures.
     */
    private void updateRateChart(List<HeartRate> rateList) {
        initRateChartView();
        setRateChatData(rateList);
    }

    /**
     * The whole axis setup, including the animation, is reapplied on every update, so each new day
     * animates again.
     */
    private void initRateChartView() {
        XAxis xAxis = mRateChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(getResources().getColor(R.color.bt_text_color));
        xAxis.setLabelsToSkip(0);
        xAxis.setAxisLineWidth(1f);
        xAxis.setGridColor(getResources().getColor(R.color.bt_text_color));
        xAxis.mLabelWidth = 10;

        mRateChart.setDragEnabled(false);
        mRateChart.setScaleEnabled(false);

        mRateChart.getAxisRight().setEnabled(false);

        mRateChart.getAxisLeft().setEnabled(false);

        mRateChart.getLegend().setEnabled(false);

        mRateChart.animateXY(1000, 1000);
        mRateChart.setDescription("");
    }

    /**
     * An empty list hides the chart and shows the empty text instead.
     */
    private void setRateChatData(List<HeartRate> rateList) {
        if (rateList == null || rateList.size() == 0) {
            mRateChart.setVisibility(View.GONE);
            mRateEmpty.setVisibility(View.VISIBLE);
            return;
        }
        // Reverses the six kept items again, which restores the response order, so bars run left
        // to right in the order the server sent them.
        Collections.reverse(rateList);
        mRateChart.setVisibility(View.VISIBLE);
        mRateEmpty.setVisibility(View.GONE);
        int num=rateList.size();
        ArrayList<BarEntry> rateValues = new ArrayList<BarEntry>();
        ArrayList<String> xValues = new ArrayList<String>();

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        // Appends 7 - num zero entries. For example, 4 readings get 3 padding entries, leaving 7,
        // of which the next loop reads the first six.
        for(int n=0;n<=6-num;n++){
            HeartRate heartRate = new HeartRate();
            heartRate.setValue(0);
            heartRate.setTime(0);
            rateList.add(heartRate);
        }

        // Exactly six bars are drawn. Padding entries have time 0, so their x label is empty, and
        // the long time is formatted as epoch milliseconds in "HH:mm".
        for (int i = 0; i <= 5; i++) {
            long time = rateList.get(i).getTime();
            String x = time == 0 ? "" : sdf.format(time);
            xValues.add(x);
            int y = rateList.get(i).getValue();
            rateValues.add(new BarEntry(y, i));
        }

        BarDataSet rateDataSet = new BarDataSet(rateValues, "");

        rateDataSet.setColor(getResources().getColor(R.color.rate_chart_color));
        rateDataSet.setDrawValues(true);
        rateDataSet.setValueTextSize(12f);
        rateDataSet.setBarSpacePercent(60f);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(rateDataSet);

        BarData rateData = new BarData(xValues, dataSets);

        // Hides the value label on zero-height padding bars and shows the others as truncated
        // integers.
        rateData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return value == 0 ? "" : (int)value + "";
            }
        });

        mRateChart.setData(rateData);
        mRateChart.invalidate();
    }

    private void syncFriendOxygen(String date) {
        final int batch = mBatch;
        OkHttpUtils.syncFriendOxygenData(date, mFriend.getId(), new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                tryDismissDialog(batch);
                LogUtil.log("同步朋友血氧失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                tryDismissDialog(batch);
                int code = response.code();
                final String body = response.body().string();
                if (code != 200) {
                    LogUtil.log("同步朋友血氧失败 code = " + code);
                }
                else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (batch == mBatch) updateOxygenView(body);
                        }
                    });
                }
            }
        });
    }

    /**
     * Values are parsed as doubles and stored as floats, so oxygen readings keep their fraction
     * until display.
     */
    private void updateOxygenView(String body) {
        List<BloodOxygen> oxygenList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(body);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                if(item==null){
                    break;
                }
                BloodOxygen bloodOxygen = new BloodOxygen();
                bloodOxygen.setTime(item.optLong("time"));
                bloodOxygen.setValue((float) item.optDouble("value"));
                oxygenList.add(bloodOxygen);
            }
        } catch (JSONException e) {
        }
        Collections.reverse(oxygenList);
        oxygenList = oxygenList.size() > 6 ? oxygenList.subList(0, 6) : oxygenList;

        updateOxygenChart(oxygenList);
        updateOxygenHeader(oxygenList);
    }

    private void updateOxygenChart(List<BloodOxygen> oxygenList) {
        initOxygenChartView();
        setOxygenChatData(oxygenList);
    }

    private void initOxygenChartView() {
        XAxis xAxis = mOxygenChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(getResources().getColor(R.color.bt_text_color));
        xAxis.setLabelsToSkip(0);
        xAxis.setAxisLineWidth(1f);
        xAxis.setGridColor(getResources().getColor(R.color.bt_text_color));
        xAxis.mLabelWidth = 10;

        mOxygenChart.setDragEnabled(false);
        mOxygenChart.setScaleEnabled(false);

        mOxygenChart.getAxisRight().setEnabled(false);

        mOxygenChart.getAxisLeft().setEnabled(false);

        mOxygenChart.getLegend().setEnabled(false);

        mOxygenChart.animateXY(1000, 1000);
        mOxygenChart.setDescription("");
    }

    private void setOxygenChatData(List<BloodOxygen> oxygenList) {
        if (oxygenList == null || oxygenList.size() == 0) {
            mOxygenChart.setVisibility(View.GONE);
            mOxygenEmpty.setVisibility(View.VISIBLE);
            return;
        }
        Collections.reverse(oxygenList);
        mOxygenChart.setVisibility(View.VISIBLE);
        mOxygenEmpty.setVisibility(View.GONE);
        int num=oxygenList.size();
        ArrayList<BarEntry> bloodOxygenValues = new ArrayList<BarEntry>();
        ArrayList<String> xValues = new ArrayList<String>();

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        for(int n=0;n<=6-num;n++){
            BloodOxygen oxygen = new BloodOxygen();
            oxygen.setValue(0);
            oxygen.setTime(0);
            oxygenList.add(oxygen);
        }

        for (int i = 0; i <= 5; i++) {
            long time = oxygenList.get(i).getTime();
            String x = time == 0 ? "" : sdf.format(time);
            xValues.add(x);
            float y = oxygenList.get(i).getValue();
            bloodOxygenValues.add(new BarEntry(y, i));
        }

        BarDataSet bloodOxygenDataSet = new BarDataSet(bloodOxygenValues, "");

        bloodOxygenDataSet.setColor(getResources().getColor(R.color.oxygen_chart_color));
        bloodOxygenDataSet.setDrawValues(true);
        bloodOxygenDataSet.setValueTextSize(12f);
        bloodOxygenDataSet.setBarSpacePercent(60f);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(bloodOxygenDataSet);

        BarData oxygenData = new BarData(xValues, dataSets);

        oxygenData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return value == 0 ? "" : (int)value + "";
            }
        });

        mOxygenChart.setData(oxygenData);
        mOxygenChart.invalidate();
    }

    /**
     * The compound addition to an int truncates after each step, and highest and lowest are cast
     * to int. For example, 97.6 shows as highest 97.
     */
    private void updateOxygenHeader(List<BloodOxygen> oxygenList) {
        int average = 0;
        int highest = 0;
        int lowest = 0;
        int countNum=0;
        int dataSum=0;
        if (oxygenList != null) {
            for(BloodOxygen oxygen:oxygenList){
                if(oxygen.getValue()>0){
                    countNum++;
                }
                dataSum+=oxygen.getValue();
                if (highest<oxygen.getValue()) {
                    highest = (int)oxygen.getValue();
                }
                if ((lowest==0 || lowest>oxygen.getValue())&&oxygen.getValue()>0) {
                    lowest = (int)oxygen.getValue();
                }
            }
        }

        if(countNum>0){
            average = dataSum/countNum;
        }

        mAverageOxygen.setText(average + "");
        mHighestOxygen.setText(highest + "");
        mLowestOxygen.setText(lowest + "");
    }

    private void syncFriendPressure(String date) {
        final int batch = mBatch;
        OkHttpUtils.syncFriendPressureData(date, mFriend.getId(), new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                tryDismissDialog(batch);
                LogUtil.log("同步朋友血压失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                tryDismissDialog(batch);
                int code = response.code();
                final String body = response.body().string();
                if (code != 200) {
                    LogUtil.log("同步朋友血压失败 code = " + code);
                }
                else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (batch == mBatch) updatePressureView(body);
                        }
                    });
                }
            }
        });
    }


    /**
     * Unlike the other sections, all readings are kept, with no reversal and no limit of six,
     * because they are grouped by hour.
     */
    private void updatePressureView(String body) {
        List<BloodPressure> pressureList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(body);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                if(item==null){
                    break;
                }
                BloodPressure bloodPressure = new BloodPressure();
                bloodPressure.setTime(item.optLong("time"));
                bloodPressure.setDbp(item.optDouble("dbp"));
                bloodPressure.setSbp(item.optDouble("sbp"));
                pressureList.add(bloodPressure);
            }
        } catch (JSONException e) {
        }

        // The header goes first because it sets mAverageSbp and mAverageDbp, which the chart uses
        // for empty hours.
        updatePressureHeader(pressureList);
        updatePressureChartView(pressureList);
    }


    /**
     * Averages over every reading, including any with 0 values, using integer division. For
     * example, sbp 120 and 131 give 125.
     */
    private void updatePressureHeader(List<BloodPressure> pressureList) {
        mAverageSbp = 0;
        mAverageDbp = 0;
        int sumDbp = 0;
        int sumSbp = 0;
        if (pressureList != null) {
            for(BloodPressure bloodPressure:pressureList){
                sumDbp+=bloodPressure.getDbp();
                sumSbp+=bloodPressure.getSbp();
            }
        }

        if (pressureList != null && pressureList.size()>0) {
            mAverageSbp = sumSbp / pressureList.size();
            mAverageDbp = sumDbp / pressureList.size();
        }

        mAveragePressure.setText(mAverageSbp + "/" + mAverageDbp);
    }


    /**
     * Builds one point per hour, 0 to 23. An hour with readings gets its own integer average; the
     * other hours get the day's average.
     */
    private void updatePressureChartView(List<BloodPressure> pressureList) {

        List<Integer> sbpValues = new ArrayList<Integer>();
        List<Integer> dbpValues = new ArrayList<Integer>();
        List<Integer> timeLineAll =new ArrayList<Integer>();
        SparseArray<List<BloodPressure>> mapData = getMapData(pressureList);
        for(int i=0;i<24;i++){
            List<BloodPressure> bloodPressures= mapData.get(i);

            if(bloodPressures!=null&&bloodPressures.size()>0){
                int sumDbp = 0;
                int sumSbp = 0;
                for(BloodPressure bloodPressure:bloodPressures){
                    sumDbp+=bloodPressure.getDbp();
                    sumSbp+=bloodPressure.getSbp();
                }
                sbpValues.add(sumSbp/bloodPressures.size());
                dbpValues.add(sumDbp/bloodPressures.size());
                timeLineAll.add(i);
            }
            else{
                // Filling empty hours with the day average keeps both lines continuous at 24
                // points. With no readings at all, both lines lie flat at 0.
                sbpValues.add(mAverageSbp);
                dbpValues.add(mAverageDbp);
            }

        }

        initPressureChart();
        setPressureChartData(dbpValues, sbpValues,timeLineAll);

    }


    /**
     * The left axis starts at 0 with 5 evenly spaced labels; the x axis has 8 labels drawn from
     * the hour formatter below.
     */
    private void initPressureChart() {
        mPressureChart.setVisibility(View.VISIBLE);
        mPressureChart.setDragEnabled(false);
        mPressureChart.setScaleEnabled(false);
        mPressureChart.setPinchZoom(true);

        mPressureChart.getDescription().setEnabled(false);

        com.github.mikephil3.charting.components.XAxis xAxis = mPressureChart.getXAxis();
        xAxis.setPosition(com.github.mikephil3.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(8);
        xAxis.setTextSize(7);
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));
        // X values are hour indexes, so 13 is labelled "13:00".
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return (int)value + ":00";
            }
        });

        YAxis leftAxis =  mPressureChart.getAxisLeft();
        leftAxis.setTextSize(7);
        leftAxis.setTextColor(getResources().getColor(R.color.app_accent));
        leftAxis.setDrawZeroLine(false);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(5, true);

        mPressureChart.getAxisRight().setEnabled(false);

        mPressureChart.getLegend().setEnabled(false);
    }


    /**
     * The x of each point is its list index, which is the hour of day built by
     * updatePressureChartView.
     */
    private void setPressureChartData(List<Integer> dbpList, List<Integer> sbpList,List<Integer> timeLineAll) {

        ArrayList<com.github.mikephil3.charting.data.Entry> dbpValues = new ArrayList<com.github.mikephil3.charting.data.Entry>();
        for(int i=0;i<dbpList.size();i++){
            int dbp=dbpList.get(i);
            dbpValues.add(new com.github.mikephil3.charting.data.Entry(i, dbp));
        }

        ArrayList<com.github.mikephil3.charting.data.Entry> sbpValues = new ArrayList<com.github.mikephil3.charting.data.Entry>();
        for(int i=0;i<sbpList.size();i++){
            int sbp=sbpList.get(i);
            sbpValues.add(new com.github.mikephil3.charting.data.Entry(i, sbp));
        }


        // Once the chart has data, later days only swap the values. Index 0 is the dbp set and
        // index 1 the sbp set, in the order LineData was first built below.
        if (mPressureChart.getData() != null &&
                mPressureChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) mPressureChart.getData().getDataSetByIndex(0)).setValues(dbpValues);
            ((LineDataSet) mPressureChart.getData().getDataSetByIndex(1)).setValues(sbpValues);
            mPressureChart.getData().notifyDataChanged();
            mPressureChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(dbpValues, "dbp_chart");
            set1.setMode(LineDataSet.Mode.LINEAR);
            set1.setColor(getResources().getColor(R.color.dbp_pressure_color));
            set1.setCircleColor(getResources().getColor(R.color.dbp_pressure_color));
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setDrawFilled(false);
            set1.setFormLineWidth(1f);
            set1.setDrawValues(false);
            set1.setFormSize(15.f);
            set1.setValueTextSize(9f);


            LineDataSet set2 = new LineDataSet(sbpValues, "sbp_chart");
            set2.setMode(LineDataSet.Mode.LINEAR);
            set2.setColor(getResources().getColor(R.color.sbp_pressure_color));
            set2.setCircleColor(getResources().getColor(R.color.sbp_pressure_color));
            set2.setLineWidth(2f);
            set2.setCircleRadius(3f);
            set2.setDrawCircleHole(false);
            set2.setValueTextSize(9f);
            set2.setDrawFilled(false);
            set2.setDrawValues(false);
            set2.setFormLineWidth(1f);
            set2.setFormSize(15.f);

            // create a data object with the datasets
            LineData data = new LineData(set1, set2);
            mPressureChart.setData(data);
        }

        mPressureChart.invalidate();
    }

    /**
     * Groups readings under the hour key returned by DateUtils.getHourOfDay;
     * updatePressureChartView reads only keys 0 to 23.
     */
    private SparseArray<List<BloodPressure>> getMapData(List<BloodPressure> pressureList) {
        SparseArray<List<BloodPressure>> mapData = new SparseArray<List<BloodPressure>>();
        if (pressureList == null)
            return mapData;
        for (BloodPressure pressure : pressureList) {
            int hour = DateUtils.getHourOfDay(pressure.getTime());
            if (mapData.get(hour) == null) {
                List<BloodPressure> pressureHour = new ArrayList<BloodPressure>();
                pressureHour.add(pressure);
                mapData.put(hour, pressureHour);
            } else {
                mapData.get(hour).add(pressure);
            }
        }
        return mapData;
    }

    private void syncFriendFatigue(String date) {
        final int batch = mBatch;
        OkHttpUtils.syncFriendFatigueData(date, mFriend.getId(), new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                tryDismissDialog(batch);
                LogUtil.log("同步朋友疲劳度失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                tryDismissDialog(batch);
                int code = response.code();
                final String body = response.body().string();
                if (code != 200) {
                    LogUtil.log("同步朋友疲劳度失败 code = " + code);
                }
                else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (batch == mBatch) updateFatigueView(body);
                        }
                    });
                }
            }
        });
    }


    /**
     * Uses the "score" field as the value; as with heart rate, the last six items of the response
     * are kept.
     */
    private void updateFatigueView(String body) {
        List<Fatigue> fatigueList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(body);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                if(item==null){
                    break;
                }
                Fatigue fatigue = new Fatigue();
                fatigue.setTime(item.optLong("time"));
                fatigue.setValue(item.optInt("score"));
                fatigueList.add(fatigue);
            }
        } catch (JSONException e) {
        }

        Collections.reverse(fatigueList);
        fatigueList = fatigueList.size() > 6 ? fatigueList.subList(0, 6) : fatigueList;

        setFatigueChatData(fatigueList);
    }


    /**
     * As with the bar charts, the list is reversed back and padded to at least seven entries, but
     * here the chart is a custom view placed in a container.
     */
    private void setFatigueChatData(List<Fatigue> fatigueList) {
        if (fatigueList == null || fatigueList.size() == 0) {
            mFatigueChartContainer.setVisibility(View.GONE);
            mFatigueEmpty.setVisibility(View.VISIBLE);
            return;
        }
        Collections.reverse(fatigueList);
        mFatigueChartContainer.setVisibility(View.VISIBLE);
        mFatigueEmpty.setVisibility(View.GONE);
        ArrayList<Double> fatigueValues = new ArrayList<Double>();
        ArrayList<String> xValues = new ArrayList<String >();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");


        int num=fatigueList.size();
        for(int n=0;n<=6-num;n++){
            Fatigue fatigue = new Fatigue();
            fatigue.setValue(0);
            fatigue.setTime(0);
            fatigueList.add(fatigue);
        }

        for (int i = 0; i < 6; i++) {
            long time = fatigueList.get(i).getTime();
            String x = time == 0 ? "" : sdf.format(time);
            xValues.add(x);
            int fatigue = fatigueList.get(i).getValue();
            // Zero scores, including the padding, are left out of the values, while all six x
            // labels stay. With 4 scores, the graph gets 4 values and 6 labels, two of them empty.
            if(fatigue!=0) {
                fatigueValues.add((double)fatigue);
            }

        }

        // A new graph view is created for each update, and the old one is removed from the
        // container before the new one is added.
        LineGraphicView lg = new LineGraphicView(this);
        lg.setBackgroundResource(R.mipmap.ic_fatigue_chart_background);
        lg.setData(fatigueValues, xValues, 100, 0);
        mFatigueChartContainer.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        mFatigueChartContainer.addView(lg, params);
    }

    /**
     * Places item n at the left edge of the strip with no offset.
     */
    public static void moveToPosition(RecyclerView recyclerView, int n) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(n, 0);
        layoutManager.setStackFromEnd(true);
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightImageClick() {
                FriendInfoActivity.showFriendInfo(FriendHealthInfoActivity.this, mFriend);
            }
        });

        // When a fling or drag settles, the strip snaps to a whole cell and loads that day.
        mScrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View firstVisibleView = mScrollView.getChildAt(0);
                    View lastVisibleView = mScrollView.getChildAt(mScrollView.getChildCount() - 1);
                    int firstPosition = mScrollView.getChildLayoutPosition(firstVisibleView);
                    int lastPosition = mScrollView.getChildLayoutPosition(lastVisibleView);
                    // Six or more visible children means the first cell is only partly on screen.
                    if (lastPosition - firstPosition >= 5) {
                        moveToPosition(mScrollView, firstPosition);
                        // If more than half of the first cell is still visible, that cell becomes
                        // the selected day; otherwise the next one does. With 216-pixel cells, a
                        // right edge at 120 keeps firstPosition.
                        if (firstVisibleView.getRight() > mSingleDateWidth / 2) {
                            updateScrollView(firstPosition, firstPosition - mDayTotal);
                        } else {
                            updateScrollView(firstPosition + 1, firstPosition + 1 - mDayTotal);
                        }
                    } else {
                        updateScrollView(firstPosition, firstPosition - mDayTotal);
                    }
                }
            }
        });

    }

    @Override
    protected void processClick(View v) {
    }

    /**
     * Closes this screen when the friend being shown is deleted elsewhere; other friends' delete
     * events are ignored.
     */
    public void onEventMainThread(DeleteFriendEvent event) {
        if (mFriend.getId() == event.id) {
            finish();
        }
    }
}
