/*
 * Loads and charts one day of heart-rate, blood-oxygen, blood-pressure and fatigue readings. A
 * call to update (or a pending index replayed in onResume) starts four AsyncTasks on the thread
 * pool. Each task queries its DAL for the start and end of a day and hands the list back on the
 * main thread. Each section then fills its header text and chart, or shows its empty view. The
 * tasks finish in any order and touch separate views. Within the pressure section, the header must
 * compute mAverageSbp/mAverageDbp before the chart uses them.
 */
package com.lanriren.hero.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.lanriren.hero.db.bean.HeartRate;
import com.lanriren.hero.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.hero.db.sqlitedal.BloodPressureDAL;
import com.lanriren.hero.db.sqlitedal.FatigueDAL;
import com.lanriren.hero.db.sqlitedal.HeartRateDAL;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;
import com.lanriren.hero.ui.view.LineGraphicView;
import com.lanriren.hero.utils.DateUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthDayFragment extends HomeBaseFragment {
    private TextView mAverageRate;
    private TextView mHighestRate;
    private TextView mLowestRate;
    /**
     * Shown in place of mRateChart when the day has no heart-rate readings; mOxygenEmpty and
     * mFatigueEmpty play the same role for their sections.
     */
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
    /**
     * Holds a single LineGraphicView that setFatigueChatData builds afresh on each load after
     * clearing the old one.
     */
    private ViewGroup mFatigueChartContainer;

    /**
     * Null until initData runs; update checks mHeartRateDAL to tell whether a load can start yet
     * or must wait for onResume.
     */
    private HeartRateDAL mHeartRateDAL;
    private BloodOxygenDAL mBloodOxygenDAL;
    private BloodPressureDAL mBloodPressureDAL;
    private FatigueDAL mFatigueDAL;
    /**
     * 100 marks "no pending load". Any other value is a day index passed to update before the DALs
     * existed, and it is replayed by onResume.
     */
    private int mDataIndex = 100;

    /**
     * Day averages written by updatePressureHeader and read by updatePressureChartView to fill
     * hours that have no reading, so the header must run first.
     */
    private int mAverageSbp = 0;
    private int mAverageDbp = 0;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();

        View parent = inflater.inflate(R.layout.fragment_health_day_history, null);

        initUIView(parent);

        return parent;
    }

    private void initUIView(View parent) {
        mAverageRate = (TextView) parent.findViewById(R.id.average_rate);
        mHighestRate = (TextView) parent.findViewById(R.id.highest_rate);
        mLowestRate = (TextView) parent.findViewById(R.id.lowest_rate);
        mRateEmpty = (TextView) parent.findViewById(R.id.rate_empty);
        mRateChart = (BarChart) parent.findViewById(R.id.rate_chart);

        mAveragePressure = (TextView) parent.findViewById(R.id.average_pressure);
        mPressureChart = (LineChart) parent.findViewById(R.id.pressure_chart);

        mAverageOxygen = (TextView) parent.findViewById(R.id.average_oxygen);
        mHighestOxygen = (TextView) parent.findViewById(R.id.highest_oxygen);
        mLowestOxygen = (TextView) parent.findViewById(R.id.lowest_oxygen);
        mOxygenEmpty = (TextView) parent.findViewById(R.id.oxygen_empty);
        mOxygenChart = (BarChart) parent.findViewById(R.id.oxygen_chart);

        mFatigueEmpty = (TextView) parent.findViewById(R.id.fatigue_empty);
        mFatigueChartContainer = (ViewGroup) parent.findViewById(R.id.fatigue_chart_container);
    }

    @Override
    protected void initData() {
        // Creating the DALs here is what makes update load at once instead of storing the index.
        mHeartRateDAL = new HeartRateDAL();
        mBloodOxygenDAL = new BloodOxygenDAL();
        mBloodPressureDAL = new BloodPressureDAL();
        mFatigueDAL = new FatigueDAL();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void processClick(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();

        // The stored index is not reset here, so every later resume reloads the same day until
        // update is called again with the DALs in place.
        if (mDataIndex != 100) {
            startLoadData(mDataIndex);
        }
    }

    /**
     * Example: update(2) before initData stores 2 and onResume later loads it; once the DALs
     * exist, update(2) clears the pending index to 100 and loads straight away.
     */
    public void update(int dataIndex) {
        if (mHeartRateDAL == null) {
            mDataIndex = dataIndex;
        } else {
            mDataIndex = 100;
            startLoadData(dataIndex);
        }
    }

    /**
     * Each task gets dataIndex + 3 as its days-ago offset, so update(0) queries the day three days
     * back from today. The four queries run in parallel and report back independently.
     */
    private void startLoadData(int dataIndex) {
        new LoadRateDataTask(this, mHeartRateDAL, dataIndex + 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new LoadOxygenDataTask(this, mBloodOxygenDAL, dataIndex + 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new LoadPressureDataTask(this, mBloodPressureDAL, dataIndex + 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new LoadFatigueDataTask(this, mFatigueDAL, dataIndex + 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onLoadRateComplete(List<HeartRate> data) {
        // Keeps the first six readings as a subList view, so the later reverse and padding in
        // setRateChatData write through to the query's list.
        if (data != null && data.size() > 6) {
            data = data.subList(0, 6);
        }

        // The chart step reverses the list and appends zero-valued padding before the header reads
        // it. Zeros are skipped by every statistic in updateRateHeader, so the header figures are
        // unaffected.
        updateRateChart(data);
        updateRateHeader(data);
    }

    /**
     * Averages only positive readings; zeros still add nothing to the total. Example: 70, 0, 80
     * gives aliveNumber 2, total 150, average 75, highest 80, lowest 70. With null or all-zero
     * data, all three show 0.
     */
    private void updateRateHeader(List<HeartRate> data) {
        int totalValues = 0;
        int highest = 0;
        int lowest = 0;
        int average = 0;
        int aliveNumber = 0;

        if (data != null) {
            for (HeartRate heartRate : data) {
                if (heartRate.getValue() > 0) {
                    aliveNumber++;
                }

                totalValues += heartRate.getValue();

                if (highest < heartRate.getValue()) {
                    highest = heartRate.getValue();
                }

                // The first positive reading seeds lowest; zero readings never replace it, so
                // lowest stays 0 only when no positive value exists.
                if (lowest == 0 || lowest > heartRate.getValue()) {
                    if (heartRate.getValue() > 0) {
                        lowest = heartRate.getValue();
                    }
                }
            }
        }

        if (aliveNumber > 0) {
            // Integer division truncates, so 70 and 81 give 75, not 75.5.
            average = totalValues / aliveNumber;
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
     * Runs on every load, so the axis style is reapplied and the 1000 ms entry animation replays
     * each time the day changes.
     */
    private void initRateChartView() {
        XAxis xAxis = mRateChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//x坐标轴显示的位置
        xAxis.setEnabled(true);//绘制x坐标轴
        xAxis.setDrawGridLines(false);//不显示网格线
        xAxis.setAxisLineColor(getResources().getColor(R.color.history_health_chart_text));//x坐标轴的颜色
        xAxis.setLabelsToSkip(0);//x坐标轴间隔显示
        xAxis.setAxisLineWidth(1f);//设置x坐标轴的宽度1dp
        xAxis.setGridColor(getResources().getColor(R.color.history_health_chart_text));//坐标线的颜色
        // Writes the library's label-width field directly rather than through a setter.
        xAxis.mLabelWidth = 10;

        mRateChart.setDragEnabled(false);// 不可拖拽,无论x轴,还是y轴
        mRateChart.setScaleEnabled(false);// 不可缩放,无论x轴,还是y轴
        mRateChart.getAxisRight().setEnabled(false);// 不显示右侧y轴
        mRateChart.getAxisLeft().setEnabled(false);// 不显示左侧y轴
        mRateChart.getLegend().setEnabled(false); // 不显示图例
        mRateChart.animateXY(1000, 1000);
        mRateChart.setDescription("");
    }

    /**
     * Null or empty input hides the chart behind mRateEmpty and returns before the list is
     * touched.
     */
    private void setRateChatData(List<HeartRate> list) {
        if (list == null || list.size() == 0) {
            mRateChart.setVisibility(View.GONE);
            mRateEmpty.setVisibility(View.VISIBLE);
            return;
        }
        // Reverses the query order in place before any padding is appended, so the padding always
        // lands after the real readings.
        Collections.reverse(list);

        mRateChart.setVisibility(View.VISIBLE);
        mRateEmpty.setVisibility(View.GONE);

        int size = list.size();
        ArrayList<BarEntry> yVals = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        SimpleDateFormat smf = new SimpleDateFormat("HH:mm");

        // Appends 7 - size zero readings, one more than needed. Example: 4 readings get 3 padding
        // entries, 7 in all, of which slots 0..5 show 4 real bars and 2 empty ones. Six readings
        // still get one, which the next loop ignores.
        for (int i = 0; i <= 6 - size; i++) {
            HeartRate mHeartRate = new HeartRate();
            mHeartRate.setValue(0);
            mHeartRate.setTime(0L);
            list.add(mHeartRate);
        }

        for (int i = 0; i <= 5; i++) {
            long time = list.get(i).getTime();
            // A zero time marks padding and gets a blank label. Otherwise
            // SimpleDateFormat.format(Object) takes the Long as epoch milliseconds in the default
            // time zone.
            xVals.add(time == 0 ? "" : smf.format(time));

            int val = list.get(i).getValue();
            // This bar API takes the value first and the slot index second; the index pairs each
            // bar with xVals.get(i).
            BarEntry c = new BarEntry(val, i);
            yVals.add(c);
        }
        BarDataSet set1 = new BarDataSet(yVals, "");
        set1.setColor(getContext().getResources().getColor(R.color.rate_chart_color));
        set1.setDrawValues(true);
        set1.setValueTextSize(12);
        set1.setBarSpacePercent(60);

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Hides the value label on zero bars, so padding slots and real zero readings both
                // show no number. Others are truncated to whole numbers.
                return value == 0 ? "" : "" + (int) (value);
            }
        });
        mRateChart.setData(data);
        mRateChart.invalidate();
    }

    /**
     * Same truncate-to-six, chart-then-header order as the heart-rate section. The padding added
     * by the chart step has value 0f and is ignored by updateOxygenHeader.
     */
    private void onLoadOxygenComplete(List<BloodOxygen> data) {
        if (data != null && data.size() > 6) {
            data = data.subList(0, 6);
        }

        updateOxygenChart(data);
        updateOxygenHeader(data);
    }

    private void updateOxygenChart(List<BloodOxygen> data) {
        initOxygenChartView();
        setOxygenChatData(data);
    }

    private void initOxygenChartView() {
        XAxis xAxis = mOxygenChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//x坐标轴显示的位置
        xAxis.setEnabled(true);//绘制x坐标轴
        xAxis.setDrawGridLines(false);//不显示网格线
        xAxis.setAxisLineColor(getResources().getColor(R.color.history_health_chart_text));//x坐标轴的颜色
        xAxis.setLabelsToSkip(0);//x坐标轴间隔显示
        xAxis.setAxisLineWidth(1f);//设置x坐标轴的宽度1dp
        xAxis.setGridColor(getResources().getColor(R.color.history_health_chart_text));//坐标线的颜色
        xAxis.mLabelWidth = 10;


        mOxygenChart.setDragEnabled(false);// 不可拖拽,无论x轴,还是y轴
        mOxygenChart.setScaleEnabled(false);// 不可缩放,无论x轴,还是y轴
        mOxygenChart.getAxisRight().setEnabled(false);// 不显示右侧y轴
        mOxygenChart.getAxisLeft().setEnabled(false);// 不显示左侧y轴
        mOxygenChart.getLegend().setEnabled(false); // 不显示图例
        mOxygenChart.animateXY(1000, 1000);
        mOxygenChart.setDescription("");
    }

    /**
     * Mirrors setRateChatData: empty input shows mOxygenEmpty, else reverse, pad with zero entries
     * to at least seven and chart slots 0..5.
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

        int size = list.size();
        ArrayList<BarEntry> yVals = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        SimpleDateFormat smf = new SimpleDateFormat("HH:mm");

        for (int i = 0; i <= 6 - size; i++) {
            BloodOxygen mOxygen = new BloodOxygen();
            mOxygen.setValue(0f);
            mOxygen.setTime(0L);
            list.add(mOxygen);
        }

        for (int i = 0; i <= 5; i++) {
            long time = list.get(i).getTime();
            xVals.add(time == 0 ? "" : smf.format(time));

            // Oxygen values are floats, so bars keep fractions while the label formatter below
            // truncates them for display.
            float val = list.get(i).getValue();
            BarEntry c = new BarEntry(val, i);
            yVals.add(c);
        }
        BarDataSet set1 = new BarDataSet(yVals, "");
        set1.setColor(getContext().getResources().getColor(R.color.oxygen_chart_color));
        set1.setDrawValues(true);
        set1.setValueTextSize(12);
        set1.setBarSpacePercent(60);

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return value == 0 ? "" : "" + (int) (value);
            }
        });
        mOxygenChart.setData(data);
        mOxygenChart.invalidate();
    }

    /**
     * Same statistics rules as updateRateHeader, applied to float readings and shown as whole
     * numbers.
     */
    private void updateOxygenHeader(List<BloodOxygen> data) {
        int totalValues = 0;
        int highest = 0;
        int lowest = 0;
        int average = 0;
        int aliveNumber = 0;

        if (data != null) {
            for (BloodOxygen oxygen : data) {
                if (oxygen.getValue() > 0) {
                    aliveNumber++;
                }

                // The compound assignment casts the float sum back to int after each step.
                // Example: 97.6 then 98.5 gives 97, then (int)195.5 = 195, so each step drops
                // fractions before averaging.
                totalValues += oxygen.getValue();

                if (highest < oxygen.getValue()) {
                    highest = (int) oxygen.getValue();
                }

                // Compares the int lowest against the float value; a later 96.4 replaces a lowest
                // of 97 and is stored as 96.
                if (lowest == 0 || lowest > oxygen.getValue()) {
                    if (oxygen.getValue() > 0) {
                        lowest = (int) oxygen.getValue();
                    }
                }
            }
        }

        if (aliveNumber > 0) {
            average = totalValues / aliveNumber;
        }

        mAverageOxygen.setText("" + average);
        mHighestOxygen.setText("" + highest);
        mLowestOxygen.setText("" + lowest);
    }

    /**
     * updatePressureHeader must run first because it sets mAverageSbp/mAverageDbp, which the chart
     * uses for empty hours.
     */
    private void onLoadPressureComplete(List<BloodPressure> data) {
        updatePressureHeader(data);
        updatePressureChartView(data);
    }

    /**
     * Unlike the rate and oxygen headers, this divides by the full list size, so zero readings
     * lower the average. Example: 120/80 and 0/0 give 60/40. Null or empty data resets both fields
     * to 0 and shows "0/0".
     */
    private void updatePressureHeader(List<BloodPressure> data) {
        int totalSbp = 0;
        int totalDbp = 0;

        mAverageSbp = 0;
        mAverageDbp = 0;

        if (data != null) {
            for (BloodPressure pressure : data) {
                totalDbp += pressure.getDbp();

                totalSbp += pressure.getSbp();
            }
        }

        if (data != null && data.size() > 0) {
            mAverageSbp = totalSbp / data.size();
            mAverageDbp = totalDbp / data.size();
        }

        mAveragePressure.setText(mAverageSbp + "/" + mAverageDbp);
    }

    /**
     * Builds 24 points per series, one per hour 0..23. With no readings at all, every point is 0/0
     * from the reset header averages.
     */
    private void updatePressureChartView(List<BloodPressure> data) {
        List<Integer> showSbpList = new ArrayList<>();
        List<Integer> sbpTempList = new ArrayList<>();
        List<Integer> dbpTempList = new ArrayList<>();

        Map<Integer, List<BloodPressure>> dataMap = getMapData(data);

        // one averaged point per hour; hours without data use the day's average
        for (int i = 0; i < 24; i++) {
            List<BloodPressure> bloods = dataMap.get(i);

            if (bloods != null && bloods.size() > 0) {
                int sbpTotal = 0;
                int dbpTotal = 0;

                for (BloodPressure pressure : bloods) {
                    dbpTotal += pressure.getDbp();

                    sbpTotal += pressure.getSbp();
                }

                // Example: 120/80 and 130/84 in hour 9 give 125/82. An hour without readings gets
                // the day averages, such as 120/78.
                sbpTempList.add(sbpTotal / bloods.size());
                dbpTempList.add(dbpTotal / bloods.size());
                showSbpList.add(i);
            } else {
                sbpTempList.add(mAverageSbp);
                dbpTempList.add(mAverageDbp);
            }
        }

        initPressureChart();
        setPressureChartData(dbpTempList, sbpTempList, showSbpList);
    }

    /**
     * The pressure chart always stays visible; it has no empty view, so a day without data draws
     * flat lines at the day averages.
     */
    private void initPressureChart() {
        mPressureChart.setVisibility(View.VISIBLE);

        mPressureChart.setDragEnabled(false);
        mPressureChart.setScaleEnabled(false);
        mPressureChart.setPinchZoom(true);
        mPressureChart.getDescription().setEnabled(false);

        // The pressure chart comes from the com.github.mikephil3 classes, whose API differs from
        // the bar charts'. Entries take x first, and the x axis uses an IAxisValueFormatter.
        com.github.mikephil3.charting.components.XAxis xAxis = mPressureChart.getXAxis();
        xAxis.setPosition(com.github.mikephil3.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(8);
        xAxis.setTextSize(7);
        xAxis.setTextColor(getResources().getColor(R.color.history_health_chart_text));
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // x values are hour indexes 0..23, so a label at 14 reads "14:00".
                return (int) value + ":00";
            }
        });

        YAxis leftAxis = mPressureChart.getAxisLeft();
        leftAxis.setTextSize(7);
        leftAxis.setTextColor(getResources().getColor(R.color.history_health_chart_text));
        leftAxis.setDrawZeroLine(false);
        // Pins the left axis at 0 and forces exactly five evenly spaced labels from there to the
        // axis maximum.
        leftAxis.setAxisMinimum(0);
        leftAxis.setLabelCount(5, true);

        mPressureChart.getAxisRight().setEnabled(false);

        mPressureChart.getLegend().setEnabled(false);
    }

    /**
     * Entry x is the hour index and y the averaged value: dbp feeds the first series and sbp the
     * second.
     */
    private void setPressureChartData(List<Integer> dbpTempList, List<Integer> sbpTempList, List<Integer> showSbpList) {
        ArrayList<Entry> values = new ArrayList<>();

        for (int i = 0; i < dbpTempList.size(); i++) {
            int val = dbpTempList.get(i);
            values.add(new Entry(i, val));
        }

        ArrayList<Entry> values1 = new ArrayList<>();

        for (int i = 0; i < sbpTempList.size(); i++) {
            int val = sbpTempList.get(i);
            values1.add(new Entry(i, val));
        }

        // On later loads the existing sets are reused in place. Index 0 must stay the dbp set and
        // index 1 the sbp set, matching the creation order below.
        if (mPressureChart.getData() != null &&
                ((LineData) mPressureChart.getData()).getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) ((LineData) mPressureChart.getData()).getDataSetByIndex(0);
            set1.setValues(values);
            LineDataSet set2 = (LineDataSet) ((LineData) mPressureChart.getData()).getDataSetByIndex(1);
            set2.setValues(values1);

            ((LineData) mPressureChart.getData()).notifyDataChanged();
            mPressureChart.notifyDataSetChanged();
        } else {
            LineDataSet set1 = new LineDataSet(values, "dbp_chart");
            set1.setMode(LineDataSet.Mode.LINEAR);
            set1.setColor(getResources().getColor(R.color.dbp_pressure_color));
            set1.setCircleColor(getResources().getColor(R.color.dbp_pressure_color));
            set1.setLineWidth(2f);
            set1.setCircleRadius(3);
            set1.setDrawCircleHole(false);
            set1.setDrawFilled(false);
            set1.setFormLineWidth(1f);
            set1.setDrawValues(false);
            set1.setFormSize(15);
            set1.setValueTextSize(9);

            LineDataSet set2 = new LineDataSet(values1, "sbp_chart");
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
            set2.setFormSize(15);

            // Set order here fixes the indexes the reuse branch above relies on.
            LineData data = new LineData(set1, set2);

            mPressureChart.setData(data);
        }

        mPressureChart.invalidate();
    }

    /**
     * Groups readings by DateUtils.getHourOfDay of each time. Null input yields an empty map, so
     * every hour falls back to the day average.
     */
    private Map<Integer, List<BloodPressure>> getMapData(List<BloodPressure> data) {
        Map<Integer, List<BloodPressure>> listMap = new HashMap<>();

        if (data == null) {
            return listMap;
        }
        for (BloodPressure pressure : data) {
            int hour = DateUtils.getHourOfDay(pressure.getTime());

            if (listMap.containsKey(hour)) {
                listMap.get(hour).add(pressure);
            } else {
                List<BloodPressure> listTemp = new ArrayList<>();
                listTemp.add(pressure);
                listMap.put(hour, listTemp);
            }
        }
        return listMap;
    }

    /**
     * Truncates to six readings like the other sections; fatigue has no header, only the chart.
     */
    private void onLoadFatigueComplete(List<Fatigue> data) {
        if (data != null && data.size() > 6) {
            data = data.subList(0, 6);
        }

        setFatigueChatData(data);
    }

    /**
     * Null or empty input shows mFatigueEmpty and leaves the previous chart view in the hidden
     * container.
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

        ArrayList<Double> yValue = new ArrayList<>();
        ArrayList<String> xValue = new ArrayList<>();
        SimpleDateFormat smf = new SimpleDateFormat("HH:mm");

        int size = list.size();
        // Same padding as the bar charts: 7 - size zero readings, so slots 0..5 always exist.
        for (int i = 0; i <= 6 - size; i++) {
            Fatigue mFatigue = new Fatigue();
            mFatigue.setValue(0);
            mFatigue.setTime(0L);
            list.add(mFatigue);
        }

        for (int i = 0; i < 6; i++) {
            long time = list.get(i).getTime();
            xValue.add(time == 0 ? "" : smf.format(time));

            int val = list.get(i).getValue();
            // Only non-zero values are added, so yValue can be shorter than the six labels. The
            // values are packed in order with no gaps for blank slots.
            if (val != 0) {
                yValue.add((double) val);
            }
        }

        // A new view is built per load; the container is cleared just below so only one chart is
        // ever attached.
        LineGraphicView mLineGraphicView = new LineGraphicView(getContext());
        mLineGraphicView.setBackgroundResource(R.mipmap.ic_fatigue_chart_background);
        mLineGraphicView.setData(yValue, xValue, 100, 0);

        mFatigueChartContainer.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mFatigueChartContainer.addView(mLineGraphicView, lp);
    }

    /**
     * Queries one day of fatigue readings off the main thread. Only the fragment's weak reference,
     * the DAL and the day offset are kept.
     */
    private static class LoadFatigueDataTask extends AsyncTask<Void, Void, List<Fatigue>> {
        private final WeakReference<HealthDayFragment> mReference;
        private final FatigueDAL mFatigueDAL;
        private final int mDayIndex;

        public LoadFatigueDataTask(HealthDayFragment fragment, FatigueDAL dal, int dayIndex) {
            mReference = new WeakReference<>(fragment);
            mFatigueDAL = dal;
            mDayIndex = dayIndex;
        }

        @Override
        protected List<Fatigue> doInBackground(Void... params) {
            // Day bounds come from DateUtils for the given days-ago offset; the DAL is queried on
            // a pool thread.
            long startTime = DateUtils.getStartTimeOfDaysAgo(mDayIndex);
            long endTime = DateUtils.getEndTimeOfDaysAgo(mDayIndex);

            return mFatigueDAL.query(startTime, endTime);
        }

        @Override
        protected void onPostExecute(List<Fatigue> fatigues) {
            // The fragment is held weakly so a pending query does not keep it alive. If it has
            // been collected or is no longer added, the result is dropped.
            HealthDayFragment fragment = mReference.get();

            if (fragment != null && fragment.isAdded()) {
                fragment.onLoadFatigueComplete(fatigues);
            }
        }
    }

    /**
     * Same pattern as LoadFatigueDataTask, delivering blood-pressure readings to
     * onLoadPressureComplete only while the fragment is still added.
     */
    private static class LoadPressureDataTask extends AsyncTask<Void, Void, List<BloodPressure>> {
        private final WeakReference<HealthDayFragment> mReference;
        private final BloodPressureDAL mBloodPressureDAL;
        private final int mDayIndex;

        public LoadPressureDataTask(HealthDayFragment fragment, BloodPressureDAL dal, int dayIndex) {
            mReference = new WeakReference<>(fragment);
            mBloodPressureDAL = dal;
            mDayIndex = dayIndex;
        }

        @Override
        protected List<BloodPressure> doInBackground(Void... params) {
            long startTime = DateUtils.getStartTimeOfDaysAgo(mDayIndex);
            long endTime = DateUtils.getEndTimeOfDaysAgo(mDayIndex);

            return mBloodPressureDAL.query(startTime, endTime);
        }

        @Override
        protected void onPostExecute(List<BloodPressure> pressures) {
            // Resolves the weak reference on the main thread; a collected or detached fragment
            // drops the result.
            HealthDayFragment fragment = mReference.get();

            if (fragment != null && fragment.isAdded()) {
                fragment.onLoadPressureComplete(pressures);
            }
        }
    }

    /**
     * Same pattern for blood oxygen; results go to onLoadOxygenComplete.
     */
    private static class LoadOxygenDataTask extends AsyncTask<Void, Void, List<BloodOxygen>> {
        private final WeakReference<HealthDayFragment> mReference;
        private final BloodOxygenDAL mBloodOxygenDAL;
        private final int mDayIndex;

        public LoadOxygenDataTask(HealthDayFragment fragment, BloodOxygenDAL dal, int dayIndex) {
            mReference = new WeakReference<>(fragment);
            mBloodOxygenDAL = dal;
            mDayIndex = dayIndex;
        }

        @Override
        protected List<BloodOxygen> doInBackground(Void... params) {
            long startTime = DateUtils.getStartTimeOfDaysAgo(mDayIndex);
            long endTime = DateUtils.getEndTimeOfDaysAgo(mDayIndex);

            return mBloodOxygenDAL.query(startTime, endTime);
        }

        @Override
        protected void onPostExecute(List<BloodOxygen> oxygens) {
            HealthDayFragment fragment = mReference.get();

            if (fragment != null && fragment.isAdded()) {
                fragment.onLoadOxygenComplete(oxygens);
            }
        }
    }

    /**
     * Same pattern for heart rate; results go to onLoadRateComplete.
     */
    private static class LoadRateDataTask extends AsyncTask<Void, Void, List<HeartRate>> {
        private final WeakReference<HealthDayFragment> mReference;
        private final HeartRateDAL mHeartRateDAL;
        private final int mDayIndex;

        public LoadRateDataTask(HealthDayFragment fragment, HeartRateDAL dal, int dayIndex) {
            mReference = new WeakReference<>(fragment);
            mHeartRateDAL = dal;
            mDayIndex = dayIndex;
        }

        @Override
        protected List<HeartRate> doInBackground(Void... params) {
            long startTime = DateUtils.getStartTimeOfDaysAgo(mDayIndex);
            long endTime = DateUtils.getEndTimeOfDaysAgo(mDayIndex);

            return mHeartRateDAL.query(startTime, endTime);
        }

        @Override
        protected void onPostExecute(List<HeartRate> rates) {
            // The fragment check runs on the main thread, so the views are only touched while the
            // fragment is added.
            HealthDayFragment fragment = mReference.get();

            if (fragment != null && fragment.isAdded()) {
                fragment.onLoadRateComplete(rates);
            }
        }
    }
}
