/*
 * Binds the month fragment's pie chart and five text views from the inflated source view by id,
 * and clears them again on unbind. findRequiredViewAsType throws when a view is missing or has the
 * wrong type.
 */
package com.lanriren.band.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.lanriren.band.R;

/**
 * The target is held until unbind, so bindings can be cleared once.
 */
public class HealthMonthFragment_ViewBinding<T extends HealthMonthFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HealthMonthFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mPieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'mPieChart'", PieChart.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCount'", TextView.class);
    target.mGood = Utils.findRequiredViewAsType(source, R.id.good, "field 'mGood'", TextView.class);
    target.mGoodPercent = Utils.findRequiredViewAsType(source, R.id.good_percent, "field 'mGoodPercent'", TextView.class);
    target.mNormal = Utils.findRequiredViewAsType(source, R.id.normal, "field 'mNormal'", TextView.class);
    target.mNormalPercent = Utils.findRequiredViewAsType(source, R.id.normal_percent, "field 'mNormalPercent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind sets target to null at its end, so a second call fails here with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPieChart = null;
    target.mCount = null;
    target.mGood = null;
    target.mGoodPercent = null;
    target.mNormal = null;
    target.mNormalPercent = null;

    this.target = null;
  }
}
