// Stand-in for AChartEngine XYMultipleSeriesDataset: the series one chart draws.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset implements Serializable {
    private final List<XYSeries> mSeries = new ArrayList<>();

    public void addSeries(XYSeries series) {
        mSeries.add(series);
    }

    public int getSeriesCount() {
        return mSeries.size();
    }

    public XYSeries getSeriesAt(int index) {
        return mSeries.get(index);
    }
}
