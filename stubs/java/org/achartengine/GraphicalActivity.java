// Stand-in for AChartEngine GraphicalActivity: the screen a chart intent from ChartFactory opens.
package org.achartengine;

import android.app.Activity;
import android.os.Bundle;

import org.achartengine.chart.BarChart;

public class GraphicalActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarChart chart = (BarChart) getIntent().getSerializableExtra(ChartFactory.CHART);
        String title = getIntent().getStringExtra(ChartFactory.TITLE);
        // A null title leaves the title bar showing here, and an empty one is set as the title,
        // whereas the library hides the title bar for a null title and ignores an empty one.
        if (title != null) {
            setTitle(title);
        }
        setContentView(new GraphicalView(this, chart));
    }
}
