/*
 * Shows one friend's health readings for a chosen day: a horizontal strip of date cells picks the
 * day, and each pick sends four server requests (heart rate, blood oxygen, blood pressure,
 * fatigue) for that date. Each pick is one batch: updateView bumps mBatch and clears the reply
 * counter, each request captures the batch number, and a shared loading dialog closes once four
 * replies of the current batch are counted. Replies from older batches neither count nor redraw
 * anything. Each successful reply is parsed from a JSON array on the UI thread and drawn into its
 * own header texts and chart. Rate and oxygen use bar charts, pressure an hourly line chart, and
 * fatigue a LineGraphicView.
 */
package com.lanriren.hero.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.github.mikephil3.charting.charts.LineChart;
import com.github.mikephil3.charting.components.AxisBase;
import com.github.mikephil3.charting.components.YAxis;
import com.github.mikephil3.charting.data.Entry;
import com.github.mikephil3.charting.data.LineData;
import com.github.mikephil3.charting.data.LineDataSet;
import com.github.mikephil3.charting.formatter.IAxisValueFormatter;
import com.lanriren.hero.R;
import com.lanriren.hero.db.bean.BloodOxygen;
import com.lanriren.hero.db.bean.BloodPressure;
import com.lanriren.hero.db.bean.Fatigue;
import com.lanriren.hero.db.bean.Friend;
import com.lanriren.hero.db.bean.HeartRate;
import com.lanriren.hero.event.DeleteFriendEvent;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.adapter.DateAdapter;
import com.lanriren.hero.ui.view.LineGraphicView;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.DateUtils;
import com.lanriren.hero.utils.LogUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendHealthInfoActivity extends HomeBaseActivity {

    /**
     * Intent extra key under which showFriendHealth stores the Friend and initUI reads it back.
     */
    private static final String FRIEND_ENTITY = "friend_entity";

    private RecyclerView mScrollView;
    /**
     * Pixel width of one date cell: a fifth of the screen width, so five cells fill the strip.
     */
    private int mSingleDateWidth;
    /**
     * Number of days in the strip, read once when the activity is created; strip positions run
     * from 0 to mDayTotal - 1.
     */
    private int mDayTotal = DateUtils.getTotalDay();
    private DateAdapter mDateAdapter;
    /**
     * Day labels handed to the date adapter; built once in initData.
     */
    private List<Map<String, Object>> mDayList;
    private TitleBar mTitleBar;

    private TextView mAverageRate, mHighestRate, mLowestRate;
    private TextView mAveragePressure;
    private TextView mAverageOxygen, mHighestOxygen, mLowestOxygen;
    private BarChart mRateChart, mOxygenChart;
    private LineChart mPressureChart;
    private TextView mRateEmpty, mFatigueEmpty, mOxygenEmpty;
    private ViewGroup mFatigueChartContainer;

    private Friend mFriend;
    /**
     * Replies counted so far in the current batch. It is reset in updateView and again by
     * tryDismissDialog when it reaches four.
     */
    private AtomicInteger mInteger = new AtomicInteger(0);

    /**
     * Identifies the latest batch of four; replies from earlier batches are ignored.
     */
    private int mBatch = 0;

    /**
     * Day averages set by updatePressureHeader and read by updatePressureChartView to fill hours
     * with no readings, so the header must run before the chart.
     */
    private int mAverageSbp = 0, mAverageDbp = 0;

    /**
     * Starts this screen for a friend. The Friend travels as an extra and is read back with
     * getSerializableExtra, so it must be Serializable.
     */
    public static void showFriendHealth(Context context, Friend friend) {
        Intent intent = new Intent(context, FriendHealthInfoActivity.class);
        intent.putExtra(FRIEND_ENTITY, friend);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_friend_health);
        mScrollView = (RecyclerView) findViewById(R.id.date_scroller);
        // For example, a 1080 px wide screen gives 216 px per date cell.
        mSingleDateWidth = getResources().getDisplayMetrics().widthPixels / 5;

        mDateAdapter = new DateAdapter(this, mSingleDateWidth);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mScrollView.setLayoutManager(layoutManager);
        mScrollView.setAdapter(mDateAdapter);

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);

        mAverageRate = (TextView) findViewById(R.id.average_rate);
        mHighestRate = (TextView) findViewById(R.id.highest_rate);
        mLowestRate = (TextView) findViewById(R.id.lowest_rate);
        mRateEmpty = (TextView) findViewById(R.id.rate_empty);
        mRateChart = (BarChart) findViewById(R.id.rate_chart);

        mAveragePressure = (TextView) findViewById(R.id.average_pressure);
        mPressureChart = (LineChart) findViewById(R.id.pressure_chart);

        mAverageOxygen = (TextView) findViewById(R.id.average_oxygen);
        mHighestOxygen = (TextView) findViewById(R.id.highest_oxygen);
        mLowestOxygen = (TextView) findViewById(R.id.lowest_oxygen);
        mOxygenEmpty = (TextView) findViewById(R.id.oxygen_empty);
        mOxygenChart = (BarChart) findViewById(R.id.oxygen_chart);

        mFatigueEmpty = (TextView) findViewById(R.id.fatigue_empty);
        mFatigueChartContainer = (ViewGroup) findViewById(R.id.fatigue_chart_container);

        // initUI dereferences mFriend at once, so this screen must be started with a friend in the
        // extra, as showFriendHealth does. An empty name falls back to a fixed title.
        mFriend = (Friend) getIntent().getSerializableExtra(FRIEND_ENTITY);
        if (!TextUtils.isEmpty(mFriend.getName())) {
            mTitleBar.setTitleText(mFriend.getName());
        } else {
            mTitleBar.setTitleText("HeroBand");
        }

    }

    @Override
    public void initData() {
        // Fills the strip and loads the first day with data index -3, the same day the existing
        // comment in updateView maps to today.
        mDayList = DateUtils.getDayLabelList(this, mDayTotal);
        mDateAdapter.setData(mDayList);
        updateScrollView(mDayTotal - 2, -3);
    }


    /**
     * Loads the data for dataIndex first, then scrolls the strip to position. The scroll is posted
     * so it runs after the RecyclerView has laid out its children.
     */
    private void updateScrollView(final int position, int dataIndex) {

        updateView(dataIndex);

        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                moveToPosition(mScrollView, position);
            }
        });
    }


    /**
     * dataIndex is a strip position minus mDayTotal. For example, with 30 days and position 27,
     * dataIndex is -3 and the day offset is 0.
     */
    private void updateView(int dataIndex) {
        // dataIndex + 3 is the day offset from today: -3 gives 0 (today), -4 gives -1 (yesterday).
        String date = DateUtils.getDaysAgoDate(dataIndex + 3);
        // The increment and the counter reset share the lock held by countBatchReply, so a late
        // reply from the old batch can't be counted after the counter has been cleared for the new
        // one.
        synchronized (this) {
            mBatch++;
            mInteger.set(0);
        }
        // The dialog stays up until four replies of this batch arrive, failures included.
        showMyDialog();
        syncFriendRate(date);
        syncFriendOxygen(date);
        syncFriendPressure(date);
        syncFriendFatigue(date);
    }


    // Counts a reply only if it belongs to the latest batch
    private synchronized void countBatchReply(int batch) {
        // A stale reply is dropped here. Without this check, an old request could push the counter
        // to four and close the dialog while new requests are still in flight.
        if (batch == mBatch) {
            tryDismissDialog();
        }
    }


    // Dismisses the dialog once all four requests have returned
    private void tryDismissDialog() {
        // Reached only through countBatchReply, so it always runs under the activity lock.
        mInteger.incrementAndGet();
        if (mInteger.get() >= 4) {
            dismissMyDialog();
            // Resetting lets any extra reply start counting toward a later dismiss instead of
            // dismissing again at once.
            mInteger.getAndSet(0);
        }
    }


    private void syncFriendRate(String date) {
        // Captures the batch that is current when the request is sent. updateView calls this right
        // after bumping mBatch, so it equals the new batch number.
        final int batch = mBatch;
        OkHttpUtils.syncFriendRateData(date, mFriend.getId(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A failed request still counts as a reply; otherwise the dialog would never reach
                // four and stay open.
                countBatchReply(batch);
                LogUtil.log("同步朋友心率失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The reply is counted before the body is read, so the dialog can close before the
                // chart is redrawn.
                countBatchReply(batch);
                int response_code = response.code();
                final String body = response.body().string();
                if (response_code != 200) {
                    LogUtil.log("同步朋友心率失败 code = " + response_code);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread, because a newer batch may have
                            // started between the reply and this runnable.
                            if (batch != mBatch) return;
                            updateRateView(body);
                        }
                    });
                }
            }
        });
    }

    /**
     * Parses the rate reply into HeartRate items, keeps the last six items of the server's order
     * and shows them. For example, items a0..a9 are reversed to a9..a0 and trimmed to a9..a4.
     */
    private void updateRateView(String body) {

        List<HeartRate> dataList = new ArrayList<>();

        try {
            // Missing "time" or "value" fields become 0 through the opt getters. A JSONException
            // stops parsing and keeps whatever items were already added.
            JSONArray jsonArray = new JSONArray(body);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                if (json == null) break;
                HeartRate rate = new HeartRate();
                rate.setTime(json.optLong("time"));
                rate.setValue(json.optInt("value"));
                dataList.add(rate);
            }
        } catch (JSONException e) {
        }

        Collections.reverse(dataList);

        if (dataList.size() > 6) {
            dataList = dataList.subList(0, 6);
        }

        // The chart runs first and pads and reverses this same list. The header then sees the
        // padded items, which have value 0, so they change none of its results.
        updateRateChart(dataList);

        updateRateHeader(dataList);
    }

    /**
     * Fills the average, highest and lowest rate texts. Only positive values count toward the
     * average and the lowest; an empty list shows 0 for all three.
     */
    private void updateRateHeader(List<HeartRate> data) {
        int total = 0;
        int highest = 0;
        int lowest = 0;
        int average = 0;

        int count = 0;

        if (data != null) {
            for (HeartRate rate : data) {
                if (rate.getValue() > 0) {
                    count++;
                }
                total += rate.getValue();


                if (highest < rate.getValue()) {
                    highest = rate.getValue();
                }

                // lowest is 0 until the first positive value is seen, so zero readings never
                // become the lowest.
                if (lowest == 0 || lowest > rate.getValue()) {
                    if (rate.getValue() > 0) {
                        lowest = rate.getValue();
                    }
                }

            }
        }

        // Integer division truncates: 70 and 71 give 141 / 2 = 70. Non-positive values add to
        // total but not to count.
        if (count > 0) {
            average = total / count;
        }
        mAverageRate.setText("" + average);
        mHighestRate.setText("" + highest);
        mLowestRate.setText("" + lowest);
    }

    private void updateRateChart(List<HeartRate> data) {
        initRateChartView();
        setRateChatData(data);
    }

    /**
     * Reapplied on every update; the 1000 ms animation therefore replays on each day change.
     */
    private void initRateChartView() {
        XAxis x = mRateChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setEnabled(true);
        x.setDrawGridLines(false);
        x.setAxisLineColor(getResources().getColor(R.color.bt_text_color));
        x.setLabelsToSkip(0);
        x.setAxisLineWidth(1f);
        x.setGridColor(R.color.bt_text_color);
        x.mLabelWidth = 10;

        mRateChart.setDragEnabled(false);// 是否可以拖拽
        mRateChart.setScaleEnabled(false);// 是否可以缩放
        mRateChart.getAxisRight().setEnabled(false);
        mRateChart.getAxisLeft().setEnabled(false);
        mRateChart.getLegend().setEnabled(false);
        mRateChart.animateXY(1000, 1000);
        mRateChart.setDescription("");
    }

    /**
     * Draws exactly six bars from up to six readings. An empty list hides the chart and shows the
     * empty-state text instead.
     */
    private void setRateChatData(List<HeartRate> list) {
        if (list == null || list.size() == 0) {
            mRateChart.setVisibility(View.GONE);
            mRateEmpty.setVisibility(View.VISIBLE);
            return;
        }
        // Undoes the reversal in updateRateView, so the bars run in the server's order. With
        // a0..a9 from the server, the bars show a4..a9.
        Collections.reverse(list);

        mRateChart.setVisibility(View.VISIBLE);
        mRateEmpty.setVisibility(View.GONE);


        int count = list.size();

        ArrayList<BarEntry> yValues = new ArrayList<>();
        ArrayList<String> xValues = new ArrayList<>();

        SimpleDateFormat smf = new SimpleDateFormat("HH:mm");
        // Adds 7 - count zero items, so the list ends up with seven items while the next loop
        // reads six. For example, count 4 adds three, leaving bars 4 and 5 empty.
        for (int i = 0; i <= 6 - count; i++) {
            HeartRate mHeartRate = new HeartRate();
            mHeartRate.setValue(0);
            mHeartRate.setTime(0);
            list.add(mHeartRate);
        }

        for (int i = 0; i <= 5; i++) {
            long time = list.get(i).getTime();
            // Padding items have time 0 and get a blank label. Real times are shown as hour:minute
            // in the device's time zone.
            xValues.add(time == 0 ? "" : smf.format(time));
            int rate = list.get(i).getValue();
            BarEntry barEntry = new BarEntry(rate, i);
            yValues.add(barEntry);
        }

        BarDataSet dataSet = new BarDataSet(yValues, "");
        dataSet.setColor(getResources().getColor(R.color.rate_chart_color));
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(12);
        dataSet.setBarSpacePercent(60f);

        ArrayList<BarDataSet> dataSets = new ArrayList<>();

        dataSets.add(dataSet);

        BarData data = new BarData(xValues, dataSets);

        // Hides the label over zero-height padding bars and shows the other values as whole
        // numbers.
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return value == 0 ? "" : ((int) value) + "";
            }
        });

        mRateChart.setData(data);

        mRateChart.invalidate();

    }


    private void syncFriendOxygen(String date) {
        // Same batch handling as syncFriendRate: capture the batch, count every reply, and redraw
        // only if the batch is still current.
        final int batch = mBatch;
        OkHttpUtils.syncFriendOxygenData(date, mFriend.getId(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                countBatchReply(batch);
                LogUtil.log("同步朋友血氧失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                countBatchReply(batch);
                int response_code = response.code();
                final String body = response.body().string();
                if (response_code != 200) {
                    LogUtil.log("同步朋友血氧失败 code = " + response_code);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (batch != mBatch) return;
                            updateOxygenView(body);
                        }
                    });
                }
            }
        });
    }


    /**
     * Same flow as updateRateView, but oxygen values are read as doubles and kept as floats.
     */
    private void updateOxygenView(String body) {

        List<BloodOxygen> dataList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(body);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                if (json == null) break;
                BloodOxygen oxygen = new BloodOxygen();
                oxygen.setTime(json.optLong("time"));
                // A missing "value" makes optDouble return NaN rather than 0.
                oxygen.setValue((float) json.optDouble("value"));
                dataList.add(oxygen);
            }
        } catch (JSONException e) {
        }

        Collections.reverse(dataList);

        if (dataList.size() > 6) {
            dataList = dataList.subList(0, 6);
        }

        updateOxygenChart(dataList);

        updateOxygenHeader(dataList);
    }

    private void updateOxygenChart(List<BloodOxygen> data) {
        initOxygenChartView();
        setOxygenChatData(data);
    }

    private void initOxygenChartView() {
        XAxis x = mOxygenChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setEnabled(true);
        x.setDrawGridLines(false);
        x.setAxisLineColor(getResources().getColor(R.color.bt_text_color));
        x.setLabelsToSkip(0);
        x.setAxisLineWidth(1f);
        x.setGridColor(R.color.bt_text_color);
        x.mLabelWidth = 10;

        mOxygenChart.setDragEnabled(false);// 是否可以拖拽
        mOxygenChart.setScaleEnabled(false);// 是否可以缩放
        mOxygenChart.getAxisRight().setEnabled(false);
        mOxygenChart.getAxisLeft().setEnabled(false);
        mOxygenChart.getLegend().setEnabled(false);
        mOxygenChart.animateXY(1000, 1000);
        mOxygenChart.setDescription("");
    }


    /**
     * Same six-bar layout, padding and double reversal as setRateChatData, applied to oxygen
     * readings.
     */
    private void setOxygenChatData(List<BloodOxygen> list) {
        if (list == null || list.size() == 0) {
            mOxygenChart.setVisibility(View.GONE);
            mOxygenEmpty.setVisibility(View.VISIBLE);
            return;
        }
        Collections.reverse(list);

        mOxygenChart.setVisibility(View.VISIBLE);
        mOxygenEmpty.setVisibility(View.GONE);

        int count = list.size();

        ArrayList<BarEntry> yValues = new ArrayList<>();
        ArrayList<String> xValues = new ArrayList<>();

        SimpleDateFormat smf = new SimpleDateFormat("HH:mm");
        for (int i = 0; i <= 6 - count; i++) {
            BloodOxygen oxygen = new BloodOxygen();
            oxygen.setValue(0);
            oxygen.setTime(0);
            list.add(oxygen);
        }

        for (int i = 0; i <= 5; i++) {
            long time = list.get(i).getTime();
            xValues.add(time == 0 ? "" : smf.format(time));
            float oxygenValue = list.get(i).getValue();
            BarEntry barEntry = new BarEntry(oxygenValue, i);
            yValues.add(barEntry);
        }

        BarDataSet dataSet = new BarDataSet(yValues, "");
        dataSet.setColor(getResources().getColor(R.color.oxygen_chart_color));
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(12);
        dataSet.setBarSpacePercent(60f);

        ArrayList<BarDataSet> dataSets = new ArrayList<>();

        dataSets.add(dataSet);

        BarData data = new BarData(xValues, dataSets);

        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The cast truncates the label, so a reading of 97.6 shows as 97.
                return value == 0 ? "" : ((int) value) + "";
            }
        });

        mOxygenChart.setData(data);

        mOxygenChart.invalidate();
    }

    /**
     * Same rules as updateRateHeader, but the float readings end up as truncated ints.
     */
    private void updateOxygenHeader(List<BloodOxygen> data) {
        int total = 0;
        int highest = 0;
        int lowest = 0;
        int average = 0;

        int count = 0;

        if (data != null) {
            for (BloodOxygen oxygen : data) {
                if (oxygen.getValue() > 0) {
                    count++;
                }
                // The compound += narrows back to int after each float addition, so each step
                // drops its fraction. For example, 97.6 then 98.7 give 97 then 195, and an average
                // of 97.
                total += oxygen.getValue();


                if (highest < oxygen.getValue()) {
                    highest = (int) oxygen.getValue();
                }

                if (lowest == 0 || lowest > oxygen.getValue()) {
                    if (oxygen.getValue() > 0) {
                        lowest = (int) oxygen.getValue();
                    }
                }

            }
        }

        if (count > 0) {
            average = total / count;
        }
        mAverageOxygen.setText("" + average);
        mHighestOxygen.setText("" + highest);
        mLowestOxygen.setText("" + lowest);
    }


    /**
     * Same batch handling as the other sync methods, for blood pressure.
     */
    private void syncFriendPressure(String date) {
        final int batch = mBatch;
        OkHttpUtils.syncFriendPressureData(date, mFriend.getId(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                countBatchReply(batch);
                LogUtil.log("同步朋友血压失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                countBatchReply(batch);
                int response_code = response.code();
                final String body = response.body().string();
                if (response_code != 200) {
                    LogUtil.log("同步朋友血压失败 code = " + response_code);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (batch != mBatch) return;
                            updatePressureView(body);
                        }
                    });
                }
            }
        });
    }


    /**
     * Unlike the rate, oxygen and fatigue views, this keeps every reading with no reversal or
     * six-item cap, because the chart groups them by hour.
     */
    private void updatePressureView(String body) {
        List<BloodPressure> dataList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(body);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                if (json == null) break;
                BloodPressure pressure = new BloodPressure();
                pressure.setTime(json.optLong("time"));
                pressure.setDbp(json.optDouble("dbp"));
                pressure.setSbp(json.optDouble("sbp"));
                dataList.add(pressure);
            }
        } catch (JSONException e) {
        }

        // The header must run first: it sets mAverageSbp and mAverageDbp, which the chart uses for
        // empty hours.
        updatePressureHeader(dataList);
        updatePressureChartView(dataList);
    }

    /**
     * Averages all readings, zeros included, and shows them as systolic/diastolic. Both averages
     * are reset first, so an empty reply shows 0/0.
     */
    private void updatePressureHeader(List<BloodPressure> data) {
        int totalSbp = 0;
        int totalDbp = 0;
        mAverageSbp = 0;
        mAverageDbp = 0;
        if (data != null) {
            for (BloodPressure pressure : data) {
                // += on an int with a double narrows each step, dropping the fraction of each
                // reading.
                totalDbp += pressure.getDbp();
                totalSbp += pressure.getSbp();
            }
        }
        // For example, 120/80 and 130/85 give 250 / 2 = 125 and 165 / 2 = 82, shown as 125/82.
        if (data != null && data.size() > 0) {
            mAverageSbp = totalSbp / data.size();
            mAverageDbp = totalDbp / data.size();
        }
        mAveragePressure.setText(mAverageSbp + "/" + mAverageDbp);
    }


    /**
     * Builds 24 hourly points for each line. Hours with readings get their own truncated average,
     * and hours without any take the day average, so gaps are drawn flat at the header value.
     */
    private void updatePressureChartView(List<BloodPressure> data) {
        List<Integer> sbpList = new ArrayList<>();
        List<Integer> dbpList = new ArrayList<>();
        List<Integer> markList = new ArrayList<>();

        Map<Integer, List<BloodPressure>> dataMap = getMapData(data);
        // Only map keys 0 to 23 are read; readings grouped under any other key are left out of the
        // chart.
        for (int i = 0; i < 24; i++) {
            List<BloodPressure> list = dataMap.get(i);
            if (list != null && list.size() > 0) {

                int totalSbp = 0;
                int totalDbp = 0;
                for (BloodPressure pressure : list) {
                    totalDbp += pressure.getDbp();
                    totalSbp += pressure.getSbp();
                }
                sbpList.add(totalSbp / list.size());
                dbpList.add(totalDbp / list.size());
                markList.add(i);
            } else {
                sbpList.add(mAverageSbp);
                dbpList.add(mAverageDbp);
            }
        }

        initPressureChart();

        setPressureChartData(dbpList, sbpList, markList);
    }


    /**
     * Unlike the bar charts, the pressure chart is never hidden. An empty day draws both lines at
     * 0.
     */
    private void initPressureChart() {
        mPressureChart.setVisibility(View.VISIBLE);

        mPressureChart.setDragEnabled(false);// 是否可以拖拽
        mPressureChart.setScaleEnabled(false);// 是否可以缩放

        mPressureChart.setPinchZoom(true);

        mPressureChart.getDescription().setEnabled(false);

        com.github.mikephil3.charting.components.XAxis xAxis = mPressureChart.getXAxis();
        xAxis.setPosition(com.github.mikephil3.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(8);
        xAxis.setTextSize(7);
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));
        // Each x value is an hour index from 0 to 23, labelled as a whole hour, such as 7:00.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return ((int) value) + ":00";
            }
        });

        YAxis leftAxis = mPressureChart.getAxisLeft();
        leftAxis.setTextSize(7);
        leftAxis.setTextColor(getResources().getColor(R.color.app_accent));
        leftAxis.setDrawZeroLine(false);
        // The y axis starts at 0 with five evenly forced labels, so the lines sit well above the
        // bottom for normal pressures.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(5, true);

        mPressureChart.getAxisRight().setEnabled(false);
        mPressureChart.getLegend().setEnabled(false);
    }


    /**
     * Point i is hour i for both lines. After the first call, the existing datasets are refilled
     * instead of rebuilt.
     */
    private void setPressureChartData(List<Integer> dbpList, List<Integer> sbpList, List<Integer> markList) {
        ArrayList<Entry> dbpValues = new ArrayList<>();

        for (int i = 0; i < dbpList.size(); i++) {
            int dbpValue = (int) dbpList.get(i);
            dbpValues.add(new Entry(i, dbpValue));
        }

        ArrayList<Entry> sbpValues = new ArrayList<>();
        for (int i = 0; i < sbpList.size(); i++) {
            int sbpValue = (int) sbpList.get(i);
            sbpValues.add(new Entry(i, sbpValue));
        }

        // Reuse expects dataset 0 to be the diastolic line and dataset 1 the systolic line,
        // matching the order used when they are first created below.
        if (mPressureChart.getData() != null &&
                mPressureChart.getData().getDataSetCount() > 0) {
            LineDataSet dbpLine = (LineDataSet) mPressureChart.getData().getDataSetByIndex(0);
            dbpLine.setValues(dbpValues);
            LineDataSet sbpLine = (LineDataSet) mPressureChart.getData().getDataSetByIndex(1);
            sbpLine.setValues(sbpValues);
            mPressureChart.getData().notifyDataChanged();
            mPressureChart.notifyDataSetChanged();

        } else {

            LineDataSet dbpLine = new LineDataSet(dbpValues, "dbp_chart"); // add entries to dataset

            dbpLine.setMode(LineDataSet.Mode.LINEAR);
            dbpLine.setColor(getResources().getColor(R.color.dbp_pressure_color));
            dbpLine.setCircleColor(getResources().getColor(R.color.dbp_pressure_color));
            dbpLine.setLineWidth(2f);
            dbpLine.setCircleRadius(3f);
            dbpLine.setDrawCircleHole(false);
            dbpLine.setDrawFilled(false);
            dbpLine.setFormLineWidth(1f);
            dbpLine.setDrawValues(false);
            dbpLine.setFormSize(15.f);
            dbpLine.setValueTextSize(9f);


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


            // This argument order fixes the index of each dataset for the reuse branch above.
            LineData data = new LineData(dbpLine, sbpLine);

            mPressureChart.setData(data);
        }

        mPressureChart.invalidate();
    }

    /**
     * Groups readings by the hour returned for each reading's time. Hours with no readings have no
     * key, which the chart loop treats as empty.
     */
    private Map<Integer, List<BloodPressure>> getMapData(List<BloodPressure> data) {
        Map<Integer, List<BloodPressure>> dataMap = new HashMap<>();
        if (data != null) {
            for (BloodPressure pressure : data) {
                int hour = DateUtils.getHourOfDay(pressure.getTime());
                if (!dataMap.containsKey(hour)) {
                    List<BloodPressure> group = new ArrayList<>();
                    group.add(pressure);
                    dataMap.put(hour, group);
                } else {
                    List<BloodPressure> list = dataMap.get(hour);
                    list.add(pressure);
                }
            }
        }
        return dataMap;
    }

    /**
     * Same batch handling as the other sync methods, for fatigue scores.
     */
    private void syncFriendFatigue(String date) {
        final int batch = mBatch;
        OkHttpUtils.syncFriendFatigueData(date, mFriend.getId(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                countBatchReply(batch);
                LogUtil.log("同步朋友疲劳度失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                countBatchReply(batch);
                int response_code = response.code();
                final String body = response.body().string();
                if (response_code != 200) {
                    LogUtil.log("同步朋友疲劳度失败 code = " + response_code);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (batch != mBatch) return;
                            updateFatigueView(body);
                        }
                    });
                }
            }
        });
    }


    /**
     * Reads the score from the "score" field, not "value", then keeps the last six items in
     * reversed order, as updateRateView does.
     */
    private void updateFatigueView(String body) {
        List<Fatigue> dataList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(body);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                if (json == null) break;
                Fatigue fatigue = new Fatigue();
                fatigue.setTime(json.optLong("time"));
                fatigue.setValue(json.optInt("score"));
                dataList.add(fatigue);
            }
        } catch (JSONException e) {
        }

        Collections.reverse(dataList);

        if (dataList.size() > 6) {
            dataList = dataList.subList(0, 6);
        }
        setFatigueChatData(dataList);
    }


    /**
     * Pads and reverses as the bar charts do, then draws up to six scores in a new LineGraphicView
     * inside the container.
     */
    private void setFatigueChatData(List<Fatigue> list) {
        if (list == null || list.size() == 0) {
            mFatigueChartContainer.setVisibility(View.GONE);
            mFatigueEmpty.setVisibility(View.VISIBLE);
            return;
        }
        Collections.reverse(list);

        mFatigueChartContainer.setVisibility(View.VISIBLE);
        mFatigueEmpty.setVisibility(View.GONE);


        ArrayList<Double> yValues = new ArrayList<>();
        ArrayList<String> xValues = new ArrayList<>();

        SimpleDateFormat smf = new SimpleDateFormat("HH:mm");

        int count = list.size();
        // Adds 7 - count zero items, as the bar charts do; the loop below reads only the first
        // six.
        for (int i = 0; i <= 6 - count; i++) {
            Fatigue fatigue = new Fatigue();
            fatigue.setValue(0);
            fatigue.setTime(0);
            list.add(fatigue);
        }

        for (int i = 0; i < 6; i++) {
            long time = list.get(i).getTime();
            xValues.add(time == 0 ? "" : smf.format(time));
            int fatigueValue = list.get(i).getValue();
            // A zero score keeps its x label but adds no point, so yValues can hold fewer items
            // than the six labels in xValues.
            if (fatigueValue == 0) continue;
            yValues.add(Double.valueOf(fatigueValue));
        }
        // A new graph view is built for each update and replaces whatever the container held
        // before.
        LineGraphicView mLineGraphicView = new LineGraphicView(this);
        mLineGraphicView.setBackgroundResource(R.mipmap.ic_fatigue_chart_background);
        mLineGraphicView.setData(yValues, xValues, 100, 0);
        mFatigueChartContainer.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFatigueChartContainer.addView(mLineGraphicView, lp);

    }


    /**
     * Scrolls so that position sits at offset 0, then sets stack-from-end on the manager. Also
     * called from the scroll listener to snap the strip.
     */
    public static void moveToPosition(RecyclerView recyclerView, int position) {

        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

        manager.scrollToPositionWithOffset(position, 0);

        manager.setStackFromEnd(true);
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


        // When a scroll settles, it snaps the strip to a whole date cell and loads that day. Every
        // settle starts a new batch of four requests, even if the day hasn't changed.
        mScrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    View fistView = mScrollView.getChildAt(0);
                    View lastView = mScrollView.getChildAt(mScrollView.getChildCount() - 1);

                    int first = mScrollView.getChildLayoutPosition(fistView);
                    int last = mScrollView.getChildLayoutPosition(lastView);

                    // With cells a fifth of the screen wide, a difference of 5 or more means six
                    // cells are at least partly visible, so the strip sits between two positions.
                    int len = last - first;
                    if (len >= 5) {
                        moveToPosition(mScrollView, first);

                        // Keeps the first cell if more than half of it is still visible, otherwise
                        // moves on to the next. For example, with 216 px cells, a right edge at
                        // 150 keeps first and one at 80 picks first + 1.
                        if (fistView.getRight() > (mSingleDateWidth / 2)) {
                            updateScrollView(first, first - mDayTotal);
                        } else {
                            updateScrollView(first + 1, first + 1 - mDayTotal);

                        }
                    } else {
                        // The strip is already aligned, so the first visible cell is loaded as is.
                        updateScrollView(first, first - mDayTotal);
                    }

                }
            }
        });

    }

    @Override
    protected void processClick(View v) {

    }


    /**
     * Closes this screen when the shown friend is deleted elsewhere. The method name follows the
     * event-bus convention for main-thread delivery.
     */
    public void onEventMainThread(DeleteFriendEvent event) {
        if (mFriend.getId() == event.id) {
            finish();
        }
    }
}
