// Stand-in for MPAndroidChart 3.x IValueFormatter: turns a point's value into the text drawn beside it.
package com.github.mikephil3.charting.formatter;

import com.github.mikephil3.charting.data.Entry;
import com.github.mikephil3.charting.utils.ViewPortHandler;

public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
