package org.achartengine.chartdemo.demo.chart;

import android.content.Context;
import android.content.Intent;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;

/**
 * Base of the demo charts: builds bar datasets and renderers and applies the common chart
 * settings.
 */
public abstract class AbstractDemoChart {

    /** Builds the chart and returns the intent that shows it. */
    public abstract Intent execute(Context context);

    public abstract String getName();

    public abstract String getDesc();

    /**
     * One series per title. The k-th value of a series is put at x = k + 1, so the first bar
     * sits at x = 1.
     */
    protected XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        for (int i = 0; i < titles.length; i++) {
            XYSeries series = new XYSeries(titles[i]);
            double[] v = values.get(i);
            for (int k = 0; k < v.length; k++) {
                series.add(k + 1, v[k]);
            }
            dataset.addSeries(series);
        }
        return dataset;
    }

    /**
     * Like buildBarDataset, but series i holds the sums of values i to the last, so that the
     * bars of a STACKED chart, drawn over each other in series order, show each value as one
     * band of the column and the whole column reaches the total.
     */
    protected XYMultipleSeriesDataset myBuildBarDataset(String[] titles, List<double[]> values) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        for (int i = 0; i < titles.length; i++) {
            XYSeries series = new XYSeries(titles[i]);
            double[] v = values.get(i);
            for (int k = 0; k < v.length; k++) {
                double sum = 0;
                for (int j = i; j < values.size(); j++) {
                    sum += values.get(j)[k];
                }
                series.add(k + 1, sum);
            }
            dataset.addSeries(series);
        }
        return dataset;
    }

    /** One series renderer per colour, in order. */
    protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        for (int color : colors) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(color);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
                                    String yTitle, double xMin, double xMax, double yMin, double yMax,
                                    int axesColor, int labelsColor) {
        renderer.setChartTitle(title);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(labelsColor);
    }
}
