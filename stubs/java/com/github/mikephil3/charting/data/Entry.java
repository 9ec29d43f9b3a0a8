// Stand-in for MPAndroidChart 3.x Entry: one point of a line, x and y.
package com.github.mikephil3.charting.data;

public class Entry {
    private final float mX;
    private final float mY;

    public Entry(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
