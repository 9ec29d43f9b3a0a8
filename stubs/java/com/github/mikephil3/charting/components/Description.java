// Stand-in for MPAndroidChart 3.x Description: the text a chart draws in its bottom-right corner.
package com.github.mikephil3.charting.components;

public class Description {
    private boolean mEnabled = true;
    private final String mText = "Description Label";

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /** The text to draw, empty when disabled. */
    public String getText() {
        return mEnabled ? mText : "";
    }
}
