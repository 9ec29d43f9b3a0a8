// Stand-in for MPAndroidChart 3.x ViewPortHandler: the chart's view port, handed to value formatters (which read nothing from it here).
package com.github.mikephil3.charting.utils;

public class ViewPortHandler {
}
