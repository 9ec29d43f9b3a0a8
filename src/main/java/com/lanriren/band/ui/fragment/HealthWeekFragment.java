/*
 * Shows one week of health history: an ECG result breakdown as a pie chart, plus heart-rate,
 * blood-oxygen and blood-pressure line charts, each with header figures. A week request goes
 * through update. It either holds the week until initData has created the data-access objects, in
 * which case onResume starts it, or it calls startLoadData at once. startLoadData shifts the index
 * by 3, records it in mLoadingWeek, queries ECG records on the calling thread, and starts three
 * AsyncTasks. Each task builds seven per-day lists, Monday to Sunday, off the main thread. A
 * task's results are applied only if the fragment is still added and mLoadingWeek still equals the
 * task's week; the completion methods then fill the header text and redraw the chart.
 */
package com.lanriren.band.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil3.charting.charts.LineChart;
import com.github.mikephil3.charting.components.AxisBase;
import com.github.mikephil3.charting.components.XAxis;
import com.github.mikephil3.charting.components.YAxis;
import com.github.mikephil3.charting.data.LineData;
import com.github.mikephil3.charting.data.LineDataSet;
import com.github.mikephil3.charting.formatter.IAxisValueFormatter;
import com.github.mikephil3.charting.formatter.IValueFormatter;
import com.github.mikephil3.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil3.charting.utils.ViewPortHandler;
import com.lanriren.band.R;
import com.lanriren.band.cache.EcgCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.BloodOxygen;
import com.lanriren.band.db.bean.BloodPressure;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;
import com.lanriren.band.db.sqlitedal.EcgCacheDAL;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.models.DeviceFeatures;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.DimenUtil;
import com.lanriren.nble.base.BleOperateManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 按周显示的健康历史
 */
public class HealthWeekFragment extends HomeBaseFragment {

    /**
     * Total number of ECG records in the selected week, or 0 when there are none.
     */
    @BindView(R.id.ecg_count)
    TextView mCount;

    @BindView(R.id.pie_chart)
    PieChart mPieChart;

    /**
     * Count of ECG records whose type is not 0; the percent view below shows their share of the
     * week's records.
     */
    @BindView(R.id.ecg_good)
    TextView mGood;

    @BindView(R.id.ecg_good_percent)
    TextView mGoodPercent;

    /**
     * Count of ECG records of type 0, with their share shown in the percent view below.
     */
    @BindView(R.id.ecg_normal)
    TextView mNormal;

    @BindView(R.id.ecg_normal_percent)
    TextView mNormalPercent;

    /**
     * The four data-access objects are created in initData and passed to the load tasks, which run
     * their queries on background threads.
     */
    private EcgCacheDAL mEcgCacheDal;

    /**
     * update treats this field being non-null as the sign that initData has already run.
     */
    private HeartRateDAL mHeartRateDAL;

    private BloodOxygenDAL mBloodOxygenDAL;

    private BloodPressureDAL mBloodPressureDAL;

    /**
     * The header and chart views from here down to mOxygenChart are looked up by id in initUIView
     * instead of being bound by annotation.
     */
    private TextView mAverageRate;

    private TextView mHighestRate;

    private TextView mLowestRate;

    private LineChart mRateChart;

    private TextView mAveragePressure;

    private LineChart mPressureChart;

    private TextView mAverageOxygen;

    private TextView mHighestOxygen;

    private TextView mLowestOxygen;

    private LineChart mOxygenChart;

    /**
     * Slice colors in entry order: index 0 is for good records and index 1 for normal ones,
     * matching mNames and the entries built in updateEcgChart.
     */
    private ArrayList<Integer> mColors = new ArrayList<>();

    /**
     * Slice labels handed to PieData in the same order as mColors.
     */
    private ArrayList<String> mNames = new ArrayList<>();

    /**
     * Reused on every ECG update: it is cleared and refilled with the good share, then the normal
     * share.
     */
    private ArrayList<Entry> mEntries = new ArrayList<>();

    /**
     * A single grey color, paired with mNoDataEntry for a week without ECG records.
     */
    private ArrayList<Integer> mNoDataColor = new ArrayList<>();

    /**
     * One slice with value 1 at index 0, so an empty week fills the whole pie in grey.
     */
    private ArrayList<Entry> mNoDataEntry = new ArrayList<>();

    /**
     * 100 means no week is pending. Any other value is a week passed to update before initData
     * ran, and onResume loads it.
     */
    private int mDataIndex = 100;

    /**
     * Week averages of systolic and diastolic pressure. updatePressureHeader writes them and
     * updatePressureChartView reads them to fill days without records, so the header has to be
     * computed first.
     */
    private int mAverageSbp = 0;

    private int mAverageDbp = 0;

    /**
     * The shifted week index of the most recent load. Task results for any other week are dropped.
     */
    private int mLoadingWeek;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        // With a null parent the root's layout_ attributes are not applied at inflation; the
        // container supplies layout params when the view is attached.
        View root = inflater.inflate(R.layout.fragment_health_week_history, null);
        initUIView(root);
        return root;
    }

    private void initUIView(View root) {
        mAverageRate = (TextView) root.findViewById(R.id.average_rate);
        mHighestRate = (TextView) root.findViewById(R.id.highest_rate);
        mLowestRate = (TextView) root.findViewById(R.id.lowest_rate);
        mRateChart = (LineChart) root.findViewById(R.id.rate_chart);

        mAveragePressure = (TextView) root.findViewById(R.id.average_pressure);
        mPressureChart = (LineChart) root.findViewById(R.id.pressure_chart);

        mAverageOxygen = (TextView) root.findViewById(R.id.average_oxygen);
        mHighestOxygen = (TextView) root.findViewById(R.id.highest_oxygen);
        mLowestOxygen = (TextView) root.findViewById(R.id.lowest_oxygen);
        mOxygenChart = (LineChart) root.findViewById(R.id.oxygen_chart);

        View pressureLayout = root.findViewById(R.id.pressure_layout);
        View pressureDivider = root.findViewById(R.id.pressure_divider);
        // The pressure section is hidden only when a band is connected and reports no
        // blood-pressure support, so it stays visible while nothing is connected.
        boolean connected = BleOperateManager.getInstance(getActivity()).isConnected();
        boolean pressure = DeviceFeatures.isSupportBloodPressure();
        if (connected && !pressure) {
            pressureLayout.setVisibility(View.GONE);
            pressureDivider.setVisibility(View.GONE);
        } else {
            pressureLayout.setVisibility(View.VISIBLE);
            pressureDivider.setVisibility(View.VISIBLE);
        }

        View ecgLayout = root.findViewById(R.id.ecg_layout);
        View ecgDivider = root.findViewById(R.id.ecg_divider);
        // The ECG section needs both the Simplified Chinese check and device ECG support; if
        // either is missing, the section and its divider are hidden.
        boolean simpleEcgLang = AppConfig.isSimpleChinese(getContext());
        boolean ecg = DeviceFeatures.isSupportEcg();
        if(simpleEcgLang && ecg) {
            ecgLayout.setVisibility(View.VISIBLE);
            ecgDivider.setVisibility(View.VISIBLE);
        } else {
            ecgLayout.setVisibility(View.GONE);
            ecgDivider.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // update relies on these DALs being non-null. initPieChart dereferences the bound
        // mPieChart, so view binding must have happened before initData runs.
        mEcgCacheDal = new EcgCacheDAL();
        mHeartRateDAL = new HeartRateDAL();
        mBloodOxygenDAL = new BloodOxygenDAL();
        mBloodPressureDAL = new BloodPressureDAL();
        // initColors appends without clearing, so each call adds another set of colors, names and
        // no-data entries to the lists.
        initColors();
        initPieChart();
    }

    private void initColors() {
        mColors.add(Color.rgb(0x72, 0xCE, 0xC2));
        mColors.add(Color.rgb(0x56, 0xB4, 0xD3));

        mNoDataColor.add(Color.rgb(0xd6, 0xd6, 0xd6));

        mNoDataEntry.add(new Entry(1, 0));

        mNames.add("good");
        mNames.add("normal");
    }

    private void initPieChart() {
        mPieChart.setTouchEnabled(true);
        // Percent mode draws each slice as a share of the dataset total, so the raw fractions from
        // updateEcgChart need not add up exactly to 1.
        mPieChart.setUsePercentValues(true);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.setDescription("");
        mPieChart.setHoleColorTransparent(true);

        // A hole radius and transparent-circle radius of 0 leave a full pie even though hole
        // drawing is enabled.
        mPieChart.setHoleRadius(0);
        mPieChart.setDrawHoleEnabled(true);

        mPieChart.setHoleColor(Color.WHITE);
        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);
        mPieChart.setTransparentCircleRadius(0);

        mPieChart.setRotationEnabled(false);
        mPieChart.setRotationAngle(-90);

        // The 1400 ms eased Y animation is started here, once, at setup time.
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        // An empty no-data text keeps the chart blank until the first ECG result arrives.
        mPieChart.setNoDataText("");
        mPieChart.getLegend().setEnabled(false);
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The pending week is loaded here. mDataIndex is not reset afterwards, so each later
        // resume reloads that week until update sets it back to 100.
        if (mDataIndex != 100) {
            startLoadData(mDataIndex);
        }
    }

    /**
     * Loads the given week. Before initData has run (mHeartRateDAL still null), the week is only
     * stored for onResume to load.
     */
    public void update(int week) {
        if (mHeartRateDAL == null) {
            mDataIndex = week;
            return;
        }
        // Clearing the pending index stops onResume from reloading an older week over this one.
        mDataIndex = 100;
        startLoadData(week);
    }

    private void startLoadData(int weekIndex) {
        // The +3 shift makes realIndex 0 the week containing today and -1 the week before; for
        // example, update(-3) shows the current week and update(-4) the previous one.
        int realIndex = weekIndex + 3;
        // This is set before the tasks start so each onPostExecute can compare its own week. A
        // newer call overwrites it, and results from the older call are then dropped.
        mLoadingWeek = realIndex;
        // The ECG query runs synchronously on the calling thread, unlike the three tasks below.
        loadLocalEcgCacheData(realIndex);
        // THREAD_POOL_EXECUTOR lets the three queries run in parallel instead of queuing on the
        // default serial executor. Results may arrive in any order, and each one updates only its
        // own section.
        new LoadRateDataTask(this, mHeartRateDAL, realIndex).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new LoadOxygenDataTask(this, mBloodOxygenDAL, realIndex).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new LoadPressureDataTask(this, mBloodPressureDAL, realIndex).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadLocalEcgCacheData(int week) {
        Calendar calendar = Calendar.getInstance();
        // Stepping back day by day picks the Monday on or before today, the same Monday the load
        // tasks use, whatever the default locale's first day of week.
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }

        // Zeroing the time fields puts the range start at local midnight of that Monday.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Example: if today is a Wednesday, the loop stepped back two days to Monday. Week -1 then
        // moves 7 days earlier, and the range covers that Monday 00:00 up to the next Monday
        // 00:00.
        calendar.add(Calendar.DAY_OF_MONTH, week * 7);
        long startTime = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        long endTime = calendar.getTimeInMillis();
        Log.i("Jxr35", "startTime: " + startTime
                + ", endTime: " + endTime);
        List<EcgCache> list = mEcgCacheDal.query(startTime, endTime);
        updateEcgChart(list);
    }

    private void updateEcgChart(List<EcgCache> list) {
        // A null or empty result sets every count and percent to zero and draws the single grey
        // no-data slice.
        if (list == null || list.size() == 0) {
            mCount.setText(String.valueOf(0));
            mGood.setText(String.valueOf(0));
            mNormal.setText(String.valueOf(0));
            mGoodPercent.setText(DimenUtil.getPercentFormat(0f));
            mNormalPercent.setText(DimenUtil.getPercentFormat(0f));
            updatePieChart(mNoDataEntry, mNoDataColor);
            return;
        }

        // Each record adds an equal share. For example, with 4 records of which one has type 0,
        // normal becomes 0.25 and good 0.75, with counts 1 and 3.
        float itemPercent = 1f / list.size();
        int good = 0;
        int normal = 0;
        float goodPercent = 0f;
        float normalPercent = 0f;

        for (EcgCache cache : list) {
            // Type 0 counts as normal; every other type value counts as good.
            if (cache.mType == 0) {
                normalPercent += itemPercent;
                normal++;
            } else {
                goodPercent += itemPercent;
                good++;
            }
        }

        mCount.setText(String.valueOf(list.size()));
        mGood.setText(String.valueOf(good));
        mNormal.setText(String.valueOf(normal));
        mGoodPercent.setText(DimenUtil.getPercentFormat(goodPercent));
        mNormalPercent.setText(DimenUtil.getPercentFormat(normalPercent));

        // Good goes first and normal second, matching the index order of mNames and mColors.
        mEntries.clear();
        mEntries.add(new Entry(goodPercent, 0));
        mEntries.add(new Entry(normalPercent, 1));

        updatePieChart(mEntries, mColors);

    }

    private void updatePieChart(List<Entry> entries, List<Integer> colors) {
        if (mPieChart != null) {
            // A new dataset is built on every call, and its colors are applied to the entries in
            // list order.
            PieDataSet dataSet = new PieDataSet(entries, "ecg-chart");
            dataSet.setColors(colors);
            PieData pieData = new PieData(mNames, dataSet);
            // Fully transparent text hides the slice value labels.
            pieData.setValueTextColor(Color.TRANSPARENT);
            mPieChart.setData(pieData);
            // Clearing highlights keeps a slice selected on the previous data from staying
            // highlighted on the new data.
            mPieChart.highlightValues(null);
            mPieChart.invalidate();
        }
    }


    /**
     * Called on the main thread from LoadRateDataTask.onPostExecute. The chart styling is
     * reapplied on every load before the new values are set.
     */
    private void onLoadRateComplete(List<List<HeartRate>> data) {
        updateRateHeader(data);
        initRateChartView();
        setRateChatData(data);
    }

    private void updateRateHeader(List<List<HeartRate>> data) {
        int highest = 0;
        int lowest = 0;
        int averageRate = 0;
        int dayCount = 0;

        for (List<HeartRate> dayRates : data) {
            int itemAverage = 0;
            int itemSize = 0;
            int itemSum = 0;
            for (HeartRate heartRate : dayRates) {
                // Only positive readings count toward the divisor, but every value is added to the
                // day's sum.
                if (heartRate.getValue() > 0) {
                    itemSize++;
                }
                itemSum += heartRate.getValue();
                if (highest < heartRate.getValue()) {
                    highest = heartRate.getValue();
                }
                // The lowest value ignores non-positive readings and stays 0 when the week has
                // none.
                if ((lowest == 0 || lowest > heartRate.getValue()) && heartRate.getValue() > 0) {
                    lowest = heartRate.getValue();
                }
            }
            // A day with no positive reading is left out of the day count and adds 0 to the
            // running total.
            if (itemSize > 0) {
                dayCount++;
                itemAverage = itemSum / itemSize;
            }
            averageRate += itemAverage;
        }

        // Mean of daily means, with integer division. Example: a day with 70, 80 and 0 gives 150 /
        // 2 = 75; a day with 90 gives 90; the week average is (75 + 90) / 2 = 82.
        if (dayCount > 0) {
            averageRate = averageRate / dayCount;
        }
        mAverageRate.setText("" + averageRate);
        mHighestRate.setText("" + highest);
        mLowestRate.setText("" + lowest);

    }

    private void initRateChartView() {
        mRateChart.setVisibility(View.VISIBLE);
        mRateChart.setDragEnabled(false);
        mRateChart.setScaleEnabled(false);
        mRateChart.setPinchZoom(true);
        mRateChart.getDescription().setEnabled(false);

        XAxis xAxis = mRateChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(7f);
        // Axis text takes its color from the app accent resource.
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));

        final ArrayList<String> xVals = new ArrayList<>();
        xVals.add(getResources().getString(R.string.monday));
        xVals.add(getResources().getString(R.string.tuesday));
        xVals.add(getResources().getString(R.string.wednesday));
        xVals.add(getResources().getString(R.string.thursday));
        xVals.add(getResources().getString(R.string.friday));
        xVals.add(getResources().getString(R.string.saturday));
        xVals.add(getResources().getString(R.string.sunday));

        xAxis.setLabelCount(5);
        // Maps the x position to a day name: 0 to 6 are Monday to Sunday, and positions of 7 or
        // more get an empty label.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < xVals.size()) {
                    return xVals.get((int) value);
                }
                return "";
            }
        });

        YAxis yAxisLeft = mRateChart.getAxisLeft();
        yAxisLeft.setTextSize(7f);
        yAxisLeft.setTextColor(getResources().getColor(R.color.app_accent));
        yAxisLeft.setDrawZeroLine(false);
        // The y axis starts at 0, so days without data sit on the axis line. Five evenly spaced
        // labels are forced below.
        yAxisLeft.setAxisMinimum(0);
        yAxisLeft.setLabelCount(5, true);

        mRateChart.getAxisRight().setEnabled(false);
        mRateChart.getLegend().setEnabled(false);
    }

    /**
     * Expects at least seven day lists; the load tasks always return exactly seven.
     */
    private void setRateChatData(List<List<HeartRate>> data) {
        List<Integer> itemAverage = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            if (data.get(i).size() != 0) {
                int validCount = 0;
                int itemSum = 0;
                for (HeartRate heartRate : data.get(i)) {
                    if (heartRate.getValue() > 0) {
                        validCount++;
                    }
                    itemSum += heartRate.getValue();
                }
                // Same divisor rule as the header. A day that has records but no positive reading
                // is plotted at 0, just like a day without records.
                if (validCount > 0) {
                    itemSum = itemSum / validCount;
                } else {
                    itemSum = 0;
                }
                itemAverage.add(itemSum);
            } else {
                itemAverage.add(0);
            }
        }
        ArrayList<com.github.mikephil3.charting.data.Entry> values = new ArrayList<>();

        for (int j = 0; j < itemAverage.size(); j++) {
            int rate = itemAverage.get(j);
            // The x value is the day index 0 to 6, which the axis formatter turns into a day name.
            values.add(new com.github.mikephil3.charting.data.Entry(j, rate));
        }

        // When a dataset already exists, only its values are replaced and the chart is notified,
        // so the styling set on the first load is kept.
        if (mRateChart.getData() != null &&
                mRateChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) mRateChart.getData().getDataSetByIndex(0))
                    .setValues(values);
            mRateChart.getData().notifyDataChanged();
            mRateChart.notifyDataSetChanged();

        } else {
            LineDataSet set;

            set = new LineDataSet(values, "rate_chart");
            set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set.setColor(getResources().getColor(R.color.rate_chart_color));
            set.setCircleColor(getResources().getColor(R.color.rate_chart_color));
            set.setLineWidth(2f);
            set.setCircleRadius(3f);
            set.setDrawCircleHole(false);
            set.setValueTextSize(9f);
            set.setDrawFilled(true);
            set.setFormLineWidth(1f);
            set.setFormSize(15.f);
            set.setDrawValues(false);
            // Fill drawables need API 18 or later; older systems fall back to a flat fill color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.dr_rate_chart_bg);
                set.setFillDrawable(drawable);
            } else {
                set.setFillColor(getResources().getColor(R.color.rate_chart_color));
            }

            // create a data object with the datasets
            LineData lineData = new LineData(set);
            mRateChart.setData(lineData);
        }
        mRateChart.invalidate();
    }

    /**
     * Called from LoadOxygenDataTask.onPostExecute. It follows the same header-then-chart order as
     * the heart-rate path; the header does not feed the chart here.
     */
    private void onLoadOxygenComplete(List<List<BloodOxygen>> data) {
        updateOxygenHeader(data);
        updateOxygenChart(data);
    }

    private void updateOxygenChart(List<List<BloodOxygen>> data) {
        initOxygenChartView();
        setOxygenChatData(data);
    }

    /**
     * Same axis setup as the heart-rate chart: days on the x axis, a y axis from 0 with five
     * forced labels, and no legend or right axis.
     */
    private void initOxygenChartView() {
        mOxygenChart.setVisibility(View.VISIBLE);
        mOxygenChart.setDragEnabled(false);
        mOxygenChart.setScaleEnabled(false);
        mOxygenChart.setPinchZoom(true);
        mOxygenChart.getDescription().setEnabled(false);

        XAxis xAxis = mOxygenChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(7f);
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));

        final ArrayList<String> xVals = new ArrayList<>();
        xVals.add(getResources().getString(R.string.monday));
        xVals.add(getResources().getString(R.string.tuesday));
        xVals.add(getResources().getString(R.string.wednesday));
        xVals.add(getResources().getString(R.string.thursday));
        xVals.add(getResources().getString(R.string.friday));
        xVals.add(getResources().getString(R.string.saturday));
        xVals.add(getResources().getString(R.string.sunday));

        xAxis.setLabelCount(5);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < xVals.size()) {
                    return xVals.get((int) value);
                }
                return "";
            }
        });

        YAxis yAxisLeft = mOxygenChart.getAxisLeft();
        yAxisLeft.setTextSize(7f);
        yAxisLeft.setTextColor(getResources().getColor(R.color.app_accent));
        yAxisLeft.setDrawZeroLine(false);
        yAxisLeft.setAxisMinimum(0);
        yAxisLeft.setLabelCount(5, true);

        mOxygenChart.getAxisRight().setEnabled(false);
        mOxygenChart.getLegend().setEnabled(false);
    }

    /**
     * Per-day averages use only positive readings as the divisor. Days without records, or with no
     * positive reading, are plotted at 0.
     */
    private void setOxygenChatData(List<List<BloodOxygen>> data) {
        List<Integer> itemAverage = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            if (data.get(i).size() != 0) {
                int validCount = 0;
                int itemSum = 0;
                for (BloodOxygen oxygen : data.get(i)) {
                    if (oxygen.getValue() > 0) {
                        validCount++;
                    }
                    itemSum += oxygen.getValue();
                }
                if (validCount > 0) {
                    itemSum = itemSum / validCount;
                } else {
                    itemSum = 0;
                }
                itemAverage.add(itemSum);
            } else {
                itemAverage.add(0);
            }
        }
        ArrayList<com.github.mikephil3.charting.data.Entry> values = new ArrayList<>();

        for (int j = 0; j < itemAverage.size(); j++) {
            int oxygen = itemAverage.get(j);
            values.add(new com.github.mikephil3.charting.data.Entry(j, oxygen));
        }

        // The existing dataset is reused when present; otherwise one is created with the oxygen
        // colors and fill.
        if (mOxygenChart.getData() != null &&
                mOxygenChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) mOxygenChart.getData().getDataSetByIndex(0))
                    .setValues(values);
            mOxygenChart.getData().notifyDataChanged();
            mOxygenChart.notifyDataSetChanged();
        } else {
            LineDataSet set;
            set = new LineDataSet(values, "oxygen_chart");
            set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set.setColor(getResources().getColor(R.color.oxygen_chart_color));
            set.setCircleColor(getResources().getColor(R.color.oxygen_chart_color));
            set.setLineWidth(2f);
            set.setCircleRadius(3f);
            set.setDrawCircleHole(false);
            set.setValueTextSize(9f);
            set.setDrawFilled(true);
            set.setFormLineWidth(1f);
            set.setFormSize(15.f);
            set.setDrawValues(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.dr_oxygen_chart_bg);
                set.setFillDrawable(drawable);
            } else {
                set.setFillColor(getResources().getColor(R.color.oxygen_chart_color));
            }

            // create a data object with the datasets
            LineData lineData = new LineData(set);
            mOxygenChart.setData(lineData);
        }
        mOxygenChart.invalidate();
    }

    /**
     * Follows the same rules as updateRateHeader. For example, days averaging 97 and 95, with days
     * lacking positive readings skipped, give an average of 96; the lowest figure ignores zero
     * readings.
     */
    private void updateOxygenHeader(List<List<BloodOxygen>> data) {
        int highest = 0;
        int lowest = 0;
        int averageOxygen = 0;
        int dayCount = 0;

        for (List<BloodOxygen> dayOxygens : data) {
            int itemAverage = 0;
            int itemSize = 0;
            int itemSum = 0;
            for (BloodOxygen oxygen : dayOxygens) {
                if (oxygen.getValue() > 0) {
                    itemSize++;
                }
                itemSum += oxygen.getValue();
                if (highest < oxygen.getValue()) {
                    highest = (int) oxygen.getValue();
                }
                if ((lowest == 0 || lowest > oxygen.getValue()) && oxygen.getValue() > 0) {
                    lowest = (int) oxygen.getValue();
                }
            }
            if (itemSize > 0) {
                dayCount++;
                itemAverage = itemSum / itemSize;
            }
            averageOxygen += itemAverage;
        }

        if (dayCount > 0) {
            averageOxygen = averageOxygen / dayCount;
        }
        mAverageOxygen.setText("" + averageOxygen);
        mHighestOxygen.setText("" + highest);
        mLowestOxygen.setText("" + lowest);
    }


    /**
     * The header has to run first because it sets mAverageSbp and mAverageDbp, which the chart
     * view uses for days without records.
     */
    private void onLoadPressureComplete(List<List<BloodPressure>> data) {
        updatePressureHeader(data);
        updatePressureChartView(data);
    }

    /**
     * 获取数据之后更新血压的数据
     *
     * @param data
     */
    private void updatePressureHeader(List<List<BloodPressure>> data) {
        // Resetting these means a week with no readings shows 0/0 instead of the previous week's
        // averages.
        mAverageSbp = 0;
        mAverageDbp = 0;

        int dayCount = 0;
        int itemSbpSum = 0;
        int itemDbpSum = 0;
        for (List<BloodPressure> dayPressures : data) {
            int itemSize = 0;
            int itemSbpData = 0;
            int itemDbpData = 0;
            for (BloodPressure bp : dayPressures) {
                // As for heart rate and oxygen, a reading counts here only if either value is
                // above 0, so zero readings do not lower the averages.
                if (bp.getSbp() > 0 || bp.getDbp() > 0) {
                    itemSize++;
                }
                itemSbpData += bp.getSbp();
                itemDbpData += bp.getDbp();
            }
            if (itemSize > 0) {
                dayCount++;
                // Example: readings of 120/80 and 0/0 count once, giving 120/80. If another day
                // averages 130/90, the week average is 125/85.
                itemSbpData = itemSbpData / itemSize;
                itemDbpData = itemDbpData / itemSize;
            } else {
                itemSbpData = 0;
                itemDbpData = 0;
            }
            itemSbpSum += itemSbpData;
            itemDbpSum += itemDbpData;
        }

        if (dayCount > 0) {
            mAverageSbp = itemSbpSum / dayCount;
            mAverageDbp = itemDbpSum / dayCount;
        }

        // Shown as systolic over diastolic.
        mAveragePressure.setText(mAverageSbp + "/" + mAverageDbp);
    }

    /**
     * 更新关于血压的数据
     *
     * @param data
     */
    private void updatePressureChartView(List<List<BloodPressure>> data) {
        List<Integer> sbpItemAverage = new ArrayList<>();
        List<Integer> dbpItemAverage = new ArrayList<>();
        List<Integer> markList = new ArrayList<>();

        for (int i = 0; i < 7; i++) {
            // Days that have any record, even zero-valued ones, get their own average and are
            // added to markList.
            if (data.get(i).size() != 0) {
                int validCount = 0;
                int sbpItemSum = 0;
                int dbpItemSum = 0;
                for (BloodPressure pressure : data.get(i)) {
                    if (pressure.getSbp() > 0 || pressure.getDbp() > 0) {
                        validCount++;
                    }
                    sbpItemSum += pressure.getSbp();
                    dbpItemSum += pressure.getDbp();
                }
                if (validCount > 0) {
                    sbpItemSum = sbpItemSum / validCount;
                    dbpItemSum = dbpItemSum / validCount;
                } else {
                    sbpItemSum = 0;
                    dbpItemSum = 0;
                }
                sbpItemAverage.add(sbpItemSum);
                dbpItemAverage.add(dbpItemSum);
                markList.add(i);
            } else {
                // Days without records are plotted at the week average instead of 0 and are left
                // out of markList.
                sbpItemAverage.add(mAverageSbp);
                dbpItemAverage.add(mAverageDbp);
            }
        }
        initPressureChart();
        // Diastolic values are passed first, so dataset 0 is diastolic and dataset 1 is systolic.
        setPressureChartData(dbpItemAverage, sbpItemAverage, markList);
    }

    private void initPressureChart() {
        mPressureChart.setVisibility(View.VISIBLE);
        mPressureChart.setDragEnabled(false);
        mPressureChart.setScaleEnabled(false);
        mPressureChart.setPinchZoom(true);
        mPressureChart.getDescription().setEnabled(false);

        XAxis xAxis = mPressureChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(7f);
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));

        final ArrayList<String> xVals = new ArrayList<>();
        xVals.add(getResources().getString(R.string.monday));
        xVals.add(getResources().getString(R.string.tuesday));
        xVals.add(getResources().getString(R.string.wednesday));
        xVals.add(getResources().getString(R.string.thursday));
        xVals.add(getResources().getString(R.string.friday));
        xVals.add(getResources().getString(R.string.saturday));
        xVals.add(getResources().getString(R.string.sunday));

        xAxis.setLabelCount(5);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < xVals.size()) {
                    return xVals.get((int) value);
                }
                return "";
            }
        });

        YAxis yAxisLeft = mPressureChart.getAxisLeft();
        yAxisLeft.setTextSize(7f);
        yAxisLeft.setTextColor(getResources().getColor(R.color.app_accent));
        yAxisLeft.setDrawZeroLine(false);
        yAxisLeft.setAxisMinimum(0);
        yAxisLeft.setLabelCount(5, true);

        mPressureChart.getAxisRight().setEnabled(false);
        mPressureChart.getLegend().setEnabled(false);
    }

    private void setPressureChartData(List<Integer> dbp, List<Integer> sbp, final List<Integer> markList) {
        ArrayList<com.github.mikephil3.charting.data.Entry> dbpValues = new ArrayList<>();

        for (int j = 0; j < dbp.size(); j++) {
            int value = dbp.get(j);
            dbpValues.add(new com.github.mikephil3.charting.data.Entry(j, value));
        }

        ArrayList<com.github.mikephil3.charting.data.Entry> sbpValues = new ArrayList<>();

        for (int j = 0; j < sbp.size(); j++) {
            int value = sbp.get(j);
            sbpValues.add(new com.github.mikephil3.charting.data.Entry(j, value));
        }

        // Reuse reads datasets 0 and 1. Both exist together because the else branch always creates
        // them as a pair.
        if (mPressureChart.getData() != null &&
                mPressureChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) mPressureChart.getData().getDataSetByIndex(0))
                    .setValues(dbpValues);

            ((LineDataSet) mPressureChart.getData().getDataSetByIndex(1))
                    .setValues(sbpValues);

            mPressureChart.getData().notifyDataChanged();
            mPressureChart.notifyDataSetChanged();

        } else {
            LineDataSet dbpSet = new LineDataSet(dbpValues, "dbp_chart");
            dbpSet.setMode(LineDataSet.Mode.LINEAR);
            dbpSet.setColor(getResources().getColor(R.color.dbp_pressure_color));
            dbpSet.setCircleColor(getResources().getColor(R.color.dbp_pressure_color));
            dbpSet.setLineWidth(2f);
            dbpSet.setCircleRadius(3f);
            dbpSet.setDrawCircleHole(false);
            dbpSet.setValueTextSize(9f);
            dbpSet.setDrawFilled(false);
            dbpSet.setDrawValues(false);
            dbpSet.setFormLineWidth(1f);
            dbpSet.setFormSize(15.f);

            LineDataSet sbpSet = new LineDataSet(sbpValues, "sbp_chart");
            sbpSet.setMode(LineDataSet.Mode.LINEAR);
            sbpSet.setColor(getResources().getColor(R.color.sbp_pressure_color));
            sbpSet.setCircleColor(getResources().getColor(R.color.sbp_pressure_color));
            sbpSet.setLineWidth(2f);
            sbpSet.setCircleRadius(3f);
            sbpSet.setDrawCircleHole(false);
            sbpSet.setValueTextSize(9f);
            sbpSet.setDrawFilled(false);
            sbpSet.setDrawValues(false);
            sbpSet.setFormLineWidth(1f);
            sbpSet.setFormSize(15.f);

            LineData data = new LineData(dbpSet, sbpSet);
            mPressureChart.setData(data);
        }

        // The formatter is set again on every call, outside the if/else, so it uses this call's
        // markList even when the datasets are reused.
        List<ILineDataSet> dataSets = mPressureChart.getData().getDataSets();
        for (ILineDataSet dataSet : dataSets) {
            LineDataSet ds = (LineDataSet) dataSet;
            ds.setValueFormatter(new IValueFormatter() {

                @Override
                public String getFormattedValue(float value, com.github.mikephil3.charting.data.Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // The entry's x value is the day index. Marked days format as a whole number,
                    // and other days format as empty text.
                    if (markList.contains((int) entry.getX())) {
                        return "" + (int) value;
                    }
                    return "";
                }
            });
        }

        mPressureChart.invalidate();
    }

    /**
     * Loads one week of heart-rate readings. The WeakReference keeps a pending task from holding
     * the fragment in memory after it has gone.
     */
    private static class LoadRateDataTask extends AsyncTask<Void, Void, List<List<HeartRate>>> {
        private final WeakReference<HealthWeekFragment> mReference;

        private final HeartRateDAL mHeartRateDAL;

        private final int mWeekIndex;

        public LoadRateDataTask(HealthWeekFragment from, HeartRateDAL dal, int weekIndex) {
            mReference = new WeakReference<>(from);
            mHeartRateDAL = dal;
            mWeekIndex = weekIndex;
        }

        @Override
        protected List<List<HeartRate>> doInBackground(Void... params) {
            // index is the day offset from today. Stepping back to Monday also lowers it; for
            // example, on a Wednesday with week 0, index ends at -2.
            int index = mWeekIndex * 7;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, mWeekIndex * 7);
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                index--;
            }
            List<List<HeartRate>> result = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                // An index of 0 or less is today or earlier and gets queried. Later days get an
                // empty list without a query, so the result always holds seven lists.
                if (index <= 0) {
                    long startTime = DateUtils.getStartTimeOfDaysAgo(index);
                    long endTime = DateUtils.getEndTimeOfDaysAgo(index);
                    List<HeartRate> rates = mHeartRateDAL.query(startTime, endTime);
                    // A null query result is replaced by an empty list, so callers can call size()
                    // on every day.
                    if (rates != null) {
                        result.add(rates);
                    } else {
                        result.add(new ArrayList<HeartRate>());
                    }
                } else {
                    result.add(new ArrayList<HeartRate>());
                }
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                index += 1;
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<List<HeartRate>> lists) {
            // Runs on the main thread. A result is applied only if the fragment is alive, still
            // added, and still waiting for this week.
            HealthWeekFragment fragment = mReference.get();
            if (fragment != null && fragment.isAdded() && fragment.mLoadingWeek == mWeekIndex) {
                fragment.onLoadRateComplete(lists);
            }
        }
    }

    /**
     * Same seven-day walk as LoadRateDataTask, but it queries blood-oxygen readings.
     */
    private static class LoadOxygenDataTask extends AsyncTask<Void, Void, List<List<BloodOxygen>>> {
        private final WeakReference<HealthWeekFragment> mReference;

        private final BloodOxygenDAL mBloodOxygenDAL;

        private final int mWeekIndex;

        public LoadOxygenDataTask(HealthWeekFragment from, BloodOxygenDAL dal, int weekIndex) {
            mReference = new WeakReference<>(from);
            mBloodOxygenDAL = dal;
            mWeekIndex = weekIndex;
        }

        @Override
        protected List<List<BloodOxygen>> doInBackground(Void... params) {
            // The Monday of the target week is found as a day offset from today, just as in the
            // heart-rate task.
            int index = mWeekIndex * 7;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, mWeekIndex * 7);
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                index--;
            }
            List<List<BloodOxygen>> result = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                // Future days get an empty list without a query.
                if (index <= 0) {
                    long startTime = DateUtils.getStartTimeOfDaysAgo(index);
                    long endTime = DateUtils.getEndTimeOfDaysAgo(index);
                    List<BloodOxygen> oxygens = mBloodOxygenDAL.query(startTime, endTime);
                    if (oxygens != null) {
                        result.add(oxygens);
                    } else {
                        result.add(new ArrayList<BloodOxygen>());
                    }
                } else {
                    result.add(new ArrayList<BloodOxygen>());
                }
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                index += 1;
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<List<BloodOxygen>> lists) {
            HealthWeekFragment fragment = mReference.get();
            // Results for a week that is no longer being loaded are discarded.
            if (fragment != null && fragment.isAdded() && fragment.mLoadingWeek == mWeekIndex) {
                fragment.onLoadOxygenComplete(lists);
            }
        }
    }

    /**
     * Same seven-day walk as the other two tasks, but it queries blood-pressure readings for the
     * pressure header and chart.
     */
    private static class LoadPressureDataTask extends AsyncTask<Void, Void, List<List<BloodPressure>>> {
        private final WeakReference<HealthWeekFragment> mReference;

        private final BloodPressureDAL mBloodPressureDAL;

        private final int mWeekIndex;

        public LoadPressureDataTask(HealthWeekFragment from, BloodPressureDAL dal, int weekIndex) {
            mReference = new WeakReference<>(from);
            mBloodPressureDAL = dal;
            mWeekIndex = weekIndex;
        }

        @Override
        protected List<List<BloodPressure>> doInBackground(Void... params) {
            // Example: on a Sunday with week -1, index starts at -7 and steps back six days to
            // -13, the Monday of the previous week.
            int index = mWeekIndex * 7;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, mWeekIndex * 7);
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                index--;
            }
            List<List<BloodPressure>> result = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                // Today and earlier days are queried; later days stay empty, which the chart view
                // then fills with the week average.
                if (index <= 0) {
                    long startTime = DateUtils.getStartTimeOfDaysAgo(index);
                    long endTime = DateUtils.getEndTimeOfDaysAgo(index);
                    List<BloodPressure> pressures = mBloodPressureDAL.query(startTime, endTime);
                    if (pressures != null) {
                        result.add(pressures);
                    } else {
                        result.add(new ArrayList<BloodPressure>());
                    }
                } else {
                    result.add(new ArrayList<BloodPressure>());
                }
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                index += 1;
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<List<BloodPressure>> lists) {
            HealthWeekFragment fragment = mReference.get();
            // Only the latest requested week reaches onLoadPressureComplete, so an older task
            // finishing late cannot overwrite newer figures.
            if (fragment != null && fragment.isAdded() && fragment.mLoadingWeek == mWeekIndex) {
                fragment.onLoadPressureComplete(lists);
            }
        }
    }
}
