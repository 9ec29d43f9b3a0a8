// Stand-in for MPAndroidChart 3.x LineData: the line data sets of a chart and the range their points span.
package com.github.mikephil3.charting.data;

import com.github.mikephil3.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MPAndroidChart's LineData also keeps separate y ranges for left-axis and right-axis data sets.
 * This stub keeps one range over every set.
 */
public class LineData {
    private final List<ILineDataSet> mDataSets;
    private float mXMin;
    private float mXMax;
    private float mYMin;
    private float mYMax;
    private boolean mHasValues;

    public LineData(ILineDataSet... dataSets) {
        this(new ArrayList<>(Arrays.asList(dataSets)));
    }

    public LineData(List<ILineDataSet> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<ILineDataSet>() : dataSets;
        notifyDataChanged();
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }

    /** Recomputes the x and y range after the values of a data set changed. */
    public void notifyDataChanged() {
        mHasValues = false;
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
        for (ILineDataSet set : mDataSets) {
            for (Entry e : ((LineDataSet) set).getValues()) {
                mHasValues = true;
                mXMin = Math.min(mXMin, e.getX());
                mXMax = Math.max(mXMax, e.getX());
                mYMin = Math.min(mYMin, e.getY());
                mYMax = Math.max(mYMax, e.getY());
            }
        }
        if (!mHasValues) {
            mXMin = mXMax = mYMin = mYMax = 0;
        }
    }

    public boolean hasValues() {
        return mHasValues;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }
}
