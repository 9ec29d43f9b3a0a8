// Stand-in for AChartEngine XYSeriesRenderer: how one series of an XY chart is drawn, with or without its values.
package org.achartengine.renderer;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private boolean mDisplayChartValues;

    /** Writes each point's value above its bar. */
    public void setDisplayChartValues(boolean display) {
        mDisplayChartValues = display;
    }

    public boolean isDisplayChartValues() {
        return mDisplayChartValues;
    }
}
