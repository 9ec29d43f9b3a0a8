// Stand-in for MPAndroidChart 3.x YAxis: a vertical axis of a line chart, with its zero line and limit lines.
package com.github.mikephil3.charting.components;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {
    private boolean mDrawZeroLine = true;
    private boolean mForceLabels;
    private final List<LimitLine> mLimitLines = new ArrayList<>();

    public void setDrawZeroLine(boolean draw) {
        mDrawZeroLine = draw;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }

    /** With force the labels are spread evenly from the lowest to the highest value, else put on round steps. */
    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
        mForceLabels = force;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }
}
