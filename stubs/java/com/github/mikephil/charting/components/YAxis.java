// Stand-in for MPAndroidChart 2.x YAxis: whether a bar chart draws this side's value labels.
package com.github.mikephil.charting.components;

public class YAxis {
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
