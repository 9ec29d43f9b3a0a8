/*
 * A demo screen that puts a SalesStackedBarChart view into a LinearLayout and swaps it on button
 * clicks. One button rebuilds the chart from three fixed series. The other shows a single-day
 * sleep chart built from a bedtime, a wake time and an array of values.
 */
package org.achartengine.chartdemo.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chartdemo.demo.chart.SalesStackedBarChart;

public class TestActivity extends Activity implements View.OnClickListener {
    /**
     * One chart helper builds all three views this screen shows.
     */
    SalesStackedBarChart mChart = new SalesStackedBarChart();
    private Button bt_change;
    private Button bt_day_sleep;
    private LinearLayout ll_test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testacticity);
        ll_test = (LinearLayout) findViewById(R.id.ll_test);
        bt_change = (Button) findViewById(R.id.bt_change);
        bt_day_sleep = (Button) findViewById(R.id.bt_day_sleep);
        bt_day_sleep.setOnClickListener(this);
        bt_change.setOnClickListener(this);
        GraphicalView view = mChart.getGraphicalView(this);
        // With this overload the int is the insertion index, and MATCH_PARENT is -1, so the view
        // is appended at the end.
        ll_test.addView(view, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_change:
                double[] doubleSleepArray = {5000, 6000, 8000, 4000, 9000, 6000, 6000};
                double[] doubleDeepArray = {5000, 6000, 8000, 4000, 9000, 6000, 6000};
                double[] lightSleepArray = {5000, 6000, 8000, 4000, 9000, 6000, 6000};
                // Three series of seven values each, added in a fixed order that the chart
                // receives as given.
                List<double[]> values = new ArrayList<double[]>();
                values.add(doubleSleepArray);
                values.add(doubleDeepArray);
                values.add(lightSleepArray);
                // Clearing first keeps only one chart in the layout after repeated clicks.
                ll_test.removeAllViews();
                GraphicalView view = mChart.getMyGraphicalView(this, values);
                ll_test.addView(view);
                break;
            case R.id.bt_day_sleep:
                ll_test.removeAllViews();
                // Eighteen values are passed with the bedtime and wake time below. The times are
                // plain "H:mm" strings, parsed by the chart helper.
                double[] sleepDays = {1, 1, 1, 1, 2, 3, 2, 4, 4, 2, 2, 2, 1, 2, 3, 3, 2, 1};
                String sleepTime = "22:00";
                String wakeTime = "8:00";
                GraphicalView view2 = mChart.getMyDaySleepGraphicalView(this, sleepTime, wakeTime, sleepDays);
                ll_test.addView(view2);
                break;

        }
    }
}
