// Stand-in for MPAndroidChart 2.x DataSet: the entries of one series with their colours and value labels.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one series' entries, colours and value-label settings. getYMax and getYMin start from 0,
 * so an all-positive series reports a minimum of 0, unlike MPAndroidChart, which takes both from
 * the entries alone.
 */
public abstract class DataSet<T extends Entry> {
    protected final List<T> mEntries;
    protected final String mLabel;
    protected final List<Integer> mColors = new ArrayList<>();
    protected boolean mDrawValues = true;
    protected float mValueTextSize = 17f;
    protected ValueFormatter mValueFormatter;

    public DataSet(List<T> entries, String label) {
        mEntries = entries == null ? new ArrayList<T>() : entries;
        mLabel = label;
        mColors.add(0xFF8CEAFF);
    }

    public List<T> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }

    /** The colour of entry i; colours repeat when there are fewer colours than entries. */
    public int getColor(int i) {
        return mColors.get(i % mColors.size());
    }

    public void setDrawValues(boolean draw) {
        mDrawValues = draw;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public float getYMax() {
        float max = 0;
        for (T e : mEntries) {
            max = Math.max(max, e.getVal());
        }
        return max;
    }

    public float getYMin() {
        float min = 0;
        for (T e : mEntries) {
            min = Math.min(min, e.getVal());
        }
        return min;
    }
}
