// Stand-in for AChartEngine ChartFactory: makes bar chart views and intents that show a bar chart.
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
    public static final String CHART = "chart";
    public static final String TITLE = "title";

    private ChartFactory() {
    }

    public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
                                                XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        return new GraphicalView(context, new BarChart(dataset, renderer, type));
    }

    /** An intent for GraphicalActivity showing the chart, titled with the renderer's chart title. */
    public static Intent getBarChartIntent(Context context, XYMultipleSeriesDataset dataset,
                                           XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        Intent intent = new Intent(context, GraphicalActivity.class);
        intent.putExtra(CHART, new BarChart(dataset, renderer, type));
        intent.putExtra(TITLE, renderer.getChartTitle());
        return intent;
    }
}
