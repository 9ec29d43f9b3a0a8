/*
 * Renders a recorded RealRate session. showRealRateReport starts the screen with the session as an
 * extra, and initData hands it to the chart, the four zone rows and the average, highest and
 * lowest figures. updateSection and updateCount each split the same comma-separated value string
 * and skip entries that fail to parse. Nothing is filled in when the extra is absent or is not a
 * RealRate.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.db.bean.RealRate;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.RealRateChartView;
import com.lanriren.band.ui.view.TitleBar;

import java.io.Serializable;

public class RealRateReportActivity extends HomeBaseActivity {

    private static final String REAL_RATE = "real_rate";

    private RealRateChartView mRealChart;
    private TextView[] mSection;
    private ProgressBar[] mProgress;
    private TextView mAverage;
    private TextView mHighest;
    private TextView mLowest;

    private RealRate mEntity;

    /**
     * Entry point for other screens: the session travels as a Serializable extra under REAL_RATE,
     * which initData reads back.
     */
    public static void showRealRateReport(Context context, RealRate realRate) {
        Intent intent = new Intent(context, RealRateReportActivity.class);
        intent.putExtra(REAL_RATE, realRate);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_real_rate_report);
        mRealChart = (RealRateChartView) findViewById(R.id.rate_chart);
        // Index i of mSection and of mProgress belong to the same zone, matching counts[i] in
        // updateSection.
        mSection = new TextView[]{
                (TextView) findViewById(R.id.level1_time),
                (TextView) findViewById(R.id.level2_time),
                (TextView) findViewById(R.id.level3_time),
                (TextView) findViewById(R.id.level4_time),
        };

        mProgress = new ProgressBar[]{
                (ProgressBar) findViewById(R.id.level1_progress),
                (ProgressBar) findViewById(R.id.level2_progress),
                (ProgressBar) findViewById(R.id.level3_progress),
                (ProgressBar) findViewById(R.id.level4_progress),
        };

        mAverage = (TextView) findViewById(R.id.average_value);
        mHighest = (TextView) findViewById(R.id.highest_value);
        mLowest = (TextView) findViewById(R.id.lowest_value);
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            Serializable obj = getIntent().getSerializableExtra(REAL_RATE);
            if (obj != null && obj instanceof RealRate) {
                mEntity = (RealRate) obj;
            }
        }
        if (mEntity != null) {
            updateChart();
            updateSection();
            updateCount();
        }
    }

    private void updateCount() {
        String[] value = mEntity.getValueString().split(",");
        // lowest uses 0 to mean "not yet set", so zero readings never become the lowest.
        int average = 0, sum = 0, highest = 0, lowest = 0;
        for (String aValue : value) {
            try {
                // Fractions are dropped before summing, so 72.9 counts as 72.
                int nowValue = (int) Double.valueOf(aValue).doubleValue();
                sum += nowValue;
                if ((lowest > nowValue || lowest == 0) && nowValue != 0) {
                    lowest = nowValue;
                }
                if (highest < nowValue) {
                    highest = nowValue;
                }
            } catch (Exception e) {
                continue;
            }
        }

        // The divisor counts every token, including ones that failed to parse. For example,
        // "80,90,x" gives a sum of 170 over 3 and an average of 56, with highest 90 and lowest 80.
        average = value.length > 0 ? (sum / value.length) : 0;
        mAverage.setText("" + average);
        mHighest.setText("" + highest);
        mLowest.setText("" + lowest);
    }

    private void updateSection() {
        int[] counts = new int[]{0, 0, 0, 0};
        try {
            String[] value = mEntity.getValueString().split(",");

            for (String aValue : value) {
                try {
                    double nowValue = Double.valueOf(aValue).doubleValue();
                    // The four zones are 97–115, 116–134, 135–174 and 175–194. Readings outside
                    // them, or between two bounds such as 115.5, are not counted.
                    if (nowValue >= 97 && nowValue <= 115) {
                        counts[0]++;
                    } else if (nowValue >= 116 && nowValue <= 134) {
                        counts[1]++;
                    } else if (nowValue >= 135 && nowValue <= 174) {
                        counts[2]++;
                    } else if (nowValue >= 175 && nowValue <= 194) {
                        counts[3]++;
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Session length in seconds, taking the start and end times as milliseconds.
        long time = (mEntity.getEndTime() - mEntity.getStartTime()) / 1000;
        int[] progress = new int[]{0, 0, 0, 0};
        for (int i = 0; i < counts.length; i++) {
            // counts[i] / 2 turns a sample count into seconds at two samples per second, using
            // integer division. For example, 240 samples are 120 seconds, which is 20 percent of a
            // 600-second session.
            progress[i] = (int) (((float) (counts[i] / 2) * 1.0f / time) * 100);
            String hourStr = "";
            String minuteStr = "";
            String secondStr = "";
            // Example: 7450 samples give 3725 seconds, shown as 1 hour, 2 minutes and 5 seconds.
            // Minutes appear only when nonzero or when hours are shown; seconds always appear.
            int hour = (counts[i] / 2) / 60 / 60;
            int minute = (counts[i] / 2) / 60 % 60;
            int second = (counts[i] / 2) % 60;
            if (hour > 0) {
                hourStr = String.format(getString(R.string.unit_hour_time), hour + "");
                minuteStr = String.format(getString(R.string.unit_minute_time), minute + "");
            } else if (minute > 0) {
                minuteStr = String.format(getString(R.string.unit_minute_time), minute + "");
            }
            secondStr = String.format(getString(R.string.unit_second_time), second + "");
            mSection[i].setText(hourStr + minuteStr + secondStr);
            mProgress[i].setProgress(progress[i]);
            // A bar is hidden only for a zone with no samples, so a single sample still shows a
            // bar even though it rounds to 0 seconds.
            if (counts[i] == 0) {
                mProgress[i].setVisibility(View.GONE);
            } else {
                mProgress[i].setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateChart() {
        Log.i("jxr", "RealRate: " + mEntity.toString());
        mRealChart.refreshView(mEntity);
    }

    @Override
    public void initListener() {
        //标题栏监听事件
        TitleBar mTitleBar = (TitleBar) this.findViewById(R.id.title_bar);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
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
