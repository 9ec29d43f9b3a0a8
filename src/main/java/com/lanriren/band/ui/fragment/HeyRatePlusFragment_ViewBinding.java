/*
 * Connects a HeyRatePlusFragment to its inflated layout by looking up twelve views and storing
 * each in a fragment field. These are a refresh container, a date selector, the rate chart, a pie
 * chart with its list and grid, and six text views. No listeners are attached, so unbind only has
 * to null the fields.
 */
package com.lanriren.band.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.github.mikephil.charting.charts.PieChart;
import com.jxr202.colorful_ui.DateSelectView;
import com.lanriren.band.R;
import com.lanriren.band.ui.view.HeyRatePlusChartView;

public class HeyRatePlusFragment_ViewBinding<T extends HeyRatePlusFragment> implements Unbinder {
  protected T target;

  /**
   * Runs on the UI thread. Every lookup is required, so a missing id or a view of another class
   * throws at construction, naming the field in the message.
   */
  @UiThread
  public HeyRatePlusFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mXRefreshView = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mXRefreshView'", XRefreshView.class);
    target.mDateSelectView = Utils.findRequiredViewAsType(source, R.id.dateSelectView, "field 'mDateSelectView'", DateSelectView.class);
    target.mRateChart = Utils.findRequiredViewAsType(source, R.id.rate_chart, "field 'mRateChart'", HeyRatePlusChartView.class);
    target.mPieChart = Utils.findRequiredViewAsType(source, R.id.piechart, "field 'mPieChart'", PieChart.class);
    target.mPieChartList = Utils.findRequiredViewAsType(source, R.id.lv_hr_piechart, "field 'mPieChartList'", ListView.class);
    target.mPieGridLayout = Utils.findRequiredViewAsType(source, R.id.ll_hr_piechart, "field 'mPieGridLayout'", GridLayout.class);
    // The six text views are bound one by one, hr_01 through hr_06. Adding another needs a
    // matching field on the fragment and a matching null in unbind.
    target.mHeart1 = Utils.findRequiredViewAsType(source, R.id.hr_01, "field 'mHeart1'", TextView.class);
    target.mHeart2 = Utils.findRequiredViewAsType(source, R.id.hr_02, "field 'mHeart2'", TextView.class);
    target.mHeart3 = Utils.findRequiredViewAsType(source, R.id.hr_03, "field 'mHeart3'", TextView.class);
    target.mHeart4 = Utils.findRequiredViewAsType(source, R.id.hr_04, "field 'mHeart4'", TextView.class);
    target.mHeart5 = Utils.findRequiredViewAsType(source, R.id.hr_05, "field 'mHeart5'", TextView.class);
    target.mHeart6 = Utils.findRequiredViewAsType(source, R.id.hr_06, "field 'mHeart6'", TextView.class);
  }

  /**
   * A second call throws because target is already null. Subclasses that override this must call
   * super.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mXRefreshView = null;
    target.mDateSelectView = null;
    target.mRateChart = null;
    target.mPieChart = null;
    target.mPieChartList = null;
    target.mPieGridLayout = null;
    target.mHeart1 = null;
    target.mHeart2 = null;
    target.mHeart3 = null;
    target.mHeart4 = null;
    target.mHeart5 = null;
    target.mHeart6 = null;

    this.target = null;
  }
}
