// Stand-in for MPAndroidChart 3.x IAxisValueFormatter: turns an axis value into its label.
package com.github.mikephil3.charting.formatter;

import com.github.mikephil3.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
