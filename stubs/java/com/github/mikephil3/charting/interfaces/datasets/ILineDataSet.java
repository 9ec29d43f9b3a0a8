// Stand-in for MPAndroidChart 3.x ILineDataSet: the type LineData holds its line data sets as.
package com.github.mikephil3.charting.interfaces.datasets;

public interface ILineDataSet {
}
