/*
 * Looks up the fragment's five annotated view fields in the inflated layout by id and sets them,
 * then clears them on unbind. findRequiredViewAsType throws if a view is missing or of the wrong
 * type. The timeout's null check on mXRefreshView relies on this clearing after the view is
 * destroyed.
 */
package com.lanriren.hero.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.github.mikephil.charting.charts.PieChart;
import com.jxr202.colorful_ui.DateSelectView;
import com.lanriren.hero.R;
import com.lanriren.hero.ui.view.HeyRatePlusChartView;

public class HeyRatePlusFragment_ViewBinding<T extends HeyRatePlusFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HeyRatePlusFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mXRefreshView = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mXRefreshView'", XRefreshView.class);
    target.mDateSelectView = Utils.findRequiredViewAsType(source, R.id.dateSelectView, "field 'mDateSelectView'", DateSelectView.class);
    target.mRateChart = Utils.findRequiredViewAsType(source, R.id.rate_chart, "field 'mRateChart'", HeyRatePlusChartView.class);
    target.mPieChart = Utils.findRequiredViewAsType(source, R.id.piechart, "field 'mPieChart'", PieChart.class);
    target.mPieChartList = Utils.findRequiredViewAsType(source, R.id.lv_hr_piechart, "field 'mPieChartList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mXRefreshView = null;
    target.mDateSelectView = null;
    target.mRateChart = null;
    target.mPieChart = null;
    target.mPieChartList = null;

    this.target = null;
  }
}
