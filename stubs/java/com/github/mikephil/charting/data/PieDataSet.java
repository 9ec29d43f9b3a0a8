// Stand-in for MPAndroidChart 2.x PieDataSet: the slice values and the colours they are drawn in.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {

    public PieDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setColors(List<Integer> colors) {
        mColors.clear();
        mColors.addAll(colors);
    }

    public float getValueSum() {
        float sum = 0;
        for (Entry e : mEntries) {
            sum += e.getVal();
        }
        return sum;
    }
}
