// Stand-in for AChartEngine SimpleSeriesRenderer: the colour one series is drawn in.
package org.achartengine.renderer;

import java.io.Serializable;

public class SimpleSeriesRenderer implements Serializable {
    private int mColor = 0xFF0000FF;

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }
}
