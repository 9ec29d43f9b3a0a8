/*
 * Builds AChartEngine stacked bar charts of sleep data on a demo chart base class.
 * getSleepChartView takes three parallel series and scales the Y axis to the tallest stacked
 * column. It labels the X axis by weekday for seven points, or by odd positions for longer series.
 * getTodaySleepChartView turns a sequence of stage codes 1, 2 or 3 into three fixed-height bar
 * series and labels only the sleep and wake times. mContext is assigned only in getSleepChartView,
 * which must run before myAddXTextLabel reads it.
 */
package com.lanriren.band.ui.view.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.lanriren.band.R;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chartdemo.demo.chart.AbstractDemoChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class SleepChartCreator extends AbstractDemoChart implements View.OnTouchListener {

    /**
     * Holds the context from the latest getSleepChartView call so that myAddXTextLabel can look up
     * weekday strings; the other two chart builders do not set it.
     */
    private Context mContext;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public Intent execute(Context context) {
        String[] titles = new String[]{"2009", "2008", "2007"};
        List<double[]> values = new ArrayList<double[]>();
        values.add(new double[]{14230, 12300, 14240, 15244, 15900, 19200,
                22030, 21200, 19500, 15500, 12600, 14000});
        values.add(new double[]{6230, 7300, 9240, 10540, 7900, 9200,
                12030, 11200, 9500, 10500, 11600, 13500});
        values.add(new double[]{5230, 17300, 19240, 8540, 9900, 7200,
                2030, 1200, 4500, 7500, 7600, 3500});

        int[] colors = new int[]{Color.BLUE, Color.RED, Color.GREEN};
        XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
        setChartSettings(renderer, "Monthly sales in the last 2 years",
                "Month", "Units sold", 0.5, 12.5, 0, 34000, Color.GRAY,
                Color.LTGRAY);
        XYSeriesRenderer seesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(0);
        seesRenderer.setDisplayChartValues(true);

        XYSeriesRenderer seesRenderer2 = (XYSeriesRenderer) renderer.getSeriesRendererAt(1);
        seesRenderer2.setDisplayChartValues(true);

        XYSeriesRenderer seesRenderer3 = (XYSeriesRenderer) renderer.getSeriesRendererAt(2);
        seesRenderer3.setDisplayChartValues(true);

        renderer.setXLabels(12);
        renderer.setYLabels(10);
        renderer.setXLabelsAlign(Paint.Align.LEFT);
        renderer.setYLabelsAlign(Paint.Align.LEFT);
        renderer.setPanEnabled(true, false);
        renderer.setZoomRate(1.1f);
        renderer.setBarSpacing(0.5);

        ChartFactory.getBarChartView(context, buildBarDataset(titles, values),
                renderer, BarChart.Type.STACKED);
        return ChartFactory.getBarChartIntent(context,
                buildBarDataset(titles, values), renderer, BarChart.Type.STACKED);
    }

    /**
     * Reads at least three arrays from mHourlyValues, and the first array's length sets the bar
     * count and label scheme; colors feeds buildBarRenderer and bgcolor is a color resource id
     * resolved through getColor.
     */
    public GraphicalView getSleepChartView(Context context,
                                           List<double[]> mHourlyValues, int[] colors, int bgcolor) {
        mContext = context;
        String[] titles = new String[]{"", "", ""};

        XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);

        double[] lightArr = mHourlyValues.get(0);
        // Sets where the X axis ends: 7 values give 7.05, 10 values give 11, and fewer than 7
        // values give the length unchanged.
        double xRange = lightArr.length;
        if (xRange == 7) {
            xRange = 7.05;
        }
        if (xRange > 7) {
            xRange++;
        }
        // The Y maximum is the tallest summed column, so the highest stack reaches the top of the
        // plot.
        setChartSettings(renderer, "",
                "", "", 0.1, xRange, 0, getYAxisMaxValue(mHourlyValues), Color.rgb(92, 173, 195), Color.WHITE);

        XYSeriesRenderer seesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(0);
        seesRenderer.setDisplayChartValues(false);

        XYSeriesRenderer seesRenderer2 = (XYSeriesRenderer) renderer.getSeriesRendererAt(1);
        seesRenderer2.setDisplayChartValues(false);

        XYSeriesRenderer seesRenderer3 = (XYSeriesRenderer) renderer.getSeriesRendererAt(2);
        seesRenderer3.setDisplayChartValues(false);


        // This setYLabels(10) is replaced by the later setYLabels(-100), because the last call
        // wins.
        renderer.setXLabels(12);
        renderer.setYLabels(10);
        renderer.setXLabelsAlign(Paint.Align.LEFT);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false);
        renderer.setZoomRate(1);
        renderer.setBarSpacing(0.5);

        renderer.setYLabelsAngle(90f);
        renderer.setZoomEnabled(false, false);
        renderer.setYAxisMin(0);
        renderer.setYLabels(-100);
        renderer.setBackgroundColor(context.getResources().getColor(bgcolor));
        renderer.setApplyBackgroundColor(true);
        // Zero margins let the bars fill the view, and the margin color matches the background so
        // no border shows.
        renderer.setMargins(new int[]{0, 0, 0, 0});
        renderer.setMarginsColor(context.getResources().getColor(bgcolor));

        renderer.setShowLegend(false);
        // Replaces the default numeric X labels only for lengths of 7 or more; shorter series keep
        // the setXLabels(12) above.
        myAddXTextLabel(renderer, lightArr.length);

        GraphicalView mghv = ChartFactory.getBarChartView(context,
                myBuildBarDataset(titles, mHourlyValues),
                renderer, BarChart.Type.STACKED);
        mghv.setBackgroundColor(context.getResources().getColor(bgcolor));
        return mghv;
    }

    /**
     * Takes one stage code per slot in values, with sleeptime and wakeuptime as end labels; codes
     * other than 1, 2 or 3 leave that slot empty in all three series.
     */
    public GraphicalView getTodaySleepChartView(Context context, String sleeptime, String wakeuptime, double[] values, int[] colors, int bgcolor) {

        String[] titles = new String[]{"", "", ""};

        int valueSize = values.length;

        List<double[]> mHourlyValues = new ArrayList<double[]>();
        double[] arrayLight = new double[valueSize];
        double[] arrayHeavy = new double[valueSize];
        double[] arrayDeep = new double[valueSize];
        for (int i = 0; i < valueSize; i++) {
            double v = values[i];
            // Each slot matches at most one code, so only one series is nonzero there and the
            // stack holds a single bar. For example, {1, 3, 0} gives light {90000, 0, 0} and deep
            // {0, 70000, 0}, and the light bar reaches the fixed 90000 axis top.
            if (v == 1) {
                arrayLight[i] = 90000;
            }
            if (v == 2) {
                arrayHeavy[i] = 45000;
            }
            if (v == 3) {
                arrayDeep[i] = 70000;
            }
        }
        mHourlyValues.add(arrayLight);
        mHourlyValues.add(arrayHeavy);
        mHourlyValues.add(arrayDeep);

        XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
        // Sets where the X axis ends: 7 values give 7.4 then 8.4, 20 values give 22 then 23, and 5
        // values give 6, with the axis starting at -1.
        double xRange = values.length;
        if (xRange == 7) {
            xRange = 7.4;
        }
        if (xRange > 7) {
            xRange += 2;
        }
        xRange++;
        setChartSettings(renderer, "",
                "", "", -1, xRange, 0, 90000, Color.rgb(92, 173, 195), Color.WHITE);

        XYSeriesRenderer seesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(0);
        seesRenderer.setDisplayChartValues(false);

        XYSeriesRenderer seesRenderer2 = (XYSeriesRenderer) renderer.getSeriesRendererAt(1);
        seesRenderer2.setDisplayChartValues(false);

        XYSeriesRenderer seesRenderer3 = (XYSeriesRenderer) renderer.getSeriesRendererAt(2);
        seesRenderer3.setDisplayChartValues(false);

        renderer.setXLabels(12);
        renderer.setYLabels(10);
        renderer.setXLabelsAlign(Paint.Align.LEFT);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false);
        renderer.setZoomRate(1);
        // Zero spacing makes adjacent slots touch and form a continuous band; it is set again
        // further down.
        renderer.setBarSpacing(0);

        renderer.setZoomEnabled(false, false);
        // Sets the Y minimum to -100 after the 0 passed to setChartSettings, leaving a thin strip
        // under the bars.
        renderer.setYAxisMin(-100);
        renderer.setYLabels(-100);
        renderer.setBackgroundColor(context.getResources().getColor(bgcolor));
        renderer.setApplyBackgroundColor(true);
        // The 20-pixel side margins keep the centered end labels from being clipped at the view
        // edges.
        renderer.setMargins(new int[]{0, 20, 0, 20});
        renderer.setMarginsColor(context.getResources().getColor(bgcolor));
        renderer.setBarSpacing(0);
        renderer.setShowLegend(false);


        // Puts the sleep time at x 1 and the wake time at x valueSize; adding 0 leaves the count
        // unchanged.
        myDaySleepAddXTextLabel(renderer, 1, sleeptime, valueSize + 0, wakeuptime);

        GraphicalView mghv = ChartFactory.getBarChartView(context,
                myBuildBarDataset(titles, mHourlyValues),
                renderer, BarChart.Type.STACKED);

        mghv.setBackgroundColor(context.getResources().getColor(bgcolor));
        //here we are returning the Graphical Chart View
        return mghv;
    }

    @Override
    public String getName() {
        return "SleepChartCreator";
    }

    @Override
    public String getDesc() {
        return "Create sleep chart view.";
    }

    /**
     * 得到纵轴y方向的最高值
     */
    private double getYAxisMaxValue(List<double[]> mHourlyValues) {
        // Adds the three series index by index and keeps the largest sum. The loop runs over
        // deepArr's length, so the other two arrays must be at least that long. Empty arrays give
        // 0; {1,2}, {3,0}, {1,4} give max(5, 6) = 6.
        double[] lightArr = mHourlyValues.get(0);
        double[] heavyArr = mHourlyValues.get(1);
        double[] deepArr = mHourlyValues.get(2);

        double value = 0;
        for (int i = 0; i < deepArr.length; i++) {
            double temp = lightArr[i] + heavyArr[i] + deepArr[i];
            if (temp > value) {
                value = temp;
            }
        }
        return value;
    }

    /**
     * 设置横轴x方向的标注。平均分布设置。
     *
     * @param length   数组的长度
     */
    private void myAddXTextLabel(XYMultipleSeriesRenderer renderer, int length) {
        // Seven points get weekday names at x 1 to 7, and setXLabels(0) hides the numeric labels
        // so only these names show.
        if (7 == length) {
            renderer.setXLabels(0);
            renderer.addXTextLabel(1, mContext.getResources().getString(R.string.monday));
            renderer.addXTextLabel(2, mContext.getResources().getString(R.string.tuesday));
            renderer.addXTextLabel(3, mContext.getResources().getString(R.string.wednesday));
            renderer.addXTextLabel(4, mContext.getResources().getString(R.string.thursday));
            renderer.addXTextLabel(5, mContext.getResources().getString(R.string.friday));
            renderer.addXTextLabel(6, mContext.getResources().getString(R.string.saturday));
            renderer.addXTextLabel(7, mContext.getResources().getString(R.string.sunday));
        }
        if (length > 7) {
            renderer.setXLabels(0);
            // Labels odd positions with their number and leaves even ones blank. Length 10 shows
            // 1, 3, 5, 7 and 9; for positive i the remainder is only 0 or 1, so both branches
            // cover every position.
            for (int i = 1; i <= length; i++) {
                int remainder = i % 2;
                if (remainder == 0) {
                    renderer.addXTextLabel(i, "");
                } else if (remainder == 1) {
                    renderer.addXTextLabel(i, String.valueOf(i));
                }
            }
        }
        // Text size and centering apply to every length, including short series that keep numeric
        // labels.
        renderer.setLabelsTextSize(20f);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
    }

    /**
     * 设置横轴x方向的标注。入睡时间，起床时间。
     */
    private void myDaySleepAddXTextLabel(XYMultipleSeriesRenderer renderer, double minX, String minStr, double max, String maxStr) {
        // Hides the numeric X labels so only the two time strings appear, drawn larger and in
        // white.
        renderer.setXLabels(0);

        renderer.addXTextLabel(minX, minStr);
        renderer.addXTextLabel(max, maxStr);

        renderer.setLabelsTextSize(25f);
        renderer.setLabelsColor(Color.rgb(255, 255, 255));
        renderer.setXLabelsAlign(Paint.Align.CENTER);
    }

}
