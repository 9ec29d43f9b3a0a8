// Stand-in for MPAndroidChart 3.x AxisBase: label count, text style, value range and formatter of a chart axis.
package com.github.mikephil3.charting.components;

import com.github.mikephil3.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {
    private boolean mEnabled = true;
    private int mLabelCount = 6;
    private float mTextSize = 10f;
    private int mTextColor = 0xFF000000;
    private IAxisValueFormatter mValueFormatter;
    private Float mAxisMinimum;
    private Float mAxisMaximum;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /** Number of labels, from 2 to 25. */
    public void setLabelCount(int count) {
        mLabelCount = Math.max(2, Math.min(count, 25));
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    /** Text size in dp. */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    /** Fixes the lowest value of the axis instead of taking it from the data. */
    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public Float getAxisMinimum() {
        return mAxisMinimum;
    }

    /** Fixes the highest value of the axis instead of taking it from the data. */
    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public Float getAxisMaximum() {
        return mAxisMaximum;
    }
}
