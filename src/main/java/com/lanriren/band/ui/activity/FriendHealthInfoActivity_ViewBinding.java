/*
 * Binds six views of the health info screen, the pie chart plus the count and percent labels, into
 * fields of the target activity, and clears them again on unbind. The constructor fails as soon as
 * any view is missing or has the wrong type. After unbind the binding is spent, and a second
 * unbind throws.
 */
package com.lanriren.band.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.lanriren.band.R;

public class FriendHealthInfoActivity_ViewBinding<T extends FriendHealthInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FriendHealthInfoActivity_ViewBinding(T target, View source) {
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
    // A null target means unbind already ran, so a repeated call fails loudly instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPieChart = null;
    target.mCount = null;
    target.mGood = null;
    target.mGoodPercent = null;
    target.mNormal = null;
    target.mNormalPercent = null;

    // Dropping the target reference lets the activity be collected, and it makes any later unbind
    // call hit the check above.
    this.target = null;
  }
}
