/*
 * Builds a report for one continuous heart-rate recording handed over as a serialized RealRate,
 * through showRealRateReport or any intent that carries the same key. initData unpacks the entity
 * and, only when it is present, runs three steps: the chart view draws it, updateSection sorts the
 * comma-separated samples into four value bands and shows the time and share for each band, and
 * updateCount shows the average, highest and lowest values. All three steps read the same sample
 * string from mEntity. The view arrays built in initUI must line up index by index with the four
 * bands.
 */
package com.lanriren.hero.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.db.bean.RealRate;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.RealRateChartView;
import com.lanriren.hero.ui.view.TitleBar;

import java.io.Serializable;

public class RealRateReportActivity extends HomeBaseActivity {

    /**
     * Intent extra key shared by showRealRateReport and initData.
     */
    private static final String REAL_RATE = "real_rate";

    /**
     * Index i of mSection and of mProgress belongs to band i in updateSection.
     */
    private TextView[] mSection;
    private ProgressBar[] mProgress;
    private TextView mAverage;
    private TextView mHighest;
    private TextView mLowest;

    private RealRate mEntity;
    private RealRateChartView mRealChart;

    public static void showRealRateReport(Context context, RealRate item) {
        Intent intent = new Intent(context, RealRateReportActivity.class);
        intent.putExtra(REAL_RATE, item);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_real_rate_report);
        mRealChart = (RealRateChartView) findViewById(R.id.rate_chart);

        TextView level1_time = (TextView) findViewById(R.id.level1_time);
        TextView level2_time = (TextView) findViewById(R.id.level2_time);
        TextView level3_time = (TextView) findViewById(R.id.level3_time);
        TextView level4_time = (TextView) findViewById(R.id.level4_time);
        mSection = new TextView[]{level1_time, level2_time, level3_time, level4_time};

        ProgressBar level1_progress = (ProgressBar) findViewById(R.id.level1_progress);
        ProgressBar level2_progress = (ProgressBar) findViewById(R.id.level2_progress);
        ProgressBar level3_progress = (ProgressBar) findViewById(R.id.level3_progress);
        ProgressBar level4_progress = (ProgressBar) findViewById(R.id.level4_progress);
        mProgress = new ProgressBar[]{level1_progress, level2_progress, level3_progress, level4_progress};

        mAverage = (TextView) findViewById(R.id.average_value);
        mHighest = (TextView) findViewById(R.id.highest_value);
        mLowest = (TextView) findViewById(R.id.lowest_value);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra(REAL_RATE);
            // A missing or wrongly typed extra leaves mEntity null, and the screen then keeps its
            // layout defaults.
            if (serializable != null && serializable instanceof RealRate) {
                mEntity = (RealRate) serializable;
            }
        }

        if (mEntity != null) {
            updateChart();
            updateSection();
            updateCount();
        }
    }

    private void updateCount() {
        String valueString = mEntity.getValueString();
        // Example: "80,90.7,100" gives a sum of 270, an average of 90, a lowest of 80 and a
        // highest of 100, since each value is truncated to int before use.
        String[] values = valueString.split(",");
        int sum = 0;
        int lowest = 0;
        int highest = 0;
        for (String item : values) {
            try {
                double valueDouble = Double.valueOf(item);
                int value = (int) valueDouble;
                sum = sum + value;

                // Zero samples never become the lowest, because lowest == 0 means "not set yet";
                // an all-zero string therefore shows 0.
                if ((lowest > value || lowest == 0) && value != 0) {
                    lowest = value;
                }

                if (highest < value) {
                    highest = value;
                }
            } catch (Exception e) {
                continue;
            }
        }

        int average = 0;

        if (values.length > 0) {
            // Integer division rounds the average down, and values.length counts every piece
            // produced by the split.
            average = sum / values.length;
        }
        mAverage.setText("" + average);
        mHighest.setText("" + highest);
        mLowest.setText("" + lowest);
    }

    private void updateSection() {
        // Sample counts for the bands 97-115, 116-134, 135-174 and 175-194.
        int[] levelArray = new int[]{0, 0, 0, 0};

        try {
            String valueString = mEntity.getValueString();
            String[] values = valueString.split(",");
            for (String item : values) {
                try {
                    double valueDouble = Double.valueOf(item);
                    // Values outside these ranges, including fractions in the gaps such as 115.5,
                    // are counted in no band.
                    if (valueDouble >= 97 && valueDouble <= 115) {
                        levelArray[0] = levelArray[0] + 1;
                    } else if (valueDouble >= 116 && valueDouble <= 134) {
                        levelArray[1] = levelArray[1] + 1;
                    } else if (valueDouble >= 135 && valueDouble <= 174) {
                        levelArray[2] = levelArray[2] + 1;
                    } else if (valueDouble >= 175 && valueDouble <= 194) {
                        levelArray[3] = levelArray[3] + 1;
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        } catch (Exception e) {
        }

        // Recording length in whole seconds, taken from the millisecond start and end times.
        long seconds = (mEntity.getEndTime() - mEntity.getStartTime()) / 1000;
        int[] percentArray = new int[]{0, 0, 0, 0};

        for (int i = 0; i < levelArray.length; i++) {
            // Each sample counts as half a second, and the halving is done in integer math before
            // the float step. Example: 120 samples over a 300 s recording give 60 / 300 * 100 = 20
            // percent.
            percentArray[i] = (int) (levelArray[i]/2 * 1.0f / seconds * 100);

            // Example: 7500 samples make 3750 s, shown as 1 hour, 2 minutes and 30 seconds.
            // Minutes appear whenever hours do, even at 0, and seconds always appear.
            int hour = levelArray[i]/2 / 60 / 60;
            int minute = levelArray[i]/2 / 60 % 60;
            int second = levelArray[i]/2 % 60;
            String timeText = "";
            if (hour > 0) {
                timeText = timeText + String.format(getString(R.string.hey_hour_time), hour + "");
                timeText = timeText + String.format(getString(R.string.hey_minute_time), minute + "");
            } else if (minute > 0) {
                timeText = timeText + String.format(getString(R.string.hey_minute_time), minute + "");
            }
            timeText = timeText + String.format(getString(R.string.hey_second_time), second + "");

            mSection[i].setText(timeText);
            mProgress[i].setProgress(percentArray[i]);
            // A band with no samples hides its bar but still shows a zero-second time text.
            if (levelArray[i] == 0) {
                mProgress[i].setVisibility(View.GONE);
            } else {
                mProgress[i].setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateChart() {
        // Logs the whole entity before it is drawn.
        Log.i("jxr", "RealRate: " + mEntity.toString());
        mRealChart.refreshView(mEntity);
    }

    @Override
    public void initListener() {
        ((TitleBar) findViewById(R.id.title_bar)).setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });

    }

    @Override
    protected void processClick(View v) {
    }
}
