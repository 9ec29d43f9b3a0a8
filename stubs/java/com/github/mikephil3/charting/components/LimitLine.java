// Stand-in for MPAndroidChart 3.x LimitLine: a labelled horizontal line at a fixed value of the y axis.
package com.github.mikephil3.charting.components;

import android.graphics.DashPathEffect;

/**
 * MPAndroidChart's LimitLine extends its component base class and carries an enabled flag, offsets
 * and a label text colour. This stub keeps none of these.
 */
public class LimitLine {

    public enum LimitLabelPosition { LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM }

    private final float mLimit;
    private final String mLabel;
    private float mLineWidth = 2f;
    private int mLineColor = 0xFFED5B5B;
    private float mTextSize = 10f;
    private DashPathEffect mDashPathEffect;
    private LimitLabelPosition mLabelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    public float getLimit() {
        return mLimit;
    }

    public String getLabel() {
        return mLabel;
    }

    /** Line width in dp, from 0.2 to 12. */
    public void setLineWidth(float width) {
        mLineWidth = Math.max(0.2f, Math.min(width, 12f));
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getDashPathEffect() {
        return mDashPathEffect;
    }

    /** Label text size in dp. */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public int getLineColor() {
        return mLineColor;
    }

    public void setLabelPosition(LimitLabelPosition position) {
        mLabelPosition = position;
    }

    public LimitLabelPosition getLabelPosition() {
        return mLabelPosition;
    }
}
