/*
 * Declares a single no-argument callback, onMove, for chart listeners to implement.
 */
package com.lanriren.hero.ui.view.chart;

public interface ChartListener {
	void onMove();
}
