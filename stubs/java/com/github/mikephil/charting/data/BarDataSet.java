// Stand-in for MPAndroidChart 2.x BarDataSet: one series of bars, its colour and the gap between bars.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private float mBarSpace = 0.15f;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    /** Share of each x slot left empty beside the bar, in percent (0 to 100). */
    public void setBarSpacePercent(float percent) {
        mBarSpace = Math.max(0f, Math.min(percent, 100f)) / 100f;
    }

    public float getBarSpace() {
        return mBarSpace;
    }
}
