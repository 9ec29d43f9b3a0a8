// Stand-in for MPAndroidChart 2.x XAxis: where and how a bar chart draws its x labels and axis line.
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition { TOP, BOTTOM }

    /** Width in pixels kept free for one label; labels closer than this are skipped when no skip is set. */
    public int mLabelWidth = 1;

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private boolean mEnabled = true;
    private boolean mDrawGridLines = true;
    private int mLabelsToSkip = -1;
    private float mAxisLineWidth = 1f;
    private int mAxisLineColor = 0xFF808080;
    private int mGridColor = 0xFFDDDDDD;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setDrawGridLines(boolean draw) {
        mDrawGridLines = draw;
    }

    public boolean isDrawGridLines() {
        return mDrawGridLines;
    }

    /** Draws one label, then skips this many; a negative count lets the chart choose from mLabelWidth. */
    public void setLabelsToSkip(int count) {
        mLabelsToSkip = count;
    }

    public int getLabelsToSkip() {
        return mLabelsToSkip;
    }

    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }
}
