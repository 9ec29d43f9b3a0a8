// Stand-in for MPAndroidChart 3.x Legend: whether the chart draws its data set legend.
package com.github.mikephil3.charting.components;

public class Legend {
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
