/*
 * Supplies demo stacked bar charts in two forms: execute returns an intent for a full-screen
 * chart, and getGraphicalView returns a view. Both are built from the same twelve-month sales data
 * and renderer. Each call builds a fresh dataset and renderer, so calls share no chart state. The
 * two sleep methods pass their data straight to SleepChartCreator, together with COLORS and the
 * white colour resource.
 */
package org.achartengine.chartdemo.demo.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;

import com.lanriren.band.ui.view.chart.SleepChartCreator;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Demo stacked bar charts: monthly sales of three years, and the sleep charts of
 * SleepChartCreator drawn in fixed colours on white.
 */
public class SalesStackedBarChart extends AbstractDemoChart {

    /**
     * Series order: TITLES[i] names values.get(i) of salesValues and is drawn in COLORS[i], so the
     * three arrays must stay the same length.
     */
    private static final String[] TITLES = new String[]{"2009", "2008", "2007"};
    private static final int[] COLORS = new int[]{Color.BLUE, Color.RED, Color.GREEN};

    @Override
    public String getName() {
        return "Sales stacked bar chart";
    }

    @Override
    public String getDesc() {
        return "The monthly sales for the last 3 years (stacked bar chart)";
    }

    @Override
    public Intent execute(Context context) {
        // The raw yearly values go in, not the running sums of myBuildBarDataset, so each series'
        // bar is drawn at its own height.
        return ChartFactory.getBarChartIntent(context, buildBarDataset(TITLES, salesValues()),
                buildSalesRenderer(), BarChart.Type.STACKED);
    }

    /** The monthly sales chart as a view. */
    public GraphicalView getGraphicalView(Context context) {
        return ChartFactory.getBarChartView(context, buildBarDataset(TITLES, salesValues()),
                buildSalesRenderer(), BarChart.Type.STACKED);
    }

    /** One stacked column per day of the three given series. */
    public GraphicalView getMyGraphicalView(Context context, List<double[]> values) {
        // android.R.color.white is a resource id, not an ARGB colour value.
        return new SleepChartCreator().getSleepChartView(context, values, COLORS, android.R.color.white);
    }

    /** One bar per slot of the night, coloured by its sleep stage, between the two times. */
    public GraphicalView getMyDaySleepGraphicalView(Context context, String sleepTime, String wakeTime,
                                                    double[] values) {
        return new SleepChartCreator().getTodaySleepChartView(context, sleepTime, wakeTime, values,
                COLORS, android.R.color.white);
    }

    private List<double[]> salesValues() {
        List<double[]> values = new ArrayList<double[]>();
        values.add(new double[]{14230, 12300, 14240, 15244, 15900, 19200,
                22030, 21200, 19500, 15500, 12600, 14000});
        values.add(new double[]{6230, 7300, 9240, 10540, 7900, 9200,
                12030, 11200, 9500, 10500, 11600, 13500});
        values.add(new double[]{5230, 17300, 19240, 8540, 9900, 7200,
                2030, 1200, 4500, 7500, 7600, 3500});
        return values;
    }

    private XYMultipleSeriesRenderer buildSalesRenderer() {
        XYMultipleSeriesRenderer renderer = buildBarRenderer(COLORS);
        // X runs from 0.5 to 12.5, so the bars that buildBarDataset puts at x = 1 to 12 sit half a
        // unit inside each edge; Y spans 0 to 24000.
        setChartSettings(renderer, "Monthly sales in the last 3 years", "Month", "Units sold",
                0.5, 12.5, 0, 24000, Color.GRAY, Color.LTGRAY);
        for (int i = 0; i < renderer.getSeriesRendererCount(); i++) {
            ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setDisplayChartValues(true);
        }
        // Twelve X labels, one per month, and ten on the Y axis.
        renderer.setXLabels(12);
        renderer.setYLabels(10);
        renderer.setXLabelsAlign(Paint.Align.LEFT);
        renderer.setYLabelsAlign(Paint.Align.LEFT);
        // Panning works along X only; the Y range stays fixed.
        renderer.setPanEnabled(true, false);
        renderer.setZoomRate(1.1f);
        renderer.setBarSpacing(0.5);
        return renderer;
    }
}
